/*
 * Adapts SeekTarget to the intro player, passing each position to seekBy unchanged.
 */
package app.details.actions

import ui.widget.SeekTarget

class PlaybackSeekForwarder(private val playerFragment: VideoIntroPlayerFragment) : SeekTarget {
    override fun seekTo(position: Long) {
        playerFragment.seekBy(position)
    }
}
