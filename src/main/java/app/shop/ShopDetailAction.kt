/*
 * Sends a shop detail action for a product item, keyed by its slug, through the adapter's
 * listener.
 */
package app.shop

import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.shop.ProductItem

class ShopDetailAction(
        val host: ShopMainAdapter,
        val item: ProductItem
) : () -> Unit {

    override fun invoke() {
        host.listener.dispatch(ActionWrapper("ui/ribbon/item/shop_detail_item", item, item.productSlug))
    }
}
