/*
 * Paints header views over RecyclerView items. The adapter maps each position to a header id, and
 * a position starts a group when its id differs from the one before. getHeader creates, binds and
 * measures one header view per id and caches it. getItemOffsets reserves room for that view only
 * when headers are not included in items, and onDrawOver paints it, giving the first visible child
 * special treatment so its group's header stays pinned.
 */
package cn.melreza.app.chongqing.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above the first item of each group (items with the same header id); the header of
 * the top group stays pinned and is pushed up by the next one.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private IStickyHeaderAdapter adapter;
    /**
     * Keyed by header id. Nothing here removes entries, so each id's header keeps the binding and
     * size from the first time it was requested.
     */
    private Map<Long, RecyclerView.ViewHolder> headerCache = new HashMap<>();
    /**
     * true: each header is included in its first item and drawn over it; false: items leave room
     * above them for their header.
     */
    private boolean includeHeader = true;

    public StickyHeaderDecoration(IStickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    public void setIncludeHeader(boolean includeHeader) {
        this.includeHeader = includeHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only group starts get an inset, and only in the not-included mode; the measured header
        // height becomes the top inset.
        if (!includeHeader && position != RecyclerView.NO_POSITION && hasHeader(position)) {
            outRect.top = getHeader(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The first visible child always draws its group's header, even in mid-group, so it
            // can stay pinned; later children draw one only if they start a group.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !hasHeader(position))) {
                continue;
            }
            View header = getHeader(parent, position);
            int top = headerTop(child, header);
            if (i == 0) {
                // 置顶的 header，下一组的 header 到来时被顶上去
                top = Math.max(0, top);
                // Find the first later child in another group and stop the pinned header above
                // that child's header. With a 40 px header and headers included, a next group at y
                // = 30 gives min(0, 30 - 40) = -10, so the pinned header is drawn 10 px above the
                // top.
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPos = parent.getChildAdapterPosition(next);
                    if (nextPos != RecyclerView.NO_POSITION && adapter.getHeaderId(nextPos) != adapter.getHeaderId(position)) {
                        top = Math.min(top, headerTop(next, header) - header.getHeight());
                        break;
                    }
                }
            }
            c.save();
            // The header was laid out at x 0, so the canvas is shifted by the left padding to line
            // it up with the items.
            c.translate(parent.getPaddingLeft(), top);
            header.draw(c);
            c.restore();
        }
    }

    private int headerTop(View child, View header) {
        // Included headers start at the item's top edge; otherwise they sit one header height
        // above it, in the inset from getItemOffsets.
        return (int) child.getY() - (includeHeader ? 0 : header.getHeight());
    }

    private boolean hasHeader(int position) {
        // Position 0 always starts a group. Ids are compared only with the previous position, so
        // an id that comes back later after a different one starts a new group but reuses the
        // cached header.
        return position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position);
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headerCache.get(id);
        if (holder == null) {
            // Binding happens once per id, with the position seen first; a later data change for a
            // cached id does not reach the drawn header.
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            // Width is the parent's width minus its horizontal padding, adjusted by the header's
            // own width parameter. Height starts from UNSPECIFIED, so a wrap_content header takes
            // its content height. The header view must carry layout params, because both specs
            // read them.
            int widthSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int heightSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED),
                    parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
            header.measure(widthSpec, heightSpec);
            // Laying out at 0,0 lets the detached view be drawn directly; where it appears is set
            // only by the canvas translate in onDrawOver.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headerCache.put(id, holder);
        }
        return holder.itemView;
    }

    public interface IStickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
        /**
         * Consecutive positions that return the same id share one header.
         */
        long getHeaderId(int position);

        T onCreateHeaderViewHolder(ViewGroup parent);

        void onBindHeaderViewHolder(T viewholder, int position);
    }
}
