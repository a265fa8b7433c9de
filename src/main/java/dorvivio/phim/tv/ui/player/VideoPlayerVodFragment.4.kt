package dorvivio.phim.tv.ui.player

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import app.player.vod.HiltPlayerFragment
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import helpers.PlayerHelper
import kotlinx.coroutines.Job
import java.util.Timer
import org.json.JSONObject
import preview.PreviewBar
import preview.PreviewLoader
import stringext.fromHtml
import app.tracking2.TrackingSession
import app.ui.enableImmersiveMode
import app.ui.fadeIn
import app.ui.fadeOut
import app.ui.hide
import app.ui.setFullscreen
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.customview.SeekBackwardButton
import dorvivio.phim.tv.customview.SeekForwardButton
import dorvivio.phim.tv.shared.const_.Orientation as CastConfig
import dorvivio.phim.tv.shared.models.billing.TvodBusinessModel
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.ThumbnailIndex
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.shared.player.filmtrip.PreviewTimeBar
import dorvivio.phim.tv.v2.DorviVioActivity

class VideoPlayerVodFragment : HiltPlayerFragment(), PreviewLoader, PreviewBar.Listener {
    companion object {
        const val BACKDROP_TYPE_DEFAULT = 0

    }

    var retryCount = 0

    var isAdsLoadError = false
    var controllerVisible = false
    var playerType: String? = null
    var adPlaying = false
    var adsPending = false
    var isPaused = false
    var epgJob: Job? = null
    /**
     * 30 * 1000 = 30000, which is 30 seconds in milliseconds.
     */
    var durationRefreshThreshold = 30 * 1000
    var hideControlsTimer = Timer()
    var hasStartedPlayback = false

    var progressTimer: Timer = Timer()

    var thumbnailIndex: ThumbnailIndex? = null

    var imaAdsLoader: ImaAdsLoader? = null
    var countDownLifecycle: TimerCountDownLifecycle? = null

    var castConfig: CastConfig? = null
    var pendingLogs: ArrayList<JSONObject>? = null
    var lastPosition = 0L
    // Player volume saved before the local player is muted for casting
    var playbackSpeed = 0f

    var adsHelper2: Job? = null

    /**
     * Shared with the host activity, so state survives this fragment being recreated.
     */
    val activityViewModel by activityViewModels<VideoPlayerVodViewModel>()

    fun isPreviewLimitReached(): Boolean {
        val details = activityViewModel.playableLiveData.value
        val previewDurationInSeconds = details?.getDurationSeconds() ?: 0L
        // Logged-in users and content without a positive duration are never limited.
        if (preferenceStorage.isLoggedIn() || previewDurationInSeconds <= 0L) return false
        // Only play type 0 is subject to the preview limit.
        val isPlayTypeZero = details?.getPlayType() == 0
        // PlaybackClock.now() is compared in milliseconds, so a 300 s preview is reached at
        // 300000.
        return isPlayTypeZero && PlaybackClock.now() >= previewDurationInSeconds * 1000
    }

    fun updateTvodRemainTime(type: Int) {
        // Type 8 only hides the remaining-time label, and only if it is visible. It then marks
        // playback as started and never shows the label.
        if (type == 8) {
            view?.findViewById<AppCompatTextView>(R.id.tv_tvod_consuming_time)?.takeIf {
                it.visibility == View.VISIBLE
            }?.run {
                fadeOut()
                view?.findViewById<View>(R.id.vSpaceBottomTvodConsumingTime)?.fadeOut()
                hasStartedPlayback = true
            }

            return
        }

        // On profile B the label is shown only in landscape.
        if (isProfileB() && !isLandscape()) return

        val tvodInfo = activityViewModel.billingLiveData.value

        // Benefit types 0 and -1 show nothing, and neither does an empty bizInfo.
        if (tvodInfo != null && !tvodInfo.bizInfo.isNullOrEmpty() && tvodInfo.benefitInfo.type != 0 && tvodInfo.benefitInfo.type != -1) {
            // This is a 5000 ms countdown with an empty callback. It starts only after the label
            // has faded in.
            countDownLifecycle = TimerCountDownLifecycle(this, 5000L) {
            }
            // Type 2 shows the formatted remaining time. Every other type shows the title of the
            // first bizInfo entry, cast to TvodBusinessModel.
            val remainTimeBizInfo = if (tvodInfo.benefitInfo.type == 2) {
                val remainTime = tvodInfo.benefitInfo.remainingMs
                PlayerHelper.formatRemaining(remainTime, null)
            } else (tvodInfo.bizInfo?.get(0) as TvodBusinessModel).title
            view?.findViewById<AppCompatTextView>(R.id.tv_tvod_consuming_time)?.text =
                getString(
                    R.string.tvod_remain_time,
                    remainTimeBizInfo
                ).fromHtml()
            view?.findViewById<AppCompatTextView>(R.id.tv_tvod_consuming_time)?.fadeIn()
            view?.findViewById<View>(R.id.vSpaceBottomTvodConsumingTime)?.fadeIn()
            countDownLifecycle?.onStart()
        }
    }

    fun hideAdViews() {
        adsHelper2?.cancel()
        view?.findViewById<View>(R.id.gradient_banner_ads)?.hide()
        view?.findViewById<FrameLayout>(R.id.view_ad_container)?.hide()
    }

    fun refreshIndicatorTags() {
        // The list is refilled in place, so anything holding the same list object sees the new
        // tags.
        activityViewModel.indexingBarTag.value.clear()
        activityViewModel.indexingBarTag.value.addAll(getIndicatorTags())
    }

    /**
     * Moves playback to the cast device: loads the media there, or follows the remote
     * position, then mutes the local player and shows the casting layout.
     */
    fun syncCastPlayback() {
        val activity = activity as? DorviVioActivity
        // Returns only when an activity exists and casting is disconnected; with no DorviVioActivity
        // it carries on, and the activity calls below become no-ops.
        if (activity != null && !activity.isCastConnected) return

        // The cast device already has media, so the local player follows its stream position. A
        // position of 0 leaves the local position as it is.
        if (isCastWithoutMedia()) {
            val currentPosition = activity?.remoteMediaClient?.mediaStatus?.streamPosition ?: 0L
            if (currentPosition > 0L) {
                seekTo(currentPosition, true)
            }
        } else {
            val mediaInfo = buildCastMediaInfo()
            if (mediaInfo != null) {
                // Defaults to 1.0 when there is no player, so a later restore does not leave the
                // player silent.
                playbackSpeed = view?.findViewById<CustomExoPlayerView>(R.id.playerView)?.player?.audioComponent?.volume ?: 1.0F
                view?.findViewById<CustomExoPlayerView>(R.id.playerView)?.player?.audioComponent?.volume = 0F
                // A clock reading of 0 means nothing has played locally yet, so the position saved
                // in the view model is used if it is positive.
                var position = PlaybackClock.now()
                if (position == 0L && activityViewModel.playbackPositionMs > 0L) {
                    position = activityViewModel.playbackPositionMs
                }
                // The remote load and the local seek use the same position so both sides start
                // aligned.
                activity?.loadCastMedia(mediaInfo, position)
                seekTo(position, true)
                setCastingVisible(true)
            }
        }
        // When the casting layout is already showing, this only re-mutes. It does not pause or
        // re-show the layout a second time.
        if (view?.findViewById<ConstraintLayout>(R.id.layoutCasting)?.visibility == View.VISIBLE) {
            view?.findViewById<CustomExoPlayerView>(R.id.playerView)?.player?.audioComponent?.volume = 0f
            return
        }
        view?.findViewById<CustomExoPlayerView>(R.id.playerView)?.player?.audioComponent?.volume = 0f
        pausePlayback()
        setCastingVisible(true)
        // Show casting UI
        view?.findViewById<ConstraintLayout>(R.id.layoutCasting)?.visibility = View.VISIBLE
    }

    fun trackRebuffer(isSeek: Boolean, reBufferTime: Long) {
        val event = EventProperties().apply {
            eventName = "rebuffer_content"
        }
        // Without player details the event is still sent, carrying only its name.
        activityViewModel.playerDetailsLiveData.value?.let { playerDetails ->
            event.params.apply {
                this["content_id"] = playerDetails.getId()
                this["content_title"] = playerDetails.getTitle()
                // If there is no tracking session id, the key is set to an empty string so it is
                // always present.
                TrackingSession.params["session_id"]?.let { this["session_id"] = it } ?: put("session_id", "")
                this["is_seeking"] = isSeek
                this["rebuffer_time"] = reBufferTime
            }
        }
        AnalyticsManager.trackEvent(event)
    }

    fun trackContentEvent(eventName: String, totalAdDuration: Long? = null) {
        // Unlike trackRebuffer, nothing is sent when player details are missing.
        val details = activityViewModel.playerDetailsLiveData.value ?: return
        val event = EventProperties().apply { this.eventName = eventName }
        event.params.apply {
            put("content_id", details.getId())
            put("content_title", details.getTitle())
            // Type codes that are not listed map to an empty string.
            put(
                "content_type", when (details.getType()) {
                    -2 -> "artist"
                    0 -> "livestream"
                    1 -> "movie"
                    2 -> "show"
                    3 -> "season"
                    4 -> "episode"
                    5 -> "channel"
                    6 -> "trailer"
                    7 -> "epg"
                    else -> ""
                }
            )

            // total_time is added only for the preroll load event and may be null.
            if (eventName == "video_startup_preroll_load") {
                this["total_time"] = totalAdDuration
            }
        }
        AnalyticsManager.trackEvent(event)
    }

    fun trackUserEvent(type: String, eventName: String, packageId: Int? = null) {
        // Only popup types accepted by PlayerHelper produce an event.
        if (PlayerHelper.isTrackedPopupType(type)) {
            val event = EventProperties().apply { this.eventName = eventName }
            event.params.apply {
                put(
                    "user_type",
                    if (preferenceStorage.isLoggedIn()) {
                        if (preferenceStorage.isVip()) "VIP" else "free"
                    } else {
                        "guest"
                    }
                )
                put("package_id", packageId)
            }
            AnalyticsManager.trackEvent(event)
        }
    }

    fun hideTooltip() {
        view?.findViewById<ConstraintLayout>(R.id.clTooltip)?.hide()
    }

    fun applyLayoutForMode() {
        val isLandscape = isLandscape()

        // Only landscape is handled; in portrait this method changes nothing.
        if (isLandscape) {
            enableImmersiveMode(requireActivity())
            setFullscreen(requireActivity())
            val marginPlayerControl = dpToPx(16.0f)
            val textPadding8 = dpToPx(8.0f)
            updateControllerLayout()
            view?.findViewById<AppCompatImageButton>(R.id.btnBack)?.hide()
            view?.findViewById<PreviewTimeBar>(R.id.exo_progress)?.hideKeyTimeBar = true
            view?.findViewById<ImageButton>(R.id.btnClose)?.visibility =
                if (isProfileB()) View.INVISIBLE else View.VISIBLE
            view?.findViewById<ImageButton>(R.id.ibMenuSetting)?.visibility = View.GONE
            view?.findViewById<AppCompatImageView>(R.id.ivFullScreen)?.visibility = View.VISIBLE
            view?.findViewById<AppCompatImageView>(R.id.ivFullScreen)
                ?.setImageResource(R.drawable.ic_exit_fullscreen)
            // The fullscreen button for the next episode is shown only while the outro layout is
            // visible.
            view?.findViewById<AppCompatImageView>(R.id.ivFullScreenNextEpisode)?.visibility =
                if (view?.findViewById<MotionLayout>(R.id.layout_outro)?.visibility == View.VISIBLE) View.VISIBLE else View.GONE

            view?.findViewById<ViewGroup>(R.id.bottom_controller_container)
                ?.setPadding(marginPlayerControl, 0, marginPlayerControl, 0)

            view?.findViewById<AppCompatImageView>(R.id.playIconTvodFirstTimeRented)
                ?.setImageResource(R.drawable.ic_play)
            // Lifts the rented description up by 12 dp.
            view?.findViewById<TextView>(R.id.tvTvodRentedDes)?.translationY =
                dpToPx(12f) * -1f
            view?.findViewById<TextView>(R.id.tvPlayerTitle)?.typeface =
                ResourcesCompat.getFont(requireContext(), R.font.main_bold)
            view?.findViewById<AppCompatTextView>(R.id.tvPlayerTitle)
                ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            view?.findViewById<TextView>(R.id.tvPlayerTitle)?.textAlignment =
                View.TEXT_ALIGNMENT_CENTER
            val paddingTitle = dpToPx(84f)
            view?.findViewById<TextView>(R.id.tvPlayerTitle)
                ?.setPadding(paddingTitle, 0, paddingTitle, 0)


            view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                ?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            view?.findViewById<TextView>(R.id.tv_payment_conversion)
                ?.setPadding(textPadding8, textPadding8, textPadding8, textPadding8)
            view?.findViewById<TextView>(R.id.tv_payment_conversion)?.translationY = 0f

            // The conversion animation runs only when there is text and the view is not already
            // visible, so it is not replayed on every layout pass.
            if (!view?.findViewById<AppCompatTextView>(R.id.tv_payment_conversion)?.text.isNullOrEmpty() && view?.findViewById<TextView>(
                    R.id.tv_payment_conversion
                )?.visibility != View.VISIBLE
            ) {
                showPaymentConversionAnimation()
                view?.findViewById<View>(R.id.vSpaceBottomTvodPaymentConversation)?.show()
            }

            val vPlay = view?.findViewById<View>(R.id.vPlay)
            (vPlay?.layoutParams as? LinearLayout.LayoutParams)?.let { layoutParams ->
                val paddingIconPlay = dpToPx(86f)
                // The margins are 86 dp on the left and bottom only.
                layoutParams.setMargins(
                    paddingIconPlay,
                    0,
                    0,
                    paddingIconPlay
                )
                // The params are reassigned so the margin change triggers a new layout.
                vPlay.layoutParams = layoutParams
            }

            // Without a player the icon is drawn as if playing.
            updatePlayIcon(
                view?.findViewById<CustomExoPlayerView>(R.id.playerView)?.player?.isPlaying
                    ?: true
            )
            view?.findViewById<SeekBackwardButton>(R.id.ibSkipBackward)
                ?.getIcon()?.setImageResource(R.drawable.ic_skip_backward)
            view?.findViewById<SeekBackwardButton>(R.id.ibSkipBackward)
                ?.getTextView()?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            view?.findViewById<SeekForwardButton>(R.id.ibSkipForward)
                ?.getIcon()?.setImageResource(R.drawable.ic_skip_forward)
            view?.findViewById<SeekForwardButton>(R.id.ibSkipForward)
                ?.getTextView()?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)

            setViewsVisibility(
                arrayOf(
                    view?.findViewById<Button>(R.id.ic_lock),
                    view?.findViewById<AppCompatButton>(R.id.ibReport),
                    view?.findViewById<AppCompatTextView>(R.id.tvPlayerTitle),
                    view?.findViewById<LinearLayout>(R.id.player_action),
                    view?.findViewById<ConstraintLayout>(R.id.bottom_controller_container)
                ), true
            )
            updatePlayerUi()

            // In the replay state the back button is swapped for the fullscreen retry button.
            if (view?.findViewById<Group>(R.id.groupReplayVideo)?.visibility == View.VISIBLE) {
                view?.findViewById<AppCompatImageButton>(R.id.btnBackRetry)?.hide()
                view?.findViewById<AppCompatImageView>(R.id.ivFullScreenRetry)?.show()
            }
        }
    }

}
