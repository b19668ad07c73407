// Stand-in for XPopup (com.lxj.xpopup): a popup is a full-window overlay view added to the activity's content view.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

/**
 * The popup itself is the overlay (dimmed when hasShadowBg); the layout of getImplLayoutId() is
 * inflated into an inner container, placed by the subclass's gravity, on the first show(), which
 * then calls onCreate(). A click on the overlay outside the container is a touch outside.
 */
public class BasePopupView extends FrameLayout {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public boolean enableDrag = true;
    int popupGravity = Gravity.CENTER;
    final FrameLayout implContainer;
    private boolean created;
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            onBack();
        }
    };

    public BasePopupView(Context context) {
        super(context);
        implContainer = new PopupContainer(context);
        addView(implContainer);
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) {
                dismiss();
            }
        });
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    /**
     * 弹窗最大宽度，0 为不限
     */
    protected int getMaxWidth() {
        return 0;
    }

    public BasePopupView show() {
        if (getParent() != null) {
            return this;
        }
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), implContainer, true);
            }
            onCreate();
        }
        setBackgroundColor(hasShadowBg ? Color.parseColor("#7F000000") : Color.TRANSPARENT);
        int width = popupGravity == Gravity.BOTTOM ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        implContainer.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT, popupGravity));
        Activity activity = findActivity(getContext());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The popup appears here, and leaves in dismiss, at once; XPopup animates the shadow and
        // the popup itself in and out.
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusableInTouchMode(true);
        requestFocus();
        if (activity instanceof ComponentActivity) {
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        return this;
    }

    public void dismiss() {
        if (getParent() == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        backCallback.remove();
    }

    // 返回键：可关闭时关闭，否则吞掉
    private void onBack() {
        if (dismissOnBackPressed) {
            dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBack();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /**
     * Holds the popup's own layout: keeps it within getMaxWidth() and, for a bottom popup with
     * enableDrag, follows a downward drag and closes when dragged past a third of its height.
     */
    private class PopupContainer extends FrameLayout {
        private float downY;

        PopupContainer(Context context) {
            super(context);
            setClickable(true);
        }

        private boolean canDrag() {
            return enableDrag && popupGravity == Gravity.BOTTOM;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int max = getMaxWidth();
            if (max > 0) {
                // 布局宽度为 match_parent 时占满最大宽度
                boolean fill = getChildCount() > 0 && getChildAt(0).getLayoutParams().width == LayoutParams.MATCH_PARENT;
                int width = Math.min(MeasureSpec.getSize(widthMeasureSpec), max);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, fill ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!canDrag()) {
                return false;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getRawY();
            }
            return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                    && ev.getRawY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!canDrag()) {
                return super.onTouchEvent(ev);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    setTranslationY(Math.max(0, ev.getRawY() - downY));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (getTranslationY() > getHeight() / 3f) {
                        dismiss();
                    }
                    setTranslationY(0);
                    break;
            }
            return true;
        }
    }
}
