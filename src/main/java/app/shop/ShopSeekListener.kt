/*
 * Forwards each seekTo position from the seek target to the fragment's seekBy.
 */
package app.shop

import ui.widget.SeekTarget as SeekListener

class ShopSeekListener(private val player: ShopPlayerFragment) : SeekListener {
    override fun seekTo(position: Long) {
        player.seekBy(position)
    }
}
