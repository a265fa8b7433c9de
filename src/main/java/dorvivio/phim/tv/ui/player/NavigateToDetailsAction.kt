/*
 * Builds a navigation bundle from a DetailsItem and goes to the details screen through the
 * fragment's NavController. The argument layout depends on the item's type.
 */
package dorvivio.phim.tv.ui.player

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.bytes.NavigationUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class NavigateToDetailsAction(
    private val item: DetailsItem,
    private val fragment: VideoPlayerVodFragment,
) : () -> Unit {
    override fun invoke() {
        // For type 4, DETAIL_ID takes groupId and EPISODE_ID takes id, for example groupId 10, id
        // 42 gives DETAIL_ID 10 and EPISODE_ID 42; other types send only DETAIL_ID equal to id.
        val bundle = if (item.type == 4) {
            bundleOf(
                Pair(
                    "DETAIL_ID",
                    item.groupId
                ),
                Pair(
                    "EPISODE_ID",
                    item.id
                )
            )
        } else {
            bundleOf(
                Pair(
                    "DETAIL_ID",
                    item.id
                )
            )
        }
        // findNavController throws if the fragment has no NavHost.
        NavigationUtils.navigate(
            fragment.findNavController(),
            R.id.action_to_detailsFragmentVersionB,
            bundle
        )
    }
}
