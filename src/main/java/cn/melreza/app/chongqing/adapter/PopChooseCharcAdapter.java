/*
 * Single-choice list of person types. Each row shows an identity name and a radio button, checked
 * only when the row's identity string equals that of the stored current choice. setCurrent
 * replaces the choice and rebinds all rows. Tapping a row does not change the choice itself: it
 * only passes the row's item to the listener, and the check mark moves only after setCurrent is
 * called.
 */
package cn.melreza.app.chongqing.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import cn.melreza.app.chongqing.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;

/**
 * 人员类型单选列表，选中项按 identity 比对
 */
public class PopChooseCharcAdapter extends BaseQuickAdapter<UserInfo.ListBean, BaseViewHolder> {
    /**
     * While null, no row is checked.
     */
    private UserInfo.ListBean mCurChoosed;
    OnCheckListennre onCheckListennre;

    public void setOnCheckListennre(OnCheckListennre onCheckListennre) {
        this.onCheckListennre = onCheckListennre;
    }

    public PopChooseCharcAdapter() {
        super(R.layout.list_item_choose_charc);
    }

    /**
     * The current item may come from Hawk, so rows are matched by identity rather than by object.
     */
    public void setCurrent(UserInfo.ListBean current) {
        mCurChoosed = current;
        notifyDataSetChanged();
    }

    public UserInfo.ListBean getmCurChoosed() {
        return mCurChoosed;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserInfo.ListBean item) {
        helper.setText(R.id.tv_charc_name, item.getIdentityname());
        RadioButton rb = helper.getView(R.id.rb_charc);
        // TextUtils.equals counts two nulls as equal, so a row without an identity is checked when
        // the current choice also has none.
        rb.setChecked(mCurChoosed != null && TextUtils.equals(mCurChoosed.getIdentity(), item.getIdentity()));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckListennre != null) {
                    onCheckListennre.onChecked(item);
                }
            }
        });
    }

    public interface OnCheckListennre {
        void onChecked(UserInfo.ListBean item);
    }
}
