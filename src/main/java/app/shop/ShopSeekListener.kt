package app.shop

import app.seek.control.SeekListener

/**
 * Passes the seek position to seekBy unchanged.
 */
class ShopSeekListener(private val player: ShopPlayerFragment) : SeekListener {
    override fun seekTo(position: Long) {
        player.seekBy(position)
    }
}
