/*
 * Runs delayed scroll steps for the shop detail fragment, chosen by kind. Kinds 1 and 3 make the
 * comment frame's divider visible and smooth-scroll the main scroll view to the top. Kind 2 and
 * every kind outside 1 to 3 smooth-scroll it down to the comment frame, using the offset from
 * VieShopDetailFragment.getScrollOffset.
 */
package app.shop;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.features.vieshop.VieShopDetailFragment;

/**
 * Deferred scroll actions for the shop detail screen; {@code kind} selects the action.
 */
public final class VieShopDetailRunnable implements Runnable {
    /**
     * Any int is accepted; values outside 1 to 3, such as 0, take the scroll-to-comments path at
     * the end of run.
     */
    public final int kind;
    public final VieShopDetailFragment fragment;

    @Override
    public final void run() {

        // All three kinds handled here return below; only other kinds reach the shared tail.
        if (kind == 1 || kind == 2 || kind == 3) {
            if (kind == 1) {
                VieShopDetailFragment detail = this.fragment;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detail, "this$0");
                FrameLayout frComment = (FrameLayout) detail.findCachedView(R.id.frComment);
                if (frComment != null) {
                    View dividerComment = frComment.findViewById(R.id.dividerComment);
                    // The divider is looked up inside frComment, and the Kotlin check throws if it
                    // is missing there; a missing frComment only skips the divider.
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(dividerComment, "it.dividerComment");
                    dividerComment.setVisibility(View.VISIBLE);
                }
                NestedScrollView svScrollView = (NestedScrollView) detail.findCachedView(R.id.svMain);
                if (svScrollView != null) {
                    // A smooth scroll to y 0 animates back to the top rather than jumping.
                    svScrollView.smoothScrollTo(0, 0);
                }
            } else if (kind == 2) {
                VieShopDetailFragment detail = this.fragment;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detail, "this$0");
                NestedScrollView svScrollView = (NestedScrollView) detail.findCachedView(R.id.svMain);
                if (svScrollView != null) {
                    FrameLayout frComment = (FrameLayout) detail.findCachedView(R.id.frComment);
                    // frComment must exist whenever svMain does: the check throws otherwise,
                    // before the offset is computed.
                    kotlin.jvm.internal.Intrinsics.checkNotNull(frComment);
                    // The offset depends on the fragment and the comment frame; the view animates
                    // from its current y to that value.
                    int scrollY = VieShopDetailFragment.getScrollOffset(detail, frComment);
                    svScrollView.smoothScrollTo(0, scrollY);
                }
            } else if (kind == 3) {
                VieShopDetailFragment detail = this.fragment;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detail, "this$0");
                FrameLayout frComment = (FrameLayout) detail.findCachedView(R.id.frComment);
                if (frComment != null) {
                    View dividerComment = frComment.findViewById(R.id.dividerComment);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(dividerComment, "it.dividerComment");
                    dividerComment.setVisibility(View.VISIBLE);
                }
                // Same steps as kind 1.
                NestedScrollView svMain = (NestedScrollView) detail.findCachedView(R.id.svMain);
                if (svMain != null) {
                    svMain.smoothScrollTo(0, 0);
                }
            }
            return;
        }
        VieShopDetailFragment detail = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detail, "this$0");
        // Unlike kind 2, svMain is not tested for null here, so it must be among the cached views;
        // frComment is checked the same way as in kind 2.
        NestedScrollView svMain = (NestedScrollView) detail.findCachedView(R.id.svMain);
        FrameLayout frComment = (FrameLayout) detail.findCachedView(R.id.frComment);
        kotlin.jvm.internal.Intrinsics.checkNotNull(frComment);
        int scrollY = VieShopDetailFragment.getScrollOffset(detail, frComment);
        svMain.smoothScrollTo(0, scrollY);
    }

    public VieShopDetailRunnable(VieShopDetailFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
