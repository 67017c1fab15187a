/*
 * Spaces list rows vertically: each row's bottom offset makes the gap below it, and only the first
 * row also gets a top one, so the top edge matches.
 */
package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of spacing pixels below every list row, and above the first.
 */
public class LinearSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public LinearSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
