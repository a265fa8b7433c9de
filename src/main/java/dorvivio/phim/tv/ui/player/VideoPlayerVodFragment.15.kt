package dorvivio.phim.tv.ui.player

import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import app.concurrent.ConcurrentScreenDialog
import app.concurrent.ConcurrentScreenDialogListener
import globalevent.GlobalEventTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.SentryLogger
import app.bytes.NavigationUtils
import org.json.JSONObject
import app.player.vod.HiltPlayerFragment
import playerkit.AdsPlayer
import playerkit.ControllerVisibilityListener
import app.popup.PlayerErrorDialog
import popup.PlayerErrorListener
import app.popup.PopupDialog
import app.tracking2.AnalyticsEventTracker
import app.tracking2.ProgressTrackingManager
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.customview.SeekBackwardButton
import dorvivio.phim.tv.customview.SeekForwardButton
import dorvivio.phim.tv.shared.models.concurrent_screen.ConcurrentSession
import dorvivio.phim.tv.shared.models.detailvod.PlayerProfile
import dorvivio.phim.tv.shared.models.drm.DrmConfig
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.PlayerProperties
import dorvivio.phim.tv.shared.models.linkplay.Subtitle
import dorvivio.phim.tv.shared.models.multi_profile.MultiProfileWarning
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import ui.widget.WindowColorUtil
import app.ui.hide

class VideoPlayerVodFragment : HiltPlayerFragment(), ControllerVisibilityListener,
    AdsPlayer.Listener {


    var isAutoPlay: Boolean = false

    private var initStartTime: Long = 0L
    private var isAdShown = false



    private var countDownLifecycle: TimerCountDownLifecycle? = null
    private var controlsTimer: TimerCountDownLifecycle? = null
    private var isControllerLocked = false
    private var selectedIndex = 0
    private var dialog: Dialog? = null
    private var childFragment: Fragment? = null
    private var fromScreen: String? = null
    private var bottomPanelFragment: PlayerErrorDialog? = null
    private var rightPanelFragment: PopupDialog? = null
    private var contentId: String? = null
    private var currentTitleId: String? = null



    private var dvrPaused: Boolean = false
    private var lastPosition2: Long = 0
    private var retryCount2 = 0
    private var isLiveStream = false
    private var job: Job? = null


    private var outStreamAds: OutStreamAds? = null
    private val activityViewModel: VideoPlayerVodViewModel by activityViewModels()
    private val eventTracker: AnalyticsEventTracker by lazy { AnalyticsEventTracker() }
    private val progressLogger: ProgressTrackingManager<LogContentProgress> =
        ProgressTrackingManager { values ->
            eventTracker.logContentProgressToKibana(values)
        }
    private var contentId2: String? = null
    private var isLoadingDetail = false
    private var isCastingEnabled = false
    private var pendingEvents = ArrayList<JSONObject>()
    lateinit var sentryLogger: SentryLogger

    private var multiProfileWarning: MultiProfileWarning? = null
    /**
     * Free-preview cutoff in milliseconds, from the first product item's startAt in seconds. For
     * example, startAt 120.0 gives 120000, so this turns true once the position reaches 120000 ms.
     * Outside free preview, at position 0, or with no product item or startAt, the cutoff is -1
     * and the result is false.
     */
    val isPastEndingPosition: Boolean
        get() {
            val endPosition =
                if (viewModel.isFreePreview && PlaybackClock.currentPosition() != 0L) {
                    val productItem = viewModel.getProductItems().firstOrNull()
                    (productItem?.startAt ?: -1.0) * 1000
                } else {
                    -1.0
                }
            // The endPosition >= 0 check is what keeps the -1 cutoff from matching, because every
            // position is >= -1.
            return PlaybackClock.currentPosition() >= endPosition.toLong() && endPosition >= 0
        }
    private fun reportError(
        nextContentLbl: String,
        isTrialContent: Boolean,
        contentId: String,
        errorCode: String? = null,
        playerProperties: PlayerProperties? = null,
        errorType: String = "",
        errorMessage: String = ""
    ) {
        if (childFragmentManager.U()) return
        // A second error panel is never stacked over one that is already visible.
        if (bottomPanelFragment?.isVisible == true) return

        bottomPanelFragment = PlayerErrorDialog.newInstance(nextContentLbl, isTrialContent, contentId)

        // Clears the pending DRM flag for the current content id, or "" if no details are loaded.
        viewModel.drmPending = Pair(false, viewModel.playerDetailsLiveData.value?.id ?: "")

        // Trial content gets no exit-on-dismiss listener, so dismissing its panel keeps the user
        // on this screen.
        if (!isTrialContent) {
            bottomPanelFragment?.dismissListener = object : PlayerErrorListener {
                override fun onExit() {
                    this@VideoPlayerVodFragment.findNavController()
                        .o()
                }
            }
        }

        bottomPanelFragment?.show(childFragmentManager, null)

        // Network errors, and calls without player properties, show the panel but send nothing to
        // Sentry or analytics.
        if (playerProperties != null && errorType != "NETWORK") {
            var errorMsg = errorMessage
            var errCode = ""

            // For PLAYER errors, the message and code come from the player params and replace
            // errorMessage. For other types errCode stays empty.
            if (errorType == "PLAYER") {
                errorMsg = playerProperties.params["error_message"] as? String ?: ""
                errCode = playerProperties.params["error_type"] as? String ?: ""
            }

            sentryLogger.trackEvent(
                "VOD_PLAYER",
                HashMap<String, Any?>().apply {
                    put("contentName", viewModel.getContentName(isProfileB, isLandscape))
                    put("contentId", viewModel.playerDetailsLiveData.value?.id)
                    put("linkPlay", viewModel.playUrlLiveData.value)
                    if (errorMsg.isNotEmpty()) {
                        put("errorMessage", errorMsg)
                    }
                    if (errCode.isNotEmpty()) {
                        put("errorCode", errCode)
                    }
                    if (errorType.isNotEmpty()) {
                        put("errorType", errorType)
                    }
                    // Attaches the collected pending events to the Sentry payload.
                    put("linkPlayDetail", pendingEvents)
                },
                HashMap<String, Any?>().apply {
                    put("level", "Error"
                    )
                    if (errorType.isNotEmpty()) {
                        put("errorType", errorType)
                    }
                    if (errCode.isNotEmpty()) {
                        put("errorCode", errCode)
                    }
                    if (errorMsg.isNotEmpty()) {
                        put("errorMessage", errorMsg)
                    }
                    put("contentType", "VOD")
                    put("contentId", viewModel.playerDetailsLiveData.value?.id)
                    put("contentName", viewModel.getContentName(isProfileB, isLandscape))

                    // Phone and email are added only when they are non-empty.
                    val phone = preferenceStorage.getPhone()
                    if (phone != null && phone.isNotEmpty()) {
                        put("phone", preferenceStorage.getPhone())
                    }
                    val email = preferenceStorage.getEmail()
                    if (email != null && email.isNotEmpty()) {
                        put("email", preferenceStorage.getEmail())
                    }
                    put("recordId", getRecordId())
                }
            )

            // API_DETAIL errors go to Sentry only, not to analytics.
            if (errorType != "API_DETAIL") {
                AnalyticsManager.trackEvent(EventProperties().apply {
                    this.eventName = "player error"
                    viewModel.playerDetailsLiveData.value?.let { details ->

                        params["content_id"] = details.id
                        params["content_title"] = details.title
                        // Maps the numeric content type to its analytics label. An unknown type
                        // becomes "".
                        params["content_type"] =
                            when (details.type) {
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
                        params["season_name"] =
                            viewModel.detailsLiveData.value?.showName
                        // Uses the errorCode argument, not the code read from the player params.
                        params["player_error_code"] = errorCode
                        params["player_profile"] =
                            viewModel.playerProps?.videoFormat?.profile
                        params["player_subtitle"] =
                            viewModel.subtitlesLiveData.value?.firstOrNull { subtitle -> subtitle.isSelected }?.title
                        params["player_audio"] =
                            viewModel.audiosLiveData.value?.firstOrNull { audio -> audio.isSelected }?.title

                        // Keeps the codec family before the first dot, so "avc1.64001f" becomes
                        // "avc1".
                        val codec = viewModel.playerProps?.videoFormat?.codecs
                            ?.split(".")
                            ?.firstOrNull()
                        params["player_codec"] = codec
                        // Matches the play type case-insensitively. Any type other than DASH or
                        // HLS is sent as null.
                        params["player_streaming_protocol"] =
                            when {
                                viewModel.lastPlayType.equals("dash", ignoreCase = true) -> "DASH"
                                viewModel.lastPlayType.equals("hls", ignoreCase = true) -> "HLS"
                                else -> null
                            }
                    }
                })
            }

        }

        // Registered only when a panel was actually shown, because the early returns skip it. A
        // later call replaces the listener for the same key.
        childFragmentManager.setFragmentResultListener("PopupPlayerError", this) { _, _ ->
            exitToPrevious()
        }
    }
    private fun showConcurrentScreenDialog(phoneNumber: String?, sessions: ArrayList<ConcurrentSession>?) {
        val dialog = ConcurrentScreenDialog.newInstance(phoneNumber, sessions)
        dialog.listener = object : ConcurrentScreenDialogListener {
            override fun onClose() {
                this@VideoPlayerVodFragment.findNavController().popBackStack()
            }

            override fun onManageDevices() {
                NavigationUtils.navigateSafe(
                    this@VideoPlayerVodFragment.findNavController(),
                    R.id.action_to_deviceManagement,
                )
            }
        }
        // Tracked even when the dialog below is not shown.
        GlobalEventTracker.track(EventProperties().apply { this.eventName = "global_event/disconnect_cast" })
        // Showing the dialog after state is saved would make the fragment transaction throw, so it
        // is skipped then.
        if (!isStateSaved) {
            dialog.show(childFragmentManager, "ConcurrentScreenDialog")
        }
    }

    fun updateSeekOverlay(seekCount: Int) {
        // Runs for non-live content, or for live content once DRM is ready.
        if (!isLiveStream || viewModel.isDrmReady) {
            // Ignores a repeated count, so the overlay and the review request run only when the
            // count changes.
            if (retryCount2 == seekCount) return
            retryCount2 = seekCount

            (findViewCached(R.id.ibSkipBackward) as SeekBackwardButton?)?.visibility =
                View.INVISIBLE
            (findViewCached(R.id.ibSkipForward) as SeekForwardButton?)?.visibility =
                View.INVISIBLE
            (findViewCached(R.id.playIcon) as AppCompatImageView?)?.visibility =
                View.INVISIBLE

            // For a count of 0, an in-app review is requested first. showNextContent waits for
            // that request to complete, whether it succeeded or not.
            if (seekCount == 0) {
                var reviewInfo: ReviewInfo? = null
                val reviewManager = context?.let { ctx -> ReviewManagerFactory.create(ctx) }
                val request = reviewManager?.requestReviewFlow()
                if (request != null) {
                    request.addOnCompleteListener {
                        if (request.isSuccessful) {
                            reviewInfo = request.result
                        }
                        val info = reviewInfo
                        val hostActivity = activity
                        if (info != null && hostActivity != null && reviewManager != null) {
                            reviewManager.launchReviewFlow(hostActivity, info)
                        }
                        showNextContent(seekCount)
                    }
                }
            } else {
                showNextContent(seekCount)
            }
        }
    }

    override fun resumePlayback() {
        if (!PlaybackClock.isPlaybackBlocked() && !isAutoPlay) {
            val frRight = findViewCached(R.id.frRight) as FrameLayout?
            // Playback is only resumed while the right panel view exists and is hidden
            val isRightPanelVisible =
                frRight == null || frRight.visibility == View.VISIBLE || rightPanelFragment?.isVisible == true
            if (!isRightPanelVisible) {
                val player = (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player
                player?.playWhenReady = true
            }
        }
    }

    fun getPremiumProfile(): PlayerProfile? {
        val profile = viewModel.profilesLiveData.value
        return profile?.find { it.is_premium == 1 }
    }

    fun getDefaultSubtitle(): Subtitle? {
        val subs = viewModel.subtitlesLiveData.value
        return subs?.find { it.isPremium == 1 }
    }

    private fun showReportThankYouDialog() {
        val dialog = context?.let { Dialog(it) }
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setDimAmount(0.75f)
        dialog?.setContentView(R.layout.dialog_report_thank_you)
        // Not cancelable, so the OK button is the only way out, and it also leaves the screen.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.let { WindowColorUtil.setBackgroundColor(Color.TRANSPARENT, it) }

        dialog?.findViewById<Button?>(R.id.btnOk)?.setOnClickListener {
            dialog.dismiss()
            exitToPrevious()
        }

        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        // Kept in the field so the dialog can be reached after this method returns.
        this.dialog = dialog
        dialog?.show()
        // Paused after the dialog is shown, so playback stays stopped behind it.
        pausePlayback()
    }

    override fun release() {
        (findViewCached(R.id.layout_vertical_gesture) as LinearLayout?)
            ?.let { it.hide() }

    }

    fun startPlaybackAt(position: Long) {
        // Dispatchers.Main posts the seek instead of running it inline, so it happens after the
        // lines below. It is also dropped if the lifecycle ends first.
        lifecycleScope.launch(Dispatchers.Main) {
            (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.seekTo(position)
        }

        viewModel.indexingBarTag.value = true
        updateBackgrounds(
            context,
            (findViewCached(R.id.mlBrandItem) as MotionLayout?)?.currentState == R.id.start
        )
    }

    override fun getDrmConfig(): DrmConfig? {
        return viewModel.drmConfig
    }

    private fun handlePlaybackAccessCheck() {
        (findViewCached(R.id.dvr_position) as TextView?)?.text = "00:00"
        if (isProfileB) {
            (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.hideController()
        } else {
            (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.useController =
                true
        }

        // The access handling below runs once per dvrPaused being set.
        if (!dvrPaused) return
        dvrPaused = false
        if (preferenceStorage.isLoggedIn()) {
            if (preferenceStorage.isKidProfile()) {
                updatePlayIcon(false)
                // Without playable data, this returns before the profile-B exit below.
                val data = viewModel.playableDataLiveData.value ?: return
                val packageName = data.packages?.firstOrNull()?.textId ?: ""
                GlobalEventTracker.tracker.trackEvent(
                    EventProperties().apply {
                        eventName = "global_event/display_dialog_content_vip_kid"
                        // An empty package becomes "VIP" and "hbo" becomes "HBO GO". Any other
                        // package is upper-cased, so "abc" becomes "ABC".
                        params["package_name"] = if (packageName == "") {
                            "VIP"
                        } else if (packageName == "hbo") {
                            "HBO GO"
                        } else {
                            packageName.uppercase()
                        }
                    })
            } else {
                viewModel.showDialogForPackage(viewModel.generateTrialMessage("PAYMENT_TRIGGER_SVOD_TRIAL"))
            }
        } else if (!viewModel.hasTrialDuration()) {
            viewModel.showDialogForPackage(viewModel.generateTrialMessage("GUEST_PAYMENT_TRIGGER_SVOD_TRIAL"))
        }
        if (isProfileB) {
            lifecycleScope.launch(Dispatchers.Main) {
                // Waits 400 ms before leaving. Since this runs in lifecycleScope, the exit is
                // cancelled if the fragment is destroyed first.
                delay(400)
                exitToPrevious()
            }
        }
    }

}
