/*
 * LiveData observer that refreshes a ProductListFragment's adapter whenever one of its observed
 * lists changes.
 */
package app.talrilin.product;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SearchListObserver implements Observer {
    // Selects which list this observer was registered for; all refresh the adapter.
    public final int kind;

    public final ProductListFragment fragment;

    public SearchListObserver(ProductListFragment productListFragment, int kind) {
        this.kind = kind;
        this.fragment = productListFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // All three branches behave the same: the new list is cast but never read, and
        // refreshAdapter is called. The value must be a List or null, or the cast throws
        // ClassCastException. Any kind above 1 takes the default branch.
        switch (this.kind) {
            case 0: {
                ProductListFragment productListFragment = this.fragment;
                List list = (List) obj;
                ProductListFragment.Companion productListFactory = ProductListFragment.Companion;
                productListFragment.refreshAdapter();
                return;
            }
            case 1: {
                ProductListFragment productListFragment = this.fragment;
                List list = (List) obj;
                ProductListFragment.Companion productListFactory = ProductListFragment.Companion;
                productListFragment.refreshAdapter();
                return;
            }
            default: {
                ProductListFragment productListFragment = this.fragment;
                List list = (List) obj;
                ProductListFragment.Companion productListFactory = ProductListFragment.Companion;
                productListFragment.refreshAdapter();
                return;
            }
        }
    }
}
