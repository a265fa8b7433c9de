/*
 * Keeps one promoted ribbon on the fragment: the previous ribbon's listener gets onPromote(false)
 * before the new item is stored and gets onPromote(true, true).
 */
package submenu

import dorvivio.phim.tv.shared.models.PromoteVideoCallback
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

class PromoteVideoHandler(private val fragment: SubMenuChildFragment) : (RibbonResponseItem) -> Unit {
    override fun invoke(item: RibbonResponseItem) {
        fragment.promotedRibbon?.let {
            it._listener?.onPromote(false)
            fragment.promotedRibbon = null
        }
        fragment.promotedRibbon = item
        item._listener?.onPromote(true, true)
    }
}
