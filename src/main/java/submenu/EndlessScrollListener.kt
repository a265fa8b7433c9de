/*
 * Paging hook for the fragment's grid: when the base listener asks for more, it requests the next
 * offset of the ribbon, but only in load mode 2.
 */
package submenu

import androidx.recyclerview.widget.GridLayoutManager
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel

class EndlessScrollListener(
    linearLayoutManager: GridLayoutManager?,
    val fragment: SubMenuChildFragment,
) : ui.widget.EndlessScrollListener(linearLayoutManager) {
    override fun onLoadMore(page: Int) {
        val model: SubMenuChildViewModel = fragment.subMenuViewModel
        if (model.loadMode == 2) {
            // The offset is raised before the request and the page argument is not used.
            model.loadOffset++
            model.loadFirstRibbonItems(model.ribbonId, model.loadOffset)
        }
    }
}
