/*
 * Handles a menu fetch result. On success it replaces the view model's menu response and fetches
 * ribbons for one menu, preferring a non-empty menuId and otherwise using the first entry's id.
 */
package app.livetv.callbacks

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.menu.MenuResponse
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel

class MenuResultHandler(
    private val viewModel: LiveTvViewModel,
) : (Result<MenuResponse>) -> Unit {
    override fun invoke(result: Result<MenuResponse>) {
        when (result.status) {
            Result.Status.SUCCESS -> {
                // Null data on success returns early and leaves the old menu in place.
                val resp = result.data ?: return
                viewModel.menuResponse.clear()
                viewModel.menuResponse = resp
                if (viewModel.menuId.isNotEmpty()) {
                    viewModel.fetchRibbons(viewModel.menuId)
                } else {
                    // An empty list or a null first id fetches nothing.
                    if (viewModel.menuResponse.firstOrNull()?.id != null) {
                        viewModel.menuResponse.firstOrNull()?.id?.let {
                            viewModel.fetchRibbons(it)
                        }
                    }
                }
            }
            else -> Unit
        }
    }
}
