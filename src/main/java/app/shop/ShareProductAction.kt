/*
 * Builds a plain-text share intent with the product title as chooser title and the link as text,
 * then shows the system chooser.
 */
package app.shop

import dorvivio.phim.tv.features.vieshop.VieShopDetailFragment
import dorvivio.phim.tv.shared.models.shop.Product
import androidx.core.app.ShareCompat

/** Opens the share chooser with the product's share link. */
internal class ShareProductAction(
    private val fragment: VieShopDetailFragment,
    private val product: Product,
    private val shareLink: kotlin.jvm.internal.Ref.ObjectRef<String>,
) : Function0<Unit> {
    override fun invoke() {

        // requireActivity throws IllegalStateException if the fragment is not attached when the
        // action runs.
        val activity = fragment.requireActivity()

        val builder = ShareCompat.IntentBuilder(activity)
        builder.setType("text/plain")
        builder.setChooserTitle(product.title)
        // The link is read from the shared reference only when the action runs, so changes made
        // after construction are used.
        builder.setText(shareLink.element)
        builder.startChooser()
    }
}
