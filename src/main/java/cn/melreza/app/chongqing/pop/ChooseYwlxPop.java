/*
 * Bottom popup with a wheel for picking one business type, built from the YwlxDicBean list passed
 * to the constructor. createArrays turns that list into two parallel lists: the YwLxBean entries
 * and their display names. This lets one wheel position index both lists. onCreate fills the
 * wheel, restores the earlier choice and keeps mCurrentChoosed in step as the wheel is scrolled.
 * The confirm button hands mCurrentChoosed to the registered listener.
 */
package cn.melreza.app.chongqing.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.model.YwLxBean;
import cn.melreza.app.chongqing.model.YwlxDicBean;

import com.lxj.xpopup.core.BottomPopupView;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ChooseYwlxPop extends BottomPopupView implements View.OnClickListener {


    OnSureClickedListenner onSureClickedListenner;
    public static final YwLxBean DEFAULT_YWLXBEAN = new YwLxBean("全部类型", "");
    /**
     * Parallel to ywlxList: index i holds the name of ywlxList.get(i). Both lists are rebuilt by
     * createArrays.
     */
    ArrayList<String> YwlxString = new ArrayList<>();
    ArrayList<YwLxBean> ywlxList = new ArrayList<>();
    Context context;
    YwLxBean mHisYwlx,mCurrentChoosed;
    List<YwlxDicBean> mYwxlDicList;

    public ChooseYwlxPop(Context context, YwLxBean mHisYwlx, List<YwlxDicBean> mYwxlDicList) {
        super(context);
        this.context = context;
        this.mHisYwlx = mHisYwlx;
        this.mYwxlDicList = mYwxlDicList;
    }

    public void setOnSureClickedListenner(OnSureClickedListenner onSureClickedListenner) {
        this.onSureClickedListenner = onSureClickedListenner;
    }

    private WheelView simpleWheelView;

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_cancledd).setOnClickListener(this);
        findViewById(R.id.tv_suredd).setOnClickListener(this);

        simpleWheelView = findViewById(R.id.wheelview);

        simpleWheelView.setWheelAdapter(new ArrayWheelAdapter(context));
        simpleWheelView.setWheelSize(3);
        try {
            simpleWheelView.setWheelData(createArrays());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Restores the earlier choice by matching its display name; the first matching row wins,
        // and with no match the wheel keeps its default position. With no types the earlier choice
        // stands.
        mCurrentChoosed = ywlxList.isEmpty() ? mHisYwlx : ywlxList.get(0);
        if (YwlxString!=null&&YwlxString.size()>0&&mHisYwlx!=null){
            for (int i = 0; i < YwlxString.size(); i++) {
                if (YwlxString.get(i).equals(mHisYwlx.getYwlxName())){
                    simpleWheelView.setSelection(i);
                    mCurrentChoosed = ywlxList.get(i);
                    break;
                }
            }
        }

        /* skin */
        simpleWheelView.setSkin(WheelView.Skin.None);

        //loop
        simpleWheelView.setLoop(false);

        simpleWheelView.setWheelClickable(true);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = Color.WHITE;
        style.textColor = Color.parseColor("#606266");
        style.selectedTextColor = Color.parseColor("#333333");
        style.selectedTextSize = 18;
        style.textSize = 16;

        simpleWheelView.setStyle(style);
        simpleWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // The position indexes ywlxList because the wheel was filled from the parallel
                // name list. For example, position 2 yields the third dictionary entry.
                mCurrentChoosed = ywlxList.get(position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Cancel only closes the popup, and mCurrentChoosed is not reported.
        if (view.getId() == R.id.tv_cancledd) {
            dismiss();
        } else if (view.getId() == R.id.tv_suredd) {
            // With no listener set, a confirm tap leaves the popup open. With a listener, the
            // popup is dismissed before the callback runs. mCurrentChoosed is null when there are
            // no types and no earlier choice was given.
            if (onSureClickedListenner != null) {
                dismiss();
                onSureClickedListenner.onSureClicked(mCurrentChoosed);
            }
        }
    }


    /**
     * Clears both lists first, so calling it again does not duplicate rows. A null or empty
     * dictionary yields two empty lists. Each entry keeps its busiName as display text and its
     * busiCode as code, in dictionary order. The method returns the YwlxString field itself, not a
     * copy.
     */
    private ArrayList<String> createArrays() throws JSONException {
        YwlxString.clear();
        ywlxList.clear();
        if (mYwxlDicList !=null&& mYwxlDicList.size()>0){
            for (int i = 0; i < mYwxlDicList.size(); i++) {
                ywlxList.add(new YwLxBean(mYwxlDicList.get(i).getBusiName(),mYwxlDicList.get(i).getBusiCode()));
            }
        }

        for (int i = 0; i < ywlxList.size(); i++) {
            YwlxString.add(ywlxList.get(i).getYwlxName());
        }

        return YwlxString;
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.cartype_layout;
    }

    public interface OnSureClickedListenner {
        void onSureClicked(YwLxBean ywLxBean);
    }
}
