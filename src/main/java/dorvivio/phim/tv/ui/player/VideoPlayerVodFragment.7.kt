package dorvivio.phim.tv.ui.player

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import playback.PlaybackHelper
import java.util.ArrayList
import java.util.Timer
import org.json.JSONObject

import app.remoteconfig.RemoteConfigSource
import app.player.vod.HiltPlayerFragment
import app.tracking2.AnalyticsEventTracker
import player.PlayerAnalyticsListener
import controller.ControllerVisibilityListener
import controller.AdsEventSource
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.detailvod.PlayerProfile
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.Audio
import dorvivio.phim.tv.shared.models.linkplay.Subtitle
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.shared.player.filmtrip.PreviewTimeBar
import dorvivio.phim.tv.v2.DorviVioActivity
import app.ui.hide
import app.ui.show
import app.ui.slideOutLeft

class VideoPlayerVodFragment :
    HiltPlayerFragment(),
    ControllerVisibilityListener,
    AdsEventSource.AdsEventListener {

    private val overlayViews = arrayListOf<FrameLayout>()

    fun updateControlsVisibility() {
        updateBackButtonVisibility()

        // While an ad plays, the payment conversion text slides out and the live button, seek bar,
        // actions and controller containers are hidden.
        if (isAdPlaying) {
            val tvPaymentConversionView: AppCompatTextView? =
                findViewCached(R.id.tv_payment_conversion) as AppCompatTextView?

            // Lấy text từ TextView, có thể null nên cần kiểm tra null
            val text = tvPaymentConversionView?.text
            // isNullOrEmpty treats null text as empty, so this branch runs only when the view
            // exists and has text.
            if (text.isNullOrEmpty() != true) {
                // Ẩn view
                (findViewCached(R.id.tv_payment_conversion) as AppCompatTextView?)
                    ?.let { it.slideOutLeft() }
                findViewCached(R.id.vSpaceBottomTvodPaymentConversation)
                    ?.let { it.hide() }
            }

            setViewsVisibility(
                arrayOf(
                    findViewCached(R.id.btnLive) as TextView?,
                    findViewCached(R.id.seekContainer) as LinearLayoutCompat?,
                    findViewCached(R.id.player_action) as LinearLayout?,
                    findViewCached(R.id.center_controller_container) as ConstraintLayout?,
                    findViewCached(R.id.bottom_controller_container) as ConstraintLayout?
                ),
                visible = false
            )
        } else {
            val tvPaymentConversionView: AppCompatTextView? =
                findViewCached(R.id.tv_payment_conversion) as AppCompatTextView?

            // Lấy text từ TextView, có thể null nên cần kiểm tra null
            val text = tvPaymentConversionView?.text
            // Kiểm tra text không null, không rỗng
            if (text.isNullOrEmpty() != true && (isLandscape || !isProfileB) &&
                viewModel.isDetailsDurationSet()
            ) {
                showPaymentConversionAnimation()
                findViewCached(R.id.vSpaceBottomTvodPaymentConversation)
                    ?.let { it.show() }
            }

            val audios: List<Audio>? = viewModel.audiosLiveData.value
            val subtitles: List<Subtitle>? = viewModel.subtitlesLiveData.value

            // Title, seek bar and controller containers are shown only while live playback is
            // pending; the action row and report button also need landscape.
            if (isLivePlaybackPending()) {
                if (isLandscape) {
                    setViewsVisibility(
                        arrayOf(
                            findViewCached(R.id.player_action) as LinearLayout?,
                            findViewCached(R.id.ibReport) as AppCompatButton?
                        ),
                        visible = true
                    )
                }
                setViewsVisibility(
                    arrayOf(
                        findViewCached(R.id.tvPlayerTitle) as AppCompatTextView?,
                        findViewCached(R.id.seekContainer) as LinearLayoutCompat?,
                        findViewCached(R.id.center_controller_container) as ConstraintLayout?,
                        findViewCached(R.id.bottom_controller_container) as ConstraintLayout?
                    ),
                    visible = true
                )
            }

            // Episode mode hides both Episode and Next. Otherwise Next shows only when the content
            // is not accessible.
            if (!viewModel.isEpisodeMode) {
                (findViewCached(R.id.ibEpisode) as TextView?)
                    ?.let { it.show() }
                if (viewModel.isAccessible()) {
                    (findViewCached(R.id.ibNext) as TextView?)
                        ?.let { it.hide() }
                } else {
                    (findViewCached(R.id.ibNext) as TextView?)
                        ?.let { it.show() }
                }
            } else {
                (findViewCached(R.id.ibEpisode) as TextView?)
                    ?.let { it.hide() }
                (findViewCached(R.id.ibNext) as TextView?)
                    ?.let { it.hide() }
            }

            (findViewCached(R.id.exo_progress) as PreviewTimeBar?)
                ?.let { it.show() }

            // A live stream whose DRM is not ready shows only the live button. Every other case
            // refreshes play/pause, hides the live tag and button, and shows the lock button only
            // in landscape.
            if (isLiveStream && !viewModel.isDrmReady) {
                (findViewCached(R.id.btnLive) as TextView?)
                    ?.let { it.show() }
            } else {
                updatePlayPauseButtons()
                (findViewCached(R.id.btnLive) as TextView?)
                    ?.let { it.hide() }
                (findViewCached(R.id.tag_live) as AppCompatTextView?)
                    ?.let { it.hide() }
                (findViewCached(R.id.ic_lock) as Button?)?.visibility =
                    if (!isLandscape) View.GONE else View.VISIBLE
            }
        }
    }

    private var progressTimer: Timer? = null

    private var dialog: Dialog? = null

    private var hasStartedPlayback = false

    private var contentLogger: AnalyticsEventTracker? = null

    private var adapter: RemoteConfigSource? = null

    private var retryCount2: Int = -1

    private var fromScreen: String? = null

    private var sourceName: String? = null

    private var selectedIndex: Int = 0

    private var playbackHelper: PlaybackHelper? = null

    private var lastPosition: Long = 0L

    private var endlessSuggestionFragment: Fragment? = null

    private var adsHelper: io.reactivex.disposables.Disposable? = null

    private var isAdPlaying = false

    /**
     * Disposes adsHelper and nulls it, so a repeated call does nothing.
     */
    fun disposeProgressTimer() {
        adsHelper?.dispose()
        adsHelper = null
    }

    private var adPlaybackHelper: PlayerAnalyticsListener? = null

    private var isLiveStream: Boolean = false
    private var pendingEvents: ArrayList<JSONObject>? = null

    private var playbackSpeed: Float = 0f

    fun selectCastQuality(value: PlayerProfile) {
        // No-op unless the fragment is attached to a DorviVioActivity.
        val activity = activity as? DorviVioActivity ?: return
        if (activity.isCastPlaying()) {
            activity.sendCastMessage(
                namespace = "urn:x-cast:vie-player-select-quality",
                name = value.name,
                height = value.height,
                width = value.width
            )
        }
    }

    fun selectCastTrack(trackId: String?) {
        val activity = activity as? DorviVioActivity ?: return

        if (activity.isCastPlaying()) {
            activity.remoteMediaClient?.mediaInfo?.mediaTracks?.forEach { mediaTrack ->
                val json = mediaTrack.customData ?: return@forEach
                if (!json.has("ID")) return@forEach
                val id = json.getString("ID")
                if (id == trackId) {
                    // Only reached when a track whose ID is "off" exists. An empty array then
                    // clears every active cast track.
                    if (trackId == "off") {
                        activity.remoteMediaClient?.let { remoteMediaClient ->
                            remoteMediaClient.setActiveMediaTracks(longArrayOf())
                        }
                    } else {
                        activity.remoteMediaClient?.let { remoteMediaClient ->
                            remoteMediaClient.setActiveMediaTracks(
                                longArrayOf(
                                    mediaTrack.id
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    fun selectCastAudio(value: Audio) {
        val activity = activity as? DorviVioActivity ?: return
        if (activity.isCastPlaying()) {
            activity.sendCastCommand(
                namespace = "urn:x-cast:vie-player-select-audio",
                name = value.id.toString(),
            )
        }
    }

    private var castConfig: Orientation? = null

    val viewModel: VideoPlayerVodViewModel by activityViewModels()

    fun clearEndlessSuggestion() {
        // childFragmentManager cannot be used once the fragment is detached.
        if (isAdded.not()) return
        endlessSuggestionFragment?.let {
            // Skip the transaction after state is saved, so committing cannot throw. The reference
            // is still dropped below even when the fragment was not removed.
            if (!childFragmentManager.isStateSaved) {
                val beginTransaction = childFragmentManager.beginTransaction()
                beginTransaction.j(it)
                beginTransaction.d()
                (findViewCached(R.id.frEndlessSuggestion) as FrameLayout?)
                    ?.let { it.hide() }
            }
        }
        endlessSuggestionFragment = null
        retryCount2 = -1 // Reset retryCount2 to -1
    }

    override fun onEvent(event: EventProperties) {
        super.onEvent(event)

        // Events not listed here are left to super.onEvent.
        when (event.eventName) {
            "global_event/show_cast_dialog" -> {
                val activity = activity as? DorviVioActivity ?: return
                // Pause only when nothing is casting yet, so an active cast session keeps its
                // state.
                if (activity.isCastPlaying().not()) {
                    pausePlayback()
                }
            }

            "cast_dis_connect_success" -> {
                (event.params["currentPosition"] as? Long)?.let {
                    // Resume local playback where the cast session stopped. Only a Long value is
                    // accepted; any other type skips the seek.
                    seekTo(it, isFromUser = true)
                }
                (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.audioComponent?.let {
                    // Restore the volume saved in playbackSpeed at cast connect.
                    it.volume = playbackSpeed
                }
                setCastingVisible(false)
            }

            "cast_media_failed",
            "cast_stop_cast" -> {
                (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.audioComponent?.let {
                    it.volume = playbackSpeed
                }
                setCastingVisible(false)
                (activity as? DorviVioActivity)?.disconnectCast()
            }

            "cast_connect_success" -> {
                pausePlayback()
                setCastingVisible(true)
                val activity = activity as? DorviVioActivity ?: return
                if (activity.isCastConnected()) {
                    // Playback is already paused and the casting UI is already shown before this
                    // return, so a null media info leaves both in place.
                    val remoteData = buildCastMediaInfo() ?: return
                    // Store the current local volume before muting it. If no volume can be read,
                    // 1.0f is stored, so a later restore sets full volume.
                    playbackSpeed = (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.audioComponent?.volume ?: 1.0f
                    (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.audioComponent?.let {
                        // Mute the local player while the cast device plays, so audio does not
                        // come from both.
                        it.volume = 0f
                    }
                    activity.loadCastMedia(
                        remoteData,
                        progressClock.currentPosition()
                    )
                }
            }

            "cast_player_seek_to" -> {
                // Scale the cast position by 1000 before seeking, e.g. 90 becomes 90000.
                val position = event.params["position"] as? Long ?: return
                (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.seekTo(position * 1000)
            }

            "global_event/show_cast_error" -> {
                val activity = activity as? DorviVioActivity ?: return
                if (activity.isCastPlaying().not()) {
                    resumePlayback()
                }
            }

            "global_event/player_resume" -> {
                resumePlayback()
            }

            "global_event/player_pause" -> {
                pausePlayback()
            }

            "global_event/player_release" -> {
                releasePlayer()
            }

            "global_event/expired_login" -> {
                exitToPrevious()
            }

            "global_event/kick_out_device" -> {
                viewModel.clearLastWatched()
            }

            "global_event/account_deleted_pause_player" -> {
                pausePlayback()
            }

            "global_event/network_change" -> {
                if (isConnectedToNetwork()) {
                    // The retry runs on the UI thread. When the fragment is detached, activity is
                    // null and no retry happens.
                    activity?.runOnUiThread { handleRetryClick() }
                } else {
                    showConnectionError()
                }
            }

            "IS_SHOWED_WELCOME_ADS" -> {
                // Only an explicit Boolean true pauses. A missing or any other value resumes.
                if (event.params["is_showed"] == true) {
                    pausePlayback()
                } else {
                    resumePlayback()
                }
            }

            else -> {}
        }
    }

    fun removeOverlayViews() {
        for (overlayView in overlayViews) {
            val playerView =
                (findViewCached(R.id.playerView) as CustomExoPlayerView?) ?: continue
            val overlayFrameLayout: FrameLayout =
                playerView.findViewById(R.id.exo_overlay) ?: continue
            overlayFrameLayout.removeView(overlayView)
        }
        // The list is cleared even when the player view or exo_overlay is missing, so overlays
        // skipped by continue are no longer tracked.
        overlayViews.clear()
    }

    /**
     * End of content is handled like a back press.
     */
    override fun onContentEnded() {
        handleBackPress()
    }
}
