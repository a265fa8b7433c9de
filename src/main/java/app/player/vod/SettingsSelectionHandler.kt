package app.player.vod

import com.google.android.exoplayer2.PlaybackParameters
import dorvivio.phim.tv.shared.models.ReportItem
import dorvivio.phim.tv.shared.models.detailvod.PlayerProfile
import dorvivio.phim.tv.shared.models.detailvod.PlayerSpeed
import dorvivio.phim.tv.shared.models.linkplay.Audio
import dorvivio.phim.tv.shared.models.linkplay.Subtitle
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

/**
 * What the player's settings sheet hands back: a quality, audio track, subtitle or speed is applied
 * to the player (and the cast session); a report reason is toggled, and the report text sends the
 * report.
 */
class SettingsSelectionHandler(private val fragment: VideoPlayerVodFragment) : (Any) -> Unit {
    override fun invoke(item: Any) {
        when (item) {
            is PlayerProfile -> {
                fragment.viewModel.selectProfile(item)
                fragment.applyPlayerProfile(item)
                fragment.selectCastQuality(item)
            }
            is Audio -> {
                fragment.applyAudioTrack(item)
                fragment.selectCastAudio(item)
            }
            is Subtitle -> {
                fragment.applySubtitle(item, true)
                item.id?.let { fragment.selectCastTrack(it) }
            }
            is PlayerSpeed -> {
                fragment.viewModel.selectSpeed(item)
                fragment.playerWrapper?.player?.setPlaybackParameters(PlaybackParameters(item.value, 1f))
            }
            is ReportItem -> fragment.viewModel.toggleReportItem(item)
            is String -> {
                fragment.viewModel.reportSessionId = item
                fragment.viewModel.sendPlaybackReport {}
            }
        }
    }
}
