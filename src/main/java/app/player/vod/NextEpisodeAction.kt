/*
 * Moves on to the next episode when invoked as a callback, clearing the login-required flag first.
 */
package app.player.vod

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import app.ui.hide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class NextEpisodeAction(
    private val fragment: VideoPlayerVodFragment
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.isLoginRequired = false
        // playNextEpisodeIfAvailable reports whether it started the next episode; if it did, only
        // the outro layout and the full-screen next-episode button are hidden.
        val playedNextMovie = fragment.viewModel.playNextEpisodeIfAvailable()
        if (!playedNextMovie) {
            // Otherwise the fragment itself schedules constraintSetEnd, sets isFromPayment and
            // calls playNextEpisode.
            fragment.scheduleAction(R.id.constraintSetEnd, 0)
            fragment.isFromPayment = true
            fragment.playNextEpisode()
        } else {
            (fragment.findCachedViewById(R.id.layout_outro) as MotionLayout?)?.hide()
            (fragment.findCachedViewById(R.id.ivFullScreenNextEpisode) as AppCompatImageView?)
                ?.hide()
        }
    }
}
