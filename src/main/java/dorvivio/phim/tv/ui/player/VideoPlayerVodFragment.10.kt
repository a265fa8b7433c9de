package dorvivio.phim.tv.ui.player

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.player.vod.HiltPlayerFragment
import app.analytics.FlagStore
import playback.PlaybackHelper
import app.popup.PlayerErrorDialog
import app.popup.PopupDialog
import app.tracking2.TrackingSession
import app.tracking2.ProgressTrackingManager
import tracking.VideoEventParams
import app.bytes.NavigationUtils
import app.ui.hide
import views.runWhenMeasured
import app.ui.show
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONObject
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.customview.SeekBackwardButton
import dorvivio.phim.tv.customview.SeekForwardButton
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.const_.PlayableState
import dorvivio.phim.tv.shared.const_.PlayerAction
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress
import dorvivio.phim.tv.shared.models.video_indexing.IndicatorTag
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.shared.player.filmtrip.PreviewTimeBar
import com.github.rubensousa.previewseekbar.PreviewLoader
import com.github.rubensousa.previewseekbar.PreviewBar

class VideoPlayerVodFragment : HiltPlayerFragment(), PreviewLoader, PreviewBar.OnScrubListener {

	lateinit var progressLogger: ProgressTrackingManager<LogContentProgress>

	var isControllerLocked = false

	var totalPlayedDuration: AtomicLong = AtomicLong(0)

	var lastPosition = -1L
	var dvrPaused = false
	var isPremiere = false
	var episodeIndex = 0
	var toastMessage: String? = null
	var fromScreen: String? = null

	val overlayViews = ArrayList<FrameLayout>()

	var eventQueue = ArrayList<JSONObject>()
	var lastIntroAniPosition = -1L

	var rightPanelFragment: PopupDialog? = null
	var bottomPanelFragment: PlayerErrorDialog? = null

	var countDownLifecycle: TimerCountDownLifecycle? = null

	var trackingSession: TrackingSession? = null

	var isAdPlaying = false
	var isAutoPlay = false

	lateinit var orientation4: Orientation
	lateinit var castConfig: Orientation
	var autoPlayEnabled: Boolean = true

	var playbackHelper: PlaybackHelper? = null
	var isActive: Boolean = false

	// Set once the warning tag has been laid out, so it is only done once
	var isActivityPaused = false
	var isPaused = false

	// Reference size that the warning location coordinates are given in
	var warningLocationWidth = 1280
	var warningLocationHeight = 720

	lateinit var activityViewModel: Lazy<VideoPlayerVodViewModel>

	/**
	 * Runs at most once per fragment: the flag is set after the tag is shown, and later calls
	 * return at once. When the tag is empty the flag stays unset, so each call lays the views out
	 * again.
	 */
	fun updateWarningTag() {
		if (isActivityPaused) return
		val details = viewModel.playerDetailsLiveData.value ?: return
		val clConversation = findViewCached<ConstraintLayout>(R.id.clConversation) ?: return
		var clConversationParams = clConversation.layoutParams as? ConstraintLayout.LayoutParams ?: return

		if (!details.warningTag.isNullOrEmpty()) {
			with(details) {
				// Setup warning tag view
				findViewCached<AppCompatTextView>(R.id.tvWarningTagTitle)?.text = warningTag
				if (!warningMessage.isNullOrEmpty()) {
					findViewCached<AppCompatTextView>(R.id.tvWarningTagContent)?.text = warningMessage
				}

				// Show warning tag view
				findViewCached<View>(R.id.layoutWarningTag)?.show()
				isActivityPaused = true
				// Only set position on HBO, other partner still using old mechanic
				val isHBO = drmServiceName == "hbo" || packages?.firstOrNull()?.textId == "hbo"
				// The logo-relative position is used only when there is also a logo URL. Otherwise
				// the tag gets a plain 16dp start margin.
				if (isHBO && (playerLogo?.length ?: 0) > 0) {
					val rootRect = Rect()
					findViewCached<ImageView>(R.id.imgLogo)?.getGlobalVisibleRect(
						rootRect
					)

					// The logo's on-screen size is scaled from the 1280x720 reference. For
					// example, a 640px-wide logo gives wRate 0.5, so warningLocation.x 200 becomes
					// a 100px margin plus the logo's left edge. If imgLogo is missing, the rect
					// stays empty, both rates are 0 and the tag sits at (0, 12).
					val wRate =
						(rootRect.right - rootRect.left).toFloat() / warningLocationWidth // warningLocation width
					val hRate =
						(rootRect.bottom - rootRect.top).toFloat() / warningLocationHeight // warningLocation height

					val layoutWarningTagParams = findViewCached<View>(R.id.layoutWarningTag)
						?.layoutParams as? ConstraintLayout.LayoutParams
					layoutWarningTagParams?.let {
						findViewCached<View>(R.id.layoutWarningTag)?.let { layoutWarningTag ->
							val params =
								layoutWarningTag.layoutParams as ConstraintLayout.LayoutParams
							// The extra 12 on the top margin is raw pixels, not dp.
							params.setMargins(
								((warningLocation
									?.x ?: 0) * wRate).toInt() + rootRect.left,
								((warningLocation?.y
									?: 0) * hRate).toInt() + rootRect.top + 12,
								0,
								0
							)
							layoutWarningTag.layoutParams = params
						}
					}
				} else {
					(findViewCached<View>(R.id.layoutWarningTag)?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
						findViewCached<View>(R.id.layoutWarningTag)?.let { layoutWarningTag ->
							val params =
								layoutWarningTag.layoutParams as ConstraintLayout.LayoutParams
							params.setMargins(
								NavigationUtils.dpToPixels(16f, layoutWarningTag.context).toInt(),
								0,
								0,
								0
							)
							layoutWarningTag.layoutParams = params
						}
					}
				}

				// The conversation block is re-anchored under the warning tag. The else branch
				// anchors it back under the top controller.
				clConversationParams.apply {
					topToBottom = R.id.layoutWarningTag
					setMargins(
						NavigationUtils.dpToPixels(16f, clConversation.context).toInt(),
						NavigationUtils.dpToPixels(8f, clConversation.context).toInt(),
						0,
						0
					)
				}
			}
		} else {
			// Hide warning tag view
			findViewCached<View>(R.id.layoutWarningTag)?.hide()

			with(clConversationParams) {
				topToBottom = R.id.top_controller_container
				setMargins(NavigationUtils.dpToPixels(16f, clConversation.context).toInt(), 0, 0, 0)
			}
		}
		// Reassigning layoutParams triggers a relayout. Changing the params object in place does
		// not.
		clConversation.layoutParams = clConversationParams
	}

	fun handlePlaybackState(state: PlayableState) {
		when (state) {
			PlayableState.PLAYABLE_NORMAL -> updateControlsVisibility()
			PlayableState.PLAYABLE_FULLSCREEN -> updateControlsVisibility()
			// In trial playback the play button's listener is replaced, so a tap pauses instead of
			// playing.
			PlayableState.PLAYABLE_TRIAL -> {
				findViewCached<ImageButton>(R.id.exo_play)?.setOnClickListener {
					findViewCached<CustomExoPlayerView>(R.id.playerView)?.player?.pause()
				}
				updateControlsVisibility()
			}

			PlayableState.UNPLAYABLE -> {
				// INVISIBLE rather than GONE keeps the buttons' space, so nearby controls do not
				// shift.
				findViewCached<SeekBackwardButton>(R.id.ibSkipBackward)?.visibility = View.INVISIBLE
				findViewCached<SeekForwardButton>(R.id.ibSkipForward)?.visibility = View.INVISIBLE
				findViewCached<AppCompatImageView>(R.id.playIcon)?.visibility = View.INVISIBLE
				findViewCached<TextView>(R.id.ibSubtitle)?.hide()
				findViewCached<AppCompatButton>(R.id.ibReport)?.hide()
				findViewCached<PreviewTimeBar>(R.id.exo_progress)?.hide()
				setControllerEnabled(false)
				// Deferred until the button is measured. Playback resumes only if details are
				// loaded and the playable data carries error code 206.
				findViewCached<ImageButton>(R.id.exo_play)?.runWhenMeasured {
					when (viewModel.playerDetailsLiveData.value != null && viewModel.playableDataLiveData.value?.errorCode == 206) {
						true -> {
							resumePlayback()
						}
						false -> {}
					}
				}
			}

			else -> {}
		}
	}

	fun dismissDialogs() {
		rightPanelFragment?.dismiss()
		bottomPanelFragment?.dismiss()
		// Closing the panels also turns off the pending auto-play.
		isAutoPlay = false
	}

	fun setIndicatorsVisible(visible: Boolean) {
		for (rootView in overlayViews) {
			if (!visible) {
				// A hidden indicator has its animation cleared and its tag marked as not
				// animating, so it can be animated again when shown.
				val indicatorTag = rootView.tag as? IndicatorTag
				rootView.clearAnimation()
				if (indicatorTag != null) {
					indicatorTag.isAnimating = false
				}
			}
			rootView.visibility = if (visible) View.VISIBLE else View.GONE
		}
	}

	override fun onScrubStop(previewBar: PreviewBar?) {
		// Seeks only when the user is not dragging the bar. A null bar seeks to 0.
		if (findViewCached<PreviewTimeBar>(R.id.exo_progress)?.isScrubbing == false) {
			seekTo((previewBar?.progress ?: 0).toLong())
		}

		if (viewModel.isDetailsDurationSet()
				|| viewModel.isPreviewLimited()
		) {
			dvrPaused = true
		}

		// Playback resumes unless the gesture layer is visible, in which case it stays paused.
		if (findViewCached<RelativeLayout>(R.id.gesture_layout)?.visibility != View.VISIBLE) resumePlayback()
		else pausePlayback()

		// Throws if playerView is absent from the layout.
		findViewCached<CustomExoPlayerView>(R.id.playerView)!!.hideController()
		if (playbackClock.isPlaying()) findViewCached<ImageButton>(R.id.exo_pause)?.show()

		updateControlsVisibility()
	}

	fun Float.dpToPx(): Int {
		// requireContext() throws when the fragment is not attached.
		return NavigationUtils.dpToPixels(this, requireContext()).toInt()
	}

	/**
	 * Cập nhật trạng thái hiển thị/ẩn của player
	 */
	fun onControllerVisibilityChanged(visibility: Int) {
		checkOuttro()
		updateIntroMargins()
		// Set margin bottom for talriLinBar
		findViewCached<LinearLayoutCompat>(R.id.clTalriLinBar)?.let { video_indexing_bar ->
			if (isLandscape()) {
				// The indexing bar moves 77dp up to clear the visible controls and drops back to 0
				// when they hide. This applies in landscape only.
				val newBottomMargin = NavigationUtils.dpToPixels(77f, requireContext()).toInt()
				(video_indexing_bar.layoutParams as? ConstraintLayout.LayoutParams)?.let {
					it.bottomMargin = if (visibility != View.VISIBLE) 0 else newBottomMargin
					video_indexing_bar.layoutParams = it
				}
			}
		}

		// Handle controls visibility
		when (visibility) {
			View.VISIBLE -> {

				findViewCached<AppCompatTextView>(R.id.tag_live)?.hide()
				if (getPreferenceStorage().hideIntroWithController()) {
					findViewCached<RelativeLayout>(R.id.intro_layout)?.hide()
				}

				// In portrait with the controller locked, only the title and bottom bar come back.
				// In landscape they, and the action row, stay hidden while an ad plays.
				if (!isLandscape() && isControllerLocked) {
					val list: Array<View?> = arrayOf(
						findViewCached<AppCompatTextView?>(R.id.tvPlayerTitle),
						findViewCached<ConstraintLayout?>(R.id.bottom_controller_container)
					)
					setViewsVisibility(
						list,
						true
					)
				} else if (isLandscape()) {
					val list: Array<View?> = arrayOf(
						findViewCached<LinearLayout?>(R.id.player_action),
						findViewCached<AppCompatTextView?>(R.id.tvPlayerTitle),
						findViewCached<ConstraintLayout?>(R.id.bottom_controller_container)
					)
					setViewsVisibility(
						list,
						!isAdPlaying
					)
				}

				if (!isAdPlaying) {
					findViewCached<ConstraintLayout?>(R.id.top_controller_container)?.show()

					if (!isLandscape()) {
						val adCreativeTextView =
							findViewCached<AppCompatTextView?>(R.id.tv_payment_conversion)
						// The payment text is lifted 12dp while the portrait controller is
						// visible. The hide branch resets it to 0.
						adCreativeTextView?.translationY = 12f.dpToPx() * -1f
					}

					if (isLivePlaybackPending()) {
						findViewCached<AppCompatImageView>(R.id.playIcon)?.visibility = View.VISIBLE
						findViewCached<SeekBackwardButton>(R.id.ibSkipBackward)?.show()
						if (!isPremiere) findViewCached<SeekForwardButton>(R.id.ibSkipForward)?.show()
					}
				}

				if (isActive) {
					val player = findViewCached<CustomExoPlayerView>(R.id.playerView)?.player
					if (player?.isPlaying == true) {
						// The tooltip shows at most twice across sessions. The stored count goes
						// 0→1→2, and once it reaches 2 it is rewritten as 2. Clearing isActive
						// limits the check to one pass until the flag is set again.
						if (isProfileB() && !isLandscape()) {
							isActive = false
							val preferences = getPreferenceStorage()
							var tooltipCount = 2
							if (getPreferenceStorage().tooltipShownCount() < 2) {
								findViewCached<ConstraintLayout?>(R.id.clTooltip)?.show()
								tooltipCount = getPreferenceStorage().tooltipShownCount() + 1
							}
							preferences.setTooltipShownCount(tooltipCount)
						}
					}
				}
			}

			else -> {
				hideTooltip()

				findViewCached<ConstraintLayout?>(R.id.top_controller_container)?.hide()

				if (!isLandscape()) {
					val adCreativeTextView =
						findViewCached<AppCompatTextView?>(R.id.tv_payment_conversion)
					adCreativeTextView?.translationY = 0f
				}

				findViewCached<SeekBackwardButton>(R.id.ibSkipBackward)?.visibility = View.INVISIBLE
				findViewCached<SeekForwardButton>(R.id.ibSkipForward)?.visibility = View.INVISIBLE
				findViewCached<AppCompatImageView>(R.id.playIcon)?.visibility = View.INVISIBLE
			}
		}
	}

	fun trackVideoCompleted2() {
		if (progressLogger.isTracking) {
			val event2 = EventProperties().apply {
				this.eventName = "video completed"
				this.params.putAll(VideoEventParams.commonParams)
				this.params["is_auto_play"] = true
				this.params["has_ads"] = viewModel.hasPlayableSources()
				this.params["video_length"] = playbackClock.totalDuration()
				this.params["total_played_duration"] = totalPlayedDuration.get()

				val details = viewModel.detailsLiveData.value
				if (details != null) {
					val videoPlayType = when {
						// The trial check comes before the VIP flag, so a VIP title in trial still
						// reports "svod_trial".
						viewModel.isDetailsDurationSet() -> "svod_trial"
						details.isVip == 1 -> "svod"
						else -> "avod"
					}
					this.params["video_play_type"] = videoPlayType
				}
			}
			AnalyticsManager.trackEvent(event2)
			getFirebaseAnalyticHelper().trackEvent(
				EventProperties().apply {
					eventName = "finish_video"
					params.putAll(FlagStore.params)
				}
			)

			progressLogger.addLog(
				LogContentProgress(
					videoPosition = TimeUnit.MILLISECONDS.toSeconds(playbackClock.totalDuration()),
					videoCurrentPosition = (TimeUnit.MILLISECONDS.toSeconds(playbackClock.playingPosition())),
					action = PlayerAction.STOP,
					seekTime = System.currentTimeMillis() / 1000 // to seconds
				)
			)

			// The logger is reset after the STOP entry so the next video starts a fresh log.
			progressLogger.reset()

		}
		// The counter is cleared and the timer cancelled even when no tracking was active.
		totalPlayedDuration.set(0)
		cancelProgressTimer()

	}

}
