/*
 * Restarts playback from position zero on the fragment once an animation ends, after the adapter's
 * own end handling.
 */
package app.player.vod

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class AnimationEndListener(private val fragment: VideoPlayerVodFragment) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        fragment.startPlaybackAt(0L)
    }

}
