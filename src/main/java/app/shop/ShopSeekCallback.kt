/*
 * Forwards each seekTo position from the player seek callback to the fragment's seekBy.
 */
package app.shop

import ui.widget.SeekListener as PlayerSeekCallback

class ShopSeekCallback(private val player: ShopPlayerFragment) : PlayerSeekCallback {
    override fun seekTo(position: Long) {
        player.seekBy(position)
    }
}
