/*
 * Builds a title bar in code: a left text view that carries the back icon and click action, and a
 * single-line title centred in the whole bar. The setters only forward to these two child views,
 * so they can be called in any order after construction.
 */
package hand.certification.yiwei.com.ewaymoudle.face.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧返回（图标 + 文字），中间标题。
 */
public class TitleBar extends RelativeLayout {

    private final TextView mLeftText;
    private final TextView mTitleText;

    /**
     * The only constructor takes an AttributeSet, the form used when the bar is inflated from a
     * layout.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp converted to pixels for the left padding, e.g. 24 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mLeftText = new TextView(context);
        mLeftText.setText("返回");
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText.setPadding(padding, 0, padding, 0);
        // Full bar height, so the whole left strip takes taps.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftText, leftParams);

        mTitleText = new TextView(context);
        mTitleText.setSingleLine();
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar, independent of the left text's width.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleText, titleParams);
    }

    public void setLeftImageResource(int resId) {
        mLeftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    public void setLeftClickListener(View.OnClickListener l) {
        mLeftText.setOnClickListener(l);
    }

    public void setTitle(CharSequence title) {
        mTitleText.setText(title);
    }

    public void setTitleColor(int color) {
        mTitleText.setTextColor(color);
    }

    public void setTitleSize(float size) {
        // Size is in sp, TextView's default unit.
        mTitleText.setTextSize(size);
    }
}
