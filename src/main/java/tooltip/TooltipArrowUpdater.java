/*
 * Recomputes the tooltip's top margin after layout. It refreshes the item's visible rect, then
 * places the tooltip so that its box and arrow sit above the rect's top, plus an optional 16 dp
 * shift, and applies the params to the tooltip container.
 */
package tooltip;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.bytes.NavigationUtils;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.payment.NewPaymentFragment;

/**
 * Posted on the tooltip arrow once BindAccountPresenter has placed it: after the layout pass the
 * tooltip and arrow heights are known, so the top margin is set again above the item's rect.
 */
public final class TooltipArrowUpdater implements Runnable {

    private final NewPaymentFragment fragment;

    private final View itemView;

    private final Rect rect;

    private final boolean offsetEnabled;

    private final RelativeLayout.LayoutParams params;

    public TooltipArrowUpdater(NewPaymentFragment fragment, View itemView, Rect rect, boolean offsetEnabled,
            RelativeLayout.LayoutParams params) {
        this.fragment = fragment;
        this.itemView = itemView;
        this.rect = rect;
        this.offsetEnabled = offsetEnabled;
        this.params = params;
    }

    @Override
    public void run() {
        // Without params there is nothing to move, so the runnable does nothing.
        if (params == null) {
            return;
        }
        if (itemView != null) {
            // Refreshes rect in place to the item's current global visible bounds; with no
            // itemView the rect passed in is used as it stands.
            itemView.getGlobalVisibleRect(rect);
        }
        Context context = fragment.getContext();
        // The 16 dp shift applies only when offsetEnabled is set and the fragment still has a
        // context; otherwise it is 0.
        int verticalOffset = offsetEnabled && context != null ? (int) NavigationUtils.dpToPx(16.0f, context) : 0;
        ConstraintLayout tooltipMain = (ConstraintLayout) fragment.findCachedViewById(R.id.layoutTooltipMain);
        ImageView arrow = (ImageView) fragment.findCachedViewById(R.id.arrowTooltip);
        // Example: rect.top 800, tooltip 200 px tall, arrow 24 px, offset 48 px gives 800 - 200 -
        // 24 + 48 = 624; a view that is not found counts as 0 px.
        int topMargin = rect.top - (tooltipMain == null ? 0 : tooltipMain.getHeight())
                - (arrow == null ? 0 : arrow.getHeight()) + verticalOffset;
        // Only the top margin changes; the left, right and bottom margins are kept.
        params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin);
        if (tooltipMain != null) {
            tooltipMain.setLayoutParams(params);
        }
    }
}
