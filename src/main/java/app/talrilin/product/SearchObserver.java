/*
 * LiveData observer for a ProductOrBrandFragment whose kind chooses the handling. Kind 0 takes a
 * brand list. Kinds 1 to 3 re-resolve the selected item and refresh the content. Kind 4 sets the
 * phone-consult state directly, and higher kinds turn a true flag into a failed phone-consult
 * state with an error text. Values are read as a List or a Boolean according to the kind.
 */
package app.talrilin.product;

import androidx.lifecycle.Observer;

import java.util.List;

import dorvivio.phim.tv.R;

public final class SearchObserver implements Observer {
    // Selects which of the fragment's live data this observer handles.
    public final int kind;

    public final ProductOrBrandFragment fragment;

    public SearchObserver(ProductOrBrandFragment productOrBrandFragment, int kind) {
        this.kind = kind;
        this.fragment = productOrBrandFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                ProductOrBrandFragment productOrBrandFragment = this.fragment;
                List list = (List) obj;
                ProductOrBrandFragment.Companion companion = ProductOrBrandFragment.Companion;
                // An empty list, or a fragment showing products, leaves brandList unchanged and
                // skips showBrandProducts. Example: three brands while isProductType is false
                // replace brandList and are shown.
                if (!list.isEmpty() && !productOrBrandFragment.isProductType) {
                    productOrBrandFragment.brandList = list;
                    productOrBrandFragment.showBrandProducts();
                    return;
                }
                return;
            }
            case 1: {
                ProductOrBrandFragment productOrBrandFragment = this.fragment;
                List list = (List) obj;
                ProductOrBrandFragment.Companion companion = ProductOrBrandFragment.Companion;
                // The list value is ignored; these kinds act only as change signals and run
                // resolveSelectedItem before refreshContent.
                productOrBrandFragment.resolveSelectedItem();
                productOrBrandFragment.refreshContent();
                return;
            }
            case 2: {
                ProductOrBrandFragment productOrBrandFragment = this.fragment;
                List list = (List) obj;
                ProductOrBrandFragment.Companion companion = ProductOrBrandFragment.Companion;
                productOrBrandFragment.resolveSelectedItem();
                productOrBrandFragment.refreshContent();
                return;
            }
            case 3: {
                ProductOrBrandFragment productOrBrandFragment = this.fragment;
                List list = (List) obj;
                ProductOrBrandFragment.Companion companion = ProductOrBrandFragment.Companion;
                productOrBrandFragment.resolveSelectedItem();
                productOrBrandFragment.refreshContent();
                return;
            }
            case 4: {
                ProductOrBrandFragment productOrBrandFragment = this.fragment;
                Boolean bool = (Boolean) obj;
                ProductOrBrandFragment.Companion companion = ProductOrBrandFragment.Companion;
                // The Boolean is unboxed, so a null value throws NullPointerException; the message
                // passed is empty.
                productOrBrandFragment.setPhoneConsultState(bool.booleanValue(), "");
                return;
            }
            default: {
                ProductOrBrandFragment productOrBrandFragment = this.fragment;
                Boolean bool = (Boolean) obj;
                ProductOrBrandFragment.Companion companion = ProductOrBrandFragment.Companion;
                // Example: true calls setPhoneConsultState(false, multi_profile_error_msg); false
                // does nothing here, unlike kind 4.
                if (bool.booleanValue()) {
                    String string = productOrBrandFragment.getString(R.string.multi_profile_error_msg);
                    productOrBrandFragment.setPhoneConsultState(false, string);
                    return;
                }
                return;
            }
        }
    }
}
