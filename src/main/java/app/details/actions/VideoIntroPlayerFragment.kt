/*
 * Plays the preview video inside the video intro screen and reads state from the parent
 * VideoIntroFragment's view model. Playback is paused or resumed by global events, by player
 * property events and by a lifecycle callback on the parent's fragment manager. These also set
 * isCastActive, which later first-frame and progress events check so that playback stays paused.
 * Views are found through a per-fragment cache that is emptied when the view is destroyed.
 * onViewCreated connects buttons, view-model observers and the lifecycle callback, and
 * onDestroyView unregisters the callback.
 */
package app.details.actions

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.mediarouter.app.MediaRouteButton
import androidx.navigation.fragment.findNavController
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.common.PlaybackRequestsKt.setupCastButton
import app.popup.PopupDialog
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigSource
import app.shop.PlayerVisibilityListener
import app.ui.setOnDebouncedClickListener
import java.lang.reflect.Type
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.SeekBackwardButton
import dorvivio.phim.tv.customview.SeekForwardButton
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.PlayerProps
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.drm.DrmConfig
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.PlayerProperties
import dorvivio.phim.tv.shared.models.linkplay.AdsModel
import dorvivio.phim.tv.shared.models.linkplay.Subtitle
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.details.VideoIntroFragment
import dorvivio.phim.tv.ui.details.VideoIntroViewModel
import app.ui.clearFullscreen
import app.ui.hide
import app.ui.setFullscreen
import app.ui.show

class VideoIntroPlayerFragment : HiltPlayerFragmentBase() {

    /**
     * Maps view ids to views, filled lazily by findViewCached. It is emptied in clearViewCache and
     * onDestroyView so views from a destroyed hierarchy are not returned.
     */
    private val viewCache2: MutableMap<Int, View> = mutableMapOf()
    /**
     * A fixed portrait value, returned by getPlayerConstants.
     */
    private val orientation2 = Orientation.PORTRAIT
    private var adsLoader: ImaAdsLoader? = null
    lateinit var preferenceStorage: AppPreferences
    lateinit var remoteConfigsProvider: RemoteConfigSource
    /**
     * Set true when a popup or bottom sheet attaches or the cast dialog event arrives. While true,
     * first-frame, progress and onResume all pause playback.
     */
    var isCastActive = false

    // Pauses playback while a popup or bottom sheet is attached to the parent fragment manager.
    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        // Fragments of any other type are ignored here.
        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
            when (f) {
                is PopupDialog,
                is BottomSheetDialogFragment -> {
                    pausePlayback()
                    isCastActive = true
                }
            }
        }

        // Detaching one of these types resumes playback and clears isCastActive.
        override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
            when (f) {
                is PopupDialog,
                is BottomSheetDialogFragment -> {
                    resumePlayback()
                    isCastActive = false
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_player_intro
    }

    override fun getPlayerViewId(): Int {
        return R.id.vodPlayerView
    }

    override fun getPlayerConstants(): Orientation {
        return orientation2
    }

    /**
     * The base class handles the event first; the branches below only add behaviour for the named
     * events.
     */
    override fun onEvent(event: EventProperties) {
        super.onEvent(event)
        when (event.eventName) {
            "global_event/show_cast_error" -> {
                // A cast error undoes the cast-dialog state: the flag is cleared, the view model
                // is marked not loaded, orientation is unlocked and playback resumes.
                isCastActive = false
                if (getIntroViewModel() != null) getIntroViewModel()?.isLoaded = false
                orientationManager?.unlockOrientation()
                resumePlayback()
            }

            "global_event/show_cast_dialog" -> {
                isCastActive = true
                if (getIntroViewModel() != null) getIntroViewModel()?.isLoaded = true
                pausePlayback()
                // Locks the screen to whichever orientation is current, landscape or portrait,
                // while the cast dialog is open.
                orientationManager?.apply {
                    if (orientationState == Orientation.LANDSCAPE) {
                        lockLandscape()
                    } else {
                        lockPortrait()
                    }
                }
            }

            "global_event/player_resume" -> {
                resumePlayback()
            }

            "IS_SHOWED_WELCOME_ADS" -> {
                // A missing or non-Boolean "is_showed" counts as false, so playback resumes.
                val isShowed = event.params["is_showed"] as? Boolean ?: false
                if (isShowed) pausePlayback() else resumePlayback()
            }

            "global_event/player_pause" -> {
                pausePlayback()
            }
        }
    }

    override fun setProperties(properties: PlayerProperties) {
        when (properties.eventName) {
            "player/load_completed" -> {
                // Applies the stored mute preference every time a load completes, so toggled state
                // carries over to the next video.
                if (preferenceStorage.isPreviewMuted()) {
                    muteAudio()
                } else {
                    unmuteAudio()
                }
            }
            "player/render_first_frame" -> {
                // The first rendered frame resumes playback unless a cast or dialog state is
                // active.
                if (isCastActive) {
                    pausePlayback()
                } else {
                    resumePlayback()
                }
            }
            "player/progress" -> {
                // Progress events keep pausing playback while isCastActive is true.
                if (isCastActive) {
                    pausePlayback()
                }

                val playerProps =
                    properties.params["playerProps"]

                // Without a PlayerProps value the event is logged and skipped before the progress
                // bar is touched.
                if (playerProps !is PlayerProps) {
                    Log.d(
                        "PlayerEvents",
                        "Progress - unvalid player props $playerProps"
                    )
                    return
                }
                // The percent value is copied to the bar as it is, e.g. 40 sets progress to 40.
                val position = playerProps.positionInPercent
                val progressBar = findViewCached(R.id.progressBar) as ProgressBar
                progressBar.progress = position
            }

            "player/end" -> {
                // Orientation changes are disabled only if the view model says it was playing. The
                // end-screen request is then posted through dialogEvent, which onViewCreated
                // observes with IntroObserver flag 2.
                getIntroViewModel()?.let {
                    if (it.isPlaying) {
                        orientationEnabled = false
                    }
                }
                getIntroViewModel()?.apply {
                    EventProperties().also {
                        it.eventName = "ui/intro/show_endscreen"
                        dialogEvent.setValue(it)
                    }
                }
            }
        }
    }

    override fun isFullscreen(): Boolean {
        return false
    }

    /**
     * Returns the parent's view model only when hosted by a VideoIntroFragment, otherwise null, so
     * every caller has to allow for null.
     */
    fun getIntroViewModel(): VideoIntroViewModel? {
        val parent = parentFragment
        if (parent is VideoIntroFragment) {
            return parent.viewModel
        }

        return null
    }

    fun updateBackButtonVisibility() {
        // The back button shows only when more than one intro fragment exists, e.g. a count of 2,
        // and the current destination is not videoPlayerVodFragment.
        val isShowBackButton =
            VideoIntroFragment.instanceCount > 1 && findNavController().currentBackStackEntry?.destination?.id != R.id.videoPlayerVodFragment
        if (isShowBackButton) {
            findViewCached(R.id.tvBack)?.also {
                (it as TextView).show()
            }
        } else {
            (findViewCached(R.id.tvBack) as? TextView)?.also {
                it.hide()
            }
        }
    }

    fun updateWarningBanner() {

        // Returns silently when there is no view model or no loaded details.
        val model = getIntroViewModel() ?: return

        val details = model.detailsLive?.value ?: return

        // A null or empty tag hides the warning frame; otherwise the text is set and the frame
        // shown.
        if (details.warningTag.isNullOrEmpty()) {
            (findViewCached(R.id.frWarning) as? FrameLayout)?.visibility = View.GONE
        } else {
            (findViewCached(R.id.tvTagWarning) as? TextView)?.text = details.warningTag
            (findViewCached(R.id.frWarning) as? FrameLayout)?.visibility = View.VISIBLE
        }

    }

    /**
     * Both mute buttons get the same icon. Volume is set to 0 on the player directly, and the
     * preference is not written here.
     */
    fun muteAudio() {
        (findViewCached(R.id.ibMuteCtl) as? ImageButton)?.setBackgroundResource(R.drawable.ic_intro_mute)
        (findViewCached(R.id.ibMute) as? ImageButton)?.setBackgroundResource(R.drawable.ic_intro_mute)
        playerWrapper?.player?.volume = 0f
    }

    /**
     * Restores volume through syncVolume instead of setting a fixed value.
     */
    fun unmuteAudio() {
        (findViewCached(R.id.ibMute) as? ImageButton)?.setBackgroundResource(R.drawable.ic_intro_un_mute)
        (findViewCached(R.id.ibMuteCtl) as? ImageButton)?.setBackgroundResource(R.drawable.ic_intro_un_mute)
        syncVolume()
    }

    override fun setResolution(width: Int, height: Int) {}

    /**
     * Clones the current constraints of the centre container and reattaches play and pause between
     * the skip buttons with a margin chosen by orientation. The result is then applied back to the
     * same container.
     */
    fun updateControllerMargins(isLandscape: Boolean) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(findViewCached(R.id.center_controller_container) as ConstraintLayout)

        val margin = if (isLandscape) {
            resources.getDimension(R.dimen.btn_play_margin_landscape).toInt()
        } else {
            resources.getDimension(R.dimen.btn_play_margin_portrait).toInt()
        }

        constraintSet.connect((findViewCached(R.id.exo_play) as ImageButton).id, ConstraintSet.END, (findViewCached(R.id.ibSkipForward) as SeekForwardButton).id, ConstraintSet.START, margin)
        constraintSet.connect((findViewCached(R.id.exo_play) as ImageButton).id, ConstraintSet.START, (findViewCached(R.id.ibSkipBackward) as SeekBackwardButton).id, ConstraintSet.END, margin)
        constraintSet.connect((findViewCached(R.id.exo_pause) as ImageButton).id, ConstraintSet.END, (findViewCached(R.id.ibSkipForward) as SeekForwardButton).id, ConstraintSet.START, margin)
        constraintSet.connect((findViewCached(R.id.exo_pause) as ImageButton).id, ConstraintSet.START, (findViewCached(R.id.ibSkipBackward) as SeekBackwardButton).id, ConstraintSet.END, margin)

        constraintSet.applyTo(findViewCached(R.id.center_controller_container) as ConstraintLayout)
    }

    /**
     * This override is a no-op in this fragment.
     */
    override fun setVolume(value: Float) {}

    /**
     * Always reports not ready.
     */
    override fun isReady(): Boolean {
        return false
    }

    override fun showControls() {

    }

    override fun setControllerVisible(isVisible: Boolean) {}

    fun isLive(): Boolean {
        return false
    }

    override fun release() {

    }

    /**
     * Empties only this fragment's own view cache.
     */
    override fun clearViewCache() {
        viewCache2.clear()
    }

    override fun setPlaybackState(playbackState: Int, playWhenReady: Boolean) {
    }

    /**
     * Chooses the new state from the stored preference, not from the player's current volume. It
     * persists the result so the next load_completed applies it.
     */
    fun togglePlayMute() {
        if (preferenceStorage.isPreviewMuted()) {
            unmuteAudio()
            preferenceStorage.configIntroPreviewIsMuted = false
        } else {
            muteAudio()
            preferenceStorage.configIntroPreviewIsMuted = true
        }
    }

    /**
     * Every call returns a new default DrmConfig.
     */
    override fun getDrmConfig(): DrmConfig {
        return DrmConfig()
    }

    override fun getAnalyticsListener(): AnalyticsListener? {
        return null
    }

    fun isAutoPlayAllowed(): Boolean {
        return false
    }

    override fun getAdsLoader(): ImaAdsLoader? {
        return adsLoader
    }

    override fun setAdsLoader(loader: ImaAdsLoader?) {
        adsLoader = loader
    }

    /**
     * Releases the passed loader, or the held one when the argument is null. The field is cleared
     * in either case.
     */
    override fun releaseAdsLoader(adsLoader: ImaAdsLoader?) {
        (adsLoader ?: this.adsLoader)?.release()
        this.adsLoader = null
    }

    override fun setSubtitle(subtitle: Subtitle?, fromUser: Boolean) {
        applySubtitle(subtitle, fromUser)
    }

    override fun createAdEventListener(id: CharSequence, adsModel: AdsModel, type: Int): AdEvent.AdEventListener? {
        return null
    }

    /**
     * A cache hit returns at once. Otherwise the id is looked up in the current view, and only
     * found views are cached. It returns null when there is no view or no match, and a later call
     * retries the lookup.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache2[id] != null) {
            return viewCache2[id]
        }

        val view = view?.findViewById<View>(id) ?: return null
        viewCache2[id] = view
        return viewCache2[id]

    }

    // True only when the current user is listed in the "enable_player_debug_accounts" remote config.
    override fun isAdsEnabled(): Boolean {
        val userId = preferenceStorage.userId
        // The remote config value is parsed as a JSON list of strings, e.g. ["a","b"] with userId
        // "b" gives true. An empty string or any parse exception gives false.
        val shouldEnableDebugMode = remoteConfigsProvider.getString("enable_player_debug_accounts").takeIf { it.isNotEmpty() }?.let {
            try {
                val type: Type = object : TypeToken<List<String?>?>() {}.type
                return@let Gson().fromJson<List<String?>>(
                    it,
                    type
                ).contains(userId)
            } catch (e: Exception) {
                return@let false
            }
        }

        return shouldEnableDebugMode ?: false
    }

    /**
     * The lifecycle callback is unregistered before super, and the view cache is emptied after it.
     */
    override fun onDestroyView() {
        orientationEnabled = false
        parentFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        super.onDestroyView()
        viewCache2.clear()
    }

    /**
     * The back button is refreshed, and playback stays paused while isCastActive is true.
     */
    override fun onResume() {
        super.onResume()
        updateBackButtonVisibility()

        if (isCastActive) {
            pausePlayback()
        }

        // When the orientation is known, fullscreen follows the view model's isPlaying flag.
        // Without a view model nothing changes.
        if (orientation != Orientation.UNKNOWN) {
            getIntroViewModel()?.also {
                if (it.isPlaying) {
                    requireActivity().setFullscreen()
                } else {
                    requireActivity().clearFullscreen()
                }
            }
        }
    }

    /**
     * Wiring order matters: buttons and the controller listener need views found through the
     * cache, observers need viewLifecycleOwner, and the lifecycle callback is registered last.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (findViewCached(R.id.ibSkipForward) as? SeekForwardButton)?.setListener(
            PlaybackSeekForwarder(this)
        )

        (findViewCached(R.id.ibSkipBackward) as? SeekBackwardButton)?.setListener(
            PlaybackSeekRelay(this)
        )

        (findViewCached(R.id.vodPlayerView) as? CustomExoPlayerView)?.setControllerVisibilityListener(
            PlayerVisibilityListener(this)
        )

        (findViewCached(R.id.ibFullScreen) as? ImageView)?.also {
            it.setOnDebouncedClickListener(action = ToggleIntroExpandAction(this))
        }

        (findViewCached(R.id.tvClose) as? TextView)?.also {
            it.setOnDebouncedClickListener(action = IntroCloseAction(this))
        }

        (findViewCached(R.id.ibMute) as? ImageButton)?.setOnClickListener(
            PlayerClickListener(this, 0)
        )

        (findViewCached(R.id.ibMuteCtl) as? ImageButton)?.setOnClickListener(
            PlayerClickListener(this, 1)
        )

        (findViewCached(R.id.tvBack) as? TextView)?.also {
            it.setOnDebouncedClickListener(action = StopPlaybackAction(this))
        }

        // The debug button is shown and given click code 2 only for accounts in the debug list;
        // the mute buttons use codes 0 and 1.
        if (isAdsEnabled()) {
            (findViewCached(R.id.ibDebug) as Button).show()
            (findViewCached(R.id.ibDebug) as? Button)?.setOnClickListener(
                PlayerClickListener(this, 2)
            )
        } else {
            (findViewCached(R.id.ibDebug) as Button).hide()
        }

        // The cast button is set up only while the fragment has a context.
        context?.also {
            val callback = VideoIntroPlayerCallback(this)
            (findViewCached(R.id.mediaRouteButton) as? MediaRouteButton)?.also {
                setupCastButton(it, callback)
            }
        }

        // Favourites, playable data and dialog events each get their own IntroObserver, told apart
        // by the flags 0, 1 and 2.
        getIntroViewModel()?.isFavoriteLive?.observe(viewLifecycleOwner, IntroObserver(this, VideoIntroPlayerFragment.INITIAL_FLAG))
        getIntroViewModel()?.playableData?.observe(viewLifecycleOwner, IntroObserver(this, 1))
        getIntroViewModel()?.dialogEvent?.observe(viewLifecycleOwner, IntroObserver(this, 2))
        // Starts in the not-playing state with portrait margins.
        getIntroViewModel()?.also {
            it.setPlaying(false)
            updateControllerMargins(false)
        }
        // false limits the callback to fragments added directly to the parent fragment manager,
        // not nested ones.
        parentFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
    }

    companion object {
        /**
         * The flag value passed to IntroObserver for the favourite observer.
         */
        const val INITIAL_FLAG = 0
    }
}
