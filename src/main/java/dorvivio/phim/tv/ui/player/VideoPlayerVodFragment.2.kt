package dorvivio.phim.tv.ui.player

import app.analytics.FlagStore
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import io.reactivex.Observable
import app.scheduler.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Formatter
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.listing.TrackSelectionFragment
import org.json.JSONException
import org.json.JSONObject
import player.ControllerVisibilityListener
import player.PlayerControls
import playerads.AdPlaybackHelper
import app.player.vod.HiltPlayerFragment
import app.player.vod.VideoPlayerVodObserver
import app.billing.containsDvr
import app.popup.PlayerErrorDialog
import app.popup.PopupDialog
import app.remoteconfig.RemoteConfigSource
import app.bitmapcache.ThumbnailBitmapCache
import app.tracking2.ProgressTrackingManager
import app.tracking2.TrackingSession
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.const_.PackageFeature
import dorvivio.phim.tv.shared.const_.PlayerAction
import dorvivio.phim.tv.shared.models.PlayerProps
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.PlayerProperties
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress
import dorvivio.phim.tv.shared.models.tracking.WatchSession
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.v2.DorviVioActivity

class VideoPlayerVodFragment : HiltPlayerFragment(), ControllerVisibilityListener, PlayerControls.VisibilityCallback {
    var hasShownGestureHint = false

    var contentId: String? = null
    var errorTag: String? = null

    var remoteConfigSource: RemoteConfigSource? = null
    var thumbnailCache: ThumbnailBitmapCache? = null
    var trackSelectionFragment: TrackSelectionFragment? = null
    var timeFormatter: Formatter? = null
    var job: Job? = null
    var isLiveStream = false
    var isPremiere = false
    var isAdDisplayed = false
    var isAutoPlay = false
    var isCastingEnabled = false
    var isSkipIntroShown = false
    var isSkipOutroShown = false
    var isNextEpisodeShown = false
    var isAgeWarningShown = false
    var hasStartedPlayback = false
    val adCuePositions = ArrayList<Long>()
    var currentRetryCount = 0
    var retryCount = 0
    var playbackSpeed = 0f

    var rightPanelFragment: PopupDialog? = null
    var bottomPanelFragment: PlayerErrorDialog? = null
    var isEndEventSent = false

    var isErrorShown = false
    var adsPending = false

    var adPlaybackHelper: AdPlaybackHelper? = null
    var introTimer: TimerCountDownLifecycle? = null
    var outroTimer: TimerCountDownLifecycle? = null
    var warningTimer: TimerCountDownLifecycle? = null
    var adsHelper: Disposable? = null

    lateinit var progressLogger: ProgressTrackingManager<LogContentProgress>
    lateinit var viewModelLazy: Lazy<*>
    lateinit var preferenceStorageLazy: Lazy<*>
    lateinit var analyticHelperLazy: Lazy<*>

    var selectedIndex = 0
    var fromScreen: String? = null

    var orientation: Orientation? = null
    var previousOrientation: Orientation? = null
    var initStartTime = 0L
    var lastPosition2 = 0L
    var isLoadingDetail = false

    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    var pendingEvents = ArrayList<JSONObject>()

    override fun setProperties(properties: PlayerProperties) {
        when (properties.eventName) {
            "player/load_start" -> {
                // init_player is tracked and the start time taken only while isLoadingDetail is
                // false, which this handler never sets back.
                if (!this.isLoadingDetail) {
                    trackContentEvent("init_player", null)
                    this.initStartTime = System.currentTimeMillis()
                    this.isLoadingDetail = true
                }
                // An explicit resume position wins over the view model position. Values of 0 or
                // below mean no seek.
                val startPosition = this.resumePosition
                if (startPosition > 0) {
                    seekTo(startPosition, true)
                } else {
                    if (this.viewModel.getPlaybackPositionMs() > 0) {
                        seekTo(this.viewModel.getPlaybackPositionMs(), true)
                    }
                }
                if (this.viewModel.isDetailsDurationSet()) {
                    showPaymentConversion(PackageFeature.SVOD_TRIAL)
                }
                val frRight = findCachedViewById(R.id.frRight) as FrameLayout?
                if (frRight?.visibility != View.VISIBLE && this.rightPanelFragment?.isAdded != true && this.bottomPanelFragment?.isAdded != true) {
                    resumePlayback()
                    // In portrait the payment text is lifted 12dp while not playing. The play
                    // event sets it back to 0.
                    if (!isLandscape()) {
                        val appCompatTextView = findCachedViewById(R.id.tv_payment_conversion) as AppCompatTextView?
                        appCompatTextView?.translationY = -dpToPx(12f)
                    }
                } else {
                    val playerView = findCachedViewById(R.id.playerView) as CustomExoPlayerView?
                    if (playerView != null) {
                        playerView.useController = true
                    }
                    pausePlayback()
                    val controllerView = findCachedViewById(R.id.playerView) as CustomExoPlayerView?
                    if (controllerView != null) {
                        controllerView.hideController()
                    }
                }
                this.viewModel.isLoginRequired = true
                this.isAdDisplayed = false
                this.isErrorShown = false
                this.adsPending = false
                // Controls hide after 200 ms in free preview and 1000 ms otherwise.
                this.hideDelayMs = if (this.viewModel.isFreePreview()) 200L else 1000L
            }

            "player/render_first_frame" -> {
                this.adPlaybackHelper?.let {
                    it.markAttributesSent()
                }
                if (!playerProps.isPlayingAd) {
                    // A missing session id becomes "". trackVideoStarted fires once per session
                    // id, whichever of first frame or play arrives first.
                    val sessionId = (TrackingSession.params["session_id"] ?: "").toString()
                    if (this.viewModel.currentSource != sessionId) {
                        trackVideoStarted()
                        this.viewModel.currentSource = sessionId
                    }
                    if (isProfileB() && !this.isLandscape()) {
                        (findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.showController()
                    }
                    startCastPlayback()
                }
            }

            "player/play" -> {
                updateWarningTag()

                val pauseIcon = findCachedViewById(R.id.exo_pause) as ImageButton?
                pauseIcon?.visibility = View.VISIBLE

                (findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.let {
                    it.useController = true
                }
                if (!isLandscape()) {
                    val paymentConversionText = findCachedViewById(R.id.tv_payment_conversion) as AppCompatTextView?
                    if (paymentConversionText != null) {
                        paymentConversionText.translationY = 0.0f
                    }
                }
                // A successful play resets the counter, so the limit of 3 counts consecutive
                // failures since the last play rather than failures over the whole session.
                this.viewModel.retryCount = 0
                adPlaybackHelper?.let {
                    // Play and pause analytics wait until attributes are sent on the first
                    // rendered frame. With no adPlaybackHelper they are never sent.
                    if (it.attributesSent) {
                        if (!playerProps.isPlayingAd) {
                            AnalyticsManager.trackEvent(EventProperties().apply {
                                eventName = "play video"
                            })
                            val sessionId = (TrackingSession.params["session_id"] ?: "").toString()
                            if (this.viewModel.currentSource != sessionId) {
                                trackVideoStarted()
                                this.viewModel.currentSource = sessionId
                            }
                            this.getFirebaseAnalyticHelper().trackEvent(EventProperties().apply { eventName = "resume_video" }.apply { params.putAll(FlagStore.params) })
                            progressLogger.addLog(
                                LogContentProgress(
                                    TimeUnit.MILLISECONDS.toSeconds(playerProps.duration),
                                    TimeUnit.MILLISECONDS.toSeconds(playerProps.position),
                                    PlayerAction.PLAY,
                                    System.currentTimeMillis() / 1000
                                )
                            )
                            progressLogger.startTracking()
                        }
                    }
                }
            }

            "player/buffering" -> {
                val buffering = properties.params["buffering"]
                // trackedDuration holds the wall-clock start of a content rebuffer and stays 0
                // otherwise. An ad or a "buffering" value that is not a Boolean counts as not
                // buffering.
                this.viewModel.trackedDuration = if (buffering is Boolean && buffering && !playerProps.isPlayingAd) {
                    System.currentTimeMillis()
                } else {
                    0L
                }
            }

            "player/pause" -> {
                adPlaybackHelper?.let {
                    if (it.attributesSent) {
                        if (!playerProps.isPlayingAd) {
                            AnalyticsManager.trackEvent(EventProperties().apply {
                                eventName = "pause video"
                            })
                            this.getFirebaseAnalyticHelper().trackEvent(EventProperties().apply { eventName = "pause_video" }.apply { params.putAll(FlagStore.params) })
                            progressLogger.addLog(
                                LogContentProgress(
                                    TimeUnit.MILLISECONDS.toSeconds(playerProps.duration),
                                    TimeUnit.MILLISECONDS.toSeconds(playerProps.position),
                                    PlayerAction.PAUSE,
                                    System.currentTimeMillis() / 1000
                                )
                            )
                            progressLogger.stopTracking()
                        }
                    }
                }
            }

            "player/end" -> {
                // A null or non-DorviVioActivity activity compares unequal to false, so the end is
                // then ignored.
                if ((activity as? DorviVioActivity)?.isCastPlaying() == false) {
                    viewModel.runWhenDrmReady {
                        // Playback started from a related video returns to the previous screen
                        // instead of continuing.
                        if (fromScreen == "RELATED_VIDEO") {
                            setControllerVisible()
                            exitToPrevious()
                        } else {
                            // Without a details duration or trial, playback continues: live waits
                            // on the timer, VOD plays the next item. Otherwise access is checked
                            // first.
                            if (!this.viewModel.isDetailsDurationSet() && !this.viewModel.hasTrialDuration()) {
                                if (isLiveStream) {
                                    disposeProgressTimer()
                                    // A single delayed emission: interval with an initial delay of
                                    // lastPosition2 ms, cut to one item by take(1). The previous
                                    // timer is disposed first so two never run together.
                                    this.adsHelper = Observable.interval(this.lastPosition2, 1L, TimeUnit.MILLISECONDS).take(1L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(VideoPlayerVodObserver(this, 15))
                                } else {
                                    prepareAndPlay()
                                }
                            } else {
                                handlePlaybackAccessCheck()
                            }
                        }
                    }
                }
            }

            "player/load_completed" -> {
                // Each completed load marks DRM as pending with an empty value.
                this.viewModel.drmPending = Pair(true, "")
                val trackedDuration =
                    System.currentTimeMillis() - this.viewModel.trackedDuration
                // Rebuffer time is now minus the start, e.g. 12_500 - 10_000 = 2_500 ms. Requiring
                // a start above 0 keeps a stale 0 from reporting the whole epoch time.
                if (!playerProps.isPlayingAd && trackedDuration > 0 && this.viewModel.trackedDuration > 0) {
                    trackRebuffer(this.viewModel.isAdPlaying, trackedDuration)
                }
                if (this.viewModel.isFreePreview()) {
                    updateIndexingBar(false)
                }
                this.viewModel.trackedDuration = 0
                this.viewModel.isAdPlaying = false
                this.isEndEventSent = false
                // A new load starts with a fresh end-event flag and selection index.
                this.selectedIndex = 0
                disposeProgressTimer()
                (findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.let {
                    it.useController = true
                }
                // Set only once; a later load does not replace props already stored on the view
                // model.
                if (this.viewModel.playerProps == null) {
                    this.viewModel.playerProps = playerProps
                }
                if (!hasStartedPlayback) {
                    // Before playback first starts, the TVOD remaining time is shown as 0.
                    updateTvodRemainTime(0)
                }

                // apply mid-roll ad data
                val midAd = this.viewModel.playableDataLiveData.value?.ads?.find {
                    it.position == "mid"
                }
                applyMidAd(midAd)

                if (!playerProps.isPlayingAd) {
                    val playerDetail = this.viewModel.playerDetailsLiveData.value
                    // Progress logs and watch sessions are skipped for type 6 details.
                    if (playerDetail?.type != 6) {
                        // Close any open tracking run with a STOP entry before reset, so the
                        // previous run ends at the position where the load completed.
                        if (this.progressLogger.isTracking()) {
                            this.progressLogger.addLog(
                                LogContentProgress(
                                    TimeUnit.MILLISECONDS.toSeconds(playerProps.duration),
                                    TimeUnit.MILLISECONDS.toSeconds(playerProps.position),
                                    PlayerAction.STOP,
                                    System.currentTimeMillis() / 1000
                                )
                            )
                            this.progressLogger.reset()
                        }
                        val playable = this.viewModel.playableLiveData.value
                        // True when the playable, its duration or a positive duration is missing.
                        // With a positive duration, type 0 counts only if watch sessions are
                        // enabled in preferences.
                        val canPrintRequestTime =
                            playable?.duration?.let {
                                if (it > 0L) {
                                    playable.type != 0 || getPreferenceStorage().isWatchSessionEnabled()
                                } else {
                                    true
                                }
                            } ?: true
                        if (canPrintRequestTime) {
                            val ms = LogContentProgress(
                                TimeUnit.MILLISECONDS.toSeconds(playerProps.duration),
                                TimeUnit.MILLISECONDS.toSeconds(playerProps.position),
                                PlayerAction.PLAY,
                                System.currentTimeMillis() / 1000,
                                0.2
                            )
                            val playerDetails = this.viewModel.playerDetailsLiveData.value
                            this.viewModel.trackWatchSession(
                                WatchSession(
                                    null,
                                    playerDetails?.id,
                                    playerDetails?.type,
                                    listOf(ms),
                                    isVip = this.viewModel.isDetailsDurationSet() || this.viewModel.hasTrialDuration(),
                                    videoProfile = this.viewModel.playerProps?.videoFormat?.url?.let {
                                        // Keep the text before the first dot of the format URL,
                                        // e.g. "abc.m3u8" gives "abc". A URL without a dot is kept
                                        // whole.
                                        it.split(".").first()
                                    })
                            )
                        }
                    }
                }
                this.getFacebookAnalyticHelper().trackEvent(EventProperties().apply { eventName = "play_video" })

                this.getFirebaseAnalyticHelper().trackEvent(EventProperties().apply { eventName = "play_video" }.apply { params.putAll(FlagStore.params) })
                applyDefaultTracks()
            }

            "player/seek_processed" -> {
                progressLogger.addLog(
                    LogContentProgress(
                        TimeUnit.MILLISECONDS.toSeconds(playerProps.duration),
                        TimeUnit.MILLISECONDS.toSeconds(playerProps.position),
                        PlayerAction.OFFSET,
                        System.currentTimeMillis() / 1000
                    )
                )
            }

            "player/progress" -> {
                val props = properties.params["playerProps"]
                if (props is PlayerProps) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(0L)
                    }
                    if ((activity as? DorviVioActivity)?.isCastPlaying() == false) {
                        updateAdMarkers(props.position)
                    }
                    if (props.isPlaying) {
                        val gestureLayout = findCachedViewById(R.id.gesture_layout) as RelativeLayout?
                        if (gestureLayout != null && gestureLayout.visibility == View.VISIBLE && !props.isPlayingAd) {
                            pausePlayback()
                        }
                    }
                    updateIntroVisibility()
                    checkOuttro()
                    val castDisconnected = (activity as? DorviVioActivity)?.isCastConnected() == false
                    if (castDisconnected) {
                        showAgeWarning()
                    }
                    // While the QR login is showing, playback is held paused on every tick and the
                    // delayed seek is not scheduled.
                    if ((activity as? DorviVioActivity)?.isLoginQrCodeShowing() == true) {
                        (findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.player?.playWhenReady = false
                    } else if (props.isPlaying) {
                        scheduleDelayedSeek(props.positionInPercent, false)
                    }

                    // Values 1 to 9, above 100 or negative fall to the else branch and are only
                    // logged. Each bucket is reported again on every progress tick that lands in
                    // it.
                    props.positionInPercent.let {
                        when (it) {
                            0 -> {
                                trackVideoProgress("0%")
                            }

                            in 10 until 25 -> {
                                trackVideoProgress("10%")
                            }

                            in 25 until 50 -> {
                                trackVideoProgress("25%")
                                trackProgressCompletion("25%", "percent_25")
                            }

                            in 50 until 90 -> {
                                trackVideoProgress("50%")
                                trackProgressCompletion("50%", "percent_50")
                            }

                            in 90 until 100 -> {
                                trackVideoProgress("90%")
                                trackProgressCompletion("90%", "percent_90")
                                // Signal readiness just before the natural end: 99% with under
                                // 1000 ms left. It only fires once no end event is sent, no ad is
                                // playing, and there is no details duration or trial.
                                if (props.positionInPercent == 99 && props.duration - props.position < 1000 && !this.isEndEventSent && !playerProps.isPlayingAd && !this.viewModel.isDetailsDurationSet() && !this.viewModel.hasTrialDuration()) {
                                    this.eventsEmitter?.onReady()
                                }
                            }

                            100 -> trackVideoProgress("100%")
                            else -> {
                                Log.d("IgnoreProgress", "Progress - " + props.positionInPercent)
                            }

                        }
                    }
                    // The DVR position is updated for VOD or once DRM is ready; live content
                    // before that only refreshes the live UI.
                    if (!isLiveStream || viewModel.isDrmReady) {
                        updateDvrPosition()
                    } else {
                        updateDvrLiveUi()
                    }
                    if (this.isResumed && playerProps.isPlaying) {
                        handleBackNavigation()
                    }
                    // Valid props return here, so the invalid-props log below runs only for a
                    // missing or wrong-typed value.
                    return
                }
                Log.d("PlayerEvents", "Progress - unvalid player props $props")
            }

            "player/timeline_changed" -> {
                val isLiveValue = properties.params["is_live"]
                if (isLiveValue is Boolean) {
                    isLiveStream = isLiveValue
                    // The gesture hint appears at most once per fragment instance. It needs
                    // landscape, non-live content and a guide count of 1 or less.
                    if (!isLiveStream && getPreferenceStorage().getGestureGuideCount() <= 1 && !isLiveStream && !hasShownGestureHint && this.isLandscape()) {
                        (findCachedViewById(R.id.gesture_layout) as RelativeLayout?)?.let {
                            it.visibility = View.VISIBLE
                        }
                        pausePlayback()
                        hasShownGestureHint = true
                    }
                }
                updateControlsVisibility()
            }

            "player/release" -> {
                cancelProgressTimer()
            }

            "player/error" -> {
                val errorType = properties.params["error_type"] as? String
                (findCachedViewById(R.id.top_controller_container) as ConstraintLayout?)?.let {
                    it.visibility = View.VISIBLE
                }
                if (!isLandscape()) {
                    (findCachedViewById(R.id.tv_payment_conversion) as AppCompatTextView?)?.let {
                        it.translationY = -dpToPx(12f)
                    }
                }
                // If a put throws, the partially filled object is still appended to pendingEvents.
                // DASH is checked before HLS, and any other play type gives an empty protocol.
                val jsonObject = JSONObject()
                val detailObject = JSONObject()
                try {
                    detailObject.put(
                        "streamingProtocol",
                        when {
                            this.viewModel.lastPlayType.contains("dash", true) -> "DASH"
                            this.viewModel.lastPlayType.contains("hls", true) -> "HLS"
                            else -> null
                        } ?: "")
                    jsonObject.put("linkPlay", this.viewModel.playUrlLiveData.value ?: "")
                    jsonObject.put("currentTime", playerProps.position.toString())
                    jsonObject.put("detail", detailObject)
                    jsonObject.put("errorCode", properties.params["error_code"] as? String ?: "")
                    jsonObject.put("errorType", properties.params["error_type"] as? String ?: "")
                    jsonObject.put("errorMessage", properties.params["error_message"] as? String ?: "")
                    jsonObject.toString()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                pendingEvents.add(jsonObject)

                // A DRM device error is reported at once and returns before any retry, since
                // retrying the same stream cannot succeed on this device.
                if (properties.params["error_message"] is String && properties.params["error_message"] == getString(R.string.drm_device_error)) {
                    reportPlayerError(
                        getString(R.string.drm_device_not_support_error),
                        false,
                        properties = properties,
                        source = "PLAYER",
                        message = getString(R.string.drm_device_not_support_error)
                    )
                    return
                }
                // Retry only while fewer than 3 attempts have been made and the position is inside
                // a known duration (0 <= position < duration). A position of exactly the duration,
                // as at the end, falls through to the error reporting below.
                if (this.viewModel.retryCount < 3 && playerProps.duration >= 0 && playerProps.position >= 0 && playerProps.duration > playerProps.position) {
                    this.viewModel.retryCount++
                    if (playerProps.position > 0 && !playerProps.isPlayingAd) {
                        // Save the position only when there is real content progress; a position
                        // of 0 or a failure during an ad would otherwise overwrite a useful resume
                        // point.
                        savePlaybackState(null)
                    }
                    releaseAdsLoader(null)
                    applyDefaultTracks()
                    return
                }

                // After 3 failed retries a non-premiere title reports an error only when the
                // payment banner is allowed; either way the playback state is reset so later loads
                // start clean.
                if (this.viewModel.retryCount >= 3) {
                    if (isPremiere) {
                        reportPlayerError("", true, "cat_error_premiere", errorType, properties, "PLAYER", properties.params["error_message"] as? String ?: "")
                    } else if (isPaymentBannerAllowed()) {
                        reportPlayerError("", true, "cat_error_vod", errorType, properties, "PLAYER", properties.params["error_message"] as? String ?: "")
                    }
                    this.viewModel.resetPlaybackState()
                    return
                }

                // DVR URLs are reported under the premiere category even when isPremiere is false.
                if (containsDvr(this.viewModel.playUrlLiveData.value)) {
                    reportPlayerError("", true, "cat_error_premiere", errorType, properties, "PLAYER", properties.params["error_message"] as? String ?: "")
                    return
                }
                if (this.isPaymentBannerAllowed()) {
                    reportPlayerError("", true, "cat_error_vod", errorType, properties, "PLAYER", properties.params["error_message"] as? String ?: "")
                    return
                } else {
                    // Last resort: count one more attempt and re-resolve the URL. Assigning
                    // `value` on LiveData must happen on the main thread.
                    this.viewModel.retryCount++
                    this.viewModel.playUrlLiveData.value = this.viewModel.resolvePlayUrl()
                }
            }

            else -> Log.d("PlayerEvent", "Unhandled event" + properties.eventName)
        }
    }

    companion object {
        const val BACKDROP_TYPE_DEFAULT = 0
    }
}
