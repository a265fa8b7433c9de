package app.shop

import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.shop.ProductItem
import dorvivio.phim.tv.shared.models.shop.ProductList

/**
 * Click handler that sends the shop_url action with the item and its containing list to the
 * adapter's listener.
 */
class ShopUrlAction(private val host:ShopMainAdapter,private val item : ProductItem,private val list : ProductList) : () -> Unit {
    override fun invoke() {
        host.listener.dispatch(ActionWrapper("ui/ribbon/item/shop_url",item,list))
    }
}
