/*
 * Handles a related-item click by loading that item's content through the view model. The player
 * opens, tagged "RELATED_VIDEO", only when handleVipCheck returns true. The index parameter is not
 * used.
 */
package app.details.actions

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.ui.details.VideoIntroFragment

/**
 * Loads the selected related item and opens the player once the access check passes.
 */
class DetailsItemSelectHandler(val fragment: VideoIntroFragment) : (DetailsItem, Int) -> Unit {

    override fun invoke(item: DetailsItem, index: Int) {
        fragment.viewModel.loadContentToPlay(item.groupId, item.id) { content, data ->
            val pakId = (if (data.packages.isNullOrEmpty()) 0 else data.packages!![0].id)
            if (fragment.handleVipCheck(
                    data.vipType,
                    item.isPremium,
                    content.trialDuration,
                    data,
                    pakId,
                    item.groupId,
                    item.id
                )
            ) {
                fragment.navigateToPlayer(
                    item.groupId,
                    item.id,
                    "RELATED_VIDEO"
                )
            }
        }
    }
}
