/*
 * A ViewFlipper that shows one adapter row at a time and, every three seconds, slides the current
 * row up and out while the next one slides in from below. Half a second of each interval is spent
 * in the animation.
 */
package cn.melreza.app.chongqing.views.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import cn.melreza.app.chongqing.adapter.MarqueeViewAdapter;

/**
 * 竖直滚动的跑马灯：把 adapter 的每一项放进 ViewFlipper，多于一项时定时向上翻动
 */
public class XMarqueeView extends ViewFlipper {
    private static final int FLIP_INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    public XMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Y values are fractions of the view's own height: 1f to 0f enters from one full height below,
     * and 0f to -1f leaves one full height upward. X stays at 0.
     */
    private static Animation slide(float fromY, float toY) {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(ANIM_DURATION);
        return anim;
    }

    /**
     * Replaces the rows shown; a single row stays still.
     */
    public void setAdapter(MarqueeViewAdapter adapter) {
        // Flipping stops before the children are swapped and restarts only for two or more rows,
        // so going from many rows to one or none also stops the timer.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            addView(adapter.getView(this, i));
        }
        if (adapter.getItemCount() > 1) {
            startFlipping();
        }
    }
}
