package dorvivio.phim.tv.ui.player

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import app.billing.DisplayUtils
import io.reactivex.disposables.Disposable
import app.ui.hide
import app.ui.show
import app.dispatch2.UiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import playback.PlaybackHelper
import player.PlayerAnalyticsListener
import playerads.AdsFacade
import playerads.ControllerVisibilityListener
import prefs.PlayerPreferences
import app.tracking2.ProgressTrackingManager
import app.remoteconfig.RemoteConfigSource
import app.bitmapcache.ThumbnailBitmapCache
import app.tracking2.AnalyticsEventTracker
import tracking.ProgressLogger
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.SeekBackwardButton
import dorvivio.phim.tv.customview.SeekForwardButton
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress
import dorvivio.phim.tv.shared.player.TimerCountDownLifecycle
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.details.VideoIntroFragment
import dorvivio.phim.tv.v2.DorviVioActivity

class VideoPlayerVodFragment :
    VoiceBasedCommandFragment(),
    ControllerVisibilityListener,
    AdsFacade.Host {

    var isPremiere = false
    /**
     * This is null when there is no audio list or no track has isDefault equal to 1.
     */
    val findDefaultAudio get() = getViewModel().audiosLiveData.value?.firstOrNull { it.isDefault == 1 }

    // Starts a mid-roll when playback reaches a cue point and re-arms cue points
    // that playback has moved away from.
    fun updateAdMarkers(currentPositionMs: Long) {
        // Each cue fires when playback is within 5000 ms on either side of it, both ends included.
        // For a cue at 60000, any position from 55000 to 65000 triggers it.
        adCuePositions.forEachIndexed { index, originalPositionMs ->
            val adGroup = getViewModel().playableDataLiveData.value?.ads?.firstOrNull { it.position == "mid" }
                ?: return@forEachIndexed
            // Null keys are grouped under an empty key. The map is only checked for emptiness, so
            // any URL at all counts as a usable VAST list.
            val vastList = adGroup.urls?.groupBy { it.key ?: "" }
            val adSeekRange = 5000L

            fun isAdCurrentlyPlaying(): Boolean =
                originalPositionMs in (currentPositionMs - adSeekRange..currentPositionMs + adSeekRange)

            when {
                // Fires only while the two cue lists are the same size and this cue is not yet
                // played. An index missing from adCuePlayed gives null, so it never fires.
                isAdCurrentlyPlaying() && !vastList.isNullOrEmpty()
                        && adCuePositions.size == adCuePlayed.size
                        && adCuePlayed.getOrNull(index) == false -> {

                    resetAdState()

                    // The navigation label is read only while the fragment is added and resumed;
                    // otherwise the ad request gets an empty page name.
                    val currentPage = (if (isAdded && isResumed) {
                        findNavController().currentBackStackEntry?.destination?.label
                    } else {
                        null
                    }) ?: ""

                    hideAdViews()

                    requestAds(
                        adGroup,
                        currentPage,
                        0,
                        createAdEventListener(currentPage, adGroup, 0)
                    )

                    releaseAdsLoader(imaAdsLoader)
                    applyDefaultTracks()
                    // Marking the cue played stops it firing again on every position update while
                    // playback stays inside the 5000 ms window.
                    adCuePlayed[index] = true

                    (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.setExtraAdGroupMarkers(
                        adCuePositions.toLongArray(),
                        adCuePlayed.toBooleanArray()
                    )
                }

                (originalPositionMs < currentPositionMs - adSeekRange
                        || originalPositionMs >= currentPositionMs + adSeekRange)
                        && !PlaybackClock.isPaused() -> {

                    // Re-arming needs a position above 0, so a reading of 0 leaves the played
                    // flags as they are.
                    if (!vastList.isNullOrEmpty() &&
                        adCuePositions.size == adCuePlayed.size &&
                        currentPositionMs > 0
                        && adCuePlayed.getOrNull(index) == true
                    ) {
                        adCuePlayed[index] = false

                        (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.setExtraAdGroupMarkers(
                            adCuePositions.toLongArray(),
                            adCuePlayed.toBooleanArray()
                        )
                    }
                }
            }
        }
    }

    var orientation: Orientation? = null
    var currentSeriesId: String? = null
    var lastPosition = 0L

    // Ads
    var adsPending = false
    var imaAdsLoader: ImaAdsLoader? = null
    val adCuePositions = arrayListOf<Long>()
    /**
     * Parallel to adCuePositions, one flag per cue. Both lists go to the player view together, so
     * each cue marker shows as played or unplayed.
     */
    val adCuePlayed = arrayListOf<Boolean>()

    var retryCount = 0

    // Player ui
    var controlsTimer: TimerCountDownLifecycle? = null
    var countDownTimer: TimerCountDownLifecycle? = null

    var isActive = false
    var hasStarted = false
    var contentId: String? = null
    var job: Job? = null

    var pendingEvents = arrayListOf<JSONObject>()
    val progressLogger = ProgressLogger<LogContentProgress>()

    val playerPropsStore: Lazy<VideoPlayerVodViewModel> = viewModels<VideoPlayerVodViewModel>()
    var bitmapCache: ThumbnailBitmapCache? = null
    val activityViewModel: Lazy<ViewModel> = activityViewModels<ViewModel>()
    lateinit var contentLogger: AnalyticsEventTracker
    lateinit var remoteConfig: RemoteConfigSource
    lateinit var progressTracker: ProgressTrackingManager
    var disposable: Disposable? = null

    /**
     * While casting, local playback is paused. When casting ends, playWhenReady follows
     * PlaybackClock instead of simply resuming.
     */
    val onCastingChanged: (Boolean) -> Unit = { isCasting ->
        if (isCasting) {
            (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.playWhenReady = false
            startCastPlayback()
        } else {
            (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.playWhenReady =
                PlaybackClock.shouldPlay()
        }
    }

    lateinit var preferenceStorage: PlayerPreferences

    var playbackHelper: PlaybackHelper? = null

    fun updatePlayIcon(isPlaying: Boolean) {
        val resId = if (isPlaying) {
            // The v2 icons are used only in portrait with profile B. Landscape always uses the
            // standard icons.
            if (!isLandscape() && isProfileB()) R.drawable.ic_pause_v2 else R.drawable.ic_pause
        } else {
            if (!isLandscape() && isProfileB()) R.drawable.ic_play_v2 else R.drawable.ic_play
        }
        (findViewCached(R.id.playIcon) as AppCompatImageView?)?.setImageResource(resId)
    }

    fun updateControllerLayout() {
        val paddingBasic = dpToPx(16f)

        if (isLandscape()) {
            (findViewCached(R.id.top_controller_container) as ConstraintLayout?)?.setPadding(
                paddingBasic, 0, 0, paddingBasic
            )
            (findViewCached(R.id.tvPlayerTitle) as AppCompatTextView?)?.translationX = 0f
        } else {
            // Compact mode needs more than one VideoIntroFragment instance and profile B. It drops
            // the left padding.
            val isCompact = VideoIntroFragment.instanceCount > 1 && isProfileB()
            val paddingV2 = if (isCompact) {
                0
            } else {
                paddingBasic
            }
            (findViewCached(R.id.top_controller_container) as ConstraintLayout?)?.setPadding(
                paddingV2, 0, 0, 0
            )
            (findViewCached(R.id.tvPlayerTitle) as AppCompatTextView?)
                ?.translationX = if (isCompact) {
                // The title is shifted 8 dp to the left to make up for the removed padding.
                dpToPx(8f).toFloat() * -1
            } else {
                0f
            }
        }
    }

    var isAdPlaying = false

    override fun releaseAdsLoader(adsLoader: ImaAdsLoader?) {
        (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.showController()

        getViewModel().trackedDuration = 0L
        getViewModel().isAdPlaying = false
        getViewModel().drmPending = Pair(false, "")
        getViewModel().isLive = false
        getViewModel().isTrailer = false

        // The view model's ad, DRM, live and trailer state is reset before the base class releases
        // the loader.
        super.releaseAdsLoader(adsLoader)

        // If the player is not attached yet, this waits 200 ms once. If it is still null after
        // that, the speed is not applied, because every access is null-safe.
        lifecycleScope.launch(Dispatchers.Main) {
            if ((findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player == null) {
                delay(200)
            }

            getViewModel().speedsLiveData.value?.firstOrNull { it.selected }?.let {
                // The pitch stays at 1 whatever speed the user selected.
                val param = PlaybackParameters(it.value, 1f)
                (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player?.playbackParameters = param
            }

            // Each call adds a new PlayerAnalyticsListener to the current player.
            launch {
                AttachPlayerListener(this@VideoPlayerVodFragment)
            }
        }
    }

    override fun getAdsLoader(): ImaAdsLoader? {
        return imaAdsLoader
    }

    fun updatePlayerUi() {
        (findViewCached(R.id.tvPlayerTitle) as AppCompatTextView?)?.text =
            getViewModel().getTitleText(isProfileB(), isLandscape())
        (findViewCached(R.id.tvPlayerTitleReplay) as AppCompatTextView?)?.text =
            getViewModel().getTitleText(isProfileB(), isLandscape())
        (findViewCached(R.id.tvPlayerTitleReplay) as AppCompatTextView?)?.visibility =
            if (isLandscape() && (findViewCached(R.id.groupReplayVideo) as Group?)?.visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }

        (findViewCached(R.id.bottom_controller_container) as ConstraintLayout?)?.let {
            ConstraintSet().apply {
                clone(it)

                // In landscape the preview keeps no horizontal constraints. In portrait it is
                // pinned to both parent edges, which centres it.
                if (isLandscape()) {
                    clear(R.id.previewFrameLayout, ConstraintSet.START)
                    clear(R.id.previewFrameLayout, ConstraintSet.END)
                } else {
                    connect(R.id.previewFrameLayout, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    connect(R.id.previewFrameLayout, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                }

                applyTo(it)
                // Clearing the stored set lets later layout passes use the layout params just
                // applied, not a cached ConstraintSet.
                it.setConstraintSet(null)
            }
        }

        (findViewCached(R.id.tvIntro) as TextView?)?.apply {
            // In landscape, for example, the padding is 30 dp on each side and 6 dp top and
            // bottom.
            val horizontalPadding = dpToPx(if (isLandscape()) 30f else 12f)
            val verticalPadding = dpToPx(6f)
            setPadding(
                horizontalPadding,
                verticalPadding,
                horizontalPadding,
                verticalPadding
            )
        }

        (findViewCached(R.id.previewFrameLayout) as FrameLayout?)?.let {
            val width = if (isLandscape()) {
                dpToPx(153f)
            } else {
                dpToPx(100f)
            }
            val height = if (isLandscape()) {
                dpToPx(100f)
            } else {
                dpToPx(80f)
            }

            val params = it.layoutParams as? ConstraintLayout.LayoutParams
            params?.width = width
            params?.height = height

            val marginHorizontal = dpToPx(16f)
            val marginBottom = if (isLandscape()) {
                dpToPx(55f)
            } else {
                dpToPx(32f)
            }
            params?.setMargins(
                marginHorizontal,
                0,
                marginHorizontal,
                marginBottom
            )
            it.layoutParams = params
        }

        (findViewCached(R.id.imageView) as ImageView?)?.let {
            val width = if (isLandscape()) {
                dpToPx(153f)
            } else {
                dpToPx(100f)
            }
            val height = if (isLandscape()) {
                dpToPx(86f)
            } else {
                dpToPx(56f)
            }

            val params = it.layoutParams as? LinearLayout.LayoutParams
            params?.width = width
            params?.height = height

            it.layoutParams = params
        }
    }

    override fun setControllerVisible(isVisible: Boolean) {
        // Visibility changes are ignored while an ad plays, so the seek buttons stay as they are
        // over the ad.
        if (isAdPlaying) {
            return
        }

        if (isVisible) {
            // For a premiere, showing the controller leaves skip-forward and the play icon
            // untouched. Hiding it still shows skip-backward.
            if (!isPremiere) {
                (findViewCached(R.id.ibSkipForward) as SeekForwardButton?)?.let {
                    it.show()
                }
                (findViewCached(R.id.playIcon) as AppCompatImageView?)?.visibility = View.VISIBLE
                (findViewCached(R.id.btn_skip_forward) as ImageButton?)?.performClick()
            }
        } else {
            (findViewCached(R.id.ibSkipBackward) as SeekBackwardButton?)?.let {
                it.show()
            }
            (findViewCached(R.id.playIcon) as AppCompatImageView?)?.visibility = View.VISIBLE
            (findViewCached(R.id.btn_skip_backward) as ImageButton?)?.performClick()
        }
    }

    fun getViewModel(): VideoPlayerVodViewModel = playerPropsStore.value

    fun loadArtwork(isAudio: Boolean) {
        getViewModel().playerDetailsLiveData.value?.also { playerDetails ->
            val requestListener = object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean,
                ): Boolean = false

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean,
                ): Boolean {
                    (findViewCached(R.id.exo_artwork) as ImageView?)?.show()
                    // For audio content the artwork takes the place of the buffering animation
                    // once it loads.
                    if (isAudio) {
                        (findViewCached(R.id.exo_buffering) as LottieAnimationView?)?.hide()
                    }

                    // Returning false lets Glide still put the drawable into exo_artwork.
                    return false
                }

            }

            val imageUrl = playerDetails.images.run {
                // A non-blank default image wins. Otherwise large screens get largeImage and the
                // rest get smallImage.
                defaultImage.takeIf { it.isNotBlank() } ?: if (DisplayUtils.isLargeScreen(context)) {
                    largeImage
                } else {
                    smallImage
                }
            }

            Glide.with(requireActivity())
                .load(UiUtils.replaceJpgWithWebp(imageUrl))
                .listener(requestListener)
                .into(findViewCached(R.id.exo_artwork) as ImageView)
        }
    }

    /**
     * The controller is enabled but hidden at once, so it appears only on the next user
     * interaction.
     */
    override fun showControls() {
        (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.useController = true
        (findViewCached(R.id.playerView) as CustomExoPlayerView?)?.hideController()
        (findViewCached(R.id.top_controller_container) as ConstraintLayout?)?.hide()
        if (!isLandscape()) {
            (findViewCached(R.id.tv_payment_conversion) as AppCompatTextView?)?.translationY = 0f
        }

        // The selected subtitle is re-applied locally and, when it has an id, on the cast track
        // too.
        getViewModel().subtitlesLiveData.value?.firstOrNull { it.isSelected }?.let {
            selectSubtitle(it)
            it.id?.let { selectCastTrack(it) }
        }
        (activity as? DorviVioActivity)?.also {
            if (it.isCastConnected()) {
                startCastPlayback()
            }
        }
    }

    /**
     * A true value turns native gestures off, and false turns them back on.
     */
    val onOrientationChanged: (Boolean) -> Unit = {
        if (it) {
            disableNativeGesture()
        } else {
            enableNativeGesture()
        }
    }

    /**
     * The listener is added only when the attached player is a SimpleExoPlayer. Otherwise
     * construction does nothing.
     */
    class AttachPlayerListener(private val fragment: VideoPlayerVodFragment) {
        init {
            ((fragment.findViewCached(R.id.playerView) as CustomExoPlayerView?)?.player as? SimpleExoPlayer)
                ?.addAnalyticsListener(
                    PlayerAnalyticsListener(
                        null,
                        fragment
                    )
                )
        }
    }
}
