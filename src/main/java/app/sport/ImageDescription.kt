package app.sport

import android.widget.ImageView
import dorvivio.phim.tv.shared.models.shop.RelatedProduct

/**
 * Gives a product image a content description when it has none: the product's name.
 */
fun ImageView.ensureImageDescription(item: RelatedProduct) {
    if (contentDescription.isNullOrEmpty()) contentDescription = item.name
}
