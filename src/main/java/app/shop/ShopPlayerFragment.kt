/*
 * Runs the shop's portrait video player on top of HiltPlayerFragment, leaving most player hooks
 * empty or fixed. setProperties reacts to three player events: load completion sets the mute
 * state, progress moves the progress bar, and end shows the closing overlay with the product
 * thumbnail. The shared ProductViewModel is fetched from the parent fragment on each access
 * through shopViewModel. onViewCreated wires the control buttons, observes the model's expanded,
 * product and event LiveData, and onResume switches fullscreen from the expanded flag. The IMA ads
 * loader is held here until releaseAdsLoader drops it and restarts the player.
 */
package app.shop

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.navigation.fragment.NavHostFragment
import app.analytics4.ClickDispatcher
import app.prefs.AppPreferences
import app.sport.ImageLoader
import app.timeunit.DateTimeUtils as DateUtils
import app.ui.clearFullscreen
import app.ui.hide
import app.ui.setOnDebouncedClickListener as setDelayedClick
import app.ui.setFullscreen
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import java.util.Formatter
import java.util.Locale
import dorvivio.phim.tv.customview.SeekBackwardButton
import dorvivio.phim.tv.customview.SeekForwardButton
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.vieshop.VieShopDetailFragment
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.PlayerProps
import dorvivio.phim.tv.shared.models.drm.DrmConfig
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.PlayerProperties
import dorvivio.phim.tv.shared.models.linkplay.AdsModel
import dorvivio.phim.tv.shared.models.linkplay.Subtitle
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView

class ShopPlayerFragment : HiltPlayerFragment() {
    init {
        // Set in the initializer, before any lifecycle call, so getPlayerConstants reports
        // portrait from the start.
        orientation = Orientation.PORTRAIT
    }
    /**
     * lateinit: it must be assigned before a load_completed event arrives, because updateMuteState
     * reads it.
     */
    lateinit var preferenceStorage: AppPreferences
    /**
     * The builder and formatter are reused for every remaining-time text; onViewCreated replaces
     * both with fresh instances.
     */
    private var timeBuilder: StringBuilder = StringBuilder()
    private var timeFormatter: Formatter = Formatter(timeBuilder, Locale.getDefault())
    /**
     * Holds the loader passed to setAdsLoader until releaseAdsLoader clears it.
     */
    private var adsLoader: ImaAdsLoader? = null

    override fun getLayoutRes(): Int = R.layout.fragment_player_shop
    override fun getPlayerViewId(): Int = R.id.vodPlayerView
    override fun getPlayerConstants(): Orientation = orientation

    override fun release() {/* Don't perform release */
    }

    fun reset() {}

    /**
     * Always reports not ready, whatever the player's state.
     */
    override fun isReady(): Boolean = false
    override fun setVolume(audioVolume: Float) {}
    override fun setControllerVisible(isVisible: Boolean) {}
    override fun showControls() {
        playerView?.showController()
    }
    override fun isFullscreen(): Boolean = false
    fun isControlsLocked(): Boolean = false
    fun isLive(): Boolean = false
    override fun setResolution(width: Int, height: Int) {}
    override fun setSubtitle(subtitle: Subtitle?, fromUser: Boolean) {}
    override fun getDrmConfig(): DrmConfig = DrmConfig()
    /**
     * Returns the most recently set loader, or null after releaseAdsLoader.
     */
    override fun getAdsLoader(): ImaAdsLoader? = adsLoader

    /** Lets go of the kept loader and starts the player again from videoUrl with [adsLoader]. */
    override fun releaseAdsLoader(adsLoader: ImaAdsLoader?) {
        // The held loader is released before the reference is dropped. The argument is handed
        // straight to initializePlayer and is not stored by this method.
        this.adsLoader?.release()
        this.adsLoader = null
        initializePlayer(adsLoader)
    }

    /**
     * Searches the current view on each call and returns null before the view exists or after it
     * is destroyed.
     */
    fun findViewCached(id: Int): View? = view?.findViewById(id)

    override fun setProperties(properties: PlayerProperties) {
        // Event names other than these three are ignored.
        when (properties.eventName) {
            "player/load_completed" -> {
                updateMuteState()
                updateTimeRemaining()
            }
            "player/progress" -> {
                // A missing or wrongly typed playerProps entry only logs; the remaining time is
                // still refreshed below.
                val playerProps =
                    properties.params["playerProps"] as? PlayerProps
                if (playerProps != null) {
                    val percent = playerProps.positionInPercent
                    // requireView means the view must still exist when a progress event arrives.
                    requireView().findViewById<ProgressBar>(R.id.progressBar)
                        .progress = percent
                } else {
                    Log.d(
                        "PlayerEvents",
                        "Progress - unvalid player props ${properties.params["playerProps"]}"
                    )
                }
                // This uses the fragment's own playerProps, not the local one read from the event.
                updateTimeRemaining()
            }
            "player/end" -> {
                // In expanded mode the end event also stops auto-play; the overlay below is shown
                // either way.
                if (shopViewModel?.expanded == true) {
                    playWhenReady = false
                }
                view?.findViewById<RelativeLayout>(R.id.rlGroup)?.isVisible = true
                view?.findViewById<TextView>(R.id.tvCloseShop)?.isVisible = true
                view?.findViewById<TextView>(R.id.tvTitle)?.isVisible = true
                playerView?.hideController()
                view?.findViewById<FrameLayout>(R.id.frReview)?.hide()
                // The suggestion image is loaded only when the current product has a thumbnail and
                // the image view is found.
                shopViewModel?.productLiveData?.value?.images?.thumbnail?.let {
                    view?.findViewById<ImageView>(R.id.imgSuggest)
                        ?.let { image -> ImageLoader.loadThumbnail(image, it, null) }
                }
            }
        }
    }

    override fun setPlaybackState(state: Int, playWhenReady: Boolean) {}
    override fun setAdsLoader(adsLoader: ImaAdsLoader?) {
        this.adsLoader = adsLoader
    }

    override fun getAnalyticsListener(): AnalyticsListener? = null
    override fun createAdEventListener(
        currentPage: CharSequence,
        adsModel: AdsModel,
        cuePosition: Int
    ): AdEvent.AdEventListener? = null

    /**
     * The preference is read on every call. The mute branch sets its icon inside mute(); the
     * unmute branch sets it here because unmute() only changes volume.
     */
    fun updateMuteState() {
        if (preferenceStorage.isPreviewMuted()) {
            mute()
        } else {
            requireView().findViewById<ImageButton>(R.id.ibMuteCtl)
                .setBackgroundResource(R.drawable.ic_intro_un_mute)
            unmute()
        }
    }

    /**
     * For example, duration 90000 and position 30000 passes 60000 to formatElapsedTime. Once
     * position reaches or passes duration, the label keeps its last text.
     */
    fun updateTimeRemaining() {
        val duration = playerProps.duration
        val position = playerProps.position
        if (duration > position) {
            val timeRemaining = DateUtils.formatElapsedTime(
                timeBuilder,
                timeFormatter,
                duration - position
            )
            view?.findViewById<TextView>(R.id.txtTimeRemaing)?.text = timeRemaining
        }
    }

    fun mute() {
        requireView().findViewById<ImageButton>(R.id.ibMuteCtl)
            .setBackgroundResource(R.drawable.ic_intro_mute)
        // The icon changes even when there is no player; the volume is set only if one exists.
        playerView?.player?.volume = 0f
    }

    fun unmute() {
        playerView?.player?.volume = 1f
    }

    override fun onDestroyView() {
        // Auto-play is turned off before the base class tears down the view.
        this.playWhenReady = false
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The activity's fullscreen mode follows expanded only when orientation is known and the
        // view model can be reached.
        if (orientation != Orientation.UNKNOWN) {
            shopViewModel?.let {
                if (it.expanded) {
                    requireActivity().setFullscreen()
                } else {
                    requireActivity().clearFullscreen()
                }
            }
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Seek buttons, the controller visibility change, the expand and close buttons and the
        // mute button each get a listener bound to this fragment.
        requireView().findViewById<SeekForwardButton>(R.id.ibSkipForward)
            .setListener(ShopSeekListener(this))
        requireView().findViewById<SeekBackwardButton>(R.id.ibSkipBackward)
            ?.setListener(ShopSeekCallback(this))
        requireView().findViewById<CustomExoPlayerView>(R.id.vodPlayerView)
            ?.setControllerVisibilityListener(PlayerVisibilityListener(this))
        requireView().findViewById<ImageView>(R.id.ibFullScreen)?.
            setDelayedClick(action = ExpandToggleAction(this))
        requireView().findViewById<TextView>(R.id.tvCloseShop)?.
            setDelayedClick(action = CloseEventAction(this))
        requireView().findViewById<ImageButton>(R.id.ibMuteCtl)
            ?.setOnClickListener(ClickDispatcher(this))
        requireView().findViewById<TextView>(R.id.tvBack)?.setDelayedClick {
            // The shop detail screen is the first child of the activity's nav host
            val navHostFragment =
                requireActivity().supportFragmentManager.fragments.firstOrNull() as? NavHostFragment
            // handleBack runs on the nav host's first child fragment.
            val vieShopDetailFragment =
                navHostFragment?.childFragmentManager?.fragments?.get(0)
            (vieShopDetailFragment as VieShopDetailFragment).handleBack()
        }
        // Replay publishes an event into the view model's eventLiveData, which this fragment also
        // observes below.
        requireView().findViewById<TextView>(R.id.tvReplay)?.setDelayedClick {
            this.shopViewModel?.let {
                val properties = EventProperties()
                properties.eventName = "ui/vieshop/intro_replay"
                it.eventLiveData.value = properties
            }
        }
        // A fresh builder and formatter for each created view.
        timeBuilder = StringBuilder()
        timeFormatter = Formatter(timeBuilder, Locale.getDefault())
        // The three observers are bound to viewLifecycleOwner, so they stop with the view. Each
        // gets this fragment and its own index.
        this.shopViewModel?.expandedLiveData?.observe(
            viewLifecycleOwner,
            VodObserver(this, 0)
        )
        this.shopViewModel?.productLiveData?.observe(
            viewLifecycleOwner,
            VodObserver(this, 1)
        )
        this.shopViewModel?.eventLiveData?.observe(
            viewLifecycleOwner,
            VodObserver(this, 2)
        )
        // When not expanded, setExpanded(false) is pushed again and the play controls get the
        // portrait margin.
        this.shopViewModel?.let {
            if (!it.expanded) {
                it.setExpanded(false)
                updatePlayButtonMargin(false)
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Looked up from the parent fragment on every access; null when there is no parent. The result
     * is cast to ProductViewModel.
     */
    val shopViewModel get() = parentFragment?.let { ViewModelUtils.getViewModel(it, ProductViewModel::class.java) as ProductViewModel }

    /**
     * Ties the play and pause buttons end-to-start to skip-forward and start-to-end to
     * skip-backward, all with the landscape or portrait margin. All four views must be present,
     * because their ids are forced non-null.
     */
    fun updatePlayButtonMargin(isLarge: Boolean) {
        val playBtnMargin = if (isLarge) {
            resources.getDimension(R.dimen.btn_play_margin_landscape).toInt()
        } else {
            resources.getDimension(R.dimen.btn_play_margin_portrait).toInt()
        }
        // clone copies the container's current constraints, so only these four connections change
        // when the set is applied.
        val constraintSet = ConstraintSet()
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.center_controller_container))
        constraintSet.connect(
            requireView()?.findViewById<ImageButton>(R.id.exo_play)?.getId()!!,
            ConstraintSet.END,
            requireView().findViewById<SeekForwardButton>(R.id.ibSkipForward)?.getId()!!,
            ConstraintSet.START,
            playBtnMargin
        )
        constraintSet.connect(
            requireView().findViewById<ImageButton>(R.id.exo_play)?.getId()!!,
            ConstraintSet.START,
            requireView().findViewById<SeekBackwardButton>(R.id.ibSkipBackward)?.getId()!!,
            ConstraintSet.END,
            playBtnMargin
        )
        constraintSet.connect(
            requireView().findViewById<ImageButton>(R.id.exo_pause)?.getId()!!,
            ConstraintSet.END,
            requireView().findViewById<SeekForwardButton>(R.id.ibSkipForward)?.getId()!!,
            ConstraintSet.START,
            playBtnMargin
        )
        constraintSet.connect(
            requireView().findViewById<ImageButton>(R.id.exo_pause)?.getId()!!,
            ConstraintSet.START,
            requireView().findViewById<SeekBackwardButton>(R.id.ibSkipBackward)?.getId()!!,
            ConstraintSet.END,
            playBtnMargin
        )
        constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.center_controller_container))
    }
}
