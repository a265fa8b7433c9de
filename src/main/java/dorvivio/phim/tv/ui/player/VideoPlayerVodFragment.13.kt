package dorvivio.phim.tv.ui.player

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.mediarouter.app.MediaRouteButton
import androidx.navigation.fragment.NavHostFragment
import app.player.vod.ActivityStateListener
import cast.setupCastButton
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.cast.framework.CastState
import com.google.android.material.imageview.ShapeableImageView
import app.concurrent.ConcurrentScreenDialog
import app.shop.PlayerVisibilityListener
import app.episode.EpisodeCollectionFragment2
import app.intro.actions.IntroMessageViewModel
import app.util2.fromJson
import org.json.JSONObject
import quanodor.QuanoDorFragment
import app.player.speed.PlayerSpeedFragment
import app.popup.PopupDialog
import app.popup.PopupDialogFragment
import app.talrilin.product.EmptyProductFragment
import app.talrilin.product.ProductListFragment
import app.talrilin.product.ProductOrBrandFragment
import app.remoteconfig.RemoteConfigHolder
import app.report.ReportFragment
import app.listing.TrackSelectionFragment
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.SeekBackwardButton
import dorvivio.phim.tv.customview.SeekForwardButton
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.episode.EpisodeResultWrapper
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.multi_profile.MultiProfileWarning
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.more.MoreWebviewFragment
import dorvivio.phim.tv.v2.DorviVioActivity
import viewext.click
import viewext.gone
import app.ui.isVisible
import app.player.vod.HiltPlayerFragment
import java.util.Formatter
import java.util.Timer
import java.util.concurrent.atomic.AtomicLong
import com.github.rubensousa.previewseekbar.PreviewLoader
import com.github.rubensousa.previewseekbar.PreviewBar

@Suppress("DEPRECATION", "TooManyFunctions", "LargeClass")
class VideoPlayerVodFragment : HiltPlayerFragment(),
    PreviewLoader, PreviewBar.OnScrubListener {

    val introMessageViewModel: IntroMessageViewModel by activityViewModels()
    private var hideControlsTimer: Timer? = null
    private var outStreamAds: OutStreamAds? = null
    private var formatter: Formatter? = null
    private var countDownJob: `in`.j1_2? = null
    private var autoHideJob: `in`.j1_2? = null
    private var disposable: io.reactivex.disposables.Disposable? = null
    private var jsonObjects: ArrayList<JSONObject>? = null
    private var counter: AtomicLong? = null
    lateinit var orientation4: Orientation
    private lateinit var adPlaybackMode: Orientation

    private var lastPosition2: Long = 0
    private var adPlaying = false
    private var autoPlayEnabled = false
    private var isAdShown = false
    private var retryCount2 = 0
    private var childFragment: Fragment? = null
    private var onBundleResult: ((Bundle) -> Unit)? = null
    lateinit var onCastingChanged: (isCasting: Boolean) -> Unit
    lateinit var onOrientationChanged: (isLandscape: Boolean) -> Unit
    var selectedIndex = 0
    private var fromScreen: String? = null
    var isFromPayment = false
    private var multiProfileWarning: MultiProfileWarning? = null
    var isActivityPaused = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isActivityPaused = false

        // Autoplay is on only when the details screen is somewhere on the back stack.
        // findNavController throws when this fragment has no NavHost parent; that case is logged
        // and treated as no autoplay.
        val shouldAutoPlay = try {
            val navController = NavHostFragment.findNavController(this)
            navController.backStack.any { it.destination.id == R.id.detailsFragment }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

        autoPlayEnabled = shouldAutoPlay

        // screenController() is called only while attached and visible, so a view rebuilt in the
        // background does not touch system UI.
        if (context != null && isAdded && isVisible) {
            screenController().updateSystemUi()
            screenController().updateScreenState()
        }

        // Both buttons are made visible first so that updatePlayIcon(false) below starts from a
        // known state. Profile B keeps whatever the layout set.
        if (!isProfileB) {
            view.findViewById<ImageButton>(R.id.exo_play)?.visibility = View.VISIBLE
            view.findViewById<ImageButton>(R.id.exo_pause)?.visibility = View.VISIBLE
        }

        updatePlayIcon(false)
        removeOverlayViews()

        view.findViewById<AppCompatImageView>(R.id.playIcon)?.setOnClickListener {
            viewModel.isOverlayViewShow.value = false
            resumePlayback()
        }


        // The listener forwards the hasFocus flag to onCastingChanged. That lateinit callback must
        // be assigned before the window's focus first changes, or the read throws
        // UninitializedPropertyAccessException.
        this.view?.viewTreeObserver?.addOnWindowFocusChangeListener {
            onCastingChanged(it)
        }


        // Observe intro message only if fragment is still attached
        if (isAdded) {
            introMessageViewModel.showMessageIntro.observe(
                viewLifecycleOwner
            ) {
                if (!isProfileB) {
                    it?.let {
                        view.findViewById<AppCompatTextView>(R.id.intro_message_text)?.text = it
                        UtilViewPlayer.visibilityIntro(it, view)
                    }
                    // This is a class-name comparison, so subclasses of DorviVioActivity do not
                    // match. A null activity gives the string "null", which disables nested
                    // scrolling.
                    view.findViewById<RelativeLayout>(R.id.intro_layout)?.isNestedScrollingEnabled =
                        activity?.javaClass.toString() == DorviVioActivity::class.java.toString()
                }
            }

            introMessageViewModel.dismissMessageRecommendIntro.observe(
                viewLifecycleOwner
            ) {
                if (!isProfileB) {
                    // Values below LIVE_SELECTED hide the AI message. Values equal to it or above
                    // show the message and move focus to it.
                    if (it < EventReloadIntro.LIVE_SELECTED) {
                        view.findViewById<AppCompatTextView>(R.id.intro_message_ai)?.visibility =
                            View.GONE
                    } else {
                        view.findViewById<AppCompatTextView>(R.id.intro_message_ai)?.visibility =
                            View.VISIBLE
                        view.findViewById<AppCompatTextView>(R.id.intro_message_ai)?.requestFocus()
                    }
                }
            }
            viewModel.retryButtonEvent.observe(
                viewLifecycleOwner
            ) {
                // Only a positive count with the new recommendation flow shows the AI description.
                // Zero or negative counts resume playback instead.
                if (it > 0 && viewModel.isNewRecommend) {
                    view.findViewById<AppCompatTextView>(R.id.intro_message_ai)?.text =
                        viewModel.currentContentDetail?.aiDescription
                    showAIMessage()
                } else {
                    resumePlayback()
                }
            }

            viewModel.aiMessageEvent.observe(
                viewLifecycleOwner
            ) {
                if (!isProfileB) {
                    view.findViewById<AppCompatTextView>(R.id.intro_message_ai)?.visibility =
                        View.GONE
                }
            }

            viewModel.updateIntroMessageEvent.observe(
                viewLifecycleOwner
            ) { it ->
                it?.let {
                    if (!isProfileB) {
                        view.findViewById<AppCompatTextView>(R.id.intro_message_text)?.text = it
                        UtilViewPlayer.visibilityIntro(it, view)
                    }
                }
            }

            viewModel.detailContentData.observe(viewLifecycleOwner) { onDetailContentLoaded(it) }
            viewModel.episodesData.observe(viewLifecycleOwner) { onEpisodesLoaded(it) }
            viewModel.playerErrorEvent.observe(viewLifecycleOwner) { showPlayerError(it) }
            viewModel.startPlayerEvent.observe(viewLifecycleOwner) { startPlayer(it) }
            viewModel.streamInfoData.observe(viewLifecycleOwner) { onStreamInfoLoaded(it) }
            viewModel.subtitleData.observe(viewLifecycleOwner) { onSubtitlesLoaded(it) }
            viewModel.uiEvent.observe(viewLifecycleOwner) { handleUiEvent(it) }
            introMessageViewModel.introStateData.observe(viewLifecycleOwner) { onIntroStateChanged(it) }

            activityViewModel.pipEvent.observe(
                viewLifecycleOwner
            ) {
                // Entering PiP forces the landscape state and disables captions in the subtitle
                // adapter.
                orientation4 = Orientation.LANDSCAPE
                adapterSubtitle?.setDisableCC(true)
            }

            viewModel.tvodStatusEvent.observe(viewLifecycleOwner) { onTvodStatusChanged(it) }
        }

        val itemMovie = (arguments)?.getSerializable("SUGGEST_CONTENT") as? DetailsItem

        itemMovie?.let {
            viewModel.suggestContent = it
        }

        // Ids already held by the view model win over the arguments. The arguments only fill in
        // when the view model has none, and an empty string results when both are absent.
        val slugDetail = if (viewModel.idMovie.isEmpty()) {
            arguments?.getString("DETAIL_ID") ?: ""
        } else viewModel.idMovie

        val slugEpisode = if (viewModel.slugMovie.isNullOrEmpty()) {
            arguments?.getString("EPISODE_ID") ?: ""
        } else viewModel.slugMovie ?: ""

        resolveDrmLicense()

        val remoteConfig = RemoteConfigHolder.getInstance()?.config
        val multiProfileJson = if (remoteConfig != null) remoteConfig.h.e("multi_profile") else ""
        multiProfileWarning = fromJson(multiProfileJson, MultiProfileWarning::class.java)

        arguments?.let {
            it.getString("FROM")?.let { from ->
                fromScreen = from
                // Only the exact value "PAYMENT_FRAGMENT" marks the payment flow. Any other FROM
                // value clears the flag.
                isFromPayment = from == "PAYMENT_FRAGMENT"
            }
        }

        // Content opened from a related video binds a DRM session before loading. Every other
        // source loads the detail directly.
        if (fromScreen == "RELATED_VIDEO") {
            viewModel.bindDrmSessionAndLoadContent(slugDetail, slugEpisode)
        } else {
            viewModel.getDetailContent(slugDetail, slugEpisode)
        }

        val navController = NavHostFragment.findNavController(this)
        val navBackStackEntry = navController.currentBackStackEntry

        // An episode switch needs all of these: both new ids present, a current episode known, no
        // failed detail fetch, the same detail id and a different episode id. A different title
        // never switches here.
        navBackStackEntry?.arguments?.let { navArguments ->
            val newSlugDetail = navArguments.getString("DETAIL_ID", "") ?: ""
            val newSlugEpisode = navArguments.getString("EPISODE_ID", "") ?: ""

            // Chỉ switch content khi cùng detail (cùng phim, đổi tập)
            if (newSlugDetail.isNotEmpty() && newSlugEpisode.isNotEmpty()) {
                if (viewModel.slugMovie.isNullOrEmpty().not() &&
                    !viewModel.isFetchDetailFail &&
                    newSlugDetail == viewModel.idMovie &&
                    newSlugEpisode != viewModel.slugMovie
                ) {
                    viewModel.switchEpisode(newSlugDetail, newSlugEpisode) {
                        startContent()
                    }
                }
            }

            // The keys are removed from the back stack entry. A later onViewCreated on the same
            // entry then cannot repeat the switch.
            navArguments.remove("DETAIL_ID")
            navArguments.remove("EPISODE_ID")
        }

        // The end screen result and the episode picker result both go to onBundleResult. While
        // that callback is null, results are dropped.
        childFragmentManager.setFragmentResultListener(
            "ENDSCREEN_PLAYER_RESULT",
            viewLifecycleOwner
        ) { _, bundle ->
            onBundleResult?.invoke(bundle)
        }
        // Right panel
        view.findViewById<ConstraintLayout>(R.id.layout_quality)
            ?.click(action = { viewModel.isRightPanelShowing = false })

        view.findViewById<TextView>(R.id.ibPlayerSpeed)
            ?.click(action = { viewModel.isRightPanelShowing = true })

        view.findViewById<MotionLayout>(R.id.layout_outro)?.setTransitionListener(object :
            MotionLayout.TransitionListener {
            override fun onTransitionStarted(m: MotionLayout?, s: Int, e: Int) {}
            override fun onTransitionChange(m: MotionLayout?, s: Int, e: Int, p: Float) {}
            // The outro flags are set only when the transition ends at outro_start. Other end
            // states leave them as they were.
            override fun onTransitionCompleted(p0: MotionLayout?, p1: Int) {
                if (p1 == R.id.outro_start) {
                    // Animation hoàn thành, mới hiện indicator
                    viewModel.isOutroSubWidgetShowing = true
                    viewModel.isOutroPanelShowing = true
                }
            }

            override fun onTransitionTrigger(m: MotionLayout?, t: Int, up: Boolean, p: Float) {}
        })

        view.findViewById<AppCompatImageView>(R.id.ivWidgetIndicator)
            ?.setOnClickListener {
                viewModel.isOutroPanelShowing = viewModel.isOutroPanelShowing.not()
            }

        // Playback is paused here explicitly because the panels are added through
        // parentFragmentManager. The callbacks below are registered only on childFragmentManager.
        // The brand list receives the brands and the serialized products; the product list
        // receives only the products.
        view.findViewById<LottieAnimationView>(R.id.ivWidgetShopping)?.click {
            playbackHelper?.pause() // dừng player

            val brands = viewModel.shoppingProduct.brands
            if (brands.isNotEmpty()) { // If there are brands, show Brands List
                parentFragmentManager.beginTransaction()
                    .add(
                        R.id.childFragmentContainer, ProductOrBrandFragment.newInstance(
                            brands,
                            shoppingProducts = Utils.gson.get().toJson(viewModel.shoppingProduct),
                        )
                    )
                    .addToBackStack(null)
                    .commit()
            } else { // If no Brands, show Products List Directly
                parentFragmentManager.beginTransaction()
                    .add(
                        R.id.childFragmentContainer,
                        ProductListFragment.newInstance(
                            shoppingProducts = Utils.gson.get()
                                .toJson(viewModel.shoppingProduct),
                        )
                    )
                    .addToBackStack(null)
                    .commit()
            }
        }

        listOf<View?>(
            view.findViewById<AppCompatTextView>(R.id.tvNumberOfBrand),
            view.findViewById<ShapeableImageView>(R.id.ivWidgetBrand)
        ).forEach {
            // Without brands these widgets open nothing.
            it?.click {
                val brands = viewModel.shoppingProduct.brands
                if (brands.isNotEmpty()) { // If there are brands, show Brands List
                    parentFragmentManager.beginTransaction()
                        .add(
                            R.id.childFragmentContainer,
                            ProductOrBrandFragment.newInstance(brands = brands)
                        )
                        .addToBackStack(null)
                        .commit()
                }
            }
        }
        // Layout setup runs before the mode is applied, and both run before listeners hear the
        // orientation. orientation4 and onOrientationChanged must already be set, or their
        // lateinit reads throw.
        if (isProfileB) {
            setupPlayerLayout()
            applyLayoutForMode()
            onOrientationChanged(orientation4 == Orientation.LANDSCAPE)
        }
        adjustOverlayLayouts()

        view.findViewById<TextView>(R.id.btnLive)
            ?.click(action = { playbackHelper?.seekToDefaultPosition() })

        view.findViewById<SeekForwardButton>(R.id.ibSkipForward)
            ?.setListener(object : SeekForwardButton.SeekForwardListener {
                override fun onSeekForward(millis: Long) {
                    // Each range maps to a seek state, for example 5000 gives SEEK_FORWARD_10 and
                    // 15000 gives SEEK_FORWARD_15. Any pending callback is removed before the
                    // listener is replaced, so only the newest one can run. Values outside the
                    // ranges, such as 10000 or 0, keep the previous state and listener.
                    when (millis) {
                        in 1..8000 -> {
                            seekState = SeekState.SEEK_FORWARD_10
                            if (seekCompleteListener != null) {
                                handler?.removeCallbacks(seekCompleteListener!!)
                            }
                            handler?.let {
                                seekCompleteListener = SeekCompleteListener(it, this@VideoPlayerVodFragment)
                            }
                        }

                        in 13000..20000 -> {
                            seekState = SeekState.SEEK_FORWARD_15
                            if (seekCompleteListener != null) {
                                handler?.removeCallbacks(seekCompleteListener!!)
                            }
                            handler?.let {
                                seekCompleteListener = SeekCompleteListener(it, this@VideoPlayerVodFragment)
                            }
                        }

                        in 23000..30000 -> {
                            seekState = SeekState.SEEK_FORWARD_30
                            if (seekCompleteListener != null) {
                                handler?.removeCallbacks(seekCompleteListener!!)
                            }
                            handler?.let {
                                seekCompleteListener = SeekCompleteListener(it, this@VideoPlayerVodFragment)
                            }
                        }
                    }

                    // The seek runs for every value, whether or not a range above matched.
                    seek(millis)

                    UtilViewPlayer.updateTimeSeekForward(view, millis)
                }

                override fun onSeekReset() {
                    removeAllLoader()
                }
            })
        view.findViewById<SeekBackwardButton>(R.id.ibSkipBackward)
            ?.setListener(object : SeekBackwardButton.SeekBackwardListener {
                // These ranges are the same as for seeking forward. The pending callback is
                // replaced the same way.
                override fun onSeekBackward(millis: Long) {
                    when (millis) {
                        in 1..8000 -> {
                            seekState = SeekState.SEEK_BACKWARD_10
                            if (seekCompleteListener != null) {
                                handler?.removeCallbacks(seekCompleteListener!!)
                            }
                            handler?.let {
                                seekCompleteListener = SeekCompleteListener(it, this@VideoPlayerVodFragment)
                            }
                        }

                        in 13000..20000 -> {
                            seekState = SeekState.SEEK_BACKWARD_15
                            if (seekCompleteListener != null) {
                                handler?.removeCallbacks(seekCompleteListener!!)
                            }
                            handler?.let {
                                seekCompleteListener = SeekCompleteListener(it, this@VideoPlayerVodFragment)
                            }
                        }

                        in 23000..30000 -> {
                            seekState = SeekState.SEEK_BACKWARD_30
                            if (seekCompleteListener != null) {
                                handler?.removeCallbacks(seekCompleteListener!!)
                            }
                            handler?.let {
                                seekCompleteListener = SeekCompleteListener(it, this@VideoPlayerVodFragment)
                            }
                        }
                    }
                    seek(millis)

                    UtilViewPlayer.updateTimeSeekBackward(view, millis)
                }

                override fun onSeekReset() {
                    removeAllLoader()
                }
            })
        view.findViewById<CustomExoPlayerView>(R.id.playerView)
            ?.setControllerVisibilityListener(PlayerVisibilityListener(this))
        // destroy() is followed by clearing the field, so a second release does nothing.
        fun releaseOutStreamAds() {
            outStreamAds?.destroy()
            outStreamAds = null
        }
        view.findViewById<ImageButton>(R.id.btnClose)?.click {
            releaseOutStreamAds()
            parentFragmentManager.popBackStack()
        }

        view.findViewById<ImageButton>(R.id.ibMenuSetting)
            ?.click(action = { handleMenuSettingsPure() })

        listOf(
            view.findViewById<AppCompatImageView>(R.id.ivFullScreen),
            view.findViewById<AppCompatImageView>(R.id.ivFullScreenRetry),
            view.findViewById<AppCompatImageView>(R.id.ivFullScreenNextEpisode)
        ).forEach {
            it?.click(action = { handleFullScreenPure() })
        }

        listOf(
            view.findViewById<ImageButton>(R.id.btn_back_next_episode),
            view.findViewById<AppCompatImageButton>(R.id.btnBackRetry)
        ).forEach {
            it?.click {
                pausePlayback()
                requireActivity().supportFragmentManager.popBackStack()
            }
        }

        view.findViewById<AppCompatImageButton>(R.id.btnBack)?.click {
            // In landscape, back only returns to portrait. The screen is left, and ads released,
            // only from portrait.
            if (orientation4 == Orientation.LANDSCAPE) {
                // Set lại biến trước khi chuyển sang portrait
                setOrientation(Orientation.PORTRAIT)
            } else {
                releaseOutStreamAds()
                parentFragmentManager.popBackStack()
            }
        }

        // Ads are released and playback paused before the report screen opens. The episode id
        // falls back to an empty string.
        view.findViewById<AppCompatButton>(R.id.ibReport)?.click {
            releaseOutStreamAds()
            pausePlayback()
            openReportActivity(viewModel.currentEpisode?.episodesList?.id ?: "")
        }

        view.findViewById<TextView>(R.id.ibSubtitle)?.click(action = {
            this@VideoPlayerVodFragment.playerView?.reset()

            val subtitleItem = SubtitleItem(
                0,
                getString(R.string.label_off)
            )
            subtitleItem.checked = true
            handleItemClickPure(subtitleItem)
        })
        // This follows the same rule as back: landscape first returns to portrait, and only
        // portrait opens the end screen recommendation.
        view.findViewById<ViewGroup>(R.id.clEpisode)?.setOnClickListener {
            if (orientation4 == Orientation.LANDSCAPE) {
                // Set lại biến trước khi chuyển sang portrait
                setOrientation(Orientation.PORTRAIT)
            } else {
                viewModel.showEndScreenRecommend()
            }
        }

        // The player is destroyed before the next episode opens. The completed event is then
        // tracked, and time listening stops last.
        view.findViewById<TextView>(R.id.ibNext)?.click {
            playbackHelper?.destroy()
            viewModel.apply {
                openNextEpisode()
                callTrackingVideoV2(EventProperties.EVENT_VIDEO_COMPLETED)
                stopListeningTime()
            }
        }
        // Fullscreen is left before the picker is added to childFragmentManager, so the callbacks
        // below pause and resume around it. The selected episode falls back from slugMovie to the
        // current episode id, then to an empty string.
        view.findViewById<TextView>(R.id.ibEpisode)?.click {
            exitFullscreen()
            childFragmentManager.beginTransaction()
                .add(
                    R.id.childFragmentContainer, EpisodeCollectionFragment2.newInstance(
                        viewModel.contentDetail?.name.orEmpty(),
                        viewModel.getEpisodes(),
                        episodeSelected = viewModel.slugMovie
                            ?: viewModel.currentEpisode?.episodesList?.id.orEmpty(),
                        viewModel.isLiked,
                        viewModel.reactionCount ?: 0,
                        viewModel.currentEpisode?.episodesList
                    )
                )
                .addToBackStack(null)
                .commit()
        }

        view.findViewById<AppCompatButton>(R.id.btn_gotcha)?.click(action = {
            viewModel.isGestureTutorialDismissed = true
            restoreVisibility()
        })

        // orientation4 must be initialized here, because its value is passed to the lock screen.
        view.findViewById<Button>(R.id.ic_lock)?.setOnClickListener {
            parentFragmentManager.beginTransaction()
                .add(
                    R.id.childFragmentContainer, ChildLockFragment.newInstance(
                        currentOrientation = orientation4.value,
                        screenFrom = "LOCK_SCREEN_FROM_VOD"
                    )
                )
                .addToBackStack(null)
                .commit()
        }

        view.findViewById<MotionLayout>(R.id.layout_outro)?.click {
            showNextEpisodeCountdown(false)
        }

        view.findViewById<TextView>(R.id.tv_credits)
            ?.click {
                UtilViewPlayer.visibilityPlayer(false, viewModel.isDetailShowing, view)
            }

        view.findViewById<RelativeLayout>(R.id.intro_layout)?.click {
            view.findViewById<AppCompatTextView>(R.id.intro_message_ai)?.gone()
            view.findViewById<AppCompatTextView>(R.id.intro_message_text)?.gone()
        }

        // Order: launch playback, mark landscape, go fullscreen, then start the player at the
        // stored seek progress with the view model's orientation.
        view.findViewById<AppCompatImageView>(R.id.playIconTvodFirstTimeRented)?.click {
            launchPlayback()
            orientation4 = Orientation.LANDSCAPE
            setFullScreen(landscape = true, needCheckOrientationForTabEnabled = false, update = {})
            viewModel.handleStartPlayer(
                detailsItem = viewModel.contentDetail,
                episodesData = viewModel.allEpisode,
                newPosition = viewModel.seekProgress,
                orientationType = viewModel.orientation
            )
        }

        view.findViewById<AppCompatImageView>(R.id.ivReplayVideo)?.click {
            startContent()
            viewModel.isOverlayViewShow.value = false
        }
        // The debug entry is visible only in debug mode and hidden in every other case.
        if (isDebugMode()) {
            view.findViewById<AppCompatButton>(R.id.ibDebug)?.apply {
                visibility = View.VISIBLE
            }

            view.findViewById<AppCompatButton>(R.id.ibDebug)?.setOnClickListener {
                childFragmentManager.beginTransaction()
                    .add(
                        R.id.childFragmentContainer,
                        PlayerDebugFragment.newInstance()
                    )
                    .addToBackStack(null)
                    .commit()
            }
        } else {
            view.findViewById<AppCompatButton>(R.id.ibDebug)?.gone()
        }

        childFragmentManager.setFragmentResultListener("EPISODE_RESULT_KEY", viewLifecycleOwner) { _, bundle ->
            onBundleResult?.invoke(bundle)
        }

        // Pauses playback while overlay fragments are attached and resumes when they go away
        val lifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
            // Dialogs and panels pause playback. Shopping and webview panels also set isAdShown.
            // Casting pauses for every child fragment, including types not listed.
            override fun a(fm: FragmentManager, f: Fragment, context: Context) {
                when (f) {
                    is PopupDialog,
                    is ReportFragment,
                    is EpisodeCollectionFragment2,
                    is QuanoDorFragment,
                    is PlayerSpeedFragment,
                    is PopupDialogFragment,
                    is TrackSelectionFragment,
                    is ConcurrentScreenDialog -> {
                        pausePlayback()
                    }
                }
                // ✅ Handle fragments xuất hiện trên màn gốc (playerFragment)
                when (f) {
                    is ProductOrBrandFragment, is EmptyProductFragment, is MoreWebviewFragment, is ProductListFragment -> {
                        isAdShown = true
                        pausePlayback()
                    }
                }

                (activity as? DorviVioActivity)?.pauseCast()
            }

            override fun b(fm: FragmentManager, f: Fragment) {
                // Playback resumes only when frRight exists and is hidden. Without frRight nothing
                // resumes.
                val frRight = view.findViewById<FrameLayout>(R.id.frRight)
                val isHiddenByPlayerView = frRight != null && !frRight.isVisible

                when (f) {
                    is QuanoDorFragment,
                    is ReportFragment,
                    is PlayerSpeedFragment-> {
                        if (isHiddenByPlayerView) {
                            resumePlayback()
                            (activity as? DorviVioActivity)?.playCast()
                        }
                    }
                    is ProductOrBrandFragment,
                    is EmptyProductFragment,
                    is ProductListFragment,
                    is TrackSelectionFragment ->{
                        if (isHiddenByPlayerView) {
                            resumePlayback()
                            (activity as? DorviVioActivity)?.playCast()
                        }
                    }
                    is EpisodeCollectionFragment2 -> {
                        // If a different episode was picked and the preview limit is reached,
                        // playback stays paused. Every other close resumes it while frRight is
                        // hidden.
                        val episodeResultWrapper: EpisodeResultWrapper? = f.viewModel.episodeResult.value
                        if (episodeResultWrapper != null &&
                            episodeResultWrapper.id != viewModel.slugMovie &&
                            isHiddenByPlayerView &&
                            isPreviewLimitReached()
                        ) {
                            pausePlayback()
                        } else {
                            if (isHiddenByPlayerView) {
                                resumePlayback()
                                (activity as? DorviVioActivity)?.playCast()
                            }
                        }
                    }
                    is PopupDialog -> {
                        // After a PopupDialog, casting resumes even when local playback does not.
                        if (isHiddenByPlayerView) {
                            resumePlayback()
                        }
                        (activity as? DorviVioActivity)?.playCast()
                    }
                }
            }
        }

        // false means fragments nested inside child fragments are not reported.
        childFragmentManager.registerFragmentLifecycleCallbacks(lifecycleCallbacks, false)

        if (context != null) {
            val activityStateListener: ActivityStateListener = object : ActivityStateListener {
                override fun pauseVideo() {
                    pausePlayback()
                }

                // Only CONNECTED counts as casting. Connecting and disconnected states clear the
                // flag.
                override fun onCastStateChange(state: Int) {
                    playbackHelper?.isCasting = state == CastState.CONNECTED
                }
            }

            view.findViewById<MediaRouteButton>(R.id.mediaRouteButton)?.run {
                setupCastButton(this, activityStateListener)
            }
            // Bắt trạng thái CAST
        }
    }
}
