/*
 * Navigates from a sub-menu child fragment to the action id returned by getTutorialActionId,
 * passing the playable data's content id as DETAIL_ID and its episode id as EPISODE_ID; the
 * Details argument is never read.
 */
package submenu

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.linkplay.PlayableData

class NavigateToEpisodeAction(
    private val fragment: SubMenuChildFragment,
) : (PlayableData, Details) -> Unit {
    override fun invoke(
        playableData: PlayableData,
        details: Details,
    ) {
        // A null NavOptions argument means the navigation uses the destination's default options.
        fragment.findNavController().navigate(
            fragment.getTutorialActionId(),
            bundleOf(
                "DETAIL_ID" to playableData.contentId,
                "EPISODE_ID" to playableData.episodeId,
            ),
            null,
        )
    }
}
