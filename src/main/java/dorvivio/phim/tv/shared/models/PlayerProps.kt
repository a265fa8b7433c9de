/*
 * Mutable player fields; copy() is shallow, so copies share one videoFormat object.
 */
package dorvivio.phim.tv.shared.models

data class PlayerProps(
    var duration: Long = 0L,
    var position: Long = 0L,
    var positionInPercent: Int = 0,
    var isPlaying: Boolean = false,
    var isPlayingAd: Boolean = false,
    var isEnded: Boolean = false,
    val videoFormat: VideoFormat = VideoFormat()
)
