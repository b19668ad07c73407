package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * Stand-in for the ListView-based WheelView: shows wheelSize rows with the selected one in the
 * middle, settles on a row after scrolling and reports the newly selected position and item.
 */
public class WheelView<T> extends ListView implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    public enum Skin {
        Common, Holo, None
    }

    /** 文字大小单位 sp */
    public static class WheelViewStyle {
        public int backgroundColor = Color.TRANSPARENT;
        public int textColor = 0xFF999999;
        public int selectedTextColor = 0xFF333333;
        public int textSize = 16;
        public int selectedTextSize = 18;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private final int itemHeight;
    private final Paint skinPaint = new Paint();
    private BaseWheelAdapter<T> wheelAdapter;
    private int wheelSize = 3;
    private boolean loop;
    private boolean wheelClickable;
    private Skin skin = Skin.None;
    private WheelViewStyle style = new WheelViewStyle();
    private int selection;
    private OnWheelItemSelectedListener<T> listener;

    /** 上下各补 wheelSize/2 个空行（循环时不补），使首尾项也能居中 */
    private final BaseAdapter rows = new BaseAdapter() {
        @Override
        public int getCount() {
            int size = dataSize();
            return size == 0 ? 0 : loop ? Integer.MAX_VALUE : size + wheelSize - 1;
        }

        @Override
        public Object getItem(int position) {
            int index = dataIndex(position);
            return index < 0 ? null : wheelAdapter.getItem(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = dataIndex(position);
            View view = wheelAdapter.getView(Math.max(index, 0), convertView, parent);
            view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
            view.setVisibility(index < 0 ? INVISIBLE : VISIBLE);
            return view;
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                getResources().getDisplayMetrics());
        skinPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setOnScrollListener(this);
        setOnItemClickListener(this);
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        wheelAdapter = adapter;
        setAdapter(rows);
    }

    public void setWheelSize(int size) {
        wheelSize = size;
        refresh();
        requestLayout();
    }

    public void setWheelData(List<T> data) {
        wheelAdapter.setData(data);
        refresh();
    }

    /** 选中第 index 项（数据下标） */
    @Override
    public void setSelection(int index) {
        select(index);
        setSelectionFromTop(firstRowOf(index), 0);
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        refresh();
    }

    public void setWheelClickable(boolean clickable) {
        wheelClickable = clickable;
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        setBackgroundColor(style.backgroundColor);
        updateRows();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    private int dataSize() {
        return wheelAdapter == null ? 0 : wheelAdapter.getCount();
    }

    /** 行号对应的数据下标，空行为 -1 */
    private int dataIndex(int row) {
        int size = dataSize();
        if (loop) {
            return row % size;
        }
        int index = row - wheelSize / 2;
        return index < size ? index : -1;
    }

    /** 数据下标居中时的首个可见行 */
    private int firstRowOf(int index) {
        int size = dataSize();
        return loop && size > 0 ? (Integer.MAX_VALUE / 2 / size) * size + index - wheelSize / 2 : index;
    }

    private void refresh() {
        rows.notifyDataSetChanged();
        if (dataSize() > 0) {
            selection = Math.min(selection, dataSize() - 1);
            setSelectionFromTop(firstRowOf(selection), 0);
        }
    }

    private void select(int index) {
        if (index != selection) {
            selection = index;
            if (listener != null) {
                listener.onItemSelected(index, wheelAdapter.getItem(index));
            }
        }
    }

    /** 居中行用选中样式，其余用普通样式 */
    private void updateRows() {
        int center = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                boolean selected = child.getTop() <= center && child.getBottom() > center;
                TextView textView = (TextView) child;
                textView.setTextColor(selected ? style.selectedTextColor : style.textColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? style.selectedTextSize : style.textSize);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int top = (getHeight() - itemHeight) / 2;
        int bottom = top + itemHeight;
        if (skin == Skin.Common) {
            skinPaint.setColor(0xFFEEEEEE);
            canvas.drawRect(0, top, getWidth(), bottom, skinPaint);
        }
        super.dispatchDraw(canvas);
        if (skin != Skin.None) {
            skinPaint.setColor(skin == Skin.Holo ? 0xFF83CDE6 : 0xFFD5D5D5);
            canvas.drawLine(0, top, getWidth(), top, skinPaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, skinPaint);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            return;
        }
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        int top = first.getTop();
        if (top != 0) {
            // 停在整行上
            smoothScrollBy(-top < itemHeight / 2 ? top : itemHeight + top, 150);
            return;
        }
        int index = dataIndex(getFirstVisiblePosition() + wheelSize / 2);
        if (index >= 0) {
            select(index);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateRows();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (wheelClickable && dataIndex(position) >= 0) {
            smoothScrollBy(view.getTop() - wheelSize / 2 * itemHeight, 200);
        }
    }
}
