package dorvivio.phim.tv.ui.player

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ads.AdPlaybackHelper
import app.analytics.FlagStore
import app.remoteconfig.RemoteConfigSource
import app.tracking2.AnalyticsEventTracker
import app.tracking2.ProgressTrackingManager
import app.tracking2.TrackingSession
import app.common2.ControllerVisibilityListener
import app.common2.PlayerGestureHandler.PlayerListener
import app.bytes.NavigationUtils
import app.ui.fadeIn
import app.ui.fadeOut
import app.ui.hide
import app.ui.isVisible
import app.ui.show
import app.ui.slideIn
import app.player.vod.HiltPlayerFragment
import app.player.vod.LottieShoppingAnimator
import app.player.vod.OuttroRunnable
import app.player.vod.ToggleControlsAction
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.const_.PackageFeature
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.AdsModel
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress
import dorvivio.phim.tv.shared.models.video_indexing.IndexingVideoItem
import dorvivio.phim.tv.shared.models.video_indexing.TalriLinBarTag
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.v2.ActivityViewModel
import dorvivio.phim.tv.v2.DorviVioActivity

class VideoPlayerVodFragment :
    HiltPlayerFragment(),
    ControllerVisibilityListener,
    PlayerListener {

    val activityViewModel by viewModels<ActivityViewModel>({ requireActivity() })

    var isAdPlaying = false
    var isLiveStream = false
    var retryCount = 0

    var imaAdsLoader: ImaAdsLoader? = null
    var adPlaybackHelper: AdPlaybackHelper? = null

    @Inject
    lateinit var remoteConfigsProvider: RemoteConfigSource

    @Inject
    lateinit var facebookAnalyticHelper: AnalyticsEventTracker

    @Inject
    lateinit var firebaseAnalyticHelper: AnalyticsEventTracker

    lateinit var progressTracker: ProgressTrackingManager<LogContentProgress>
    lateinit var cacheKey: String
    lateinit var resultListener: (Bundle) -> Unit

    fun adjustOverlayLayouts() {
        val tvCredits = findViewCached<TextView>(R.id.tv_credits)
        tvCredits?.also {
            val layoutParams = it.layoutParams as? ConstraintLayout.LayoutParams
            layoutParams?.apply {
                // MATCH_CONSTRAINT is 0, so in portrait the constraints decide the width.
                // Reassigning layoutParams below makes the view lay out again.
                val creditsWidth =
                    if (isLandscape()) NavigationUtils.dpToPx(132f, it.context).toInt()
                    else ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                width = creditsWidth
                it.layoutParams = this
            }
        }

        val clOutro = findViewCached<MotionLayout>(R.id.layout_outro)
        clOutro?.let { outro ->
            val lParamsClOuttro = outro.layoutParams as? ConstraintLayout.LayoutParams
            lParamsClOuttro?.also {
                val widthClOuttro =
                    if (isLandscape()) NavigationUtils.dpToPx(150f, outro.context).toInt()
                    else ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                it.width = widthClOuttro

                val widthTvOutroMax = resources.displayMetrics.widthPixels
                val widthTvOutro = if (isLandscape()) {
                    widthClOuttro
                } else {
                    // In portrait, each outro text gets half of the screen minus 40dp. For
                    // example, 1080px at density 3 gives (1080 - 120) / 2 = 480px. The 168dp
                    // fallback applies when the reported width is not positive.
                    if (widthTvOutroMax > 0) {
                        ((widthTvOutroMax - NavigationUtils.dpToPx(40f, outro.context)) / 2).toInt()
                    } else {
                        NavigationUtils.dpToPx(168f, outro.context).toInt()
                    }
                }
                outro.post(androidx.biometric.f_2(it, widthTvOutro, outro))
            }
        }

        val tvOutro = findViewCached<TextView>(R.id.tvOuttro)
        tvOutro?.apply {
            post(OuttroRunnable(this@VideoPlayerVodFragment, 0))
        }
    }

    override fun setPlaying(isPlaying: Boolean) {
        // Both timers are stopped on every play or pause change, before the base class handles it.
        disposeProgressTimer()
        cancelAutoPlayTimer()
        super.setPlaying(isPlaying)
    }

    // True when the current user is listed in the remote config's player debug accounts.
    override val isAdsEnabled: Boolean
        get() {
            val userId = preferenceStorage.getUserId()
            val debugAccountsJSON = remoteConfigsProvider.getString("enable_player_debug_accounts")
            // Empty config skips parsing. Malformed JSON throws, and so does a literal null body
            // when it is assigned to the non-null list. Both are caught and return false.
            return debugAccountsJSON.isNotEmpty() && try {
                val gson = Gson()
                val type = object : TypeToken<List<String?>?>() {}.type
                val debugAccounts: List<String?> = gson.fromJson(debugAccountsJSON, type)
                debugAccounts.contains(userId)
            } catch (_: Exception) {
                false
            }
        }

    fun trackProgressCompletion(trackKey: String, completionValue: String) {
        // Each trackKey sends the event at most once. The flag is set only after trackEvent
        // returns, so if it throws, a later call retries.
        if (!FlagStore.isFlagSet(trackKey)) {
            firebaseAnalyticHelper.trackEvent(
                EventProperties().apply {
                    eventName = "progress_video"
                    params.putAll(FlagStore.params)
                    params["completion"] = completionValue
                }
            )
            FlagStore.setFlag(trackKey, true)
        }
    }

    fun updateIntroMargins() {
        val tvIntro = findViewCached<TextView>(R.id.tvIntro)
        tvIntro?.let { textView ->
            if (textView.isVisible) {
                val layoutParams = textView.layoutParams as? FrameLayout.LayoutParams
                val playerView = findViewCached<CustomExoPlayerView>(R.id.playerView)

                if (playerView?.isControllerVisible == true && !isAdPlaying) {
                    // The bottom margin is raised only while the controller is visible outside
                    // ads. Otherwise it matches the 16dp end margin.
                    val bottomDpMask = if (isLandscape()) 92f else 46f
                    layoutParams?.setMargins(
                        0,
                        0,
                        NavigationUtils.dpToPx(16f, requireContext()).toInt(),
                        NavigationUtils.dpToPx(bottomDpMask, requireContext()).toInt()
                    )
                } else {
                    layoutParams?.setMargins(
                        0,
                        0,
                        NavigationUtils.dpToPx(16f, requireContext()).toInt(),
                        NavigationUtils.dpToPx(16f, requireContext()).toInt()
                    )
                }

                textView.layoutParams = layoutParams
            }
        }
    }

    fun setViewsVisibility(views: Array<View?>, isVisible: Boolean) {
        views.forEach {
            it?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    fun getContentDurationMinutes(): Long {
        // Non-positive or missing durations give 0. Otherwise the value is truncated, so 150
        // becomes 2.
        return (viewModel.detailsLiveData.value?.trialDuration ?: 0L).takeIf { it > 0 }?.div(60)
            ?: 0L
    }

    fun launchSeek(completeAutoPlay: Boolean, position: Long = 0L) {
        lifecycleScope.launch(Dispatchers.Main) {
            updatePlaybackState(completeAutoPlay, position, 2)
        }
    }

    override val isReady: Boolean
        get() {
            // The !! throws if frRight is not in the layout. A host that is not DorviVioActivity
            // gives null, which is not false, so isReady is false.
            val layoutBand = findViewCached<FrameLayout>(R.id.frRight)!!
            return (!layoutBand.isVisible && !isLiveStream && !isAdPlaying) &&
                    (activity as? DorviVioActivity)?.isCastPlaying == false
        }

    override fun setResolution(currentPosition: Int, duration: Int) {
        val layoutBrands = findViewCached<FrameLayout>(R.id.frRight)!!
        // Uses the same gate as isReady, except for the cast check.
        if (!layoutBrands.isVisible && !isLiveStream && !isAdPlaying) {
            when {
                currentPosition == 0 -> {
                    findViewCached<AppCompatImageView>(R.id.im_gesture_status)?.setImageResource(
                        R.drawable.ic_gesture_mute
                    )
                }

                // Both sides use integer division, and currentPosition is compared in hundredths.
                // For example, maxVolume 15 and currentPosition 700 give 7 < 7, which is false, so
                // the full-volume icon is shown.
                currentPosition / 100 < maxVolume / 2 -> {
                    findViewCached<AppCompatImageView>(R.id.im_gesture_status)?.setImageResource(
                        R.drawable.ic_gesture_volumn_low
                    )
                }

                else -> {
                    findViewCached<AppCompatImageView>(R.id.im_gesture_status)?.setImageResource(
                        R.drawable.ic_gesture_volumn
                    )
                }
            }

            val paramCurrent = findViewCached<View>(R.id.current_progress)?.layoutParams
            val totalWidth = findViewCached<FrameLayout>(R.id.total_progress)?.layoutParams?.width
                ?: 0
            // Converting to Double makes this a real division instead of integer division, which
            // would give 0 below full. For example, currentPosition 2500, duration 50 and
            // totalWidth 200 give 2500 / 5000 * 200 = 100px.
            val width = ((currentPosition / (duration * 100).toDouble()) * totalWidth).toInt()
            paramCurrent?.width = width
            findViewCached<View>(R.id.current_progress)?.layoutParams = paramCurrent

            findViewCached<CustomExoPlayerView>(R.id.playerView)?.hideController()
            findViewCached<LinearLayout>(R.id.layout_vertical_gesture)?.show()
        }
    }

    override fun onAdPrepared(
        currentPage: CharSequence,
        adUriTag: String,
        adsModel: AdsModel,
        adProgressDuration: Int,
        adEvent: AdEvent?
    ) {
        cancelAutoPlayTimer()
        // The next ad is requested only while 0 < retryCount < count and count > 1. When
        // retryCount equals count, the counter resets and cast playback starts. With retryCount 0,
        // neither branch runs.
        if (retryCount > 0 && retryCount < adsModel.count && adsModel.count > 1) {
            findViewCached<TextView>(R.id.tvAdRepeat)?.hide()
            findViewCached<TextView>(R.id.tvAdRepeat)?.text = ""
            Log.d("MultipleAds", "============= CONTINUE =============")
            cancelAutoPlayTimer()
            imaAdsLoader?.release()
            adPlaybackHelper?.initAttributes()
            requestAds(
                adsModel,
                currentPage,
                adProgressDuration,
                createAdEventListener(currentPage, adsModel, adProgressDuration)
            )
            Log.d("MultipleAds", "Ad Count ${retryCount + 1}")
            releaseAdsLoader(imaAdsLoader)
        } else if (retryCount == adsModel.count) {
            retryCount = 0
            findViewCached<TextView>(R.id.tvAdRepeat)?.hide()
            findViewCached<TextView>(R.id.tvAdRepeat)?.text = ""
            Log.d("MultipleAds", "============= STOP =============")
            startCastPlayback()
        }

        getAdsLoader()?.let {
            it.adDisplayContainer?.unregisterAllVideoControlsOverlays()
        }

        // Re-applies the selected speed with pitch fixed at 1. If no speed is selected, the player
        // keeps its current parameters.
        viewModel.speedsLiveData.value?.firstOrNull {
            it.isSelected
        }?.let {
            val playbackParameters = PlaybackParameters(
                it.value,
                1f
            )

            findViewCached<CustomExoPlayerView>(R.id.playerView)?.player?.setPlaybackParameters(
                playbackParameters
            )
        }

        // autoPlay is cleared so the start event fires once per autoplay. It is left pending while
        // the clock is paused.
        if (autoPlay && !playbackClock.isPaused()) {
            autoPlay = false
            trackVideoStarted()
            if (isProfileB() && !isLandscape()) {
                findViewCached<CustomExoPlayerView>(R.id.playerView)?.showController()
            }
        }
        AnalyticsManager.trackEvent(
            EventProperties().apply {
                eventName = "video ad completed"
                params.putAll(TrackingSession.params)
                params["current_page"] = currentPage
                params["content_id"] = viewModel.playerDetailsLiveData.value?.id
                params["content_name"] = viewModel.getContentName(
                    isProfileB = isProfileB(),
                    isLandscape = isLandscape()
                )
                params["ad_duration"] = adEvent?.ad?.duration
                params["ad_link"] = adUriTag
                params["played_duration"] = adEvent?.ad?.duration
                params["is_skipped"] = true
            }
        )

        // A set details duration offers the SVOD trial. Otherwise it offers ad removal.
        if (viewModel.isDetailsDurationSet()) {
            showPaymentConversion(PackageFeature.SVOD_TRIAL)
        } else {
            showPaymentConversion(PackageFeature.REMOVE_ADS)
        }
    }

    // Shows or hides the video indexing bar and the shopping widget for the current playback position.
    fun updateTalriLinBar(isForceShow: Boolean) {
        val item: IndexingVideoItem? = viewModel.getTalriLinItems().firstOrNull()
        val millis = 1000.0
        // Indexing times are in seconds and scaled to ms, so 12.5 becomes 12500. If start equals
        // end, including both missing as 0, there is no range. Otherwise both ends are inclusive.
        val startMs = (item?.startTime ?: 0.0) * millis
        val endMs = (item?.endTime ?: 0.0) * millis
        val isInShoppingRange = startMs != endMs &&
                playbackClock.getCurrentPosition() >= startMs.toLong() &&
                playbackClock.getCurrentPosition() <= endMs.toLong() &&
                !viewModel.indexingBarTag.isStartReached
        if (viewModel.indexingBarTag.isBarShown && !viewModel.indexingBarTag.isWidgetClosed) {
            val startPosition = startMs.toLong()
            // A start of 0 never marks the start as reached. Only playback strictly past a
            // positive start does.
            if (startPosition > 0L && playbackClock.getCurrentPosition() > startPosition) {
                viewModel.indexingBarTag.isStartReached = true
            }
        }
        if (viewModel.indexingBarTag.isWidgetOpened) {
            updateBrandWidget(
                context,
                findViewCached<MotionLayout>(R.id.mlBrandItem)?.currentState == R.id.start
            )
            findViewCached<ConstraintLayout>(R.id.clOptionalWidget)?.show()
            findViewCached<FrameLayout>(R.id.flWidgetIndicator)?.slideIn(300L, ToggleControlsAction(this))
            findViewCached<ConstraintLayout>(R.id.vBgShoppingWidget)?.slideIn(
                300L,
                LottieShoppingAnimator(isInShoppingRange, this)
            )
        } else if (!viewModel.indexingBarTag.isWidgetClosed) {
            findViewCached<ConstraintLayout>(R.id.clOptionalWidget)?.hide()
        }

        findViewCached<AppCompatImageView>(R.id.ivWidgetIndicator)?.isSelected =
            viewModel.indexingBarTag.isIndicatorSelected

        // isSameContent is taken before the reset below, so a fresh tag still counts as different
        // content for the rest of this call. A tag whose bar was never shown also counts as
        // different and gets replaced.
        val isSameContent = viewModel.contentId == viewModel.indexingBarTag.contentId &&
                viewModel.episodeId == viewModel.indexingBarTag.episodeId &&
                viewModel.indexingBarTag.isBarShown
        if (!isSameContent) {
            resetTalriLinState()
            val tag = TalriLinBarTag()
            tag.contentId = viewModel.contentId
            tag.episodeId = viewModel.episodeId
            viewModel.indexingBarTag = tag
        }

        // && binds tighter than ||, so this reads (!isForceShow && !isSameContent &&
        // !shouldShowIndexingBar()) || isAdPlaying. During an ad the bar always fades out and
        // launchSeek(false) runs after the fade. Otherwise, when the bar is not wanted, nothing
        // changes.
        if (!isForceShow && !isSameContent && !shouldShowIndexingBar() || isAdPlaying) {
            if (isAdPlaying) {
                findViewCached<View>(R.id.layoutTalriLinBar)?.fadeOut {
                    launchSeek(false)
                }
            }
        } else {
            findViewCached<View>(R.id.layoutTalriLinBar)?.fadeIn {
                viewModel.indexingBarTag.isBarShown = true
            }
            if (shouldShowIndexingBar()) {
                viewModel.indexingBarTag.isStartReached = true
            }
        }

        findViewCached<AppCompatImageView>(R.id.ivWidgetIndicator)?.let {
            // The indicator is shown as selected only when no ad is playing.
            updateWidgetIndicator(it.isSelected && !isAdPlaying)
        }
    }
}
