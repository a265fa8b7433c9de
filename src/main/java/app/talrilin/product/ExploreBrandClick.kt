/*
 * Logs the explore-brand event and opens the selected product's detailsUrl in a web-view fragment
 * titled with the product name. If the product, name or URL is null, null goes to
 * openFragmentOnRight.
 */
package app.talrilin.product

import dorvivio.phim.tv.ui.more.MoreWebviewFragment

class ExploreBrandClick(private val fragment: ProductOrBrandFragment) : () -> Unit {
    override fun invoke() {
        fragment.trackProductEvent("explore_brand_button_selected")
        val fragmentNeedToOpen = fragment.selectedProduct?.name?.let {
            fragment.selectedProduct?.detailsUrl?.let { url -> MoreWebviewFragment.newInstance(ProductOrBrandFragment::class.java.simpleName, it, url) }
        }
        fragment.openFragmentOnRight(fragmentNeedToOpen)
    }
}
