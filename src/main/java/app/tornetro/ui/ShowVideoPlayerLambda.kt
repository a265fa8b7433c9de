/*
 * Builds a player bundle from the detail and episode IDs, navigates the intro fragment to the VOD
 * player, then flags the intro view model as playing.
 */
package app.tornetro.ui

import app.bytes.navigateSafe
import app.util2.findNavControllerSafe
import androidx.core.os.bundleOf

internal class ShowVideoPlayerLambda (private val fragment: EndlessIntroFragment) : Function2<String?, String?, Unit> {
    override fun invoke(detailID: String?, episodeID: String?) {
        val bundle = bundleOf(
                "DETAIL_ID" to detailID,
                "EPISODE_ID" to episodeID,
                "RECOMMEND_CONTENT" to fragment.arguments?.getBoolean(
                        "RECOMMEND_CONTENT"
                )
        )
        val navController = fragment.findNavControllerSafe()
        navController?.navigateSafe(
                dorvivio.phim.tv.R.id.action_to_videoPlayerVodFragment,
                bundle
        )
        // Runs even if no nav controller was found and navigation was skipped.
        fragment.getIntroViewModel()?.isPlaying = true
    }
}
