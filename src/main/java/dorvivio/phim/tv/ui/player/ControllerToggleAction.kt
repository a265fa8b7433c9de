/*
 * Every branch first calls clearEndlessSuggestion. The player view is looked up through
 * findViewCached at each step, and a missing view or player makes the steps that use it do
 * nothing.
 */
package dorvivio.phim.tv.ui.player

import com.google.android.exoplayer2.Player
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView

// actionId 0 hides the player controller, 1 shows it and resumes playback; other ids do nothing.
class ControllerToggleAction(
    private val actionId: Int,
    private val fragment: VideoPlayerVodFragment,
) : () -> Unit {
    override fun invoke() {
        var player: Player? = null
        var playerView: CustomExoPlayerView?
        when (actionId) {
            0 -> {
                fragment.clearEndlessSuggestion()
                // Sets the play icon to its not-playing state before the controller is hidden.
                fragment.updatePlayIcon(false)
                playerView = fragment.findViewCached(R.id.playerView) as CustomExoPlayerView?
                playerView?.hideController()
                // Runs even when the player view is missing.
                VideoPlayerVodFragment.updateReplayViews(fragment)
            }

            1 -> {
                fragment.clearEndlessSuggestion()
                playerView = fragment.findViewCached(R.id.playerView) as CustomExoPlayerView?
                playerView?.showController()
                // The view is fetched again instead of reusing the reference from showController.
                playerView = fragment.findViewCached(R.id.playerView) as CustomExoPlayerView?
                if (playerView != null) player = playerView.player
                if (player != null) {
                    // With playWhenReady set, ExoPlayer plays as soon as it is ready, or at once
                    // if it is already buffered.
                    player.playWhenReady = true
                }
            }
        }
    }
}
