/*
 * Wraps one product click as a no-argument function that passes position and type, with null type
 * sent as "", to the adapter's clickCallback.
 */
package app.talrilin.product

import dorvivio.phim.tv.shared.models.video_indexing.IndexingVideoObject

class ProductClickAction(private val adapter: ProductAdapter, private val position: Int, private val product: IndexingVideoObject) : () -> Unit {

    override fun invoke() {
        adapter.clickCallback(position, product.type ?: "")
    }
}
