/*
 * Invoked as a callback, this hides ad views and the player controls and opens the episode list
 * for the current content and episode in the right-hand panel. It then shows that panel and sets
 * isAdShown.
 */
package app.player.vod

import android.widget.FrameLayout
import app.episode.EpisodeListFragment as EpisodeCollectionFragment
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class VodPlayerRestartAction(
    private val fragment: VideoPlayerVodFragment
) : () -> Unit {
    override fun invoke() {
        fragment.hideAdViews()
        val viewModel = fragment.viewModel
        (fragment.findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.hideController()
        VideoPlayerVodFragment.showRightFragment(fragment, 
            EpisodeCollectionFragment.newInstance(
                viewModel.currentContentId, viewModel.currentEpisodeId,
                viewModel.playerDetailsLiveData.value?.rangePageIndex ?: 0, false, true
            )
        )
        (fragment.findCachedViewById(R.id.frRight) as FrameLayout?)?.show()
        fragment.isAdShown = true
    }
}
