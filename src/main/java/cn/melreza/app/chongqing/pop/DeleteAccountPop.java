/*
 * Bottom popup whose only action is the delete button, which calls the registered
 * OnItemClickedListenner and then dismisses the popup.
 */
package cn.melreza.app.chongqing.pop;

import android.content.Context;
import android.view.View;

import cn.melreza.app.chongqing.R;

import com.lxj.xpopup.core.BottomPopupView;

public class DeleteAccountPop extends BottomPopupView  {
    OnItemClickedListenner onItemClickedListenner;

    public void setOnItemClickedListenner(OnItemClickedListenner onItemClickedListenner) {
        this.onItemClickedListenner = onItemClickedListenner;
    }

    public DeleteAccountPop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_delete_account;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.btn_account_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, tapping the button neither calls back nor closes the
                // popup.
                if (onItemClickedListenner != null){
                    onItemClickedListenner.onItemClick();
                    dismiss();
                }
            }
        });

    }

    public interface OnItemClickedListenner {
        void onItemClick();
    }
}
