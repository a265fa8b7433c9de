package app.livetv.callbacks

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import app.sport.ImageLoader
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import app.shop.ViewModelUtils
import androidx.lifecycle.Lifecycle
import app.concurrent.ConcurrentScreenDialog
import app.popup.PlayerErrorDialog
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigSource
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.exoplayer2.C
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.concurrent_screen.ConcurrentSession
import dorvivio.phim.tv.shared.models.concurrent_screen.InitSessionPlayReq
import dorvivio.phim.tv.shared.models.event.EventProperties
import io.reactivex.disposables.Disposable
import java.util.Formatter
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import com.google.android.exoplayer2.Player
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.drm.DrmConfig
import dorvivio.phim.tv.shared.models.event.PlayerProperties
import dorvivio.phim.tv.shared.models.linkplay.AdsModel
import dorvivio.phim.tv.shared.models.linkplay.Subtitle
import dorvivio.phim.tv.customview.SeekForwardButton
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel
import dorvivio.phim.tv.v2.DorviVioActivity
import app.ui.hide
import app.ui.hideIfVisible
import app.ui.setBackgroundTint
import app.ui.show

class LiveTvPlayerFragment : HiltBasePlayerFragment() {

    /**
     * Waits delayMs (no wait when zero or negative), then turns the age warning off, but only if
     * the host is a DorviVioActivity with no cast connected.
     */
    private class AdCompletedDelayTask(private val delayMs: Long, private val fragment: LiveTvPlayerFragment) {
        suspend fun run(scope: CoroutineScope) {
            if (delayMs > 0) kotlinx.coroutines.delay(delayMs)
            scope.launch {
                val act = fragment.activity as? DorviVioActivity
                // A null or other activity makes this comparison false, so nothing is hidden then.
                if (act?.isCastConnected() == false) {
                    fragment.showAgeWarning(false)
                }
                // Inside launch this cancels only the launched coroutine, not the scope passed in.
                cancel()
            }
        }
    }

    private class PlayerEventDelayTask(private val delayMs: Long, private val fragment: LiveTvPlayerFragment) {
        suspend fun run(scope: CoroutineScope) {
            if (delayMs > 0) kotlinx.coroutines.delay(delayMs)
            scope.launch {
                fragment.refreshProgress()

                // Auto-hide ad overlays if ads are no longer active
                val adTv = fragment.view?.findViewById<TextView>(R.id.tvAdRepeat)
                val btnSkip = fragment.view?.findViewById<Button>(R.id.btnSkipAds)
                // A view that is missing counts as not visible.
                val adsVisible = (adTv?.isVisible ?: false) || (btnSkip?.isVisible ?: false)
                // Overlays are cleared only when one is still showing after ads have ended.
                if (adsVisible && !fragment.playerProps.isPlayingAd) {
                    fragment.view?.findViewById<Button>(R.id.btnSkipAds)?.let { it.hide() }
                    fragment.view?.findViewById<TextView>(R.id.tvAdRepeat)?.let { it.hide() }
                    fragment.view?.findViewById<TextView>(R.id.tvAdRepeat)?.text = ""
                    fragment.view?.findViewById<CustomExoPlayerView>(R.id.vodPlayerView)?.invalidate()

                    fragment.updateLiveUi()
                }
                cancel()
            }
        }
    }

    private class PlayerEventListener(private val fragment: LiveTvPlayerFragment) : Player.EventListener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            if (isPlaying) {
                fragment.handleConcurrentSession()
            }
            // With the stream ready, a negative playback position is reset to the start.
            if (isPlaying) {
                if (fragment.viewModel?.isSessionStarted == true) {
                    val positionMs = fragment.playerProps.position
                    if (positionMs < 0L) {
                        fragment.seekTo(0L)
                    }
                }
            }
            val act = fragment.activity as? DorviVioActivity
            // Playback changes are passed to cast only while the activity is resumed and fragment
            // state is not yet saved.
            if (act?.isCastPlaying() == true && !fragment.isStateSaved &&
                act.lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (isPlaying) act.playCast() else act.pauseCast()
            }
        }
    }

    private class PlayerInitDelayTask(private val delayMs: Long, private val fragment: LiveTvPlayerFragment) {
        /**
         * Player.EventListener is deprecated in ExoPlayer 2, so this use is suppressed.
         */
        @Suppress("DEPRECATION")
        suspend fun run(scope: CoroutineScope) {
            if (delayMs > 0) kotlinx.coroutines.delay(delayMs)
            // Each run registers a new listener instance on the current player.
            scope.launch {
                fragment.view?.findViewById<CustomExoPlayerView>(R.id.vodPlayerView)
                    ?.player?.addListener(PlayerEventListener(fragment))
                cancel()
            }
        }
    }

    private class SeekBarProgressDelayTask(private val delayMs: Long, private val fragment: LiveTvPlayerFragment) {
        suspend fun run(scope: CoroutineScope) {
            if (delayMs > 0) kotlinx.coroutines.delay(delayMs)
            scope.launch {
                if (fragment.view?.findViewById<View>(R.id.exo_progress) != null) {
                    val isShifting = fragment.updateDvrPosition()
                    // The indicator is updated only for live content.
                    if (fragment.viewModel?.trackingInfo?.isLive() == true) {
                        if (isShifting) {
                            fragment.view?.findViewById<SeekForwardButton>(R.id.ibSkipForward)?.let {
                                it.hideIfVisible {}
                            }
                            // The tag records the last tint applied, so the tint is set only when
                            // the state changes.
                            if (fragment.view?.findViewById<View>(R.id.vLiveSeek)?.tag?.toString() != "red_dot") {
                                fragment.view?.findViewById<View>(R.id.vLiveSeek)?.tag = "red_dot" // use to check if set tint already
                                fragment.view?.findViewById<View>(R.id.vLiveSeek)?.let {
                                    it.setBackgroundTint(R.color.color_red)
                                }
                            }
                        } else {
                            // Skip-forward reappears only while the player controls are visible.
                            if (fragment.view?.findViewById<CustomExoPlayerView>(R.id.vodPlayerView)?.isControllerVisible == true) {
                                fragment.view?.findViewById<SeekForwardButton>(R.id.ibSkipForward)?.let {
                                    if (it.isVisible.not()) it.show()
                                }
                            }
                            if (fragment.view?.findViewById<View>(R.id.vLiveSeek)?.tag?.toString() != "white_dot") {
                                fragment.view?.findViewById<View>(R.id.vLiveSeek)?.tag = "white_dot" // use to check if set tint already
                                fragment.view?.findViewById<View>(R.id.vLiveSeek)?.let {
                                    it.setBackgroundTint(R.color.white)
                                }
                            }
                        }
                    }
                }
                cancel()
            }
        }
    }

    /** The live TV screen's view model (the parent screen owns it); null while the player stands outside a parent screen. */
    @JvmField
    var viewModel: LiveTvViewModel? = null

    val liveTvViewModel: LiveTvViewModel?
        get() = viewModel

    @Inject
    lateinit var preferenceStorage: AppPreferences

    @Inject
    lateinit var remoteConfigs: RemoteConfigSource

    /** The next Qnet ping of the channel's stream session, a minute after the last (LiveTvEventHandler kind 0). */
    @JvmField
    var progressTimer: Timer? = null

    /** Seconds of the channel played, counted by startProgressTimer; a new channel starts from 0. */
    @JvmField
    val playedSeconds = AtomicLong()
    private var playedTimer: Timer? = null

    /** The overlay of a K+ channel's socket (its fingerprint), made from its socket configs. */
    @JvmField
    internal var overlayHolder: LiveTvHolder? = null

    /** The volume that the channel's pre-roll starts at. */
    @JvmField
    var savedVolume = 1f

    // The DVR position label's ticker (LiveTvEventHandler.accept, disposable2) and its window: this
    // player's layout has no DVR bar and nothing starts the ticker, so the window keeps C.TIME_UNSET.
    class DvrWindow {
        var startPosition = C.TIME_UNSET
        var currentPosition = C.TIME_UNSET
    }
    @JvmField
    val dvrWindow = DvrWindow()
    @JvmField
    var dvrWindowStart = C.TIME_UNSET
    @JvmField
    var disposable2: Disposable? = null
    @JvmField
    val formatBuilder = StringBuilder()
    @JvmField
    val formatter = Formatter(formatBuilder, Locale.getDefault())

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment != null) {
            viewModel = ViewModelUtils.getViewModel(requireParentFragment(), LiveTvViewModel::class.java) as LiveTvViewModel
        }
    }

    /** The player takes the view model's link, player events and channel (the kinds of LiveTvEventHandler). */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = viewModel ?: return
        vm.playerEvent.observe(viewLifecycleOwner, LiveTvEventHandler(this, 0))
        vm.playableLiveData.observe(viewLifecycleOwner, LiveTvEventHandler(this, 1))
        vm.playerActionEvent.observe(viewLifecycleOwner, LiveTvEventHandler(this, 2))
        vm.socketConfigs.observe(viewLifecycleOwner, LiveTvEventHandler(this, 5))
        vm.socketMessage.observe(viewLifecycleOwner, LiveTvEventHandler(this, 6))
        vm.channelBundle.observe(viewLifecycleOwner, LiveTvEventHandler(this, 7))
        vm.isFullScreen.observe(viewLifecycleOwner, LiveTvEventHandler(this, 8))
        vm.liveChannel.observe(viewLifecycleOwner, LiveTvEventHandler(this, 10))
        vm.currentEpg.observe(viewLifecycleOwner, LiveTvEventHandler(this, 11))
        vm.playUrl.observe(viewLifecycleOwner, LiveTvEventHandler(this, 12))
        vm.sessionPlay.observe(viewLifecycleOwner, LiveTvEventHandler(this, 14))
    }

    override fun onDestroyView() {
        progressTimer?.cancel()
        progressTimer = null
        cancelProgressTimer()
        releaseOverlay()
        super.onDestroyView()
    }

    /** Reports the end of watching the channel (its seconds played) as the player leaves it. */
    fun trackLiveCompleted() {
        val info = viewModel?.trackingInfo ?: return
        if (info.channelId.isNullOrEmpty()) return
        AnalyticsManager.trackEvent(EventProperties().apply {
            eventName = EventProperties.EVENT_VIDEO_COMPLETED
            params["livetv_id"] = info.channelId
            params["livetv_title"] = info.contentTitle
            params["total_played_duration"] = playedSeconds.get()
        })
    }

    /** Counts the seconds played, once a second while the player plays. */
    fun startProgressTimer() {
        if (playedTimer != null) return
        playedTimer = Timer().also {
            it.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    if (playerProps.isPlaying && !playerProps.isPlayingAd) playedSeconds.incrementAndGet()
                }
            }, 1000L, 1000L)
        }
    }

    fun cancelProgressTimer() {
        playedTimer?.cancel()
        playedTimer = null
    }

    /** The concurrent-screen dialog for the content group and the account's other sessions, shown once. */
    fun showConcurrentDialog(contentGroup: String?, sessions: ArrayList<ConcurrentSession>) {
        if (isStateSaved || childFragmentManager.findFragmentByTag("ConcurrentScreenDialog") != null) return
        ConcurrentScreenDialog.newInstance(contentGroup, sessions).show(childFragmentManager, "ConcurrentScreenDialog")
    }

    /** A player error with its own message (the rooted device's refusal), with no retry. */
    fun showPlayerError(iconRes: Int, message: String?, errCode: String?, errType: String, errMessage: String) {
        if (childFragmentManager.isStateSaved) return
        PlayerErrorDialog.newInstance(message, false, "cat_error_livetv").show(childFragmentManager, null)
    }

    fun releaseOverlay() {
        overlayHolder?.cancelPendingCallbacks()
        overlayHolder?.container?.removeAllViews()
        overlayHolder = null
    }

    /** The cast picture over the player: large in full screen, small in portrait (dp, as the live stream player's). */
    fun setCastImageLarge() = sizeCastImage(101f, 146f)

    fun setCastImageSmall() = sizeCastImage(86f, 123f)

    private fun sizeCastImage(width: Float, height: Float) {
        val image = findViewCached(R.id.imageMediaCast) ?: return
        val density = resources.displayMetrics.density
        image.layoutParams = image.layoutParams.apply {
            this.width = (width * density).toInt()
            this.height = (height * density).toInt()
        }
    }

    /** The cast picture shows while the channel plays on a cast device. */
    fun setCastingState(casting: Boolean) {
        findViewCached(R.id.imageMediaCast)?.visibility = if (casting) View.VISIBLE else View.GONE
    }

    /** The cast button; a K+ channel does not cast. */
    fun setMediaRouteVisible(visible: Boolean) {
        (findViewCached(R.id.mediaRouteButtonPortrait) as? MediaRouteButton)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The programme on air goes into the channel's tracking. */
    fun updateEpgInfo() {
        val epg = viewModel?.currentEpg?.value ?: return
        viewModel?.trackingInfo?.setEpgId(epg.id)
        viewModel?.trackingInfo?.setEpgTitle(epg.title)
    }

    /**
     * A channel of a concurrent-screen group opens its play session (SessionPlayResultHandler keeps it;
     * code 2 shows the account's other screens), as the live stream player's does.
     */
    fun initSession() {
        val vm = viewModel ?: return
        val channel = vm.liveChannel.value ?: return
        val contentGroup = channel.contentConcurrentGroup.orEmpty()
        if (channel.permission != 206 || contentGroup.isEmpty() || !preferenceStorage.isLoggedIn()) return
        vm.isSessionStarted = true
        vm.addDisposable(
            vm.liveTvApi.initSessionPlay(InitSessionPlayReq(preferenceStorage.userName, channel.id, null, null, channel.title, contentGroup))
                .applyIoMainSchedulers().subscribeWithResult(SessionPlayResultHandler(vm))
        )
    }

    /** The previous link's player is let go before a new link plays. */
    fun releaseSession() {
        playerView?.player = null
        playerWrapper?.release()
        playerWrapper = null
    }

    /**
     * Shows the player error popup of [errCategory] on this screen; its retry answer comes back as
     * "PopupPlayerError" (ResultListener). Nothing is shown once the state is saved.
     */
    fun showPlayerErrorDialog(
        category: String? = null,
        isTrackEvent: Boolean = true,
        errCategory: String? = "cat_error_livetv",
        errCode: String? = null,
        errType: String,
        errMessage: String
    ) {
        if (childFragmentManager.isStateSaved) return
        PlayerErrorDialog.newInstance(null, isTrackEvent, errCategory.orEmpty())
            .show(childFragmentManager, null)
    }

    override fun getLayoutId(): Int = R.layout.fragment_livetv_player

    override fun getPlayerViewId(): Int = R.id.vodPlayerView

    /** The age (C18) warning over the player; while it shows, the player waits. */
    fun showAgeWarning(show: Boolean) {
        val warning = view?.findViewById<View>(R.id.clWarningC18) ?: return
        if (show) {
            warning.show()
            view?.findViewById<CustomExoPlayerView>(R.id.vodPlayerView)?.player?.playWhenReady = false
        } else {
            warning.hide()
        }
    }

    /** The channel's picture over the stopped player; none when the channel has no image. */
    fun loadChannelThumb(url: String?) {
        val thumb = view?.findViewById<ImageView>(R.id.ivChannelThumb) ?: return
        if (url.isNullOrEmpty()) {
            thumb.hide()
        } else {
            ImageLoader.loadThumbnailSimple(thumb, url)
            thumb.show()
        }
    }

    /** The play button shows only while the permission code lets the channel play (206). */
    fun updatePlayButton(permissionCode: Int?) {
        val play = view?.findViewById<View>(R.id.ibPlay) ?: return
        if (permissionCode == 206) play.show() else play.hide()
    }

    /**
     * Any code but 206 stops playback: the player is released, so that the previous channel's late
     * watched record (kind 1's resume) cannot start it again.
     */
    fun handleErrorCode(permissionCode: Int?) {
        if (permissionCode != 206) setPlaying(false)
    }

    fun refreshProgress() {
        updatePlayerProgress()
    }

    /** The live dot shows for live content only; catch-up plays without it. */
    fun updateLiveUi() {
        val liveSeek = view?.findViewById<View>(R.id.vLiveSeek) ?: return
        if (viewModel?.trackingInfo?.isLive() == true) liveSeek.show() else liveSeek.hide()
    }

    /**
     * Code 2 of the play session means the account already watches on too many screens: playback
     * pauses and the concurrent-screen dialog lists the other sessions (shown once, reused).
     */
    fun handleConcurrentSession() {
        if (isStateSaved) return
        val sessionPlay = viewModel?.sessionPlay?.value
        if (sessionPlay?.code != 2) return
        if (isPlaying()) pausePlayback()
        val contentGroup = viewModel?.liveChannel?.value?.contentConcurrentGroup.orEmpty()
        showConcurrentDialog(contentGroup, sessionPlay.result?.sessionList ?: arrayListOf())
    }

    /**
     * True while playback stands at the live edge (within a second of the end of the live window):
     * the live dot turns red and there is nothing to skip forward to.
     */
    fun updateDvrPosition(): Boolean {
        val player = playerWrapper?.player ?: return false
        if (player.duration <= 0L || player.currentPosition < 0L) return false
        return player.duration - player.currentPosition <= 1000L
    }

    /** The IMA loader of the channel's pre-roll; BasePlayerFragment.requestAds stores it here. */
    @JvmField
    var imaAdsLoader: ImaAdsLoader? = null

    /** The running ad's countdown (AdEventHandler sets it when an ad starts). */
    @JvmField
    var countDownLifecycle: TimerCountDownLifecycle? = null

    /** The countdown on the skip-ads button while an ad cannot be skipped yet. */
    @JvmField
    var skipCountDown: CountDownTimer? = null

    fun findViewCached(id: Int): View? = view?.findViewById(id)

    /** True while the user has paused playback. */
    fun isPaused(): Boolean = isPlaybackPaused()

    /** The channel's logo over the player, shown again after an ad; hidden when there is none. */
    fun loadOverlayLogo(url: String?) {
        val logo = view?.findViewById<ImageView>(R.id.ivOverlayLogo) ?: return
        if (url.isNullOrEmpty()) {
            logo.hide()
        } else {
            ImageLoader.loadThumbnailSimple(logo, url)
            logo.show()
        }
    }

    /** With a cast session connected, the channel plays on the cast device and not here. */
    fun updateCastState() {
        val act = activity as? DorviVioActivity ?: return
        if (!act.isCastConnected()) return
        pausePlayback()
        act.playCast()
    }

    override fun setProperties(prop: PlayerProperties) {
        if (prop.eventName == "player/render_first_frame") updateLiveUi()
    }

    override fun getAnalyticsListener(): AnalyticsListener? = null

    override fun setPlaybackState(playbackState: Int, playWhenReady: Boolean) {
        this.playbackState = playbackState
        this.playWhenReady = playWhenReady
    }

    override fun getPlayerConstants(): Orientation = orientation

    override fun setAdsLoader(loader: ImaAdsLoader?) {
        imaAdsLoader = loader
    }

    override fun getAdsLoader(): ImaAdsLoader? = imaAdsLoader

    override fun createAdEventListener(title: CharSequence, adsModel: AdsModel, index: Int): AdEvent.AdEventListener? = null

    override fun getDrmConfig(): DrmConfig = viewModel?.drmConfig ?: DrmConfig()

    override fun setVolume(volume: Float) {
        playerWrapper?.player?.volume = volume
    }

    override fun showControls() {
        view?.findViewById<CustomExoPlayerView>(R.id.vodPlayerView)?.showController()
    }

    override fun isReady(): Boolean = playerWrapper?.player?.playbackState == Player.STATE_READY

    /** A live channel plays the stream's own quality ladder; no resolution is forced. */
    override fun setResolution(resolutionIndex: Int, resolutionValue: Int) {}

    override fun release() {
        releaseAds()
        playerWrapper?.player?.release()
    }

    override fun setSubtitle(subtitle: Subtitle?, fromUser: Boolean) {
        applySubtitle(subtitle, fromUser)
    }

    /** Skip-forward shows with the controls, except over an ad or at the live edge. */
    override fun setControllerVisible(visible: Boolean) {
        if (viewModel?.isAdPlaying == true) return
        val skipForward = view?.findViewById<View>(R.id.ibSkipForward) ?: return
        if (visible && !updateDvrPosition()) skipForward.show() else skipForward.hide()
    }

    /**
     * A subclass keeps the List<String> type argument at runtime so Gson can read it.
     */
    private class StringListTypeToken : TypeToken<List<String>>()

    companion object {
        /** The shrunk build's constant that LiveTvEventHandler's kinds read (and use for nothing). */
        const val DEFAULT_VALUE = 0
    }
}
