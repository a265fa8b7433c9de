/*
 * Gives the first adapter item a top offset and the last item a bottom offset, setting the facing
 * side of each to zero.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int topSpacing;
    public final int bottomSpacing;

    public SpacingItemDecoration(int topSpacing, int bottomSpacing) {
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With one item, position 0 is also last, so it gets both offsets; a view not bound to the
        // adapter gets NO_POSITION (-1), which counts as last only when the item count is 0.
        boolean isLast = position == state.getItemCount() - 1;

        if (isLast) {
            outRect.bottom = bottomSpacing;
            outRect.top = 0;
        }

        if (position == 0) {
            outRect.top = topSpacing;
            // Keeps bottomSpacing when the single item is both first and last.
            if (!isLast) {
                outRect.bottom = 0;
            }
        }
    }
}
