package app.resume

import android.view.MenuItem
import app.bottomsheet.OnMenuItemClickListener
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.ui.resume.ContinueWatchingFragment

/**
 * The long-press menu of a continue-watching title: item 1 removes it from the list, on the server
 * first and then from the grid.
 */
class ContinueWatchingMenuListener(
    private val fragment: ContinueWatchingFragment,
    private val item: DetailsItem
) : OnMenuItemClickListener {
    override fun onItemSelected(menuItem: MenuItem) {
        if (menuItem.itemId == 1) {
            // An episode (type 4) is kept in the list under its series' id when it has one.
            val contentId = if (item.type == 4) item.groupId.ifEmpty { item.id } else item.id
            fragment.viewModel.remove(contentId) {
                val index = fragment.adapter.items.indexOf(item)
                if (index >= 0) {
                    fragment.adapter.items.removeAt(index)
                    fragment.adapter.notifyItemRemoved(index)
                }
            }
        }
    }
}
