/*
 * Forwards the call to the fragment's handleBack.
 */
package app.talrilin.product

class ProductSelectionResetAction(
    private val fragment: ProductOrBrandFragment
) : () -> Unit {
    override fun invoke() {
        return fragment.handleBack()
    }
}
