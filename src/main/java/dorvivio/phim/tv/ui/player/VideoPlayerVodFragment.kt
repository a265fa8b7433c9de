package dorvivio.phim.tv.ui.player

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.bitmapcache.ThumbnailBitmapCache
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import app.bytes.NavigationUtils
import app.analytics.FlagStore
import java.util.Formatter
import java.util.Timer
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.ContentLogger
import org.json.JSONObject
import player.PlayerAnalyticsListener
import playerui.ControllerVisibilityListener
import playerui.ProgressInfo
import app.popup.PlayerErrorDialog
import app.popup.PopupDialog
import app.prefs.AppPreferences as PreferenceStorage
import app.remoteconfig.RemoteConfigSource
import app.tracking2.AnalyticsEventTracker
import app.tracking2.ProgressTrackingManager
import app.tracking2.TrackingSession
import app.listing.TrackSelectionFragment
import app.ui.fadeOutIfVisible
import app.ui.hide
import app.ui.show
import app.ui.slideOutLeft
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.PlayerProperties
import dorvivio.phim.tv.shared.models.linkplay.ThumbnailIndex
import dorvivio.phim.tv.shared.models.multi_profile.MultiProfileWarning
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import app.player.vod.HiltPlayerFragment
import app.player.vod.ItemClickHandler
import app.player.vod.LayoutAttachAction
import vodplayer.NextEpisodeDelayCoroutine

/**
 * When the system recreates this fragment it uses the no-argument constructor, so the orientation
 * and the callback fall back to their defaults and any lambda passed in is lost.
 */
class VideoPlayerVodFragment(
    defaultOrientation: Orientation = Orientation.LANDSCAPE,
    @JvmField val onOrientationChanged: (Boolean) -> Unit = {}
) :
    HiltPlayerFragment(),
    ControllerVisibilityListener,
    ProgressInfo.Listener {

    companion object {
        const val BACKDROP_TYPE_DEFAULT = 0

        @JvmStatic
        fun releaseAdsAndResume(fr: VideoPlayerVodFragment) {
            // The job is nulled after cancelling, so a second call does not cancel it again.
            fr.playbackHelper?.cancel()
            fr.playbackHelper = null

            // Seeking to 0 in resume state happens only for logged-out users whose indexing bar is
            // ready.
            if (!fr.getPreferenceStorage().isLoggedIn) {
                if (fr.getViewModel().indexingBarTag.isReady()) {
                    fr.launchSeek(true, 0L)
                }
            }
        }

        @JvmStatic
        fun playNextEpisode(fragment: VideoPlayerVodFragment) {
            // Playback is paused and isLoginRequired is cleared before the outro views are hidden
            // and the switch is requested.
            fragment.pausePlayback()
            val vm = fragment.getViewModel()
            vm.isLoginRequired = false

            (fragment.findViewCached(R.id.layout_outro) as MotionLayout?)?.let(::hide)
            (fragment.findViewCached(R.id.tv_credits) as TextView?)?.let(::hide)
            (fragment.findViewCached(R.id.btn_back_next_episode) as ImageButton?)
                ?.let(::hide)
            (fragment.findViewCached(R.id.ivFullScreenNextEpisode) as AppCompatImageView?)
                ?.let(::hide)

            val analytics = fragment.getFirebaseAnalyticHelper()
            analytics.trackEvent(
                EventProperties().also {
                    it.eventName = "auto_next"
                    // Flag params are copied in at the time the event is tracked.
                    it.params.putAll(FlagStore.params)
                }
            )

            // The progress timer is stopped before the view model switches episodes.
            fragment.disposeProgressTimer()
            fragment.getViewModel().playNextEpisode(ItemClickHandler(fragment))

            val vm2 = fragment.getViewModel()
            // This session event is sent after the switch to the next episode has been requested.
            vm2.sendEvent(EventProperties().also {
                it.eventName = "ui/player/final_watch_session"
            })

            // Only profile B moves the brand selection to the next episode, and only when there is
            // a next episode.
            if (fragment.isProfileB()) {
                fragment.getViewModel().getNextEpisode()?.let { nextEp ->
                    fragment.getBrandState().selectedItem.value = nextEp.groupId to nextEp.id
                    // lifecycleScope cancels this block when the fragment's lifecycle is
                    // destroyed. Note that it runs on Dispatchers.Default, not the main thread.
                    fragment.lifecycleScope.launch(
                        Dispatchers.Default,
                        block = NextEpisodeDelayCoroutine(800L, null, fragment, nextEp)
                    )
                }
            }
        }

        @JvmStatic
        fun toggleOverlayLayout(fragment: VideoPlayerVodFragment, overlayLayout: FrameLayout) {
            // INVISIBLE and GONE are both treated as hidden and lead to the overlay being shown.
            when (overlayLayout.visibility) {
                View.VISIBLE -> {
                    overlayLayout.fadeOutIfVisible(
                        200L,
                        LayoutAttachAction(
                            fragment,
                            overlayLayout
                        )
                    )
                }

                else -> {
                    fragment.showOverlayViews(overlayLayout)
                }
            }
        }

        @JvmStatic
        fun showRightFragment(fragment: VideoPlayerVodFragment, next: Fragment?) {
            // A null next does nothing, and childFragment keeps its previous value.
            next?.let { newFragment ->
                fragment.childFragment = newFragment
                val fm = fragment.childFragmentManager
                val transaction = fm.beginTransaction()
                fragment.childFragment?.let { f ->
                    transaction.replace((fragment.findViewCached(R.id.frRight) as FrameLayout).id, f, null)
                    // A plain commit throws IllegalStateException once the fragment's state is
                    // saved; the other path still applies the replace, but it can be lost if that
                    // saved state is restored.
                    if (!fragment.isStateSaved) {
                        transaction.commit()
                    } else {
                        transaction.commitAllowingStateLoss()
                    }
                    (fragment.findViewCached(R.id.playerView) as CustomExoPlayerView?)?.hideController()
                    // Set only after the replace has been committed and the controller hidden.
                    fragment.isAutoPlay = true
                }
            }
        }

        @JvmStatic
        fun updateBrandItemLayout(fragment: VideoPlayerVodFragment) {
            // Does nothing while the fragment is detached.
            val ctx = fragment.context ?: return
            var desired = NavigationUtils.dpToPx(8.0f, ctx)
            // The 8 dp offset drops to 0 only when the indexing bar is ready and reports the brand
            // as hidden.
            if (fragment.getViewModel().indexingBarTag.isReady() && fragment.getViewModel().indexingBarTag.isBrandHidden()) {
                desired = 0.0f
            }

            // The start constraints are adjusted only while the layout rests at its end state. The
            // float is truncated by toInt, so 10.7 becomes 10.
            if ((fragment.findViewCached(R.id.mlBrandItem) as MotionLayout?)?.currentState == R.id.end) {
                (fragment.findViewCached(R.id.mlBrandItem) as MotionLayout?)?.t(R.id.start)?.let { c2 ->
                    val v = desired.toInt()
                    c2.k(R.id.ivWidgetBrand).d.I = v
                    c2.k(R.id.vBgSecondaryBrandItem).d.I = v
                }
                (fragment.findViewCached(R.id.mlBrandItem) as MotionLayout?)?.A(R.id.start)
            }
        }

        @JvmStatic
        fun updateReplayViews(fragment: VideoPlayerVodFragment) {
            (fragment.findViewCached(R.id.groupReplayVideo) as Group?)?.let(::show)

            val conversationView = fragment.findViewCached(R.id.tv_payment_conversion) as AppCompatTextView?
            if (!conversationView?.text.isNullOrEmpty()) {
                (fragment.findViewCached(R.id.tv_payment_conversion) as AppCompatTextView?)?.let(::slideOutLeft)
                (fragment.findViewCached(R.id.vSpaceBottomTvodPaymentConversation) as View?)?.let(::hide)
            }

            // Landscape shows the full-screen retry and the title; portrait shows the back button
            // and hides the title.
            if (fragment.isLandscape()) {
                (fragment.findViewCached(R.id.ivFullScreenRetry) as AppCompatImageView?)?.let(::show)
                (fragment.findViewCached(R.id.tvPlayerTitleReplay) as AppCompatTextView?)?.let(::show)
            } else {
                (fragment.findViewCached(R.id.btnBackRetry) as AppCompatImageButton?)?.let(::show)
                (fragment.findViewCached(R.id.tvPlayerTitleReplay) as AppCompatTextView?)?.let(::hide)
            }
        }

        @JvmStatic
        fun trackPaymentSelected(fragment: VideoPlayerVodFragment, type: String) {
            // No event is sent unless payment is allowed.
            if (fragment.getPreferenceStorage().isPaymentAllowed()) {
                val p = EventProperties()
                p.eventName = "payment_button_selected"
                p.params["current_page"] = type
                AnalyticsManager.trackEvent(p)
            }
        }

        @JvmStatic
        fun trackPlayerEvent(fragment: VideoPlayerVodFragment, eventName: String) {
            val eventProps = EventProperties().also { it.eventName = eventName }
            // The content fields are added only when details are loaded; the event is still sent
            // without them, and session_id falls back to an empty string.
            fragment.getViewModel().playerDetailsLiveData.value?.let { detail ->
                eventProps.params["content_id"] = detail.id
                eventProps.params["content_title"] = fragment.getViewModel().buildContentTitle(fragment.isProfileB(), fragment.isLandscape())
                eventProps.params["session_id"] = TrackingSession.params["session_id"] ?: ""
            }
            AnalyticsManager.trackEvent(eventProps)
        }

        @JvmStatic
        fun playWithDefaults(
            fr: VideoPlayerVodFragment,
            actionFrom: String,
            detail: String? = null,
            extra: String? = null,
            qrCode: String = ""
        ) {
            fr.navigateToRegisterOrLogin(actionFrom, detail, extra, qrCode)
        }

        @JvmStatic
        fun applyDefaultTracks(fr: VideoPlayerVodFragment, shouldApplyVideoEffects: Boolean = true) {
            // The first selected entry of each list is applied, and each list is handled on its
            // own. An unset list is skipped.
            fr.getViewModel().audiosLiveData.value?.find { it.isSelected }?.let {
                fr.applyAudio(it)
                fr.selectCastAudio(it)
            }
            fr.getViewModel().subtitlesLiveData.value?.find { it.isSelected }?.let {
                fr.applySubtitle(it, shouldApplyVideoEffects)
                // The cast track is selected only when the subtitle has an id.
                it.id?.let { trackId -> fr.selectCastTrack(trackId) }
            }
            fr.getViewModel().profilesLiveData.value?.find { it.selected }?.let {
                fr.applyProfile(it)
                fr.selectCastQuality(it)
            }
        }

        @JvmStatic
        fun updatePlaybackState(fr: VideoPlayerVodFragment, isResumeState: Boolean, seekTimeSeconds: Long = 0L) {
            fr.launchSeek(isResumeState, seekTimeSeconds)
        }

        @JvmStatic
        fun setControlsVisible(fr: VideoPlayerVodFragment, isFirstInited: Boolean = false) {
            fr.updateIndexingBar(isFirstInited)
        }

        // The detail argument is not forwarded; null is always passed in its place.
        @JvmStatic
        fun openPlayer(
            fr: VideoPlayerVodFragment,
            code: String? = null,
            enabled: Boolean = true,
            mode: String = "NORMAL",
            detail: String? = null,
            properties: PlayerProperties? = null,
            source: String?,
            extra: String?
        ) {
            fr.reportPlayerError(code, enabled, mode, null, properties, source, extra)
        }
    }

    @JvmField var isPlaybackStarted: Boolean = false
    @JvmField var isSeeking: Boolean = false
    @JvmField var selectedSubtitleIndex: Int = 0
    @JvmField var isFullScreen: Boolean = false
    @JvmField var isAdPlaying: Boolean = false
    @JvmField var isAdPaused: Boolean = false
    @JvmField var progressTimer: Timer? = null
    @JvmField var isErrorShown: Boolean = false
    @JvmField var lastPosition: Long = 0L
    @JvmField var isEndEventSent: Boolean = false
    @JvmField var outStreamAds: OutStreamAds? = null
    @JvmField var storage: PreferenceStorage? = null
    @JvmField var isLiveStream: Boolean = false
    @JvmField var remoteConfig: RemoteConfigSource? = null
    @JvmField var thumbnailLoader: ThumbnailBitmapCache? = null
    @JvmField var analyticsTracker: AnalyticsEventTracker? = null
    @JvmField var hideControlsTimer: Timer? = null
    @JvmField var eventTracker: AnalyticsEventTracker? = null
    @JvmField var thumbnailIndex: ThumbnailIndex? = null
    @JvmField var contentLogger: ContentLogger? = null
    @JvmField var dialog: Dialog? = null
    @JvmField var countDownLifecycle: TimerCountDownLifecycle? = null
    @JvmField var nextEpisodeTimer: TimerCountDownLifecycle? = null
    @JvmField var popupDialog: PopupDialog? = null
    @JvmField var controlsTimer: TimerCountDownLifecycle? = null
    @JvmField var autoPlayTimer: TimerCountDownLifecycle? = null
    @JvmField var isControllerLocked: Boolean = false
    @JvmField var hasStartedPlayback: Boolean = false
    @JvmField var timeBuilder: StringBuilder? = null
    @JvmField var timeFormatter: Formatter? = null
    @JvmField var playbackHelper: Job? = null
    @JvmField var isActivityPaused: Boolean = false
    @JvmField var isViewCreated: Boolean = false
    @JvmField var childFragment: Fragment? = null
    @JvmField var trackSelection: TrackSelectionFragment? = null
    @JvmField var endlessSuggestionFragment: Fragment? = null
    @JvmField var imaAdsLoader: ImaAdsLoader? = null
    @JvmField var isFromPayment: Boolean = false
    @JvmField var progressDisposable: io.reactivex.disposables.Disposable? = null
    @JvmField var isPremiere: Boolean = false
    @JvmField var isStartFromBeginning: Boolean = false
    @JvmField var isAutoPlay: Boolean = false
    @JvmField var isLoadingDetail: Boolean = false
    @JvmField var errorDialog: PlayerErrorDialog? = null
    @JvmField var retryCount: Int = 0
    @JvmField var isCastingEnabled: Boolean = false
    @JvmField var uid: String? = null
    @JvmField var multiProfileWarning: MultiProfileWarning? = null
    @JvmField var isPaused: Boolean = false
    @JvmField var startTimeMs: Long = 0L
    @JvmField var isActive: Boolean = false
    @JvmField var canResumePlayback: Boolean = false
    @JvmField var adsPending: Boolean = false
    @JvmField var adsJob: Job? = null
    @JvmField var pendingDrmRetry: Boolean = false
    @JvmField var shouldShowControlsFull: Boolean = false

    // Views looked up by id, cached per fragment view.
    @JvmField var viewCache: MutableMap<Int, View> = LinkedHashMap()
    // Scoped to the activity, so the instance is shared with other fragments of the same activity.
    // The first access must happen while attached, or requireActivity throws.
    @JvmField val viewModelLazy: Lazy<VideoPlayerVodViewModel> = lazy {
        ViewModelProvider(requireActivity())[VideoPlayerVodViewModel::class.java]
    }
    @JvmField val brandStateLazy: Lazy<BrandStateViewModel> = lazy {
        ViewModelProvider(requireActivity())[BrandStateViewModel::class.java]
    }
    @JvmField val castStateLazy: Lazy<CastViewModel> = lazy {
        ViewModelProvider(requireActivity())[CastViewModel::class.java]
    }
    @JvmField val progressTracker: ProgressTrackingManager<LogContentProgress> = ProgressTrackingManager()
    @JvmField var playerStateListener: PlayerAnalyticsListener = PlayerAnalyticsListener()
    @JvmField var fromScreen: String = ""
    @JvmField val adCuePositions: ArrayList<Long> = ArrayList()
    @JvmField val adCuePlayed: ArrayList<Boolean> = ArrayList()
    @JvmField var titleId: String = ""
    @JvmField var seriesId: String = ""
    @JvmField var defaultOrientation: Orientation = defaultOrientation
    @JvmField var castOrientation: Orientation = Orientation.LANDSCAPE
    @JvmField var isPlayerViewInSingleMode: Boolean = true
    @JvmField var onBundleResult: (Bundle) -> Unit = {}
    @JvmField val overlayLayouts: ArrayList<FrameLayout> = ArrayList()
    @JvmField var adPlaybackOrientation: Orientation = Orientation.LANDSCAPE
    @JvmField var contentDurationMs: Long = -1L
    @JvmField var pendingEvents: ArrayList<JSONObject> = ArrayList()
    @JvmField val onCastingChanged: (Boolean) -> Unit = {}
    @JvmField var initialVideoQualityIndex: Int = -1
    @JvmField var selectedAudioIndex: Int = -1
    @JvmField var playbackSpeed: Float = 1.0f
    // AtomicLong lets this total be updated from threads other than the main thread.
    @JvmField var cumulativePlaybackTime: AtomicLong = AtomicLong(0L)
    @JvmField var autoRetryCount: Int = 3
    @JvmField var videoQualityId: String = ""
}
