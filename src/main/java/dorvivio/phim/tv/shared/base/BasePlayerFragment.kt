/*
 * Hosts an ExoPlayer-based video player inside a fragment and can run a chain of pre-roll ads
 * before the content. requestAds picks an ad URL by slot. It then either builds an IMA loader for
 * a GAM tag or asks the Vallavik SDK for a video ad. Loaders reach initializePlayer, which builds
 * a PlayerHolder, attaches listeners and restores the saved position, while handleAdPosition steps
 * through slots 1, 2 and then the content. Lifecycle callbacks save, pause and resume playback,
 * and touchCallback turns swipes into stream-volume and window-brightness changes, sharing
 * resumePosition, playWhenReady, volume and playbackState with the rest.
 */
package dorvivio.phim.tv.shared.base

import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import app.common2.BaseFragment
import app.common2.PlayerAdErrorHandler
import app.common2.PlayerDelayedAction
import app.common2.PlayerListener
import app.common.NetworkUtils
import app.details.actions.VideoIntroPlayerFragment
import app.dispatch2.CallbackDispatcher
import app.media.BuildCompat
import app.remoteconfig.CacheHolder
import app.retry.PlayerHolder

import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.util.Util

import display.config.PlaybackControl
import display.config.ScreenConfig

import app.ui.applyIoMainSchedulers
import app.ui.clearFullscreen
import app.ui.clearKeepScreenOn
import app.ui.enableLayoutFullscreen
import app.ui.hide
import app.ui.isVisible
import app.ui.keepScreenOn
import app.ui.resetSystemUi
import app.ui.setOnDebouncedClickListener
import app.ui.setFullscreen

import io.vallavik.sdk.adnetwork.ads.AdRequest
import io.vallavik.sdk.adnetwork.ads.AdSize.Companion as AdSizes
import io.vallavik.sdk.adnetwork.ads.VideoAdLoader

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import player.PlayerControls

import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.commons.OrientationManager
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.PlayerProps
import dorvivio.phim.tv.shared.models.detailvod.PlayerProfile
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.PlayerProperties
import dorvivio.phim.tv.shared.models.linkplay.AdsModel
import dorvivio.phim.tv.shared.models.linkplay.Audio
import dorvivio.phim.tv.shared.models.linkplay.Subtitle
import dorvivio.phim.tv.shared.player.PlayerEventsEmitterImpl
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.details.SimplePlayerIntroFragment

/**
 * Subclasses supply the player view id; the host activity must be an AppCompatActivity, because
 * onCreate casts it.
 */
abstract class BasePlayerFragment : BaseFragment(), PlayerListener {
    /**
     * Raised by one on every handleAdPosition call, whatever slot was passed.
     */
    var adCount: Int = 0

    /**
     * A single instance that updatePlayerProgress overwrites field by field before each emit.
     */
    var playerProps: PlayerProps = PlayerProps()

    val displayMetrics: DisplayMetrics = DisplayMetrics()

    open fun isAdsEnabled(): Boolean = false

    open fun onAdPrepared(
        currentPage: CharSequence,
        adUriTag: String,
        adsModel: AdsModel,
        position: Int,
        event: AdEvent? = null
    ) {
    }

    /**
     * When true, onDestroyView locks portrait and resets the activity's fullscreen and system UI
     * flags.
     */
    var orientationEnabled: Boolean = true
    var orientation: Orientation = Orientation.UNKNOWN

    var adsTag: String? = null
    var mediaTag: String? = null
    var orientationManager: OrientationManager? = null
    var audioManager: AudioManager? = null

    val tickCounter = AtomicLong()
    val seekCounter = AtomicLong()
    val prepared = AtomicBoolean(false)
    val loading = AtomicBoolean(false)
    val isEnded = AtomicBoolean(false)
    var needsResume = false
    /**
     * Set by setAdErrorListener from either ad path, added to the IMA loader in initializePlayer
     * and removed in releaseAds, so it must be set before the player is built with a loader.
     */
    @JvmField
    var adErrorListener: AdErrorEvent.AdErrorListener? = null

    var playerWrapper: PlayerHolder? = null
    var disposable: io.reactivex.disposables.Disposable? = null

    var handler: Handler? = null

    /**
     * Highest STREAM_MUSIC index, or 0 when there is no AudioManager, in which case volume swipes
     * clamp to 0.
     */
    var maxVolume: Int = 0

    /**
     * Stream volume kept in hundredths of a step, from 0 to maxVolume*100, so small swipes add up
     * before the real index moves; 750 means step 7.
     */
    var volume: Int = 0

    // 0 = none, 1 = started, 2 = paused
    var playbackState: Int = 0

    var eventsEmitter: PlayerControls? = null
    var videoUrl: String? = null
    var contentType: String? = null

    var playerView: CustomExoPlayerView? = null

    var autoPlay = true
    var playWhenReady: Boolean = true
    /**
     * C.TIME_UNSET marks no saved position; initializePlayer seeks only when this is positive, and
     * resetPlaybackState restores the unset value.
     */
    var resumePosition: Long = C.TIME_UNSET
    /**
     * Delay used by scheduleHideControlsTask before hideControlsTask runs.
     */
    var hideDelayMs = 1000L

    /**
     * Builds "AN" plus six characters drawn at random from 62 letters and digits, giving an
     * eight-character id such as "ANx3Kq9B"; uniqueness is not checked.
     */
    fun generateRandomAdId(): String {
        var adId = ""
        for (i in 1..6) {
            adId += ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".random())
        }
        return "AN$adId"
    }

    fun requestAds(
        adsModel: AdsModel,
        currentPage: CharSequence,
        position: Int,
        listener: AdEvent.AdEventListener?,
    ) {
        // Returns silently when the fragment is detached or hidden, so no loader, error listener
        // or skip handler is set up.
        if (context == null || !isAdded || !isVisible) {
            return
        }
        val settings = ImaSdkFactory.getInstance().createImaSdkSettings()
        settings.language = "vi"

        // Falls back to the first ad url when the list has no entry for this position
        val adUriTag = (adsModel.listUrl?.map { it.url }?.size ?: 0).let { listSize ->
            if (listSize > position) {
                // With two URLs, position 1 gives the second and position 2 falls back to the
                // first.
                adsModel.listUrl?.getOrNull(position)?.url.toString()
            } else {
                // When listUrl is null or empty, the null from firstOrNull becomes the text "null"
                // through toString, which then takes the GAM branch.
                adsModel.listUrl?.firstOrNull()?.url.toString()
            }
        }
        // Any tag containing "vallavik" goes to the Vallavik SDK with a listener built here; every
        // other tag is treated as GAM and uses the caller's listener.
        if (adUriTag.contains("vallavik")) {
            Log.d("MultipleAds","request Ads VALLAVIK pos: $position")
            val adEventListener = createAdEventListener(currentPage, adsModel, position)
            requestAdsVallavik(adUriTag, adsModel, position, currentPage, adEventListener)
        } else {
            Log.d("MultipleAds","request Ads GAM pos: $position")

            try {
                // A null listener yields a null loader, which setAdsLoader stores; if the builder
                // throws, the trace is printed and the stored loader is left as it was.
                val adsLoader = listener?.let {
                    val context = requireContext()
                    ImaAdsLoader.Builder(context)
                        .setMediaLoadTimeoutMs(5000)
                        .setVastLoadTimeoutMs(5000)
                        .setImaSdkSettings(settings)
                        .setAdEventListener(it)
                        .setFocusSkipButtonWhenAvailable(true)
                        .buildForAdTag(Uri.parse(adUriTag))
                }
                setAdsLoader(adsLoader)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The trailing 0 here and 1 in requestAdsVallavik are the only difference between the
            // two error handlers.
            setAdErrorListener(
                PlayerAdErrorHandler(position, this, adsModel, currentPage, 0)
            )

            // skip GAM
            view?.findViewById<Button>(R.id.btnSkipAds)?.setOnDebouncedClickListener {
                // The skip button drops the loader and its error listener, then reports the slot
                // to onAdPrepared with a null event, as if the ad had finished.
                releaseAds()
                onAdPrepared(
                    currentPage,
                    adUriTag,
                    adsModel,
                    position,
                    null
                )
            }
        }
    }

    private fun requestAdsVallavik(
        adUriTag: String,
        adsModel: AdsModel,
        position: Int,
        currentPage: CharSequence,
        listener: AdEvent.AdEventListener?,
    ) {
        if (context == null || !isAdded || !isVisible) {
            return
        }
        val settings = ImaSdkFactory.getInstance().createImaSdkSettings()
        // The zone id follows the "://" of the ad tag
        val zoneId = adUriTag.split("://").run {
            if (size > 1) {
                try {
                    this[1].toInt()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    -1
                }
            } else {
                -1
            }
        }
        settings.language = "vi"
        val aiactiveAdsLoader = VideoAdLoader.Builder(
            requireContext(),
            zoneId,
            AdSizes.getVIDEO()
        ).build()
        // The loaded ad is handled by AdLoadListener, which receives the slot, model, page, event
        // listener and the IMA settings built above.
        aiactiveAdsLoader.setListener(
            AdLoadListener(this, position, adsModel, currentPage, listener, settings)
        )
        aiactiveAdsLoader.loadAd(AdRequest.Builder().build())

        // skip Vallavik ads
        view?.findViewById<Button>(R.id.btnSkipAds)?.setOnDebouncedClickListener {
            releaseAds()

            onAdPrepared(
                currentPage,
                adUriTag,
                adsModel,
                position,
                null
            )
        }
        setAdErrorListener(
            PlayerAdErrorHandler(position, this, adsModel, currentPage, 1)
        )
    }

    /**
     * Only stores the listener; it takes effect when initializePlayer adds it to the IMA loader.
     */
    open fun setAdErrorListener(listener: AdErrorEvent.AdErrorListener?) {
        adErrorListener = listener
    }

    /**
     * Controls stay up for ten seconds and hide when the view is touched.
     */
    fun configureController() {
        playerView?.controllerShowTimeoutMs = 10000
        playerView?.controllerHideOnTouch = true
    }

    /**
     * Built once on first use so the same Runnable can be removed from and reposted to the
     * handler.
     */
    val hideControlsTask: Runnable by lazy {
        PlayerDelayedAction(this, 3)
    }

    fun scheduleHideControlsTask() {
        // Removing first keeps at most one pending run, so each call restarts the delay instead of
        // stacking callbacks; after onDestroy clears handler nothing is posted.
        handler?.removeCallbacks(hideControlsTask)
        handler?.postDelayed(hideControlsTask, hideDelayMs)
    }

    /**
     * Reads the player state, pushes it to eventsEmitter and restarts the hideControlsTask delay;
     * returns before both when there is no player.
     */
    fun updatePlayerProgress() {
        val player = playerWrapper?.player ?: return
        val contentDuration = player.contentDuration
        val currentPosition = player.currentPosition
        val playing = player.isPlaying
        val playingAd = player.isPlayingAd
        // Truncated percentage of the content: 30000 ms of 120000 ms gives 25.
        val percent = (currentPosition.toDouble() / contentDuration * 100).toInt()
        eventsEmitter?.let { emitter ->
            val props = playerProps
            props.duration = contentDuration
            props.position = currentPosition
            props.positionInPercent = percent
            props.isPlaying = playing
            props.isPlayingAd = playingAd
            props.isEnded = player.playbackState == com.google.android.exoplayer2.Player.STATE_ENDED
            val format = props.videoFormat
            // Missing video format values fall back to 0, or to an empty codec string.
            format.bitrate = playerWrapper?.player?.videoFormat?.bitrate ?: 0
            format.width = playerWrapper?.player?.videoFormat?.width ?: 0
            format.height = playerWrapper?.player?.videoFormat?.height ?: 0
            format.codecs = playerWrapper?.player?.videoFormat?.codecs ?: ""
            emitter.setProps(props)
        }
        scheduleHideControlsTask()
    }

    /**
     * Registered on the activity's lifecycle in onAttach and removed in onDestroy, so it follows
     * the host activity rather than the fragment.
     */
    val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            // Playback is forced on here only while an ads loader is held; otherwise the
            // fragment's own onStart decides.
            if (getAdsLoader() != null) {
                playerWrapper?.player?.playWhenReady = true
            }
            playbackState = 1
        }

        override fun onResume(owner: LifecycleOwner) {
            if (getAdsLoader() != null) {
                playerWrapper?.player?.playWhenReady = true
            }
            super.onResume(owner)
        }

        // Pause and stop both halt playback and set playbackState to 2, which isPlaybackPaused
        // reports.
        override fun onPause(owner: LifecycleOwner) {
            playerWrapper?.player?.playWhenReady = false
            playbackState = 2
            super.onPause(owner)
        }

        override fun onStop(owner: LifecycleOwner) {
            playerWrapper?.player?.playWhenReady = false
            playbackState = 2
            super.onStop(owner)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
        }
    }

    override fun onEvent(event: EventProperties) {
        when (event.eventName) {
            "global_event/network_change" -> {
                // On reconnect the delayed action built with code 1 runs on the UI thread; on
                // disconnect only the position and playWhenReady are saved, and the player is left
                // running.
                if (NetworkUtils.isNetworkConnected(activity)) {
                    activity?.runOnUiThread(PlayerDelayedAction(this, 1))
                } else {
                    savePlaybackState()
                }
            }
            "global_event/under_construction" -> {
                // Tears the player down and clears videoUrl, after which onStart, onResume and
                // initializePlayer skip playback because each needs a non-empty URL.
                setPlaying()
                videoUrl = null
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.lifecycle?.addObserver(lifecycleObserver)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Metrics are reread because a rotation swaps width and height.
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        // ScreenConfig gets the longer side then the shorter side in any orientation: 1080x2340
        // and 2340x1080 both give 2340 then 1080.
        playerView?.setScreenConfig(
            ScreenConfig(
                displayMetrics,
                if (displayMetrics.widthPixels < displayMetrics.heightPixels) displayMetrics.heightPixels else displayMetrics.widthPixels,
                if (displayMetrics.widthPixels > displayMetrics.heightPixels) displayMetrics.heightPixels else displayMetrics.widthPixels,
                newConfig.orientation
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val applicationContext = requireActivity().applicationContext
        audioManager = ContextCompat.getSystemService(applicationContext, AudioManager::class.java)
        maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
        // The cast throws ClassCastException when the host activity is not an AppCompatActivity.
        val manager = OrientationManager(requireActivity() as AppCompatActivity, this)
        orientationManager = manager
        orientation = manager.orientationState
        eventsEmitter = PlayerEventsEmitterImpl(this)
        // Main-looper handler for the delayed player actions; onDestroy sets it to null, after
        // which every post through it is skipped.
        handler = Handler(Looper.getMainLooper())

        // When getPlayerConstants reports landscape, the screen is locked here and again in each
        // onResume.
        if (getPlayerConstants() == Orientation.LANDSCAPE) {
            orientationManager?.lockLandscape()
        }
    }

    override fun onDestroy() {
        // The observer goes first, so no later activity lifecycle callback reaches a torn-down
        // player.
        activity?.lifecycle?.removeObserver(lifecycleObserver)
        playbackState = 0
        releaseAds()
        super.onDestroy()
        handler = null
        orientationManager = null
        // Clears the brightness override left by brightness swipes so the window follows the
        // system level again; this needs the fragment to still have its activity.
        val lastAttributes = requireActivity().window.attributes
        lastAttributes.screenBrightness = BRIGHTNESS_OVERRIDE_NONE
        requireActivity().window.attributes = lastAttributes
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The player is released together with the view.
        setPlaying()
        if (orientationEnabled) {
            orientationManager?.lockPortrait()
            requireActivity().enableLayoutFullscreen()
            requireActivity().clearFullscreen()
            requireActivity().resetSystemUi()
        }

        // Pairs with the subscription in onViewCreated, so a recreated view subscribes again.
        disposable?.let {
            it.dispose()
            disposable = null
        }
    }

    override fun onPause() {
        super.onPause()
        requireActivity().clearKeepScreenOn()
        // On API 23 and lower playback is saved and paused here and resumed in onResume; on newer
        // APIs the same work runs in onStop and onStart, so each level uses exactly one pair.
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            savePlaybackState()
            pausePlayback()
        }
    }

    override fun onResume() {
        super.onResume()
        requireActivity().keepScreenOn()
        if (getPlayerConstants() == Orientation.LANDSCAPE) {
            orientationManager?.lockLandscape()
            requireActivity().setFullscreen()
        }

        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            // Resumes only when a video URL is set.
            videoUrl.let {
                if (!it.isNullOrEmpty()) {
                    playerView?.onResume()
                    resumePlayback()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            videoUrl.let {
                if (!it.isNullOrEmpty()) {
                    playerView?.onResume()
                    resumePlayback()
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            savePlaybackState()
            pausePlayback()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val foundView = view.findViewById<View>(getPlayerViewId())
        // The id from getPlayerViewId must resolve to a CustomExoPlayerView; anything else,
        // including no view at all, throws.
        if (foundView !is CustomExoPlayerView) {
            throw IllegalArgumentException("BasePlayerFragment require ${CustomExoPlayerView.TYPE_NAME} ResId to create")
        }
        playerView = foundView
        // Controller auto-show is off only for VideoIntroPlayerFragment.
        foundView.controllerAutoShow = this !is VideoIntroPlayerFragment
        // Bit flags: 1 = volume, 2 = brightness, 4 = playback gestures
        var gestures = if (BuildCompat.isSupported) {
            // Volume gestures drop only on supported builds whose audio is fixed-volume, giving 6
            // there and 7 everywhere else.
            if (audioManager?.isVolumeFixed == false) 1 else 0
        } else {
            1
        }
        gestures = gestures or 2
        gestures = gestures or 4

        // Same longer/shorter split as onConfigurationChanged, with the current configuration's
        // orientation.
        requireActivity().windowManager.defaultDisplay?.getMetrics(displayMetrics)
        displayMetrics.run {
            playerView?.setScreenConfig(
                ScreenConfig(
                    this,
                    if (widthPixels < heightPixels) heightPixels else widthPixels,
                    if (widthPixels > heightPixels) heightPixels else widthPixels,
                    resources.configuration.orientation
                )
            )
        }

        playerView?.setTouchControls(gestures)
        playerView?.setDelegateCallback(touchCallback)

        val currentDisposable = disposable
        // Subscribes only when no live subscription exists, so returning to this view after
        // onDestroyView does not stack subscribers.
        if (currentDisposable == null || currentDisposable.isDisposed) {
            disposable = CacheHolder.createCache(PlayerProperties::class.java)
                .applyIoMainSchedulers()
                .subscribe(CallbackDispatcher(this))
        }
    }

    fun toggleDebugOverlay() {
        // Found by its tag; when no such view exists nothing changes.
        val overlay = playerView?.overlayFrameLayout?.findViewWithTag<LinearLayout>("debugOverlay")
        overlay?.let {
            if (it.isVisible()) {
                it.hide()
            } else {
                it.visibility = View.VISIBLE
            }
        }
    }

    fun releaseAds() {
        // The error listener is taken off the loader before it is released; the stored loader is
        // then cleared and every view in the ad overlay removed.
        getAdsLoader()?.adsLoader?.removeAdErrorListener(adErrorListener)
        getAdsLoader()?.release()
        setAdsLoader(null)
        playerView?.overlayFrameLayout?.removeAllViewsInLayout()
    }

    fun getPlayerListener(): Player.EventListener = playerListener
    /**
     * Created once so the same instance is added in initializePlayer and removed in setPlaying and
     * on re-initialisation.
     */
    private val playerListener by lazy { PlayerEventListener(this) }

    open fun setRepeatMode(mode: Int) {
        playerWrapper?.player?.repeatMode = mode
    }

    override fun seekTo(offset: Long, maxOffset: Boolean) {
        // maxOffset is ignored; offset is an absolute position in milliseconds.
        playerWrapper?.player?.seekTo(offset)
    }

    /**
     * Tears down the player: optionally releases ads, calls the emitter's onError, detaches the
     * view before releasing the holder, then clears playerWrapper so later calls do nothing.
     */
    override fun setPlaying(
        releaseAds: Boolean,
    ) {
        if (releaseAds) {
            releaseAds()
        }
        eventsEmitter?.onError()
        if (playerWrapper != null) {
            playerView?.player = null
            getAnalyticsListener()?.run { playerWrapper?.player?.removeAnalyticsListener(this) }
            playerWrapper?.player?.removeListener(getPlayerListener())
            playerWrapper?.release()
            playerWrapper = null
        }
    }

    fun resetPlaybackState() {
        // The next initializePlayer then autoplays from the default position.
        playWhenReady = true
        resumePosition = C.TIME_UNSET
    }

    fun isPlaybackPaused(): Boolean {
        return playbackState == 2
    }

    fun isPlaying(): Boolean {
        return playerWrapper?.player?.isPlaying == true
    }

    /**
     * Releases the current ad and moves on: position 0 requests slot 1 and position 1 requests
     * slot 2, each followed by initializePlayer with the stored loader; any other position loads
     * the content without ads.
     */
    fun handleAdPosition(position: Int, adsModel: AdsModel, currentPage: CharSequence) {
        releaseAds()
        when (position) {
            0 -> {
                requestAds(
                    adsModel,
                    currentPage,
                    1,
                    createAdEventListener(currentPage, adsModel, 1)
                )
                initializePlayer(getAdsLoader())
            }
            1 -> {
                requestAds(
                    adsModel,
                    currentPage,
                    2,
                    createAdEventListener(currentPage, adsModel, 2)
                )
                initializePlayer(getAdsLoader())
            }
            else -> {
                loadMediaSource()
            }
        }
        adCount++
    }

    /**
     * Receives the player view's gestures: seekToOffset goes to setPlaybackState, setSpeed changes
     * stream volume, setVolume changes window brightness and release rereads the volume.
     */
    val touchCallback = object : PlaybackControl {
        override fun seekToOffset(buttonId: Int, fromTouch: Boolean) {
            setPlaybackState(buttonId, fromTouch)
        }

        override fun setSpeed(
            speed: Float,
            sticky: Boolean,
        ) {
            // Both swipe handlers act only while isReady() is true; a sticky call marks the end of
            // the gesture.
            if (isReady()) {
                if (sticky) {
                    onTouchGestureEnd()
                } else {
                    requireActivity().windowManager.defaultDisplay?.getMetrics(displayMetrics)
                    val largeScreen = if (displayMetrics.widthPixels > displayMetrics.heightPixels) displayMetrics.heightPixels else displayMetrics.widthPixels
                    // Scaled by the shorter screen side: a 100 px swipe on a 1080 px side with
                    // maxVolume 15 gives 100/1080*15*1.25*100 ≈ 173.6, so volume drops by 173
                    // hundredths; a negative swipe raises it, clamped to 0..maxVolume*100.
                    val deltaVolume = (speed.div(largeScreen).times(maxVolume).times(1.25f)).times(100)
                    volume = (volume + (-deltaVolume).toInt()).coerceIn(0, maxVolume * 100)
                    // The stream index is volume/100, so 1327 sets step 13; setResolution receives
                    // the raw hundredths and the max.
                    if (deltaVolume != 0f) {
                        try {
                            audioManager?.setStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                volume / 100,
                                0
                            )
                            setResolution(volume, maxVolume)
                        } catch (e: RuntimeException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        override fun setVolume(
            value: Float,
            sticky: Boolean,
        ) {
            if (!isReady()) return
            if (sticky) {
                onTouchGestureEnd()
            } else {
                requireActivity().windowManager.defaultDisplay?.getMetrics(displayMetrics)
                val largeScreen =
                    if (displayMetrics.widthPixels > displayMetrics.heightPixels) displayMetrics.heightPixels else displayMetrics.widthPixels
                // A 216 px swipe on a 1080 px side gives -0.25, so brightness 0.6 becomes 0.35.
                val delta = -value / largeScreen * 1.25f
                val attributes = requireActivity().window.attributes
                // On the first brightness swipe with no override, the start level comes from
                // system settings: 0.5 in automatic mode, otherwise SCREEN_BRIGHTNESS/255 with 128
                // as default, about 0.502.
                if (playerView?.firstBrightnessGesture == true) {
                    var landingFromScreenBrightness = attributes.screenBrightness
                    if (landingFromScreenBrightness == BRIGHTNESS_OVERRIDE_NONE) {
                        val contentResolver =
                            requireActivity().applicationContext.contentResolver
                        // Automatic brightness has no readable level, so start from the middle
                        landingFromScreenBrightness = if (Settings.System.getInt(
                                contentResolver,
                                Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                            ) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                        ) {
                            0.5f
                        } else {
                            Settings.System.getInt(
                                contentResolver,
                                Settings.System.SCREEN_BRIGHTNESS,
                                128
                            ) / 255f
                        }
                    }
                    attributes.screenBrightness = landingFromScreenBrightness
                    requireActivity().window.attributes = attributes
                }
                // Clamped to 0.01..1 so the screen never goes fully dark; the final level is also
                // passed to the fragment's setVolume.
                attributes.screenBrightness = (attributes.screenBrightness + delta).coerceIn(0.01f, 1f)
                requireActivity().window.attributes = attributes
                this@BasePlayerFragment.setVolume(attributes.screenBrightness)
            }
        }

        override fun setMuted(isMuted: Boolean) {
            onMuteToggled(isMuted)
        }

        override fun stop() {
            playerView?.performSuperClick()
        }

        override fun release() {
            // Rereads the real stream volume as hundredths so the next swipe starts from the
            // device level; index 7 becomes 700.
            volume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)?.times(100) ?: 0
        }
    }

    open fun applyAudioTrack(
        track: Audio,
    ) {
        // Sets a preferred audio language rather than picking a track; with no track selector
        // nothing changes.
        playerWrapper?.trackSelector?.let {
            it.setParameters(
                it.buildUponParameters()
                    .setPreferredAudioLanguage(track.language).build()
            )
        }
    }

    open fun initializePlayer(adsLoader: ImaAdsLoader?) {
        val context = context
        // Does nothing unless there is a video URL and the fragment is added, visible and has a
        // context.
        if (!videoUrl.isNullOrEmpty() && isAdded && isVisible && context != null) {
            playerView?.controllerShowTimeoutMs = 10000
            // An existing player is released first, in the same order as setPlaying, so the new
            // one never runs beside it.
            if (playerWrapper != null) {
                playerView?.player = null
                getAnalyticsListener()?.let { playerWrapper?.player?.removeAnalyticsListener(it) }
                playerWrapper?.player?.removeListener(getPlayerListener())
                playerWrapper?.release()
                playerWrapper = null
            }
            // The loader and its error listener are attached before preparePlayer receives the
            // loader.
            if (adsLoader != null) {
                setAdsLoader(adsLoader)
                getAdsLoader()?.adsLoader?.addAdErrorListener(adErrorListener)
            }
            val holder = PlayerHolder(context, isAdsEnabled())
            playerWrapper = holder
            holder.preparePlayer(
                videoUrl,
                contentType,
                adsTag,
                playerView,
                getDrmConfig(),
                adsLoader,
                isFullscreen(),
                mediaTag,
            )
            getAnalyticsListener()?.let { playerWrapper?.player?.addAnalyticsListener(it) }
            playerWrapper?.player?.addListener(getPlayerListener())
            playerView?.useController = isControllerEnabled()
            playerWrapper?.player?.playWhenReady = playWhenReady
            playerView?.requestFocus()
            playerView?.controllerShowTimeoutMs = 10000
            // C.TIME_UNSET is negative, so an unsaved position skips the seek, as does a saved 0.
            if (resumePosition > 0) {
                playerWrapper?.player?.seekTo(resumePosition)
            }
            // The action built with code 0 runs 200 ms after setup on the main looper, and is not
            // posted when handler is null.
            handler?.postDelayed(PlayerDelayedAction(this, 0), 200)
        }
    }

    open fun applyPlayerProfile(
        track: PlayerProfile,
    ) {
        // Any zero in width, height or bandwidth lifts the caps; otherwise a 1280x720 profile at
        // 3000000 caps size and bitrate to those values.
        if (track.width == 0 || track.height == 0 || track.bandwidth == 0) {
            playerWrapper?.trackSelector?.let {
                it.setParameters(
                    it.buildUponParameters()
                        .setMaxVideoSize(Int.MAX_VALUE, Int.MAX_VALUE)
                        .setMaxVideoBitrate(Int.MAX_VALUE)
                        .build()
                )
            }
        } else {
            playerWrapper?.trackSelector?.let {
                it.setParameters(
                    it.buildUponParameters().setMaxVideoSize(track.width, track.height)
                        .setMaxVideoBitrate(track.bandwidth).build()
                )
            }
        }
    }

    open fun applySubtitle(
        track: Subtitle?,
        userEnabled: Boolean,
    ) {
        if (track == null) return
        // Off matches the title literal or codeName "off" in any case; it only hides the subtitle
        // view and leaves the text-language preference as it was.
        val isOff = track.title == "Tắt" || track.codeName.equals("off", true)
        if (isOff) {
            playerView?.subtitleView?.visibility = View.INVISIBLE
        } else {
            playerView?.subtitleView?.visibility = View.VISIBLE
            playerWrapper?.trackSelector?.let {
                it.setParameters(
                    it.buildUponParameters().setPreferredTextLanguage(track.codeName).build()
                )
            }
        }
    }

    open fun pausePlayback() {
        playerWrapper?.player?.let {
            // Returns early while an ad plays, or when the player is idle (not playing, loading or
            // buffering), so only active content playback is paused.
            if (it.isPlayingAd || !it.isPlaying && !it.isLoading && it.playbackState != Player.STATE_BUFFERING) {
                return
            }
            it.playWhenReady = false
        }
    }

    open fun resumePlayback() {
        playerWrapper?.player?.let {
            // Sets playWhenReady only when the player is not already playing.
            if (!it.isPlaying) {
                it.playWhenReady = true
            }
        }
    }

    open fun seekBy(value: Long) {
        playerWrapper?.player?.let {
            // Not clamped: position 5000 with value -10000 passes -5000 to the player.
            val newPosition = it.currentPosition + value
            playerWrapper?.player?.seekTo(newPosition)
        }
    }

    open fun syncVolume() {
        // Copies the stream's volume index as a float onto the player; returns when there is no
        // AudioManager.
        val volume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: return
        playerWrapper?.player?.volume = volume.toFloat()
    }

    /**
     * Saves playWhenReady and a position, the given seekTo1 or else the content position, clamped
     * at 0 so -5000 is stored as 0; nothing is saved without a player.
     */
    fun savePlaybackState(seekTo1: Long? = null) {
        playerWrapper?.player?.let {
            playWhenReady = it.playWhenReady
            val currentPosition = it.contentPosition
            val seekTo = seekTo1 ?: currentPosition
            resumePosition = seekTo.coerceAtLeast(0)
        }
    }

    /**
     * Plays videoUrl with [adsLoader] (null: without ads), as AdLoadListener hands over the loader
     * of a loaded ad and the players call it once their ads are done or fail.
     */
    override fun releaseAdsLoader(adsLoader: ImaAdsLoader?) {
        initializePlayer(adsLoader)
    }

    /** Loads the media itself, with no ads loader. */
    open fun loadMediaSource() {
        initializePlayer(null)
    }

    /** A volume or brightness swipe has ended. */
    open fun onTouchGestureEnd() {
    }

    open fun onMuteToggled(isMuted: Boolean) {
        // Mute sets player volume to 0 and unmute to 1, whatever the level was before.
        playerWrapper?.player?.volume = if (isMuted) 0f else 1f
    }

    /**
     * The controller is disabled only for SimplePlayerIntroFragment.
     */
    open fun isControllerEnabled(): Boolean = this !is SimplePlayerIntroFragment

    /**
     * Must name a CustomExoPlayerView in the fragment's layout, or onViewCreated throws.
     */
    abstract fun getPlayerViewId(): Int
}
