/*
 * A Runnable that positions a payment screen's tooltip box and its arrow over one row of a package
 * detail list. It reads views from the fragment's view cache and picks the package column from the
 * fragment's snap position. It sets horizontal margins from anchorX and that column's left edge,
 * and sets a top margin that places the tooltip above the row's visible rectangle. Finally it
 * posts a TooltipArrowUpdater on the arrow view with the same row, rectangle and params.
 */
package payment;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.bytes.NavigationUtils;

import recycler.SnapHelperExtKt;
import tooltip.TooltipArrowUpdater;

import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.payment.NewPaymentFragment;

public final class BindAccountPresenter implements Runnable {

    public final NewPaymentFragment fragment;

    /**
     * Horizontal anchor in pixels. It is added to the column's left edge for both the tooltip and
     * the arrow.
     */
    public final int anchorX;

    /**
     * Index among the attached children of the column's detail list, not an adapter position.
     */
    public final int childIndex;

    /**
     * When true and a context is available, the tooltip moves down by 16dp.
     */
    public final boolean offsetEnabled;

    public BindAccountPresenter(NewPaymentFragment fragment, int anchorX, int childIndex, boolean offsetEnabled) {
        this.fragment = fragment;
        this.anchorX = anchorX;
        this.childIndex = childIndex;
        this.offsetEnabled = offsetEnabled;
    }

    @Override
    public void run() {
        NewPaymentFragment this$0 = fragment;
        int anchorX = this.anchorX;
        int childIndex = this.childIndex;
        boolean offsetEnabled = this.offsetEnabled;

        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ConstraintLayout layoutTooltipMain = (ConstraintLayout) this$0.findCachedViewById(R.id.layoutTooltipMain);
        ViewGroup.LayoutParams layoutParams2;
        if (layoutTooltipMain != null) {
            layoutParams2 = layoutTooltipMain.getLayoutParams();
        } else {
            layoutParams2 = null;
        }
        RelativeLayout.LayoutParams cast;
        // Params of any other type become null, which skips every tooltip margin step below.
        if (layoutParams2 instanceof RelativeLayout.LayoutParams) {
            cast = (RelativeLayout.LayoutParams) layoutParams2;
        } else {
            cast = null;
        }
        ImageView arrowTooltip = (ImageView) this$0.findCachedViewById(R.id.arrowTooltip);
        ViewGroup.LayoutParams arrowLayoutParams;
        if (arrowTooltip != null) {
            arrowLayoutParams = arrowTooltip.getLayoutParams();
        } else {
            arrowLayoutParams = null;
        }
        RelativeLayout.LayoutParams arrowParams;
        if (arrowLayoutParams instanceof RelativeLayout.LayoutParams) {
            arrowParams = (RelativeLayout.LayoutParams) arrowLayoutParams;
        } else {
            arrowParams = null;
        }
        // A snap position of 0 selects the first attached column; any other value selects the
        // second.
        int anchorIndex = SnapHelperExtKt.getSnapPosition(this$0.getDiffHelper(),
                (RecyclerView) this$0.findCachedViewById(R.id.rv_package));

        // Left edge of the package column that holds the anchor
        int childLeft;
        if (anchorIndex == 0) {
            RecyclerView rvPackage = (RecyclerView) this$0.findCachedViewById(R.id.rv_package);
            View column = rvPackage != null ? rvPackage.getChildAt(0) : null;
            childLeft = column != null ? column.getLeft() : 0;
        } else {
            RecyclerView rvPackage = (RecyclerView) this$0.findCachedViewById(R.id.rv_package);
            View column = rvPackage != null ? rvPackage.getChildAt(1) : null;
            childLeft = column != null ? column.getLeft() : 0;
        }
        Context context = this$0.getContext();
        // Example: anchorX 100, childLeft 20 and 144dp converting to 288px give -168. Without a
        // context, nothing is subtracted.
        int tooltipStart = anchorX - (context == null ? 0 : (int) NavigationUtils.dpToPx(144.0f, context)) + childLeft;

        View itemView;
        if (anchorIndex == 0) {
            RecyclerView rvPackage = (RecyclerView) this$0.findCachedViewById(R.id.rv_package);
            View column;
            RecyclerView details;
            if (rvPackage != null && (column = rvPackage.getChildAt(0)) != null
                    && (details = (RecyclerView) column.findViewById(R.id.rv_item_package_detail)) != null) {
                // getChildAt returns null when childIndex is out of range, which leaves the
                // rectangle below empty.
                itemView = details.getChildAt(childIndex);
            } else {
                itemView = null;
            }
        } else {
            RecyclerView rvPackage = (RecyclerView) this$0.findCachedViewById(R.id.rv_package);
            View column;
            RecyclerView details;
            if (rvPackage != null && (column = rvPackage.getChildAt(1)) != null
                    && (details = (RecyclerView) column.findViewById(R.id.rv_item_package_detail)) != null) {
                itemView = details.getChildAt(childIndex);
            } else {
                itemView = null;
            }
        }

        Rect rect = new Rect();
        if (itemView != null) {
            // Fills rect with the row's visible bounds in global coordinates. With no row, every
            // field stays zero.
            itemView.getGlobalVisibleRect(rect);
        }
        if (arrowParams != null) {
            Context arrowContext = this$0.getContext();
            // The arrow sits 44dp right of the anchor. At the same density as above, 100 + 20 + 88
            // gives 208.
            arrowParams.setMarginStart(anchorX + childLeft
                    + (arrowContext == null ? 0 : (int) NavigationUtils.dpToPx(44.0f, arrowContext)));
        }
        ImageView arrow = (ImageView) this$0.findCachedViewById(R.id.arrowTooltip);
        if (arrow != null) {
            arrow.setLayoutParams(arrowParams);
        }

        // A start of zero or less is replaced by 8dp, or by 8 raw pixels when there is no context.
        if (tooltipStart > 0) {
            if (cast != null) {
                cast.setMarginStart(tooltipStart);
            }
        } else {
            if (cast != null) {
                Context marginContext = this$0.getContext();
                cast.setMarginStart(marginContext == null ? 8 : (int) NavigationUtils.dpToPx(8.0f, marginContext));
            }
        }
        Context offsetContext;
        int verticalOffset;
        if (offsetEnabled && (offsetContext = this$0.getContext()) != null) {
            verticalOffset = (int) NavigationUtils.dpToPx(16.0f, offsetContext);
        } else {
            verticalOffset = 0;
        }

        // Place the tooltip and its arrow above the selected item
        if (cast != null) {
            int top = rect.top;
            ConstraintLayout tooltipMain = (ConstraintLayout) this$0.findCachedViewById(R.id.layoutTooltipMain);
            int aboveItem = top - (tooltipMain == null ? 0 : tooltipMain.getHeight());
            ImageView arrowView = (ImageView) this$0.findCachedViewById(R.id.arrowTooltip);
            // Example: a row top of 600, tooltip height 200, arrow height 20 and a 16dp offset of
            // 32px give a top margin of 412.
            int topMargin = aboveItem - (arrowView != null ? arrowView.getHeight() : 0) + verticalOffset;
            cast.setMargins(cast.leftMargin, topMargin, cast.rightMargin, cast.bottomMargin);
        }
        ConstraintLayout tooltipMainView = (ConstraintLayout) this$0.findCachedViewById(R.id.layoutTooltipMain);
        if (tooltipMainView != null) {
            tooltipMainView.setLayoutParams(cast);
        }
        ImageView arrowTooltipView = (ImageView) this$0.findCachedViewById(R.id.arrowTooltip);
        if (arrowTooltipView != null) {
            // Posting runs the arrow update on a later turn of the main thread, after the layout
            // params set above have been requested.
            arrowTooltipView.post(new TooltipArrowUpdater(this$0, itemView, rect, offsetEnabled, cast));
        }
    }
}
