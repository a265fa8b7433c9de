/*
 * Adapts SeekListener to the intro player, passing each position to seekBy unchanged.
 */
package app.details.actions

import ui.widget.SeekListener

class PlaybackSeekRelay(private val playerFragment: VideoIntroPlayerFragment) : SeekListener {
    override fun seekTo(position: Long) {
        playerFragment.seekBy(position)
    }
}
