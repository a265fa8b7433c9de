/*
 * Reports the first rendered video frame as player/render_first_frame through the same callback
 * shape as PlayerEventForwarder, always with a null exception.
 */
package shortvideo

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.video.VideoListener

class VideoEventForwarder(
    private val onEvent: (String, ExoPlaybackException?) -> Unit
) : VideoListener {

    override fun onRenderedFirstFrame() {
        super.onRenderedFirstFrame()
        onEvent("player/render_first_frame", null)
    }
}
