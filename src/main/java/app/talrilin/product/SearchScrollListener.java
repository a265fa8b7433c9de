/*
 * Scroll listener shared by two fragments. For a ProductOrBrandFragment it records the vertical
 * scroll offset; for a SearchNewFragment it hides the keyboard and drops search focus when the
 * user scrolls down.
 */
package app.talrilin.product;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;

import app.dispatch2.UiUtils;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.search.SearchNewFragment;

public final class SearchScrollListener implements NestedScrollView.OnScrollChangeListener {
    // 0 and 1 track a ProductOrBrandFragment's scroll position, 2 serves a SearchNewFragment.
    public final int kind;

    /**
     * Typed Object because it holds either fragment; each branch casts it to the type its
     * constructor stored.
     */
    public final Object owner;

    /**
     * Only kinds 0 and 1 suit this constructor. Any other value reaches the default branch, whose
     * cast to SearchNewFragment throws ClassCastException.
     */
    public SearchScrollListener(ProductOrBrandFragment productOrBrandFragment, int kind) {
        this.kind = kind;
        this.owner = productOrBrandFragment;
    }

    public SearchScrollListener(SearchNewFragment searchNewFragment) {
        this.kind = 2;
        this.owner = searchNewFragment;
    }

    @Override
    public final void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        switch (this.kind) {
            case 0: {
                ProductOrBrandFragment productOrBrandFragment = (ProductOrBrandFragment) this.owner;
                ProductOrBrandFragment.Companion companion = ProductOrBrandFragment.Companion;
                // While a brand is selected the offset is frozen, so position keeps the last value
                // scrolled to before the selection.
                if (!productOrBrandFragment.brandSelected) {
                    productOrBrandFragment.position = scrollY;
                    return;
                }
                return;
            }
            case 1: {
                ProductOrBrandFragment productOrBrandFragment = (ProductOrBrandFragment) this.owner;
                ProductOrBrandFragment.Companion companion = ProductOrBrandFragment.Companion;
                if (!productOrBrandFragment.brandSelected) {
                    productOrBrandFragment.position = scrollY;
                    return;
                }
                return;
            }
            default: {
                SearchNewFragment searchNewFragment = (SearchNewFragment) this.owner;
                int defaultIndex = SearchNewFragment.DEFAULT_INDEX;
                // Only downward scrolls act: scrollY 120 after 80 hides the keyboard and clears
                // the search view's focus. Scrolling up or staying put does nothing, and a missing
                // search view only skips the focus step.
                if (scrollY > oldScrollY) {
                    UiUtils.hideKeyboard(searchNewFragment.getContext(), nestedScrollView);
                    SearchView searchView = (SearchView) searchNewFragment.findCachedView(R.id.searchView);
                    if (searchView != null) {
                        searchView.clearFocus();
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
