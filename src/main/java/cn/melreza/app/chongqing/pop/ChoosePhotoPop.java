/*
 * Bottom popup with three choices that reports the tap to one listener: cancel goes to onCancel,
 * camera or gallery to onItemClick with a flag that is true only for the camera.
 */
package cn.melreza.app.chongqing.pop;

import android.content.Context;
import android.view.View;

import cn.melreza.app.chongqing.R;

import com.lxj.xpopup.core.BottomPopupView;

/**
 * 选择图片来源：拍照 / 相册 / 取消
 */
public class ChoosePhotoPop extends BottomPopupView implements View.OnClickListener {
    private OnItemClickedListenner onItemClickedListenner;

    public ChoosePhotoPop(Context context) {
        super(context);
    }

    public void setOnItemClickedListenner(OnItemClickedListenner onItemClickedListenner) {
        this.onItemClickedListenner = onItemClickedListenner;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_choose_photo;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_gallery).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The popup closes before any callback runs, even when no listener is set, so a listener
        // may open another screen right away.
        dismiss();
        if (onItemClickedListenner == null) {
            return;
        }
        if (v.getId() == R.id.tv_cancel) {
            onItemClickedListenner.onCancel();
        } else {
            // Any clicked view other than cancel lands here, so the gallery row gives false.
            onItemClickedListenner.onItemClick(v.getId() == R.id.tv_camera);
        }
    }

    public interface OnItemClickedListenner {
        void onItemClick(boolean isCamera);

        void onCancel();
    }
}
