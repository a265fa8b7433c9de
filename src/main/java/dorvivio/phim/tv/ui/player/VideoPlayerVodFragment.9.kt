package dorvivio.phim.tv.ui.player

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.player.vod.HiltPlayerFragment
import app.bitmapcache.ThumbnailBitmapCache
import app.intro.actions.EndScreenFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.timeunit.DateUtils2
import app.tracking2.TrackingSession
import app.tornetro.ui.EndscreenPlayerFragment
import app.ui.hide
import app.ui.isVisible
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.customview.SeekBackwardButton
import dorvivio.phim.tv.customview.SeekForwardButton
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.ThumbnailEntry
import dorvivio.phim.tv.shared.models.linkplay.ThumbnailIndex
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.details.VideoIntroFragment
import com.github.rubensousa.previewseekbar.PreviewLoader
import com.github.rubensousa.previewseekbar.PreviewBar

class VideoPlayerVodFragment : HiltPlayerFragment(), PreviewLoader, PreviewBar.OnScrubListener {
    companion object {
        private const val NEXT_SHOWING = 1
        private const val CONTINUE_PLAY_THRESHOLD = 10000L
    }

    var countDownLifecycle: TimerCountDownLifecycle? = null
    var nextEpisodeTimer: TimerCountDownLifecycle? = null

    var thumbnailLoader: ThumbnailBitmapCache? = null

    var endlessSuggestionFragment: Fragment? = null
    var isActivityPaused: Boolean = false

    var isControllerLocked: Boolean = false

    var isPaused: Boolean = false
    var isLiveStream: Boolean = false
    var isAdPlaying: Boolean = false
    var job: `in`.j1_2? = null
    var orientation: Orientation = Orientation.LANDSCAPE
    var lastOrientation: Orientation? = null
    var timestamp: Long = 0L
    var eventList: ArrayList<JSONObject>? = null
    var counter: Int = 0
    var label: String? = null

    fun checkOuttro() {
        val outtro = viewModel.playableDataLiveData.value?.outtro
        val outtroStart =
            if ((viewModel.playableDataLiveData.value != null) && outtro != null) outtro.start * 1000L else 0L
        val outtroEnd =
            if ((viewModel.playableDataLiveData.value != null) && outtro != null) outtro.end * 1000L else 0L
        // Outro bounds arrive in seconds and are held in ms, e.g. start 95 gives 95000. A zero
        // bound, including a missing outro, turns the outro check off.
        if (outtroStart == 0L || outtroEnd == 0L) return
        if (shouldShowNextEpisode() || isLiveStream)
            return
        val accessible = viewModel.isAccessible()

        // A finished video shorter than the outro start counts as being just past the outro start
        val positionPlayer =
            if (PlayerState.getPlayerPosition() > 0L && PlayerState.playerProgress() == 100 && PlayerState.getPlayerDuration() < outtroStart) {
                // Example: with outtroStart 120000 the position is treated as 121000, which is
                // past the outro start.
                outtroStart + 1000
            } else {
                PlayerState.getPlayerPosition()
            }
        // Once playback has ended this stays false, so no outro overlay follows the end.
        val isAfterOuttro = positionPlayer > outtroStart && !PlayerState.getIsEnded()
        // Requires the controller hidden, frRight not visible, isLoginRequired set and no ad or
        // error shown. A missing view or player yields false through the trailing == true.
        val isSeekBarOut = isAfterOuttro && view?.findViewById<CustomExoPlayerView>(R.id.playerView)?.let {
            if (it.isControllerVisible) {
                false
            } else {
                val frameRight = view?.findViewById<FrameLayout>(R.id.frRight)
                !(frameRight != null
                        && frameRight.visibility
                                == View.VISIBLE) && viewModel.isLoginRequired && !isAdDisplayed && !isErrorShown
            }
        } == true

        // True while more than CONTINUE_PLAY_THRESHOLD (10000 ms) remain. With duration 600000
        // this holds only for positions below 590000.
        val isTwoSecondsBeforeEnd =
            (PlayerState.getPlayerPosition() < PlayerState.getPlayerDuration() - CONTINUE_PLAY_THRESHOLD)

        // isLive and isTrailer serve as once-only overlay flags. Before the outro both are cleared
        // and inside the outro window only isTrailer is, so seeking back lets the overlay show
        // again.
        if (PlayerState.getPlayerPosition() < outtroStart) {
            viewModel.isLive = false
            viewModel.isTrailer = false
        } else if (PlayerState.getPlayerPosition() >= outtroStart && PlayerState.getPlayerPosition() < outtroEnd) {
            viewModel.isTrailer = false
        }
        if (accessible && isSeekBarOut && isTwoSecondsBeforeEnd) {
            // The first pass shows the overlay and sets isLive. A second overlay is shown once
            // only after the position reaches outroEnd.
            if (!viewModel.isLive) {
                viewModel.isLive = true
                updateSeekOverlay(NEXT_SHOWING)
            } else if (!viewModel.isTrailer && PlayerState.getPlayerPosition() >= outtroEnd) {
                viewModel.isTrailer = true
                updateSeekOverlay(NEXT_SHOWING)
            }
        } else {
            // A next item counts if detailsItem is set, or if the episode list is non-empty and
            // has a next episode. Either way isSeekBarOut must also hold.
            val isNextEpisodeExits = ((viewModel.detailsItem != null) ||
                (!viewModel.episodesLiveData.value.isNullOrEmpty() && viewModel.getNextEpisode() != null)) &&
                isSeekBarOut
            // With the end event sent, the overlay is shown with false and isPaused cleared. With
            // unknown duration or under 10 s left and no end event, the overlay is left as it is.
            if (isEndEventSent || PlayerState.getPlayerDuration() <= 0 || !isTwoSecondsBeforeEnd) {
                if (isEndEventSent) {
                    isPaused = false
                    updateOutroOverlay(isNextEpisodeExits, false)
                }
            } else {
                updateOutroOverlay(isNextEpisodeExits, true)
            }
        }
    }

    fun trackVideoProgress(percent: String) {
        // Each percent is tracked at most once per session. The flag is set only after sending,
        // and only while playing, not ended and after the session has started.
        if (TrackingSession.sessionStartTime != 0L &&
            !TrackingSession.getFlag(percent) &&
            PlayerState.getIsPlaying()
            && !PlayerState.getIsEnded()
        ) {
            val properties = EventProperties()
            properties.eventName = "video progress"
            val params = properties.params
            params.putAll(TrackingSession.commonParams)
            params.put("has_ads", viewModel.hasAds())
            params.put("progress", percent)
            viewModel.audiosLiveData.value?.firstOrNull { it.selected }?.let { audio ->
                params.put("audio", audio.name)
            }
            viewModel.subtitlesLiveData.value?.firstOrNull { it.selected }?.let { subtitle ->
                params.put("subtitle", subtitle.name)
            }
            viewModel.profilesLiveData.value?.firstOrNull { it.selected }?.let { profile ->
                if (profile.name == "auto") {
                    params.put("bitrate", PlayerState.getVideoFormat().bitrate)
                    params.put("quality", "${PlayerState.getVideoFormat().height}p")
                } else {
                    params.put("bitrate", profile.bandwidth)
                    params.put("quality", "${profile.height}p")
                }
            }
            viewModel.detailsLiveData.value?.let { details ->
                params.put(
                    "video_play_type",
                    if (viewModel.isTrial()) "svod_trial" else if (details.premium == 1) "svod" else "avod"
                )
                // Genre and country are put even when no matching tag exists, as null.
                params.put("genre", details.tags?.firstOrNull { it.type == "genre" }?.name)
                // Type 3 reports groupId in place of id.
                params.put("video_season_id", if (details.type == 3) details.groupId else details.id)
                params.put("country", details.tags?.firstOrNull { it.type == "country" }?.name)
            }
            AnalyticsManager.trackEvent(properties)
            TrackingSession.setFlag(percent, true)
        }
    }

    fun resetWarningTag() {
        val motionLayout = view?.findViewById<MotionLayout?>(R.id.motionLayoutWarningTag)
        // Acts only when the motion layout sits at its end state.
        if (motionLayout != null && motionLayout.currentState == R.id.end) {
            view?.findViewById<MotionLayout?>(R.id.motionLayoutWarningTag)?.q(0.0f)
        }
    }

    fun showNextContent(timerEnd: Int) {
        if (viewModel.detailsItem != null) {
            viewModel.detailsItem?.let { item ->
                if (endlessSuggestionFragment != null && timerEnd == 0) {
                    clearEndlessSuggestion()
                }
                view?.findViewById<FrameLayout?>(R.id.frEndlessSuggestion)
                    ?.show()
                if (isProfileB()) {
                    // Profile B pauses playback before the end screen appears. The other branch
                    // leaves play state untouched.
                    view?.findViewById<CustomExoPlayerView?>(R.id.playerView)?.player?.setPlayWhenReady(
                        false
                    )
                    view?.findViewById<CustomExoPlayerView?>(R.id.playerView)
                        ?.hideController()
                    val onCreate = EndScreenFragment(
                        orientation = orientation,
                        onSkip = ControllerToggleAction(timerEnd, this),
                        onCloseController = {
                            clearEndlessSuggestion()
                            if (VideoIntroFragment.introDepth > 1 && isProfileB()) {
                                // When deeper than one intro, pop back to the intro destination.
                                // If that is not on the back stack, fall back to home.
                                if (!findNavController().popBackStack(
                                        VideoIntroFragment.introDestinationId,
                                        false
                                    )
                                ) {
                                    findNavController().popBackStack(
                                        R.id.homeFragment,
                                        false
                                    )
                                }
                            } else {
                                this@VideoPlayerVodFragment.handleBackPress()
                            }
                        },
                        onPlay = NavigateToDetailsAction(item, this)
                    ).apply {
                        arguments = bundleOf(
                            "CONTENT" to item,
                            "BACKDROP_TYPE" to timerEnd
                        )
                    }
                    showEndlessSuggestion(onCreate)
                } else {
                    val onCreate = EndscreenPlayerFragment().apply {
                        arguments = bundleOf("CONTENT" to item, "BACKDROP_TYPE" to timerEnd)
                    }
                    showEndlessSuggestion(onCreate)
                }
                view?.findViewById<CustomExoPlayerView?>(R.id.playerView)
                    ?.hideController()
            }
        } else if (timerEnd == 0) {
            if (isProfileB()) {
                updatePlayIcon(false)
            } else {
                this@VideoPlayerVodFragment.handleBackPress()
            }
        }
    }

    var thumbnailIndex: ThumbnailIndex? = null
    override fun loadPreview(
        previewTimeMs: Long,
        maxTimeMs: Long
    ) {
        // The preview changes only when an entry exists for the time and its bitmap is already
        // cached. Otherwise the previous state stays.
        thumbnailIndex?.let { index ->
            val entry: ThumbnailEntry? = index.findEntryAt(previewTimeMs)
            if (entry != null && thumbnailLoader?.bitmaps?.get(entry.imageName) != null) {
                thumbnailLoader?.showThumbnail(
                    view?.findViewById<ImageView?>(
                        R.id.imageView
                    ),
                    entry
                )
                view?.findViewById<TextView?>(R.id.tvTime)?.text =
                    DateUtils2.formatDuration(previewTimeMs)

                view?.findViewById<LinearLayout?>(
                    R.id.player_action
                )?.visibility = if (isLandscape()) {
                    View.INVISIBLE
                } else {
                    View.GONE
                }
                view?.findViewById<ImageButton?>(R.id.exo_play)?.hide()
                view?.findViewById<ImageButton?>(R.id.exo_pause)?.hide()
                view?.findViewById<SeekBackwardButton?>(R.id.ibSkipBackward)?.visibility =
                    View.INVISIBLE
                view?.findViewById<SeekForwardButton?>(R.id.ibSkipForward)?.visibility =
                    View.INVISIBLE
                view?.findViewById<AppCompatImageView?>(R.id.playIcon)?.visibility =
                    View.INVISIBLE

                view?.findViewById<Button?>(R.id.ic_lock)?.hide()
                view?.findViewById<ConstraintLayout?>(
                    R.id.top_controller_container
                )?.hide()
            }


        }
    }

    fun updateBackgrounds(context: Context?, isLeft: Boolean) {
        // Backgrounds depend on which widgets are shown. isLeft matters only when both are,
        // choosing the brand item's corner shape; with neither, both backgrounds are cleared.
        if (context == null) {
            return
        }
        val shoppingWidget = viewModel.widgetManager.isShoppingShown()
        val brandWidget = viewModel.widgetManager.isBrandShown()
        if (!shoppingWidget && brandWidget) {
            val motionLayoutRight =
                view?.findViewById<MotionLayout?>(R.id.mlBrandItem)
            motionLayoutRight?.setBackgroundResource(R.drawable.bg_toast_indicator)
        } else if (shoppingWidget && !brandWidget) {
            val constraintLeft =
                view?.findViewById<ConstraintLayout?>(
                    R.id.vBgShoppingWidget
                )
            constraintLeft?.setBackgroundResource(R.drawable.bg_radius_right_top_bottom)
        } else if (shoppingWidget && brandWidget) {
            val constraintLeft =
                view?.findViewById<ConstraintLayout?>(
                    R.id.vBgShoppingWidget
                )
            constraintLeft?.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.black_60
                )
            )
            if (isLeft) {
                val motionLayoutRight =
                    view?.findViewById<MotionLayout?>(R.id.mlBrandItem)
                motionLayoutRight?.setBackgroundResource(R.drawable.bg_radius_right_top_bottom)
            } else {
                val motionLayoutRight =
                    view?.findViewById<MotionLayout?>(R.id.mlBrandItem)
                motionLayoutRight?.setBackgroundResource(R.drawable.bg_radius_without_bottom_left)
            }
        } else {
            val constraintLeft =
                view?.findViewById<ConstraintLayout?>(
                    R.id.vBgShoppingWidget
                )
            constraintLeft?.background = null
            val motionLayoutRight =
                view?.findViewById<MotionLayout?>(R.id.mlBrandItem)
            motionLayoutRight?.background = null
        }
    }

    fun scheduleAction(min: Int, time: Int) {
        // Each step waits 200 ms and passes buttonND = min * 2. onCreate reschedules with min + 1
        // while include_layout exists, e.g. min 1, 2, 3 give 2, 4, 6.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(200L)
            AnimButtonDelay(
                buttonND = min * 2,
                onDestroy = {},
                onCreate = {
                    view?.findViewById<FrameLayout?>(R.id.include_layout)
                        ?.run {
                            scheduleAction(
                                min + 1,
                                time
                            )
                        }
                },
                onCancel = min,
                onStop = time
            )
        }
    }

    override fun onBrightnessChanged(brightness: Float) {
        // Throws if the view or frRight is absent.
        val frameRight = view?.findViewById<FrameLayout>(R.id.frRight)!!
        // Gesture feedback is suppressed while frRight is visible, on live streams and during ads.
        if (!frameRight.isVisible() && !isLiveStream && !isAdPlaying) {
            // Only exactly 0.01f selects the low icon.
            if (brightness == 0.01f) {
                view?.findViewById<AppCompatImageView>(R.id.im_gesture_status)
                    ?.setImageResource(R.drawable.ic_brightness_low)
            } else {
                view?.findViewById<AppCompatImageView>(R.id.im_gesture_status)
                    ?.setImageResource(R.drawable.ic_brightness)
            }
            val params: ViewGroup.LayoutParams? =
                view?.findViewById<View>(R.id.current_progress)?.layoutParams
            val widthProgress =
                view?.findViewById<FrameLayout?>(R.id.total_progress)?.layoutParams
                    ?.width
                    ?: 0
            // The bar width scales with brightness, e.g. 0.5 of 400 px gives 200. A missing total
            // bar gives width 0.
            params?.width = (brightness.toDouble() * widthProgress).toInt()
            view?.findViewById<View?>(R.id.current_progress)?.layoutParams = params
            view?.findViewById<CustomExoPlayerView?>(R.id.playerView)?.hideController()
            view?.findViewById<LinearLayout?>(R.id.layout_vertical_gesture)
                ?.show()
        }
    }

    var isAdDisplayed: Boolean = false
    var isErrorShown: Boolean = false
    var isEndEventSent: Boolean = false
    val activityViewModel by lazy {
        // Read on first access. requireActivity throws if the fragment is not attached then.
        requireActivity().defaultViewModelCreationExtras
    }

}
