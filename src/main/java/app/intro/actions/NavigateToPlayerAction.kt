/*
 * Navigates from the intro fragment to the VOD player. It passes the detail and episode ids, the
 * first loaded episode as the suggestion, and the RECOMMEND_CONTENT flag, which defaults to false.
 * setPlaying(true) runs only after a navigation, while isPlaying is set in every case.
 */
package app.intro.actions

import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment

class NavigateToPlayerAction(private val fragment: VideoIntroVersionBFragment) : (String?, String?) -> Unit {
    override fun invoke(detailId: String?, episodeId: String?) {
        val isRecommendContent = fragment.arguments?.getBoolean("RECOMMEND_CONTENT") ?: false
        val suggestItem = fragment.viewModel.episodesLive.value?.firstOrNull()

        val bundle = bundleOf(
            "DETAIL_ID" to detailId,
            "EPISODE_ID" to episodeId,
            "FROM" to null,
            "SUGGEST_CONTENT" to suggestItem,
            "RECOMMEND_CONTENT" to isRecommendContent
        )

        val navController = NavHostFragment.findNavController(fragment)
        // navigate throws when the current destination has no such action, so the call is skipped
        // in that case.
        val actionExists = navController.currentDestination?.getAction(R.id.action_to_videoPlayerVodFragment) != null

        if (actionExists) {
            NavHostFragment.findNavController(fragment).navigate(
                R.id.action_to_videoPlayerVodFragment,
                bundle,
                null
            )

            fragment.viewModel.setPlaying(true)
        }
        fragment.viewModel.isPlaying = true
    }
}
