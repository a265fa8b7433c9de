/*
 * Applies the result of loading the currently rented TVOD section to the first section of that
 * type. It then sets that section's load state and posts the section to the view model.
 */
package submenu

import dorvivio.phim.tv.shared.const_.HomeBlockType
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel

class RentedSectionHandler(private val viewModel: SubMenuChildViewModel) : (Result<RibbonResponseItem>) -> Unit {
    override fun invoke(result: Result<RibbonResponseItem>) {
        val wrapper = viewModel.sections.find {
            it.type == HomeBlockType.CURRENT_RENTED_TVOD
        } ?: return

        // A section whose data is not a RibbonResponseItem is left unchanged and is not posted.
        if (wrapper.data !is RibbonResponseItem) return

        if (result.status == Result.Status.SUCCESS) {
            // Null data, null items and an empty list all count as EMPTY.
            if (!result.data?.items.isNullOrEmpty()) {
                (wrapper.data as RibbonResponseItem).items = result.data?.items!!
                wrapper.state = LoadState.LOADED
            } else {
                wrapper.state = LoadState.EMPTY
            }
        } else {
            wrapper.state = LoadState.ERROR
        }

        viewModel.postSectionUpdate(wrapper)
    }
}
