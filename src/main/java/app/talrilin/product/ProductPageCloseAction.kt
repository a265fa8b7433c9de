/*
 * Closes the product overlay. product_page_closed is logged only for a product page not opened
 * from the list. The parent view model then hides the overlay, immersive mode is restored and the
 * keyboard is dismissed through the close button.
 */
package app.talrilin.product

import androidx.appcompat.widget.AppCompatImageButton
import app.dispatch2.UiUtils.hideKeyboard
import app.ui.enableImmersiveMode
import dorvivio.phim.tv.R

class ProductPageCloseAction(private val fragment: ProductOrBrandFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.isProductType && !fragment.fromList) fragment.trackProductEvent(
            "product_page_closed",
        )
        fragment.parentViewModel?.hideOverlay()
        fragment.requireActivity().enableImmersiveMode()
        hideKeyboard(fragment.context, fragment.view?.findViewById<AppCompatImageButton>(R.id.ibQualityClose))
    }
}
