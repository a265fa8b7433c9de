package app.player.vod

import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.episode.EpisodeResultWrapper
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment
import java.io.Serializable

/**
 * The billing answer for a TVOD episode picked in the player's episode list: a rented title
 * (benefit type other than 0 and -1) plays through [onRented]; otherwise playback pauses and the
 * TVOD package popup shows.
 */
class TvodRentCallback(
    private val result: Serializable,
    private val fragment: VideoPlayerVodFragment,
    private val onRented: () -> Unit
) : (TVODBilling?) -> Unit {
    override fun invoke(billing: TVODBilling?) {
        val type = billing?.benefitInfo?.type
        if (type != null && type != 0 && type != -1) {
            onRented()
        } else {
            val episode = result as? EpisodeResultWrapper
            fragment.pausePlayback()
            fragment.getViewModel().showDialogForPackage("TVOD", episode?.packageId, episode?.id)
        }
    }
}
