/*
 * Sends a shop URL action with a product item and its product list through the adapter's listener.
 */
package app.shop

import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.shop.ProductItem
import dorvivio.phim.tv.shared.models.shop.ProductList

class ShopUrlAction(private val adapter:ShopMainAdapter,private val product : ProductItem,private val items : ProductList) : () -> Unit {
    override fun invoke() {
        adapter.listener.dispatch(ActionWrapper("ui/ribbon/item/shop_url",product,items))
    }
}
