/*
 * Global-layout listener that reapplies immersive mode to a ProductOrBrandFragment's host
 * activity.
 */
package app.talrilin.product;

import android.view.ViewTreeObserver;

import app.common2.BaseFragment;
import app.ui.AndroidUtils;

public final class SearchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ProductOrBrandFragment fragment;

    public SearchLayoutListener(ProductOrBrandFragment productOrBrandFragment) {
        this.fragment = productOrBrandFragment;
    }

    @Override
    public final void onGlobalLayout() {
        BaseFragment baseFragment = this.fragment;
        ProductOrBrandFragment.Companion companion = ProductOrBrandFragment.Companion;
        // Runs on every layout pass of the observed tree, not just once, so immersive mode is
        // reapplied after each layout.
        AndroidUtils.enableImmersiveMode(baseFragment.getHostActivity());
    }
}
