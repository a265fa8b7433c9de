/*
 * A callable action that, when run, calls openUrl for shopId on the given fragment and then
 * trackProductOpen with "detail".
 */
package app.shop

import dorvivio.phim.tv.features.vieshop.VieShopDetailFragment

class ReloadDetailAction(
    private val fragment: VieShopDetailFragment,
    private val shopId: String
) : () -> Unit {
    override fun invoke() {
        VieShopDetailFragment.openUrl(fragment, shopId)
        VieShopDetailFragment.trackProductOpen(fragment, "detail")
    }
}
