/*
 * Offsets grid cells in spanCount columns, splitting each horizontal gap between the two cells
 * beside it.
 */
package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps between grid cells and around the grid's edge.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;
    public final int spanCount;

    public GridSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    /**
     * Column c of n gets spacing - c * spacing / n on the left and (c + 1) * spacing / n on the
     * right, so every gap, edges included, is one spacing wide.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // With spacing 12 and 3 columns, column 0 gets 12 left and 4 right, column 1 gets 8 and 8,
        // and column 2 gets 4 and 12.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Only the first row gets a top offset. Below it, each row's bottom offset makes the gap.
        if (position < spanCount) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
