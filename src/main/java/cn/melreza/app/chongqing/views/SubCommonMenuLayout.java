/*
 * Sub-menu row view that inflates a title-and-content layout into itself, takes the title from the
 * subMenuTitle XML attribute and lets callers set the content text later through setContent. Only
 * the two-argument constructor, the one XML inflation uses, inflates the layout; the other two
 * leave the view empty.
 */
package cn.melreza.app.chongqing.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;

public class SubCommonMenuLayout extends RelativeLayout {
    private TextView mTvContent;

    public SubCommonMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SubCommonMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SubCommonMenuLayout(Context context) {
        super(context);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.SubMenuItemLayout);
        String title = ta.getString(R.styleable.SubMenuItemLayout_subMenuTitle);
        ta.recycle();
        LayoutInflater.from(context).inflate(R.layout.commen_menu_sub, this);
        TextView tvTitle = findViewById(R.id.sub_tv_title);
        // An empty or missing attribute keeps whatever title the inflated layout already shows.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        mTvContent = findViewById(R.id.sub_tv_content);
    }

    /**
     * When the layout was never inflated, mTvContent is null and the call does nothing instead of
     * throwing.
     */
    public void setContent(String content) {
        if (mTvContent != null) {
            mTvContent.setText(content);
        }
    }
}
