package app.details.actions

import dorvivio.phim.tv.ui.details.VideoIntroFragment

/** Opens a selected content/episode from the intro screen and marks the view model as playing. */
class VideoIntroRecommendLambda(val fragment: VideoIntroFragment) : (String?, String?) -> Unit {
    override fun invoke(contentId: String?, episodeId: String?) {
        // Missing arguments or a missing key count as not recommended.
        val isRecommend = fragment.arguments?.getBoolean("RECOMMEND_CONTENT") ?: false
        fragment.navigateToPlayer(contentId.orEmpty(), episodeId, recommend = isRecommend)
        // isPlaying is set after navigation is requested, even if navigation did not happen.
        fragment.viewModel.isPlaying = true
    }
}
