package cn.melreza.app.chongqing.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list gap: every item but the first gets `space` px above it.
 */
public class LInearSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public LInearSpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 never gets a gap. NO_POSITION is -1, so an item being removed gets none
        // either.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
