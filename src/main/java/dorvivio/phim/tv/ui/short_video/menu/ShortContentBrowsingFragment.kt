/*
 * Shows a vertical list of short videos that snaps one item per page, and gives each visible item
 * its own ExoPlayer, stored in playerWrappers under the item id. When a scroll settles,
 * onSnapPositionChanged records the current and previous ids. It then starts or resumes the
 * current player, pauses and rewinds the previous one, and releases every other player. Each
 * player's events reach onObservePlayerEvents through listeners that carry the item id, and that
 * method updates the matching row: sound icon, artwork, logo, progress bar, and the replay and
 * outro effects. Whether a player may run depends on the activity lifecycle state, the welcome-ad
 * flag and global events. The current id, menu id and page are saved when the view is destroyed
 * and restored in onViewCreated when the menu has not changed.
 */
package dorvivio.phim.tv.ui.short_video.menu

import app.ui.subscribeWithResult
import app.ui.applyIoMainSchedulers
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.video.VideoListener

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_short_video_player.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import app.fragments.ShortCommentDialog
import app.billing.DisplayUtils
import app.remoteconfig.CacheHolder
import app.retry.PlayerHolder
import app.prefs.AppPreferences
import app.livetv.callbacks.ViewActionRunnable
import recycler.getSnapPosition
import app.shortvideo.listeners.ManagedComponentFragment
import app.shortvideo.listeners.ErrorFlagHandler
import app.shortvideo.listeners.LinkPlayUrlWithFallbackProvider
import app.shortvideo.listeners.NoOpResultConsumer
import app.shortvideo.listeners.ReactResultHandler
import app.shortvideo.listeners.RibbonLoadedHandler
import app.shortvideo.listeners.ShortContentActionListener
import app.shortvideo.listeners.ShortContentBrowsingObserver
import app.shortvideo.listeners.ShortContentScrollListener
import app.shortvideo.listeners.UpdateLikeButton
import shortvideo.PlayerEventForwarder
import shortvideo.ShortVideoAdapter
import shortvideo.VideoEventForwarder
import shortvideo.canShowPopup as canShowPopupCompat
import app.util2.ifNullOrEmpty
import app.ui.hide
import app.ui.clearKeepScreenOn
import app.ui.keepScreenOn
import app.util2.findNavControllerSafe
import androidx.core.os.bundleOf
import app.ui.setOnDebouncedClickListener as setOnSingleClickListener
import app.ui.show

import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.customview.AVLoadingIndicatorView
import dorvivio.phim.tv.customview.ShortButton
import dorvivio.phim.tv.customview.ShowMoreTextView
import dorvivio.phim.tv.shared.models.TooltipKey
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.ShortVideoItem
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.details.comment.CommentViewModel
import dorvivio.phim.tv.v2.ActivityViewModel

/**
 * Hilt injects preferenceStorage before onCreate. The fragment is also the pull-to-refresh
 * listener, and a refresh rebuilds the list only after two different videos have been selected.
 */
@AndroidEntryPoint
class ShortContentBrowsingFragment : ManagedComponentFragment(),
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Scoped to this fragment. Its repository and disposable list carry the ribbon, tooltip and
     * reaction requests that this fragment starts.
     */
    val shortViewModel by viewModels<ShortContentBrowsingViewModel>()
    /**
     * Its metadata feeds the fourth observer registered in onViewCreated, and reloadComments
     * resets its page before loading.
     */
    val commentViewModel by viewModels<CommentViewModel>()

    /**
     * Scoped to the activity and read only in onCreate, where it supplies menuId.
     */
    private val activityViewModel by activityViewModels<ActivityViewModel>()

    @Inject
    lateinit var preferenceStorage: AppPreferences

    /**
     * Created on the main looper in onViewCreated and set to null in onDestroyView. After that,
     * startProgressUpdate and stopProgressUpdate do nothing.
     */
    private var handler: Handler? = null

    /**
     * Set true just before a page request. While it is true, loadMoreIfNeeded makes no further
     * requests; resetState clears it.
     */
    @JvmField
    var isLoadingPage: Boolean = false
    /**
     * Page that was last requested. It is changed with ++ or -- before the call, so the request
     * always carries the new value.
     */
    @JvmField
    var pageIndex: Int = INITIAL_INDEX

    /**
     * Replaced on every setupRecyclerView call. Its items list is searched by id throughout, so
     * ids are expected to be unique among the items.
     */
    @JvmField
    var adapter: ShortVideoAdapter? = null

    /**
     * Only ever reset to 0 by resetState in this class.
     */
    var lastIndex: Int = 0

    /**
     * Adapter position of the item that is snapped into view. Because it starts at 0, a snap
     * report for position 0 returns early from onSnapPositionChanged until the position has
     * changed once.
     */
    var selectedPosition: Int = 0

    /**
     * -1 means no previous item. getOrNull(-1) returns null, so previousVideoId becomes "".
     */
    var previousPosition: Int = -1

    // 0: destroyed, 1: started or resumed, 2: paused or stopped
    private var lifecycleState = 0

    /**
     * Filled in onCreate. It stays "" when the activity view model finds no vertical content menu
     * item, and it is sent with every page request.
     */
    private var menuId: String = ""
    /**
     * Key used to find the active player in playerWrappers; "" means nothing is selected.
     */
    @JvmField
    var currentVideoId: String = ""
    /**
     * When either id is "", onRefresh and scroll-to-top do not reload.
     */
    private var previousVideoId: String = ""

    /**
     * At most one pair per id, because playVideo adds a holder only when none exists for that id.
     * Lookups are linear scans.
     */
    private val playerWrappers = arrayListOf<Pair<String, PlayerHolder>>()
    /**
     * addPlayerListeners keeps this list to one pair per id, and removePlayerListener removes
     * every pair for an id.
     */
    private val playerListeners = arrayListOf<Pair<String, Player.EventListener>>()
    private val videoListeners = arrayListOf<Pair<String, VideoListener>>()

    /**
     * One shared instance, so stopProgressUpdate can remove exactly what startProgressUpdate
     * posted.
     */
    private val progressRunnable: Runnable by lazy { ViewActionRunnable(this) }

    override fun isFullScreen() = true

    override fun showAppBar() = false

    override fun hideNavigationBar() = true

    override fun enableGlobalEvents() = true

    override fun getLayoutId() = R.layout.fragment_short_video_player

    /**
     * Attached to the activity lifecycle in onAttach and removed in onDestroy, so lifecycleState
     * follows the activity, not the fragment.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            lifecycleState = 1
        }

        override fun onPause(owner: LifecycleOwner) {
            // State 2 makes isPaused() true, which blocks automatic resume from global events,
            // from the tooltip and from playVideo.
            lifecycleState = 2
            getPlayer(currentVideoId)?.playWhenReady = false
        }

        override fun onResume(owner: LifecycleOwner) {
            lifecycleState = 1
            // Resumes only when a popup may show and no welcome ad is on screen. Either condition
            // keeps the video paused after resume.
            if (canShowPopupCompat() && !isShowingWelcomeAds()) {
                getPlayer(currentVideoId)?.playWhenReady = true
            }
            // The lookup by id only maps the current id to an adapter position. It returns when
            // the id is "" or no longer in the list.
            val item =
                adapter?.items?.firstOrNull { it.id == currentVideoId } ?: return
            val index = adapter?.items?.indexOf(item) ?: -1
            if (index == -1) {
                return
            }
            // Returns null when the row is not laid out, and then the outro step is skipped.
            val holder = rvShortVideo?.findViewHolderForAdapterPosition(index)
            val view = holder?.itemView
            val replayButton = view?.findViewById<AppCompatImageButton>(R.id.replayIcon)
            // A visible replay icon means the video had ended, so the outro transition is applied
            // again after resume.
            if (replayButton?.visibility == View.VISIBLE) {
                showOutroAnimation(view)
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            lifecycleState = 2
        }
    }

    // The last IS_SHOWED_WELCOME_ADS event says whether a welcome ad is on screen.
    private var welcomeAdsShowing = false

    private fun isShowingWelcomeAds() = welcomeAdsShowing

    /**
     * The flag is updated before the when below, so the IS_SHOWED_WELCOME_ADS branch reads the new
     * value. For example, is_showed = true sets the flag and pauses the player; any other value
     * clears the flag without resuming playback.
     */
    override fun onEventReceived(event: EventProperties) {
        if (event.eventName == "IS_SHOWED_WELCOME_ADS") {
            welcomeAdsShowing = event.params["is_showed"] == true
        }
        when (event.eventName) {
            "global_event/dismiss_all_welcome_ads" -> {
                // When all welcome ads are dismissed, playback resumes only if popups are allowed
                // and the activity is not paused.
                if (canShowPopupCompat() && !isPaused()) {
                    getPlayer(currentVideoId)?.playWhenReady = true
                }
            }
            "IS_SHOWED_WELCOME_ADS" -> {
                if (isShowingWelcomeAds()) {
                    getPlayer(currentVideoId)?.playWhenReady = false
                }
            }
            "global_event/player_pause" -> getPlayer(currentVideoId)?.playWhenReady =
                false
            "global_event/player_resume" ->
                if (!isPaused()) {
                    getPlayer(currentVideoId)?.playWhenReady =
                        true
                }
            "global_event/account_deleted_pause_player", "global_event/player_release" -> {
                // After this the id has no holder, so getPlayer returns null until playVideo
                // creates a new one for the id.
                getPlayer(currentVideoId)?.playWhenReady =
                    false
                getPlayer(currentVideoId)?.release()
                releasePlayer(currentVideoId)
            }
            "ui/sub_menu/scroll_to_top" -> {
                // Both ids are non-empty only after at least one change of selection, so a fresh
                // list is not rebuilt.
                if (currentVideoId != "" && previousVideoId != "") {
                    reload()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Uses the activity's lifecycle so that pauses of the host activity reach the player.
        getActivity()?.lifecycle?.addObserver(lifecycleObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hands a disconnect_cast event to CacheHolder when the fragment is created.
        CacheHolder.store(
            EventProperties()
                .apply {
                    eventName = "global_event/disconnect_cast"
                }
        )
        // Read once here, so the saved-state check in onViewCreated compares against this value.
        menuId = activityViewModel
            .findVerticalContentMenuItem()?.id ?: ""
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // All three values come from the bundle saved under "short" in onDestroyView.
        val savedShortMenuId = getSavedState(
            "short"
        )
            ?.getString("short_menu_id")
        // Bundle.getInt returns 0 when the key is missing, which equals INITIAL_INDEX.
        val savedPageIndex = getSavedState(
            "short"
        )?.getInt("short_page_index")
        // State is restored only for the same menu. A null saved id never equals menuId, because
        // menuId is non-null.
        if (menuId == savedShortMenuId) {
            currentVideoId = getSavedState(
                "short"
            )?.getString("short_current_id") ?: ""
            pageIndex =
                savedPageIndex ?: INITIAL_INDEX
        }
        refresh?.setOnRefreshListener(this)
        setupRecyclerView()
        // Created only once per view lifetime; onDestroyView sets it back to null.
        if (handler == null) {
            handler =
                Handler(Looper.getMainLooper())
        }

        // The four LiveData streams use one observer class, with the tags 0 to 3 telling ribbon,
        // details, event and comment-metadata updates apart.
        shortViewModel.ribbonData.observe(
            viewLifecycleOwner,
            ShortContentBrowsingObserver(this, 0)
        )

        shortViewModel.detailsData.observe(
            viewLifecycleOwner,
            ShortContentBrowsingObserver(this, 1)
        )

        shortViewModel.eventData.observe(
            viewLifecycleOwner,
            ShortContentBrowsingObserver(this, 2)
        )

        commentViewModel
            .metadata
            .observe(
                viewLifecycleOwner,
                ShortContentBrowsingObserver(this, 3)
            )

        // The tooltip-shown flag is fetched only for signed-in users. Signed-out users use the
        // shouldShowTooltipShortContentMenu preference instead.
        if (preferenceStorage.isLoggedIn()) {
            val model = shortViewModel
            model.addDisposable(
                model.repository
                    .fetchTooltipShown("vertical_short_content_in_menu")
                    .applyIoMainSchedulers()
                    .subscribeWithResult(ErrorFlagHandler(model))
            )
        }
    }

    /**
     * Called by the scroll listener. With a snap helper, the position comes from the snapped view;
     * without one, the given middleIndex is used.
     */
    fun onSnapPositionChanged(
        snapHelper: SnapHelper?,
        recyclerView: RecyclerView,
        middleIndex: Int
    ) {
        val currentMiddleIndex = if (snapHelper != null) {
            snapHelper.getSnapPosition(recyclerView)
        } else {
            middleIndex
        }
        // Returning when the position is unchanged keeps repeated scroll callbacks from restarting
        // playback or releasing players.
        if (selectedPosition == currentMiddleIndex) return
        previousPosition = selectedPosition
        selectedPosition = currentMiddleIndex
        // getOrNull turns an out-of-range position into an empty id rather than throwing.
        previousVideoId = adapter?.items?.getOrNull(previousPosition)?.id ?: ""
        currentVideoId =
            adapter?.items?.getOrNull(selectedPosition)?.id ?: ""
        val holder = recyclerView.findViewHolderForAdapterPosition(
            selectedPosition
        )
        val viewHolder = holder?.itemView
        val item =
            adapter?.items?.getOrNull(selectedPosition)
        // The watchlist state is fetched asynchronously; the button below is set at once from the
        // cached isWatchlater and corrected in the callback.
        item?.let {
            loadWatchlistState(viewHolder, it)
        }
        val shortButtonTrailerAddList =
            viewHolder?.findViewById<View>(R.id.menuPageShortPlayerIndicator)
                ?.findViewById<ShortButton>(R.id.shortButtonTrailerAddList)
        if (item?.detailsItem?.isWatchlater == true) {
            shortButtonTrailerAddList?.showAdded()
        } else {
            shortButtonTrailerAddList?.showRemoved()
        }
        resetItemView(viewHolder)
        // A missing player gives 0. ExoPlayer reports an unknown duration as C.TIME_UNSET, which
        // is negative, so such a player is released and rebuilt.
        val duration = getPlayer(currentVideoId)?.duration ?: 0L
        when {
            duration < 0L -> {
                releasePlayer(
                    currentVideoId
                )
                // When the row is not laid out, this returns from the whole method, before the
                // loop that pauses the previous player and releases the others.
                playVideo(currentVideoId, viewHolder ?: return)
            }
            getPlayer(currentVideoId) == null -> {
                playVideo(currentVideoId, viewHolder ?: return)
            }
            // An existing player keeps its state. Only its listeners are re-added, because the
            // previous selection step removed them.
            getPlayer(currentVideoId) != null -> {
                if (playerListeners.firstOrNull { it.first == currentVideoId } == null) {
                    addPlayerListeners(currentVideoId)
                }
            }
        }
        // An iterator lets entries be removed during the loop. Only the previous and current
        // players survive. Snapping from item 3 to item 4 keeps the players of items 3 and 4 and
        // releases item 2's player.
        val iterator = playerWrappers.iterator()
        while (iterator.hasNext()) {
            val wrapper = iterator.next()
            when (wrapper.first) {
                previousVideoId -> {
                    val player = wrapper.second?.player
                    if (player != null) {
                        player.playWhenReady = false
                        // The previous player's event listener is removed but its video listener
                        // stays, and the player is rewound to the start for a later return.
                        removePlayerListener(wrapper.first)
                        player.seekTo(0)
                    }
                }
                currentVideoId -> {
                    wrapper.second?.player?.playWhenReady =
                        true
                }
                else -> {
                    removePlayerListener(wrapper.first)
                    removeVideoListener(wrapper.first)
                    getPlayer(wrapper.first)?.release()
                    iterator.remove()
                }
            }
        }
    }

    /**
     * The mute preference is read on every call. The volume always targets the current video's
     * player, while the icon is set on the given row.
     */
    fun updateSoundState(viewHolder: View?) {
        if (preferenceStorage.configIntroPreviewShortContentIsMuted) {
            getPlayer(currentVideoId)?.volume = 0f
            viewHolder?.findViewById<AppCompatImageView>(R.id.ivSound)?.setImageResource(R.drawable.ic_mute)
        } else {
            getPlayer(currentVideoId)?.volume = 1f
            viewHolder?.findViewById<AppCompatImageView>(R.id.ivSound)?.setImageResource(R.drawable.ic_unmute)
        }
    }

    /**
     * Does nothing when the id already has a player listener. Both forwarders pass the id, so
     * events from several players can be told apart. The pairs are recorded even when no player
     * exists for the id.
     */
    fun addPlayerListeners(
        id: String
    ) {
        if (playerListeners.firstOrNull { it.first == id } == null) {
            val playerEventForwarder = PlayerEventForwarder { eventName, e ->
                onObservePlayerEvents(eventName, id, e)
            }
            val videoEventForwarder = VideoEventForwarder { eventName, e ->
                onObservePlayerEvents(eventName, id, e)
            }
            getPlayer(id)?.addListener(playerEventForwarder)
            getPlayer(id)?.addVideoListener(videoEventForwarder)
            playerListeners.add(
                Pair(
                    id,
                    playerEventForwarder
                )
            )
            videoListeners.add(
                Pair(
                    id,
                    videoEventForwarder
                )
            )
        }
    }

    /**
     * The id is mapped back to its row. The view is null when the row is off screen, in which case
     * the UI updates are skipped but player commands still run.
     */
    fun onObservePlayerEvents(
        eventName: String,
        id: String,
        e: ExoPlaybackException?
    ) {
        val item =
            adapter?.items?.firstOrNull { it.id == id } ?: return
        val index = adapter?.items?.indexOf(item) ?: -1
        if (index == -1) {
            return
        }
        val holder = rvShortVideo?.findViewHolderForAdapterPosition(index)
        val view = holder?.itemView
        updateSoundState(viewHolder = view)
        when (eventName) {
            "player/error" -> {
                e?.cause?.message
                if (e != null && e.type == ExoPlaybackException.TYPE_SOURCE) {
                    e.sourceException is BehindLiveWindowException
                }
                // Any error leaves the row showing artwork and the large play icon.
                showPausedState(id, view)
            }
            "player/pause", "player/load_completed", "player/seek_processed", "player/buffering" -> {
            }
            "player/play" -> {
                // Hiding the artwork lets the video show. A visible tooltip pauses playback until
                // it is dismissed, and the tooltip's click handler resumes playback.
                view?.findViewById<ImageView>(R.id.exo_artwork)?.hide()
                if (tooltipLayout?.visibility == View.VISIBLE) {
                    getPlayer(id)?.playWhenReady = false
                }
                // After 200 ms, playback pauses again if the comment dialog is the topmost child
                // fragment. cancel() ends the coroutine once it has checked.
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(200L)
                    launch {
                        if (childFragmentManager.fragments.lastOrNull() is ShortCommentDialog) {
                            getPlayer(id)?.playWhenReady = false
                        }
                        cancel()
                    }
                }
            }
            "player/render_first_frame" -> {
                // The logo, the intro warning and progress polling start only once a frame is
                // actually rendered.
                val shortVideoItem = item.detailsItem
                if (!shortVideoItem?.playerLogo.isNullOrEmpty() && view != null) {
                    view.findViewById<CustomExoPlayerView>(R.id.shortVideoPlayerView)
                        ?.findViewById<ImageView>(R.id.imgLogo)
                        ?.apply {
                            Glide.with(context).load(shortVideoItem?.playerLogo ?: "")
                                .into(this)
                        }
                }
                val detailsItem = item.detailsItem
                if (detailsItem != null && view != null) {
                    val textIntroWarning = detailsItem.warningTag
                    if (!textIntroWarning.isNullOrEmpty()) {
                        view.findViewById<AspectRatioFrameLayout>(R.id.exo_content_frame)
                            ?.findViewById<FrameLayout>(R.id.frIntroWarning)?.apply {
                                this.visibility = View.VISIBLE
                                this.findViewById<TextView>(R.id.tvIntroTagWarning).text =
                                    textIntroWarning
                            }
                    }
                }
                startProgressUpdate()
            }
            "player/progress" -> {
                // Reads the current video's player, not the player with this id. For example,
                // position 15000 ms of 60000 ms gives 25.
                val player = getPlayer(currentVideoId) ?: return
                val percent = (player.currentPosition.toDouble() / player.duration * 100).toInt()
                view?.findViewById<ProgressBar>(R.id.progressBar)?.progress = percent
            }
            "player/end" -> {
                getPlayer(id)?.currentPosition
                val currentPosition =
                    getPlayer(id)?.currentPosition ?: 0L
                // A position of 0 skips the replay UI. canShowReplay is false once the replay icon
                // is visible, so repeated end events do not run it twice.
                if (currentPosition > 0L) {
                    val replayButton =
                        view?.findViewById<AppCompatImageButton>(R.id.replayIcon)
                    val canShowReplay =
                        view != null && replayButton != null &&
                                replayButton.visibility != View.VISIBLE
                    if (canShowReplay && view != null) {
                        loadArtwork(id, view)
                        view.apply {
                            findViewById<AppCompatImageButton>(R.id.replayIcon)?.visibility = View.VISIBLE
                            // Image resource 0 clears the controller icons, so only the replay
                            // icon remains visible.
                            findViewById<AppCompatImageButton>(R.id.exo_play)?.setImageResource(0)
                            findViewById<AppCompatImageButton>(R.id.exo_pause)?.setImageResource(0)
                            showOutroAnimation(view)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the selected item gets artwork: the method returns for any other position or when there
     * are no details.
     */
    fun loadArtwork(
        id: String,
        view: View
    ) {
        val item = adapter?.items?.firstOrNull { it.id == id }
        val position =
            adapter?.items?.indexOf(item) ?: -1
        if (item?.detailsItem == null || position != selectedPosition) {
            return
        }
        // On a large screen a non-blank tablet poster is used; otherwise the regular poster is
        // used.
        val isLargeScreen = DisplayUtils.isLargeScreen(view.context)
        val imageOnTV =
            item.detailsItem?.images?.poster_v4_tablet
        val imageUrlOnTV =
            if (isLargeScreen && imageOnTV != null && imageOnTV.isNotBlank()) {
                item.detailsItem?.images?.poster_v4_tablet.toString()
            } else {
                item.detailsItem?.images?.poster.toString()
            }
        if (imageUrlOnTV.isNotEmpty()) {
            val artwork =
                view.findViewById<CustomExoPlayerView>(R.id.shortVideoPlayerView)
                    ?.findViewById<ImageView>(R.id.exo_artwork)
            artwork?.let {
                // Glide shows the artwork view when the image arrives and hides it on failure.
                // Returning false lets Glide go on to update the target as usual.
                Glide.with(it.context)
                    .load(imageUrlOnTV)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            view.findViewById<CustomExoPlayerView>(R.id.shortVideoPlayerView)
                                ?.findViewById<ImageView>(R.id.exo_artwork)?.hide()
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            view.findViewById<CustomExoPlayerView>(R.id.shortVideoPlayerView)
                                ?.findViewById<ImageView>(R.id.exo_artwork)?.show()
                            return false
                        }
                    })
                    .into(it)
            }
        }
    }

    /**
     * Builds a fresh adapter and layout every time, and reload depends on this to start again from
     * an empty list.
     */
    fun setupRecyclerView() {
        val shortVideoAdapter = ShortVideoAdapter()
        shortVideoAdapter.itemActionListener =
            ShortContentActionListener(
                this
            )
        adapter = shortVideoAdapter
        rvShortVideo?.apply {
            layoutManager =
                LinearLayoutManager(
                    context,
                    RecyclerView.VERTICAL,
                    false
                )
            adapter =
                shortVideoAdapter
            setHasFixedSize(true)
            // SnapHelper.attachToRecyclerView throws when an OnFlingListener is already set, so it
            // is cleared before a new PagerSnapHelper is attached.
            onFlingListener = null
            val pagerSnapHelper = PagerSnapHelper()
            pagerSnapHelper.attachToRecyclerView(this)
            addOnScrollListener(
                ShortContentScrollListener(
                    this@ShortContentBrowsingFragment,
                    pagerSnapHelper,
                    this,
                    layoutManager as? LinearLayoutManager
                )
            )
        }
        val model = shortViewModel
        val id = menuId
        // Shows the loading state before the first ribbon page for menuId is requested;
        // RibbonLoadedHandler receives the result.
        model.postEvent(
            EventProperties()
                .apply {
                    eventName = "ui/sub_menu/show_loading"
                }
        )
        model.addDisposable(
            model.repository
                .fetchRibbonPage(id)
                .applyIoMainSchedulers()
                .subscribeWithResult(RibbonLoadedHandler(model))
        )
    }

    fun loadWatchlistState(
        viewHolder: View?,
        item: ShortVideoItem
    ) {
        val detailsItem = item.detailsItem
        // For details of type 4 the group id is the key; for any other type the content id is
        // used.
        val contentId = when {
            detailsItem?.type == 4 -> item.detailsItem?.groupId
            else -> item.detailsItem?.id
        }
        contentId?.let {
            shortViewModel.fetchTip(it) { tip ->
                item.detailsItem?.isWatchlater = tip != null && tip.isWatchlater
                val isShortTrailerAdd = tip?.isWatchlater ?: false
                viewHolder
                    ?.findViewById<View>(R.id.menuPageShortPlayerIndicator)
                    ?.findViewById<ShortButton>(R.id.shortButtonTrailerAddList)?.hideLoading()
                val button = viewHolder
                    ?.findViewById<View>(R.id.menuPageShortPlayerIndicator)
                    ?.findViewById<ShortButton>(R.id.shortButtonTrailerAddList)
                when {
                    isShortTrailerAdd -> button?.showAdded()
                    else -> button?.showRemoved()
                }
            }
        }
    }

    /**
     * Resets the row icons and then starts the reaction, comment and tip requests. The reaction
     * request uses the current video's key, not id.
     */
    fun playVideo(
        id: String,
        viewHolder: View
    ) {
        hideReplayIcon(viewHolder = viewHolder)
        viewHolder.findViewById<AppCompatImageButton>(R.id.playIcon)?.hide()
        viewHolder.findViewById<AppCompatImageButton>(R.id.exo_play)
            ?.setImageResource(R.drawable.ic_play_short_video)
        viewHolder.findViewById<AppCompatImageButton>(R.id.exo_pause)
            ?.setImageResource(R.drawable.ic_pause_short_video)
        getCurrentPlaybackUrl()?.let {
            val model = shortViewModel
            model.addDisposable(
                model.repository
                    .fetchContentReaction(it)
                    .applyIoMainSchedulers()
                    .subscribeWithResult(ReactResultHandler({}, UpdateLikeButton(viewHolder)))
            )
        }
        reloadComments()
        shortViewModel.fetchTip(id) { tip ->
            viewHolder.findViewById<AVLoadingIndicatorView>(R.id.indicator)?.hide()
            viewHolder.findViewById<TextView>(R.id.tvWatchingNow)?.text =
                when {
                    // A tip whose progress is at least 1 changes the label to continue watching;
                    // no tip gives watching now.
                    tip != null && tip.progress >= 1 -> getString(R.string.continue_watching)
                    else -> getString(R.string.watching_now)
                }
            viewHolder.findViewById<TextView>(R.id.tvWatchingNow)
                ?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_next_episode,
                    0,
                    0,
                    0
                )
        }
        val item =
            adapter?.items?.firstOrNull { it.id == id }

        if (item?.detailsItem != null) {

            loadWatchlistState(viewHolder, item)

            // Signed-in users see the tooltip once, when loadingData is true, and the flag is then
            // cleared. Signed-out users see it for as long as the preference allows.
            if (preferenceStorage.isLoggedIn()) {
                if (shortViewModel.loadingData.value == true) {
                    showTooltip()
                    shortViewModel.loadingData.postValue(false)
                }
            } else if (preferenceStorage.shouldShowTooltipShortContentMenu) {
                showTooltip()
            }

            // detailsItem was checked non-null by the enclosing if.
            val detailsItem = item.detailsItem!!
            val linkPlay = detailsItem.linkPlay
            // When linkPlay's url is null or empty, the fallback provider is asked; with no URL at
            // all, the else branch shows the paused state.
            val playbackUrl =
                linkPlay?.url.ifNullOrEmpty(LinkPlayUrlWithFallbackProvider(detailsItem)) ?: ""
            when {
                playbackUrl.isNotEmpty() -> {
                    val shortVideoPlayerView =
                        viewHolder.findViewById<CustomExoPlayerView>(R.id.shortVideoPlayerView)
                            ?: return
                    // Old listeners are removed before preparing, so addPlayerListeners below
                    // attaches fresh ones to the prepared player.
                    removePlayerListener(id)
                    removeVideoListener(id)
                    // An existing holder for the id is reused and prepared again. A new holder is
                    // made only when the list has a context.
                    rvShortVideo?.context?.let { context ->
                        val isPlayerWrapperExisting =
                            playerWrappers.firstOrNull { it.first == id } != null
                        if (!isPlayerWrapperExisting) {
                            playerWrappers.add(
                                Pair(
                                    id,
                                    PlayerHolder(
                                        context,
                                        false
                                    )
                                )
                            )
                        }
                    }
                    val playerHolder = playerWrappers.firstOrNull { it.first == id }?.second
                    // Repeat is off, so playback reaches its end and the end event shows the
                    // replay icon and outro.
                    playerHolder?.player?.repeatMode =
                        Player.REPEAT_MODE_OFF
                    playerHolder?.preparePlayer(
                        playbackUrl,
                        null,
                        null,
                        shortVideoPlayerView,
                        null,
                        null,
                        false,
                        null
                    )
                    shortVideoPlayerView.requestFocus()
                    addPlayerListeners(id)
                    val isMuted = preferenceStorage.configIntroPreviewShortContentIsMuted
                    getPlayer(id)?.volume = when {
                        isMuted -> 0f
                        else -> 1f
                    }
                    // Autoplay only while the activity is not paused, popups are allowed and no
                    // welcome ad is showing.
                    getPlayer(id)?.playWhenReady = when {
                        isPaused() -> false
                        !canShowPopupCompat() -> false
                        isShowingWelcomeAds() -> false
                        else -> true
                    }
                }
                else -> {
                    viewHolder
                        .findViewById<CustomExoPlayerView>(R.id.shortVideoPlayerView)
                        ?.findViewById<LottieAnimationView>(R.id.exo_buffering)?.hide()
                    viewHolder
                        .findViewById<CustomExoPlayerView>(R.id.shortVideoPlayerView)
                        ?.showController()
                    showPausedState(
                        id,
                        viewHolder
                    )
                }
            }
        }
    }

    /**
     * A missing neighbour gives page -1 and means the list edge in the scroll direction has been
     * reached. Scrolling down at the last item of page 2 requests page 3; dy of 0 does nothing.
     */
    fun loadMoreIfNeeded(
        currentIndex: Int,
        dy: Int
    ) {
        val previousItem =
            adapter?.items?.getOrNull(currentIndex - 1)
        val nextItem = adapter?.items?.getOrNull(currentIndex + 1)
        val previousPageIndex = previousItem?.pageIndex ?: -1
        val nextPageIndex = nextItem?.pageIndex ?: -1
        when {
            dy > 0 ->
                if (!isLoadingPage && nextPageIndex == -1) {
                    isLoadingPage = true
                    shortViewModel.loadMenuPage(
                        menuId,
                        ++pageIndex
                    )
                }
            dy < 0 ->
                if (!isLoadingPage && previousPageIndex == -1) {
                    isLoadingPage = true
                    when {
                        // At page 0 there is no earlier page: no request is made and loading is
                        // free again. From page 2 the request is for page 1.
                        pageIndex <= 0 -> isLoadingPage = false
                        else -> shortViewModel.loadMenuPage(
                            menuId,
                            --pageIndex
                        )
                    }
                }
        }
    }

    /**
     * Keeps the screen on only while this fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        requireActivity().keepScreenOn()
    }

    override fun onPause() {
        super.onPause()
        requireActivity().clearKeepScreenOn()
        // The fragment's own pause also stops the current video, in addition to the activity
        // lifecycle observer.
        getPlayer(currentVideoId)?.playWhenReady = false
    }

    /**
     * Progress polling stops before handler is set to null. State is saved before resetState
     * clears currentVideoId.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopProgressUpdate()
        handler = null
        releasePlayerListeners()
        releaseVideoListeners()
        playerWrappers.clear()
        adapter?.itemActionListener = null
        // The saved page is the current item's page, or 0 when no item matches.
        val index = adapter?.items
            ?.firstOrNull { it.id == currentVideoId }?.pageIndex ?: 0
        val shortBundle =
            Bundle()
        shortBundle.run {
            putString("short_current_id", currentVideoId)
            putString("short_menu_id", menuId)
            putInt("short_page_index", index)
        }
        saveSavedState("short", shortBundle)
        resetState()
    }

    /**
     * State 0 is not a paused state, so isPaused() is false after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        getActivity()?.lifecycle?.removeObserver(lifecycleObserver)
        lifecycleState = 0
    }

    /**
     * Leaves menuId, the adapter and the player lists untouched. Callers release those separately.
     */
    fun resetState() {
        currentVideoId = ""
        previousVideoId = ""
        pageIndex = INITIAL_INDEX
        selectedPosition = 0
        previousPosition = -1
        lastIndex = 0
        isLoadingPage = false
    }

    /**
     * Only state 2 counts as paused; 0 and 1 do not.
     */
    fun isPaused() = lifecycleState == 2

    /**
     * Returns when there is no view. Otherwise the artwork loads and the large play icon replaces
     * the controller icons.
     */
    fun showPausedState(
        id: String,
        viewHolder: View?
    ) {
        loadArtwork(id, viewHolder ?: return)
        viewHolder.apply {
            findViewById<AppCompatImageButton>(R.id.playIcon).setImageResource(R.drawable.ic_play_short_video)
            findViewById<AppCompatImageButton>(R.id.playIcon)?.show()
            findViewById<AppCompatImageButton>(R.id.exo_play)?.setImageResource(0)
            findViewById<AppCompatImageButton>(R.id.exo_pause)?.setImageResource(0)
            findViewById<AppCompatImageButton>(R.id.playIcon)?.setOnClickListener(View.OnClickListener {
            })
        }
    }

    /**
     * Clicking the tooltip hides it and records that it was seen: on the server for signed-in
     * users, in preferences otherwise. Playback then resumes when allowed.
     */
    fun showTooltip() {
        tooltipLayout?.apply {
            setOnSingleClickListener {
                tooltipLayout?.hide()
                when {
                    preferenceStorage.isLoggedIn() -> {
                        val model = shortViewModel
                        model.addDisposable(
                            model.repository
                                .trackTooltipShown(TooltipKey("vertical_short_content_in_menu"))
                                .applyIoMainSchedulers()
                                .subscribeWithResult(NoOpResultConsumer)
                        )
                    }
                    else -> {
                        preferenceStorage.shouldShowTooltipShortContentMenu = false
                    }
                }
                if (!isPaused() && canShowPopupCompat()) {
                    getPlayer(currentVideoId)?.playWhenReady = true
                }
            }
        }
        tooltipLayout
            ?.findViewById<AppCompatTextView>(R.id.titleTooltip)?.apply {
                text = getString(R.string.tooltip_short_video_message_1_trailer)
            }
        tooltipLayout?.apply {
            visibility = View.VISIBLE
        }
        // Dismiss the tooltip automatically after three seconds
        lifecycleScope.launch(Dispatchers.Main) {
            delay(3000L)
            launch {
                // performClick runs the click handler above, so an automatic dismissal is recorded
                // and resumes playback like a tap.
                tooltipLayout?.performClick()
                cancel()
            }
        }
    }

    /**
     * The spinner stops at once, because reload shows its own loading event.
     */
    override fun onRefresh() {
        refresh?.isRefreshing = false
        if (currentVideoId != "" && previousVideoId != "") {
            reload()
        }
    }

    /**
     * Playback stops and players are released before the state reset, then the recycler is rebuilt
     * from the first page. resetState runs before the listener lists are released, which is fine
     * because those lists are keyed by their own ids.
     */
    fun reload() {
        stopProgressUpdate()
        getPlayer(currentVideoId)?.playWhenReady = false
        releasePlayer(previousVideoId)
        releasePlayer(currentVideoId)
        resetState()
        releasePlayerListeners()
        releaseVideoListeners()
        playerWrappers.clear()
        adapter?.itemActionListener = null
        setupRecyclerView()
    }

    /**
     * Linear search. Returns null when the id has no holder or the holder has no player.
     */
    fun getPlayer(
        id: String
    ): SimpleExoPlayer? = playerWrappers.firstOrNull { it.first == id }?.second?.player

    /**
     * Releases the player and drops its holder. The id's entries in playerListeners and
     * videoListeners stay.
     */
    fun releasePlayer(
        id: String
    ) {
        getPlayer(id)?.release()
        playerWrappers.firstOrNull { it.first == id }?.let { playerWrappers.remove(it) }
    }

    /**
     * Each player that still has a holder and a recorded listener is detached and released. The
     * list itself is not cleared here.
     */
    fun releasePlayerListeners() {
        playerListeners.forEach {
            getPlayer(it.first)?.apply {
                removeListener(it.second)
                release()
            }
        }
    }

    fun releaseVideoListeners() {
        videoListeners.forEach {
            getPlayer(it.first)?.apply {
                removeVideoListener(it.second)
                release()
            }
        }
    }

    /**
     * Detaches the listener from the player if the player still exists, then drops every pair for
     * the id.
     */
    fun removePlayerListener(id: String) {
        val listener = playerListeners.firstOrNull { it.first == id }?.second
        listener?.let {
            getPlayer(id)?.apply {
                removeListener(it)
            }
            playerListeners.removeAll { it.first == id }
        }
    }

    fun removeVideoListener(id: String) {
        val listener = videoListeners.firstOrNull { it.first == id }?.second
        listener?.let {
            getPlayer(id)?.apply {
                removeVideoListener(it)
            }
            videoListeners.removeAll { it.first == id }
        }
    }

    /**
     * Stopping first ensures that at most one progress callback is pending.
     */
    fun startProgressUpdate() {
        stopProgressUpdate()
        handler?.postDelayed(progressRunnable, 1000L)
    }

    fun stopProgressUpdate() {
        handler?.removeCallbacks(progressRunnable)
    }

    /**
     * Uses the same key rule as loadWatchlistState: groupId for type 4, otherwise id. Returns null
     * when the current id has no item.
     */
    fun getCurrentPlaybackUrl(): String? {
        val item = adapter?.items?.firstOrNull { it.id == currentVideoId }
        return when (item?.detailsItem?.type) {
            4 -> item?.detailsItem?.groupId
            else -> item?.detailsItem?.id
        }
    }

    /**
     * Runs only while the replay icon is visible, or when the row has no replay icon. Transitions
     * to the end state unless the layout is already there.
     */
    fun showOutroAnimation(viewHolder: View?) {

        val view = viewHolder ?: return
        val replayButton =
            view.findViewById<AppCompatImageButton>(R.id.replayIcon)
        if (replayButton != null && replayButton.visibility != View.VISIBLE) {
            return
        }
        view.apply {
            val motionLayout = findViewById<MotionLayout>(R.id.mlWatchingNow)
            motionLayout?.apply {
                setBackgroundResource(R.drawable.bg_outro)
                if (currentState != R.id.constraintSetEnd) {
                    transitionToState(R.id.constraintSetEnd)
                }
            }
        }
    }

    /**
     * Restores the start background and sets progress to 0, so the next outro plays from the
     * beginning.
     */
    fun resetOutroAnimation(viewHolder: View?) {
        viewHolder ?: return
        viewHolder.apply {
            val motionLayout = findViewById<MotionLayout>(R.id.mlWatchingNow)
            motionLayout?.apply {
                setBackgroundResource(R.drawable.bg_outro_anim)
                progress = 0f
            }
        }
    }

    /**
     * Prepares a newly selected row: description collapsed to one line, controller hidden after
     * 3000 ms, progress at 0, replay icon hidden and outro reset.
     */
    fun resetItemView(viewHolder: View?) {
        viewHolder?.findViewById<ShowMoreTextView>(R.id.tvContentDescription)
            ?.setShowingLine(1)
        viewHolder?.findViewById<ShowMoreTextView>(R.id.tvContentDescription)?.Collapse()
        viewHolder
            ?.findViewById<CustomExoPlayerView>(R.id.shortVideoPlayerView)
            ?.setControllerShowTimeoutMs(3000)
        viewHolder?.findViewById<ProgressBar>(R.id.progressBar)?.progress = 0
        hideReplayIcon(viewHolder)
        resetOutroAnimation(viewHolder)
    }

    fun hideReplayIcon(viewHolder: View?) {
        viewHolder?.findViewById<AppCompatImageButton>(R.id.replayIcon)?.hide()
        viewHolder?.findViewById<AppCompatImageButton>(R.id.exo_play)
            ?.setImageResource(R.drawable.ic_play_short_video)
        viewHolder?.findViewById<AppCompatImageButton>(R.id.exo_pause)
            ?.setImageResource(R.drawable.ic_pause_short_video)
    }

    /**
     * Starts from page 0 for the current item and loads nothing when no item is current.
     */
    fun reloadComments() {
        commentViewModel.page = 0
        getCurrentPlaybackUrl()?.let {
            commentViewModel.loadComments(it)
        }
    }

    /** Opens sign-in; the login screen tells a short-content origin by from_short_content. */
    fun navigateToRegisterAccountOrLoginFragment(actionFrom: String, fromShortContent: Boolean) {
        findNavControllerSafe()?.navigate(
            R.id.action_to_registerAccountOrLoginFragment,
            bundleOf("action_from" to actionFrom, "from_short_content" to fromShortContent)
        )
    }

    /**
     * Sends an analytics event that carries only its name.
     */
    fun trackEvent(eventName: String) {
        AnalyticsManager.trackEvent(
            EventProperties()
                .apply {
                    this.eventName =
                        eventName
                }
        )
    }

    companion object {

        /**
         * First page. loadMoreIfNeeded never requests a page below it.
         */
        const val INITIAL_INDEX = 0
    }
}
