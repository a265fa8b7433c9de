package dorvivio.phim.tv.ui.player

import android.app.Dialog
import android.content.res.Resources
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import controls.ControllerVisibilityListener
import controls.PlayerControls
import app.ui.clearFullscreen
import app.ui.enableLayoutFullscreen
import app.ui.hide
import app.ui.resetSystemUi
import app.ui.slideOutLeft
import java.util.Timer
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import org.json.JSONObject
import playback.PlaybackHelper
import app.player.vod.HiltPlayerFragment
import app.player.vod.PlaybackProgressTask
import app.tracking2.TrackingSession
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.customview.SeekBackwardButton
import dorvivio.phim.tv.customview.SeekForwardButton
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.shared.player.filmtrip.PreviewTimeBar
import dorvivio.phim.tv.v2.ActivityViewModel

// Fragment that plays video on demand.
class VideoPlayerVodFragment : HiltPlayerFragment(), ControllerVisibilityListener, PlayerControls.PlayerControlListener {

    var hideControlsTimer: Timer? = null
    var dialog: Dialog? = null
    @Inject
    lateinit var playbackHelper: PlaybackHelper
    var isAutoPlay = false
    var isActivityPaused = false
    var isPending = false
    var isHandled = false
    val activityViewModel: ActivityViewModel by activityViewModels()
    // Current screen orientation
    var orientation: Orientation? = null
    var castConfig: Orientation? = null
    var lastPosition2: Long = 0
    var pendingEvents = arrayListOf<JSONObject>()
    var totalPlayedDuration = AtomicLong(0L)
    var retryCount2 = 0
    var currentLabel: String? = null


    fun setupPlayerLayout() {
        // All portrait adjustments are skipped in landscape. A null orientation counts as
        // portrait.
        if (!isLandscape()) {
            val gestureLayout = requireView().findViewById<RelativeLayout>(R.id.gesture_layout)
            gestureLayout?.hide()
            activity?.enableLayoutFullscreen()
            activity?.clearFullscreen()
            activity?.resetSystemUi()

            // Common dimensions
            val padding1 = dpToPx(16f)
            val padding2 = dpToPx(8f)
            updateControllerLayout()
            updateBackButtonVisibility()

            // Place the preview frame by the screen width minus the preview width
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            val previewFrameWidth = dpToPx(100f)
            // Uses the full physical screen width, not the window width. For example, 1080 px wide
            // at density 3: (1080 − 300) / 2 = 390 px.
            val paddingAdjustment = (screenWidth - previewFrameWidth) / 2f

            requireView().findViewById<PreviewTimeBar>(R.id.exo_progress)?.apply {
                setScrubbing(false)
                setData(previewX = paddingAdjustment)
            }
            requireView().findViewById<ImageButton>(R.id.btnClose)?.visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.btnClose)
                ?.setImageResource(R.drawable.ic_back_player)

            requireView().findViewById<ImageButton>(R.id.btnClose)
                ?.setPadding(padding2, padding1, padding1, padding1)

            // Show menu button if player exists
            if (requireView().findViewById<CustomExoPlayerView>(R.id.playerView).player != null) {
                requireView().findViewById<ImageButton>(R.id.ibMenuSetting).visibility =
                    View.VISIBLE
            }

            requireView().findViewById<AppCompatImageView>(R.id.ivFullScreen)?.visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.ivFullScreenNextEpisode)?.hide()
            requireView().findViewById<AppCompatImageView>(R.id.ivFullScreen)
                ?.setImageResource(R.drawable.ic_intro_full_screen)

            requireView().findViewById<ConstraintLayout>(R.id.bottom_controller_container)
                ?.setPadding(padding1, 0, 0, 0)

            requireView().findViewById<AppCompatImageView>(R.id.playIconTvodFirstTimeRented)
                ?.setImageResource(R.drawable.ic_play_v2)

            // Lifts the rented description by 20 dp.
            requireView().findViewById<AppCompatTextView>(R.id.tvTvodRentedDes)?.translationY = -1 * dpToPx(20f).toFloat()
            requireView().findViewById<AppCompatTextView>(R.id.tvPlayerTitle)?.typeface =
                ResourcesCompat.getFont(requireContext(), R.font.main_medium)
            requireView().findViewById<AppCompatTextView>(R.id.tvPlayerTitle)?.textSize = 12f
            requireView().findViewById<AppCompatTextView>(R.id.tvPlayerTitle)?.textAlignment =
                View.TEXT_ALIGNMENT_TEXT_START
            requireView().findViewById<AppCompatTextView>(R.id.tvPlayerTitle)
                ?.setPadding(0, 0, 0, 0)

            requireView().findViewById<AppCompatTextView>(R.id.tv_payment_conversion)?.textSize = 12f
            requireView().findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                ?.setPadding(padding2, dpToPx(3f), padding2, dpToPx(3f))

            if (viewModel.isDetailsDurationSet()) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                    ?.let {
                        it.slideOutLeft()
                    }
                requireView().findViewById<View>(R.id.vSpaceBottomTvodPaymentConversation)
                    ?.visibility = View.VISIBLE
            }
            requireView().findViewById<AppCompatTextView>(R.id.tv_payment_conversion)
                ?.let {
                    // A missing player view counts as hidden controls. The text then moves up 12
                    // dp so it does not sit where the controller would be.
                    it.translationY =
                        if (requireView().findViewById<CustomExoPlayerView>(R.id.playerView)
                                .let { playerView ->
                                    playerView?.isControllerVisible == true
                                } == false
                        ) {
                            -1 * dpToPx(12f).toFloat()
                        } else {
                            0f
                        }
                }
            requireView().findViewById<View>(R.id.vPlay)?.let { vPlay ->
                (vPlay.layoutParams as? LinearLayout.LayoutParams)?.let {
                    val margin = dpToPx(42f)
                    it.setMargins(margin, 0, 0, margin)
                    vPlay.layoutParams = it
                }
            }
            // Update play icon based on current player state
            val isPlaying = requireView().findViewById<CustomExoPlayerView>(R.id.playerView)
                ?.player?.isPlaying ?: true
            updatePlayIcon(isPlaying)
            requireView().findViewById<SeekBackwardButton>(R.id.ibSkipBackward)?.let {
                it.icon?.setImageResource(R.drawable.ic_skip_backward_padding)
            }
            requireView().findViewById<SeekBackwardButton>(R.id.ibSkipBackward)?.let {
                it.textView?.textSize = 10f
            }
            requireView().findViewById<SeekForwardButton>(R.id.ibSkipForward)?.let {
                it.icon?.setImageResource(R.drawable.ic_skip_forward_padding)
            }
            requireView().findViewById<SeekForwardButton>(R.id.ibSkipForward)?.let {
                it.textView?.textSize = 10f
            }

            // DVR is treated as on only when dvr_position shows text. A missing view or empty text
            // means off.
            val isDvrEnabled =
                !requireView().findViewById<TextView>(R.id.dvr_position)?.text.isNullOrEmpty()
            requireView().findViewById<ImageView>(R.id.playIcon)?.visibility =
                if (isDvrEnabled) View.VISIBLE else View.INVISIBLE
            // Control visibility of views that should show in portrait when DVR is enabled
            setViewsVisibility(
                arrayOf(
                    requireView().findViewById<ConstraintLayout>(R.id.bottom_controller_container)
                    ), isDvrEnabled
            )

            // Always hide lock and report buttons in portrait mode
            setViewsVisibility(
                arrayOf(
                    requireView().findViewById<Button>(R.id.ic_lock),
                    requireView().findViewById<AppCompatButton>(R.id.ibReport),
                    requireView().findViewById<LinearLayout>(R.id.player_action)
                ), false
            )

            requireView().findViewById<AppCompatTextView>(R.id.tvPlayerTitle)?.let {
                // The title is shown only while the skip-backward button is visible.
                it.visibility =
                    if (requireView().findViewById<SeekBackwardButton>(R.id.ibSkipBackward).visibility == View.VISIBLE)
                        View.VISIBLE else View.GONE
            }

            updatePlayerUi()
            // Show the back retry button while the replay group is visible
            val groupReplayVideo = requireView().findViewById<Group>(R.id.groupReplayVideo)
            // The back button is shown and the retry full-screen icon hidden only while the replay
            // group is visible.
            if (groupReplayVideo?.visibility == View.VISIBLE) {
                requireView().findViewById<AppCompatImageButton>(R.id.btnBackRetry)?.let {
                    it.visibility = View.VISIBLE
                }
                requireView().findViewById<AppCompatImageView>(R.id.ivFullScreenRetry)?.hide()
            }
        }
    }

    fun trackShowIndicator() {
        AnalyticsManager.trackEvent(
            EventProperties().apply {
                eventName = "show_indicator"
                // Null while player details are not loaded.
                params["content_id"] = viewModel.playerDetailsLiveData.value?.id
                params["content_title"] = viewModel.getContentTitle(
                    isProfileB(), isLandscape()
                )
                // An absent session id is sent as an empty string rather than null.
                params["session_id"] = TrackingSession.params["session_id"] ?: ""
            }
        )
    }

    fun shouldShowNextEpisode(): Boolean {
        // Requires the preference to be enabled and geoCheck to be exactly 1. Details not loaded
        // yet yields false.
        return getPreferenceStorage().isNextEpisodeEnabled() && viewModel.detailsLiveData.value?.geoCheck == 1
    }

    fun trackVideoStarted() {
        var statsFromServer =
            viewModel.playableDataLiveData.value?.newFormatLinkPlay?.h264?.statsUrl ?: ""
        // An empty primary stats URL, or a missing one, falls back to the backup URL. If both are
        // absent the session id is extracted from "".
        if(statsFromServer.isEmpty()){
            statsFromServer = viewModel.playableDataLiveData.value?.newFormatLinkPlay?.h264?.backupStatsUrl ?: ""
        }
        val sessionOriginId: String = viewModel.extractSessionNumber(statsFromServer)
        // Latency is measured only when an id could be extracted.
        if (sessionOriginId.isNotEmpty()) {
            viewModel.measureServerLatency(sessionOriginId)
        }

        var statsFromServerDsr = viewModel.playableDataLiveData.value?.newFormatLinkPlay?.h264?.dsrStatsUrl ?: ""
        // DSR stats use the same primary-then-backup fallback.
        if(statsFromServerDsr.isEmpty()){
            statsFromServerDsr = viewModel.playableDataLiveData.value?.newFormatLinkPlay?.h264?.backupDsrStatsUrl ?: ""
        }
        val sessionVssId = viewModel.extractSessionNumber(statsFromServerDsr)
        if (sessionVssId.isNotEmpty()) {
            viewModel.measureServerLatency(sessionVssId)
        }


        // Created only while null, so calling this again on a later start never stacks a second
        // timer. PlaybackProgressTask runs at once and then every 1000 ms until the timer is
        // cancelled.
        if (hideControlsTimer == null) {
            hideControlsTimer = Timer().apply {
                scheduleAtFixedRate(PlaybackProgressTask(this@VideoPlayerVodFragment), 0, 1000)
            }
        }
        AnalyticsManager.trackEvent(EventProperties().apply {
            eventName = "video started"
            // Session params are copied first, so any key set below overrides the session value of
            // the same name.
            params.putAll(TrackingSession.params)
            // Sent as true on every start; isAutoPlay is not read here.
            params["is_auto_play"] = true
            // Only the first selected track is reported; with none selected, or a null list, the
            // key is left out.
            viewModel.audiosLiveData.value?.firstOrNull { it.isSelected }?.let {
                params["audio"] = it.title
            }

            viewModel.subtitlesLiveData.value?.firstOrNull { it.isSelected }?.let {
                params["subtitle"] = it.title
            }

            params["has_ads"] = viewModel.hasPlayableSources()

            // Referral params from the activity view model
            try {
                // requireActivity throws when the fragment is detached. The catch keeps the event
                // going out without referral params rather than failing the whole track call.
                with(ViewModelProvider(requireActivity()).get(ActivityViewModel::class.java)) {
                    if (userPhone.isNotEmpty()) {
                        params.apply {
                            put("referal", "direct")
                            put("referal_url", userPhone)
                            // Clearing the phone after copying it means only the first start after
                            // it was set is attributed as a direct referral.
                            setUserPhone("")
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // Search params from the fragment arguments
            val searchItemIndex = arguments?.getInt("search_item_index_selected", 0) ?: 0
            // Index 0 is also the default for a missing argument, so only a positive index counts
            // as coming from search.
            if (searchItemIndex > 0) {
                val searchKeyword = arguments?.getString("search_keyword", "") ?: ""
                if (searchKeyword.isNotEmpty()) {
                    params["keyword_name"] = searchKeyword
                }
                params["content_position"] = searchItemIndex
                // With no keyword the referral is "search_direct"; with a keyword it is
                // "search_indirect".
                params["referal"] = if (searchKeyword.isEmpty()) {
                    "search_direct"
                } else {
                    "search_indirect"
                }
                // Both search arguments are removed after use, so a later start in this fragment
                // is not attributed to search again.
                arguments?.remove("search_item_index_selected")
                arguments?.remove("search_keyword")
            }

            viewModel.playerDetailsLiveData.value?.let {
                // The duration check comes first, so a trial marks the play as "svod_trial" even
                // when isVip is 1.
                params["video_play_type"] = if (viewModel.isDetailsDurationSet()) {
                    "svod_trial"
                } else if (it.isVip == 1) {
                    "svod"
                } else {
                    "avod"
                }

                params["genre"] = it.tags.firstOrNull { tag ->
                    tag.type == "genre"
                }?.name

                // Type 3 reports the group id as the season id; every other type reports its own
                // id.
                params["video_season_id"] = if (it.type == 3) {
                    it.groupId
                } else {
                    it.id
                }

                params["country"] = it.tags.firstOrNull { tag ->
                    tag.type == "country"
                }?.name
            }
            // set recommended content flow name
            if (arguments?.getBoolean("RECOMMEND_CONTENT") == true) {
                params["flow_name"] = "recommendation_touchpoint"
            }
        })
    }

    fun isLandscape(): Boolean {
        // True only for LANDSCAPE; null or any other orientation is false.
        return orientation == Orientation.LANDSCAPE
    }
}
