/*
 * Centre popup that lists selectable ListBean rows in a RecyclerView and reports the chosen row
 * through the abstract onChoosed when the next button is pressed. A list given to setData before
 * the popup is built is only stored, because the adapter does not exist yet; onCreate then passes
 * it on. The starting selection is read from Hawk under HNYBLOGIN_CHARACTER.
 */
package cn.melreza.app.chongqing.pop;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.adapter.PopChooseCharcAdapter;

import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.lxj.xpopup.core.CenterPopupView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public abstract class ChooseCharacterPop extends CenterPopupView {
    private RecyclerView mRvChoose;
    /**
     * These are static and not final, so they can be reassigned. DEFAULT_ALL is the fallback used
     * for the stored choice in onCreate.
     */
    public static UserInfo.ListBean DEFAULT_CBRY = new UserInfo.ListBean("0", "", "参保服务");
    public static UserInfo.ListBean DEFAULT_ALL = new UserInfo.ListBean("-1", "", "全部服务");
    private PopChooseCharcAdapter mChooseAdapter;
    private List<UserInfo.ListBean> listBean = new ArrayList<>();
    Context context;
    public ChooseCharacterPop(Context context){
        super(context);
        this.context = context;
    }
    @Override
    protected void onCreate() {
        super.onCreate();

        mRvChoose = findViewById(R.id.rv_choselist);

        mRvChoose.setLayoutManager(new LinearLayoutManager(context));
        mChooseAdapter = new PopChooseCharcAdapter();
        mChooseAdapter.setOnCheckListennre(new PopChooseCharcAdapter.OnCheckListennre() {
            @Override
            public void onChecked(UserInfo.ListBean item) {
                mChooseAdapter.setCurrent(item);
            }
        });
        mRvChoose.setAdapter(mChooseAdapter);

        // If nothing is stored under the key, the "-1" DEFAULT_ALL entry becomes current.
        mChooseAdapter.setCurrent(Hawk.get("HNYBLOGIN_CHARACTER",DEFAULT_ALL));
        setData(listBean);
        findViewById(R.id.btn_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports whatever the adapter last marked current. If the user tapped no row,
                // that is the value restored from Hawk.
                onChoosed(mChooseAdapter.getmCurChoosed());
                dismiss();
            }
        });
    }

    /**
     * Keeps the list, but hands it to the adapter only when the list is non-empty and onCreate has
     * already built the adapter. A null or empty list leaves the shown rows unchanged.
     */
    public void setData(List<UserInfo.ListBean> listBean) {
        this.listBean = listBean;
        if (listBean != null && listBean.size() > 0 && mChooseAdapter != null){
            mChooseAdapter.setNewData(this.listBean);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_choosecharcter_list;
    }


    public abstract void onChoosed(UserInfo.ListBean character);
}
