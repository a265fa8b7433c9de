package dorvivio.phim.tv.ui.player

import player.PlayerAnalyticsListener
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import app.player.vod.HiltPlayerFragment
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import controls.ControllerVisibilityListener
import controls.PlayerController
import app.intro.actions.IntroMessageViewModel
import java.util.concurrent.atomic.AtomicLong
import media.PlayerSession
import org.json.JSONObject
import playback.PlaybackHelper
import io.reactivex.disposables.Disposable
import app.tracking2.ProgressTrackingManager
import tracking.TrackingSession
import app.listing.TrackSelectionFragment
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.v2.ActivityViewModel
import dorvivio.phim.tv.v2.DorviVioActivity
import app.ui.hide
import app.ui.setFullscreen
import app.ui.show

class VideoPlayerVodFragment(
    orientation: Orientation = Orientation.LANDSCAPE, // Default to landscape
    val onStateChange: (Boolean) -> Unit = {},
) : HiltPlayerFragment(), ControllerVisibilityListener,
    PlayerController.Listener {
    private var retryCount = 0
    private var isAdBreakActive = false
    private var isReplayRequested = false
    private var playerSession: PlayerSession? = null
    private var playerAnalyticsListener: PlayerAnalyticsListener? = null
    private var trackingSession: TrackingSession? = null
    private var countDownTimer: TimerCountDownLifecycle? = null
    private var playbackHelper: PlaybackHelper? = null
    private var imaAdsLoader: ImaAdsLoader? = null
    private var disposable: Disposable? = null
    private var isPaused = false
    private var reach100PerCent = false
    private var isPaymentConverted = false
    private var pendingPlaybackHelper: PlaybackHelper? = null
    private var isFromPayment = false
    private var pullToZoomEnable = false

    private var keystoneViewMap: MutableMap<Int, View> = LinkedHashMap()

    private val viewModel by viewModels<VideoPlayerVodViewModel>()
    private val activityViewModel: ActivityViewModel by activityViewModels()
    private val eventViewModel: IntroMessageViewModel by activityViewModels()

    private val progressViewModel = ProgressTrackingManager<LogContentProgress>()
    private var collectProgress = TrackSelectionFragment()
    private var previousContentId = ""

    // These are parallel lists: the played flag at each index belongs to the cue at the same
    // index. Both arrays go to the player view, which needs them to have equal length.
    private val adCuePositions = ArrayList<Long>()
    private val adCuePlayed = ArrayList<Boolean>()

    private var sourcePage = ""
    private var sourceSection = ""

    private var adPlaybackMode = orientation
    private var castConfiguration = orientation

    private var autoPlayEnable = true

    private var listenBackResult: (Bundle) -> Unit = {}

    private val overlays = ArrayList<FrameLayout>()

    private var castConfiguration2 = orientation

    private var lastPosition2 = 10000L

    private var checkPositionChanged = ArrayList<JSONObject>()

    // Fullscreen is forced only when a cast session connects while this fragment is visible and
    // resumed, and only in landscape.
    private val castSessionListener: (Boolean) -> Unit = { isConnected ->
        if (isConnected && isVisible && isResumed) {
            if (isLandscape()) {
                requireActivity().setFullscreen()
            }
        }
    }

    private var videoWidth = 1
    private var videoHeight = 1
    private var pixelWidthHeightRatio = 1.0f
    private var playbackPositionMs = AtomicLong(0L)
    private var selectedIndex = -1
    private var pendingContentId = ""

    override val analyticsListener: AnalyticsListener?
        get() = playerAnalyticsListener

    // A non-user seek that passes an ad cue can start a mid-roll ad instead of seeking. When
    // casting, the position is also sent to the remote client.
    override fun seekTo(positionMs: Long, fromUser: Boolean) {
        // The retry counter is reset only when the clock is stopped and the stream is live.
        if (!playbackClock.isRunning()) {
            if (playbackClock.isLive()) {
                retryCount = 0
            }
        }
        // Only user seeks clear this flag; every programmatic seek marks ad playback.
        viewModel.isAdPlaying = !fromUser
        val castLayout = findViewCached(R.id.layoutCasting)

        val isCasting = castLayout?.isVisible == true

        if (isCasting) {
            (activity as? DorviVioActivity)?.remoteMediaClient?.seek(positionMs)
        }

        if (fromUser) {
            super.seekTo(positionMs, fromUser)
        } else {
            // Seeking to the current position goes straight through, so no ad cue check runs.
            if (positionMs == playbackClock.currentMs()) {
                super.seekTo(positionMs, fromUser)
            } else {
                if (adCuePositions.isEmpty()) {
                    super.seekTo(positionMs, fromUser)
                } else {
                    // Cues count when they lie from the clock start up to the target, both ends
                    // inclusive. The first match in list order is used, not the nearest one.
                    val filterIsInstance = adCuePositions.filter { adCuePosition ->
                        playbackClock.startMs() <= adCuePosition && adCuePosition <= positionMs
                    }
                    val latestPlayableAdCue = filterIsInstance.firstOrNull()
                    if (latestPlayableAdCue == null) {
                        super.seekTo(positionMs, fromUser)
                    } else {
                        // A skipped ad cue triggers the mid-roll ad, unless casting is active.
                        val dorviVioActivity = activity as? DorviVioActivity
                        // The mid-roll path runs only with a DorviVioActivity host that is not cast
                        // playing.
                        if (dorviVioActivity != null && !dorviVioActivity.isCastPlaying()) {
                            val adsModel =
                                viewModel.playableDataLiveData.value?.ads?.firstOrNull { mid ->
                                    mid.position == "mid"
                                }
                            // Only the first ad entry whose position is "mid" is used; without one
                            // the seek proceeds normally.
                            if (adsModel != null) {
                                // The requested position is saved before the ad views are hidden
                                // and the ad is requested.
                                savePlaybackState(positionMs)
                                // findNavController needs an attached fragment; when it is
                                // detached the page label falls back to an empty string.
                                val currentPage = if (isAdded) {
                                    NavHostFragment.findNavController(this)
                                        .currentBackStackEntry?.destination?.label
                                        ?: ""
                                } else {
                                    ""
                                }
                                hideAdViews()

                                requestAds(
                                    adsModel, currentPage, 0,
                                    createAdEventListener(currentPage, adsModel, 0)
                                )

                                releaseAdsLoader(imaAdsLoader)
                                applyDefaultTracks()
                                (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.setExtraAdGroupMarkers(
                                    adCuePositions.toLongArray(), adCuePlayed.toBooleanArray()
                                )
                            } else {
                                super.seekTo(positionMs, fromUser)
                            }
                        }
                    }
                }
            }
        }
    }

    // Nothing happens until player details are loaded.
    private fun requestPlaySession(detail: PlayableData) {
        val detailsItem = viewModel.playerDetailsLiveData.value ?: return
        val sessionId = detail.sessionId.orEmpty()
        val isRequired =
            detail.statusCode == 206 && sessionId.isNotEmpty()
        if (isRequired) {
            viewModel.initSessionPlay(
                titleId = detailsItem.groupId.ifEmpty { detailsItem.id },
                episodeId = if (detailsItem.type == 3) detailsItem.groupId else detailsItem.id,
                movieId = detailsItem.id,
                titleName = detailsItem.title,
                sessionId = sessionId
            )
        }
    }

    // Live streams show pause and hide play; VOD shows play and hides pause.
    private fun updatePlayPauseButtons() {
        if (playbackClock.isLive()) {
            findViewCached(R.id.exo_play)?.let { it.hide() }
            findViewCached(R.id.exo_pause)?.let { it.show() }
        } else {
            findViewCached(R.id.exo_play)?.let { it.show() }
            findViewCached(R.id.exo_pause)?.let { it.hide() }
        }
    }

    // Types 6 and 2 refetch details and switch episode, then return without touching the
    // completion flags below.
    private fun prepareAndPlay() {

        when (viewModel.playerDetailsLiveData.value?.type) {
            6, 2 -> {

                val contentId = viewModel.currentContentId
                val episodeId = viewModel.detailsLiveData.value?.defaultEpisode?.id
                viewModel.fetchDetailsThen(contentId, episodeId) { chosenCid, chosenEid ->
                    viewModel.switchEpisode(
                        chosenCid, chosenEid
                    )
                }
                return
            }

            else -> {}
        }
        // This guard makes the rest run once while reach100PerCent stays set.
        if (reach100PerCent) {
            return
        }
        reach100PerCent = true
        isPaused = false
        isReplayRequested = false
        isPaymentConverted = true

        if (viewModel.isEpisodeMode) {
            updateOutroOverlay(false, false)
            updateSeekOverlay(0)
            return

        } else {
            val userLoggedIn = viewModel.isAccessible


            // Users without access get the artwork with the controller turned off. The outro
            // overlay shows if a details item exists, or if the episode list is non-empty and a
            // next episode is set.
            if (!userLoggedIn) {

                loadArtwork(false)
                (findViewCached(R.id.playerView) as CustomExoPlayerView?)
                    ?.useController = false

                updateOutroOverlay(
                    viewModel.detailsItem != null || (viewModel.episodesLiveData.value.isNullOrEmpty()
                        .not() && viewModel.nextEpisode != null),
                    false
                )

            } else {


                updateOutroOverlay(false, false)
                updateSeekOverlay(0)
            }
        }
    }

    private fun showPaymentConversionAnimation() {
        findViewCached(R.id.tv_payment_conversion)?.let { view ->
            view.visibility = View.VISIBLE
            // The view slides in from 1000 px to the left while fading from 0 to 1 over 500 ms.
            // AnimationSet(true) shares the interpolator, and fillAfter keeps the final state.
            val animIn =
                android.view.animation.TranslateAnimation(-1000f, 0f, 0f, 0f)
            val animAlpha = AlphaAnimation(0f, 1f)
            val animSet = AnimationSet(true)
            animSet.duration = 500
            animSet.fillAfter = true
            animSet.interpolator = AccelerateDecelerateInterpolator()
            animSet.addAnimation(animIn)
            animSet.addAnimation(animAlpha)

            view.startAnimation(animSet)
        }
    }

    override fun clearViewCache() {
        keystoneViewMap.clear()
    }

    override fun isTouchInputEnabled(): Boolean {
        return true
    }

    override fun isDialogStyle(): Boolean {
        return false
    }

    override val autoPlayEnabled: Boolean
        get() = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_player_vod
    }

    // Views are cached by id. A miss while the view is null is not cached, so a later call looks
    // the id up again. clearViewCache empties the map so views from an old layout are not
    // returned.
    override fun findViewCached(id: Int): View? {
        val cached = keystoneViewMap[id]
        if (cached != null) {
            return cached
        }
        val found = view?.findViewById<View>(id) ?: return null
        keystoneViewMap[id] = found
        return found
    }

    override val isFullscreen: Boolean
        get() = true

    override fun shouldShowController(): Boolean {
        return false
    }

    override fun onVisibilityChanged(controller: PlayerController) {
    }

    override val playerViewId: Int
        get() = R.id.playerView

}
