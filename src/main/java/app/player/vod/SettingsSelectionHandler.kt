package app.player.vod

import com.google.android.exoplayer2.PlaybackParameters
import dorvivio.phim.tv.shared.const_.PackageFeature
import dorvivio.phim.tv.shared.models.ReportItem
import dorvivio.phim.tv.shared.models.detailvod.PlayerProfile
import dorvivio.phim.tv.shared.models.detailvod.PlayerSpeed
import dorvivio.phim.tv.shared.models.linkplay.Audio
import dorvivio.phim.tv.shared.models.linkplay.Subtitle
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

/**
 * What the player's settings sheet hands back: a quality, audio track, subtitle or speed is applied
 * to the player (and the cast session), an audio or subtitle choice saved as the user's own; a report reason is toggled, and the report text sends the
 * report.
 */
class SettingsSelectionHandler(private val fragment: VideoPlayerVodFragment) : (Any) -> Unit {
    override fun invoke(item: Any) {
        when {
            // A VIP quality or subtitle is not applied for a user without a package: the player
            // shows its upgrade banner for that feature instead.
            item is PlayerProfile && item.is_premium == 1 && !fragment.preferenceStorage.hasActiveSubscription() ->
                fragment.showPaymentConversion(PackageFeature.FEATURE_QUALITY)
            item is Subtitle && item.isPremium == 1 && !fragment.preferenceStorage.hasActiveSubscription() ->
                fragment.showPaymentConversion(PackageFeature.FEATURE_AUDIO_SUBTITLE)
            item is PlayerProfile -> {
                fragment.viewModel.selectProfile(item)
                fragment.applyPlayerProfile(item)
                fragment.selectCastQuality(item)
            }
            item is Audio -> {
                fragment.applyAudioTrack(item)
                fragment.selectCastAudio(item)
                fragment.viewModel.savePersonalAudioSubtitle()
            }
            item is Subtitle -> {
                fragment.applySubtitle(item, true)
                item.id?.let { fragment.selectCastTrack(it) }
                fragment.viewModel.savePersonalAudioSubtitle()
            }
            item is PlayerSpeed -> {
                fragment.viewModel.selectSpeed(item)
                fragment.playerWrapper?.player?.setPlaybackParameters(PlaybackParameters(item.value, 1f))
            }
            item is ReportItem -> fragment.viewModel.toggleReportItem(item)
            item is String -> {
                fragment.viewModel.reportSessionId = item
                fragment.viewModel.sendPlaybackReport {}
            }
        }
    }
}
