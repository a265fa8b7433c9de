/*
 * Logs the event and opens the detailsUrl of the product or brand product, chosen by
 * isProductType, titled with its brand name. If any of these is null, null goes to
 * openFragmentOnRight.
 */
package app.talrilin.product

import dorvivio.phim.tv.ui.more.MoreWebviewFragment

class GoProductPageClick(private val fragment: ProductOrBrandFragment) : () -> Unit {
    override fun invoke() {
        fragment.trackProductEvent("go_product_page_button_selected")
        val product = if (fragment.isProductType) fragment.selectedProduct else fragment.selectedBrandProduct
        val fragmentNeedToOpen = if (product != null) {
            product.detailsUrl?.let { url -> product.props?.brand?.name?.let { MoreWebviewFragment.newInstance(fragment.javaClass.simpleName, it, url) } }
        } else null
        fragment.openFragmentOnRight(fragmentNeedToOpen)
    }
}
