/*
 * Vertical letter index drawn on an image button beside a RecyclerView: touching or dragging over
 * a letter scrolls the list to that letter's first position and shows the letter in a hint
 * TextView. init must run before any touch, since it supplies the list, the hint view and the
 * letter-to-position map, trims the letter array to letters present in the map and sizes the view.
 * onTouchEvent turns the finger's y into a row index, updates choose and showBg, and onDraw reads
 * showBg to paint a grey overlay behind the letters while pressed.
 */
package cn.melreza.app.chongqing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.chongqing.util.ScaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 定制按钮、右边显示A-Z字母栏
 */
public class QuickAlphabeticBar extends AppCompatImageButton {
    /**
     * 字母数组
     */
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private RecyclerView rv;
    private TextView tvIndexHint;
    private Map<String, Integer> keyMap;
    /**
     * Last letter resolved by a touch; it survives across events, so a touch outside every row
     * still shows the previous letter.
     */
    private String key;
    private int color;

    Paint paint = new Paint();

    /**
     * True from ACTION_DOWN until ACTION_UP.
     */
    boolean showBg = false;
    /**
     * Row index of the last accepted touch, compared with the new index so invalidate runs only
     * when the row changes.
     */
    int choose = 0;

    public QuickAlphabeticBar(Context context) {
        super(context);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Zero means unset; onDraw then falls back to the default blue.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void init(final RecyclerView rv, TextView tvHint, Map<String, Integer> keyMap) {
        this.rv = rv;
        this.keyMap = keyMap; //map中value值存储的是key值第一次出现的位置
        this.tvIndexHint = tvHint;
        //设置显示的字符
        List<String> letterList = new ArrayList<>();
        for (String letter : letters) {
            if (keyMap.containsKey(letter)) {
                letterList.add(letter);
            }
        }

        // A map holding only "A", "C" and "#" leaves a three-entry array, so every row drawn or
        // touched is a letter that has items.
        letters = letterList.toArray(new String[letterList.size()]);

        // Dropping the button background leaves only the drawn letters and the pressed overlay
        // visible.
        setBackgroundDrawable(null);
        // Each letter gets 13dp, so three letters give 39dp; this needs layout params to exist
        // already, as they do once the view sits inside an inflated parent.
        getLayoutParams().height = letters.length * ScaleUtils.dip2px(getContext(), 13.0F);
    }

    /**
     * 滚动右边的快捷bar后，recyclerview需要滚动到相应的位置
     */
    private void moveToPosition(int position) {
        // The cast requires the list to use a LinearLayoutManager.
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            mLinearLayoutManager.scrollToPosition(position);
        } else if (position <= lastItem) {
            // getChildAt takes a child index, so the adapter position is converted by subtracting
            // the first visible one; with first visible 10 and target 13, child 3 whose top is
            // 240px gives scrollBy 240, putting that row flush with the top.
            int top = mLinearLayoutManager.getChildAt(position - firstItem).getTop();
            rv.scrollBy(0, top);
        } else {
            // scrollToPosition only scrolls far enough to make a lower row visible, so it lands
            // near the bottom rather than at the top.
            mLinearLayoutManager.scrollToPosition(position);
        }
    }

    /**
     * 设置事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int lastIdx = choose;
        // Rows are measured as height over letters.length plus one, with y shifted up half a row;
        // with height 400 and three letters a row is 100, so a touch at y 180 becomes 130 and
        // index 1.
        final float y = event.getY() - (getHeight() / (letters.length + 1)) / 2;
        int index = (int) (y / (getHeight() / (letters.length + 1)));
        if (index < 0 || index > letters.length - 1) {
            //不要break，滑动到边界，仍要显示滑块
        } else {
            key = letters[index];
            // For a letter with no map entry the loop steps the character and index forward
            // together until a present letter is found, then scrolls there.
            if (!keyMap.containsKey(key)) {
                char[] chars = key.toCharArray();
                for (int a = chars[0]; a <= 'Z'; a++) {
                    chars[0] = (char) (chars[0] + 1);
                    index++;
                    String nextKey = new String(chars).toUpperCase();
                    if (keyMap.containsKey(nextKey)) {
                        key = nextKey;
                        moveToPosition(keyMap.get(nextKey));
                        break;
                    }
                }

                if ("#".equals(key)) {
                    index -= 1;
                }
            } else {
                moveToPosition(keyMap.get(key));
            }
        }

        // Concatenation turns a key never set by any in-range touch into the text "null"; this
        // final copy is what the posted runnables display.
        final String text = "" + key;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                showBg = true;
                if (lastIdx != index) {
                    if (index >= 0 && index <= letters.length - 1) {
                        choose = index;
                        invalidate();
                    }
                }
                // The hint update is posted to run after the event returns, and a null hint view
                // is simply skipped.
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (tvIndexHint != null) {
                                tvIndexHint.setVisibility(VISIBLE);
                                tvIndexHint.setText(text);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastIdx != index) {
                    if (index >= 0 && index <= letters.length - 1) {
                        choose = index;
                        invalidate();
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (tvIndexHint != null) {
                                tvIndexHint.setVisibility(VISIBLE);
                                tvIndexHint.setText(text);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case MotionEvent.ACTION_UP:
                showBg = false;
                invalidate();
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This path has no null check, so with no hint view the
                            // NullPointerException is caught and printed.
                            tvIndexHint.setVisibility(INVISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
        // ImageButton is clickable by default, so super consumes the gesture and MOVE and UP
        // events keep arriving here.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBg) {
            // Alpha 100 out of 255 gives a translucent grey over the strip while it is pressed.
            canvas.drawARGB(100, 204, 204, 204);
        }
        int height = getHeight();
        int width = getWidth();
        // Drawing uses height / letters.length per row, while touch handling uses letters.length +
        // 1, so the drawn rows and the touch rows differ slightly. With no letters nothing is drawn.
        if (letters.length == 0) {
            return;
        }
        // With height 390 and three letters each row is 130px tall.
        int singleHeight = height / letters.length;
        int textSize = ScaleUtils.sp2px(getContext(), 10.0F);
        // Capping the text size at the row height keeps neighbouring letters from overlapping on a
        // short strip.
        if (textSize > singleHeight) {
            textSize = singleHeight;
        }
        for (int i = 0; i < letters.length; i++) {

            if (color == 0) {
                paint.setColor(Color.parseColor("#00BAFF"));
            } else {
                paint.setColor(color);
            }
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
            float xPos = (float) ((width / 2.0) - paint.measureText(letters[i]) / 2.0);
            // The baseline sits one text size below the row's top, so each letter is drawn inside
            // its own row.
            float yPos = singleHeight * i + textSize;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Resetting clears colour, size and antialiasing, which is why all three are set again
            // for every letter.
            paint.reset();
        }
    }

}
