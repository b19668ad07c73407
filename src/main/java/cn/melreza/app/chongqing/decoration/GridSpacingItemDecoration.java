/*
 * Adds gaps converted from dp around the items of a grid RecyclerView. Each gap is split between
 * neighbouring columns by column index, so every column keeps the same width; with includeEdge the
 * outer edges also get a full gap.
 */
package cn.melreza.app.chongqing.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.chongqing.util.ScaleUtils;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(Context context,int spanCount, int spacingdp, boolean includeEdge) {
        this.spanCount = spanCount;
        // Stored in pixels, because getItemOffsets writes pixel offsets into outRect.
        this.spacing = ScaleUtils.dip2px(context,spacingdp) ;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With 3 columns and 30 px, left/right come out as 30/10, 20/20 and 10/30, so
            // neighbours add up to 30; integer division can drop a pixel.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)

            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With the same 3 columns and 30 px this gives 0/20, 10/10 and 20/0, so inner gaps are
            // 30 and the outer sides get none.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

}
