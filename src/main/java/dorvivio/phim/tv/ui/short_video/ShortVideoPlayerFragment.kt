/*
 * Shows a content's short videos as a vertical list that snaps one full-screen page at a time,
 * with a player per item. The scroll listener reports each settled position to handleSnapPosition,
 * which calls onPageChanged; that pauses the old page, releases players more than one page away,
 * then resumes a kept player or calls handleAccess. handleAccess loads playable data if needed,
 * shows the TVOD dialog or VIP prompt, or else calls preparePlayer, which puts a PlayerHolder in
 * the players map under the item id. Whether a player may start is decided by currentItemId,
 * isInBackground and canShowPopupState. Season episode pages are fetched through the view model's
 * content service and added to the adapter, and isSwitchingEpisode blocks a second range load
 * until the first finishes.
 */
package dorvivio.phim.tv.ui.short_video

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import app.billing.tvod.TvodBillingDialog
import app.common2.BaseDialog
import app.prefs.AppPreferences as PreferenceStorage
import app.retry.PlayerHolder
import app.tracking2.ProgressTrackingManager
import app.shortvideo.EpisodeBottomSheet
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import app.util2.findNavControllerSafe
import billing.PaymentProtocol
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.const_.PlayerAction
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.detailvod.Season
import dorvivio.phim.tv.shared.models.episode.ShortVideoEpisodeRange
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress
import dorvivio.phim.tv.shared.models.tracking.WatchSession
import shortvideo.EmptyActionLambda
import shortvideo.EpisodeAppender
import shortvideo.EpisodeRangeListener
import shortvideo.HiltFragment
import shortvideo.NextEpisodeAction
import shortvideo.PlayableDataBinder
import shortvideo.PlayerScrollListener
import shortvideo.ShortVideoAdapter
import shortvideo.ShortVideoPlayerActionListener
import shortvideo.ShortVideoPlayerObserver
import shortvideo.TvodPaymentFlowCallback
import shortvideo.canShowPopup
import shortvideo.hasResumePoint
import shortvideo.logProgress
import shortvideo.logStopIfPlaying
import javax.inject.Inject
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.bumptech.glide.request.RequestListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.bumptech.glide.request.target.Target
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.load.engine.GlideException
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.episode.Episode
import dorvivio.phim.tv.shared.models.linkplay.ShortVideoItem
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import app.ui.hide
import app.ui.show

class ShortVideoPlayerFragment : HiltFragment() {

    /**
     * Given to the view model in onViewCreated and to every TvodBillingDialog; its isVipUser and
     * isLoggedIn choose whether the VIP prompt shows and which text key it uses.
     */
    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    @Inject
    lateinit var paymentProtocol: PaymentProtocol

    /**
     * Handed to every TvodBillingDialog that handleAccess opens.
     */
    @Inject
    lateinit var remoteConfigsProvider: app.remoteconfig.RemoteConfigSource

    /**
     * The getter is renamed on the JVM so it does not clash with the explicit getViewModel()
     * below; both return the same instance.
     */
    @get:JvmName("viewModelInstance")
    val viewModel: ShortVideoPlayerViewModel by viewModels()

    /**
     * Used by the nested helper classes, which read and reset isSwitchingEpisode through it.
     */
    fun getViewModel(): ShortVideoPlayerViewModel = viewModel

    /** The vertical list of short videos; null until the view is created. */
    @JvmField
    var shortVideoAdapter: ShortVideoAdapter? = null

    /** Content id from the DETAIL_ID argument. */
    @JvmField
    var detailId: String = ""

    /** Episode id from the EPISODE_ID argument; played first when given. */
    @JvmField
    var initialEpisodeId: String = ""

    /** Id of the item playing now. */
    @JvmField
    var currentItemId: String = ""

    /**
     * Adapter position of the current page; onPageChanged compares it and currentItemId, so a
     * change of either counts as a new page.
     */
    @JvmField
    var currentIndex: Int = 0

    /** Index of the item that played before the last page change; -1 before any change. */
    @JvmField
    var previousIndex: Int = -1

    /** Last vertical scroll step of the list; negative while scrolling back. */
    @JvmField
    var retryCount: Int = 0

    /** Set when the player controls hide while the list waits to settle. */
    @JvmField
    var pendingFlag: Boolean = false

    @JvmField
    var pendingDialogSheet: BaseDialog? = null

    /**
     * Passed to canShowPopup, whose answer gates every automatic start of playback; dismissed and
     * cleared in onDestroyView.
     */
    @JvmField
    var reportDialog: Dialog? = null

    /** True between onPause and onResume; the player is not resumed then. */
    @JvmField
    var isInBackground: Boolean = false

    /**
     * Started again each time preparePlayer sets up a player.
     */
    @JvmField
    val progressTracker = ProgressTrackingManager<LogContentProgress>()

    /**
     * Shared by the end-of-playback listener, preparePlayer and onResume.
     */
    @JvmField
    val storage = WatchSessionStore()

    /** One player per item id; players of items no longer near the screen are released. */
    private val players = HashMap<String, PlayerHolder>()

    /**
     * Holds a watch session that could not be shown when it came in (popup blocked or fragment not
     * resumed); it is sent again on resume.
     */
    class WatchSessionStore {
        // Set true when a player reaches STATE_ENDED and back to false each time preparePlayer
        // sets up a player.
        var isPlaybackFinished = false
        // Holds at most one session; a second save replaces the first.
        var pendingSession: String? = null
            private set

        fun save(session: String) {
            pendingSession = session
        }

        // Returns the held value and clears it in one step, so onResume sends each saved session
        // at most once.
        fun take(): String? = pendingSession.also { pendingSession = null }
    }

    override fun getLayoutId(): Int = R.layout.fragment_short_video_player

    override fun isFullscreen(): Boolean = true

    /**
     * Arguments are read here, before onViewCreated needs them; a missing key becomes an empty
     * string.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        detailId = arguments?.getString("DETAIL_ID").orEmpty()
        initialEpisodeId = arguments?.getString("EPISODE_ID").orEmpty()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before any observer is registered, so LiveData callbacks already see the
        // preferences.
        viewModel.preferenceStorage = preferenceStorage
        val adapter = ShortVideoAdapter()
        // The listener is set before the adapter is attached, so no row is bound without it.
        adapter.itemActionListener = ShortVideoPlayerActionListener(this)
        shortVideoAdapter = adapter
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvShortVideo)
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        val snapHelper = PagerSnapHelper()
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // The snap helper is attached before the scroll listener is added, because that listener
        // is built with it and uses it to find the settled row.
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(PlayerScrollListener(this, snapHelper, recyclerView, layoutManager))

        // Each observer is bound to viewLifecycleOwner, so it stops with the view, not the
        // fragment; the number passed, 0 to 6, is different for each LiveData.
        viewModel.detailsEvent.observe(viewLifecycleOwner, ShortVideoPlayerObserver(this, 0))
        viewModel.eventsLiveData.observe(viewLifecycleOwner, ShortVideoPlayerObserver(this, 1))
        viewModel.businessModelEvents.observe(viewLifecycleOwner, ShortVideoPlayerObserver(this, 2))
        viewModel.watchSessionEvents.observe(viewLifecycleOwner, ShortVideoPlayerObserver(this, 3))
        viewModel.trackingWatch.observe(viewLifecycleOwner, ShortVideoPlayerObserver(this, 4))
        viewModel.audioTracks.observe(viewLifecycleOwner, ShortVideoPlayerObserver(this, 5))
        viewModel.subtitleTracks.observe(viewLifecycleOwner, ShortVideoPlayerObserver(this, 6))

        // With no DETAIL_ID nothing is requested.
        if (detailId.isNotEmpty()) viewModel.loadDetails(detailId)
    }

    /**
     * The flag is set before pausing, so preparePlayer and onPageChanged, which both check it, do
     * not start playback while the screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        isInBackground = true
        getPlayerById(currentItemId)?.playWhenReady = false
    }

    /**
     * Order: the flag is cleared, any saved watch session is replayed, then the current player
     * resumes only if canShowPopupState allows it.
     */
    override fun onResume() {
        super.onResume()
        isInBackground = false
        // A session kept while the popup could not show is sent now.
        storage.take()?.let { json ->
            try {
                // A malformed string throws JsonSyntaxException, which is printed and dropped;
                // take() has already cleared it, so it is not tried again.
                viewModel.loadTrackingWatch(currentItemId, Gson().fromJson(json, WatchSession::class.java))
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
        }
        if (canShowPopupState()) getPlayerById(currentItemId)?.playWhenReady = true
    }

    /**
     * The stop is logged first because it reads the current player; then every player is released
     * and the map cleared, and the adapter is set to null so later callbacks that read
     * shortVideoAdapter return early.
     */
    override fun onDestroyView() {
        logStopIfPlaying(shortVideoAdapter?.items?.getOrNull(currentIndex)?.playableData, getPlayerById(currentItemId))
        players.values.forEach { it.release() }
        players.clear()
        reportDialog?.dismiss()
        reportDialog = null
        shortVideoAdapter = null
        super.onDestroyView()
    }

    /**
     * Looks the view up again on each call; returns null once the fragment has no view.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    fun findCachedView(id: Int): View? = findCachedViewById(id)

    fun getPlayerWrapperById(id: String): PlayerHolder? = players[id]

    /**
     * Null when no player was prepared for the id or it has been released by onRetry,
     * onPageChanged or onDestroyView.
     */
    fun getPlayerById(id: String): SimpleExoPlayer? = players[id]?.player

    fun canShowPopupState(): Boolean = canShowPopup(reportDialog)

    /**
     * Position of the season in the content's relatedSeason list, matched by id; -1 when details
     * are not loaded or no season matches. For seasons [s1, s2, s3], passing s2 gives 1.
     */
    fun indexOfSeason(season: Season?): Int =
        viewModel.detailsEvent.value?.relatedSeason?.indexOfFirst { it.id == season?.id } ?: -1

    /**
     * The event is always sent; content_id and episode_id are added only once details are loaded.
     */
    fun trackPlayerEvent(eventName: String) {
        val eventProps = EventProperties().also { it.eventName = eventName }
        viewModel.detailsEvent.value?.let { detail ->
            eventProps.params["content_id"] = detail.id
            eventProps.params["episode_id"] = currentItemId
        }
        AnalyticsManager.trackEvent(eventProps)
    }

    /**
     * Null or empty overrides fall back to this fragment's detailId and currentItemId;
     * NAVIGATE_ACTION carries this destination's id. Playback is paused before navigating.
     */
    fun navigateToRegisterOrLogin(
        from: String,
        fromPopup: Boolean = false,
        detailId: String? = null,
        episodeId: String? = null
    ) {
        val bundle = bundleOf(
            "DETAIL_ID" to (detailId?.takeIf { it.isNotEmpty() } ?: this.detailId),
            "EPISODE_ID" to (episodeId?.takeIf { it.isNotEmpty() } ?: currentItemId),
            "action_from" to from,
            "from_popup" to fromPopup,
            "NAVIGATE_ACTION" to R.id.shortVideoPlayerFragment,
        )
        getPlayerById(currentItemId)?.playWhenReady = false
        findNavControllerSafe()?.navigate(R.id.action_to_registerAccountOrLoginFragment, bundle)
    }

    /**
     * Plays the item if the user may watch it; otherwise shows the TVOD or VIP prompt. Playable
     * data is loaded first when the item has none.
     */
    fun handleAccess(item: ShortVideoItem) {
        // Without playable data, the data is loaded first and the method runs again from the start
        // with it.
        val playableData = item.playableData
        if (playableData == null) {
            viewModel.loadPlayableData(detailId, episodeIdOf(item)) {
                item.playableData = it
                handleAccess(item)
            }
            return
        }
        val details = viewModel.detailsEvent.value
        val tvodBilling = viewModel.findTvodBilling()
        // A link exists when selectStreamFormat picks a stream from the new-format or plain link
        // list, or when the item has a non-empty url.
        val hasLink = viewModel.selectStreamFormat(playableData.newFormatLinkPlay ?: playableData.linkPlay, item.id, false) != null ||
                !playableData.url.isNullOrEmpty()
        when {
            // The TVOD dialog appears only when a TVOD billing exists, its benefit type is 0 and
            // no link is available; it is skipped after state is saved, because showing a dialog
            // fragment then throws.
            tvodBilling != null && tvodBilling.benefitInfo.type == 0 && !hasLink -> {
                getPlayerById(currentItemId)?.playWhenReady = false
                if (!isStateSaved) {
                    TvodBillingDialog().apply { listener = TvodPaymentFlowCallback(this@ShortVideoPlayerFragment) }
                        .also { it.preferenceStorage = preferenceStorage; it.remoteConfigsProvider = remoteConfigsProvider }
                        .show(childFragmentManager, TvodBillingDialog::class.java.simpleName)
                }
            }
            // VIP prompt for premium content (isPremium 1) and a non-VIP user; the text key
            // depends on login state, and the first package id, or null when there are none, goes
            // with it.
            details?.isPremium == 1 && !preferenceStorage.isVipUser() -> {
                getPlayerById(currentItemId)?.playWhenReady = false
                val key = if (preferenceStorage.isLoggedIn()) "LOGIN_VIP_CONTENT" else "NON_LOGIN_VIP_CONTENT"
                ShortVideoPlayerViewModel.showDialog(viewModel, viewModel.localize(key), details.packages?.firstOrNull()?.id)
            }
            else -> {
                // When the item's row is not laid out, the method returns without preparing a
                // player.
                val index = shortVideoAdapter?.items?.indexOf(item) ?: -1
                val itemView = (findCachedViewById(R.id.rvShortVideo) as RecyclerView?)
                    ?.findViewHolderForAdapterPosition(index)?.itemView ?: return
                preparePlayer(item.id, itemView)
            }
        }
    }

    /**
     * The content itself maps to an empty episode id: with detailId "abc", item "abc" gives "" and
     * item "ep1" gives "ep1".
     */
    private fun episodeIdOf(item: ShortVideoItem): String = if (item.id == detailId) "" else item.id

    /** Drops the item's player so that the next [preparePlayer] starts on the next stream stage. */
    fun onRetry(id: String) {
        // After removal getPlayerById returns null for the id, so the next page change falls
        // through to handleAccess.
        players.remove(id)?.release()
    }

    /** Puts the item's stream on its player in the given row and starts it while this screen is in front. */
    fun preparePlayer(id: String, itemView: View) {
        // Each missing piece (item, playable data, url, player view) ends the method silently with
        // no player created.
        val item = shortVideoAdapter?.items?.firstOrNull { it.id == id } ?: return
        val playableData = item.playableData ?: return
        val url = viewModel.selectStreamFormat(playableData.newFormatLinkPlay ?: playableData.linkPlay, id, false)
            ?: playableData.url
        if (url.isNullOrEmpty()) return
        val playerView = itemView.findViewById<CustomExoPlayerView?>(R.id.shortVideoPlayerView) ?: return
        // Any older holder for the id is released before replacement, so the map never keeps two
        // players for one item.
        players[id]?.release()
        val holder = PlayerHolder(requireContext(), false)
        players[id] = holder
        holder.player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                // On end the finished flag is set and NextEpisodeAction gets the item's current
                // list index, or -1 if it has left the list.
                if (state == Player.STATE_ENDED) {
                    storage.isPlaybackFinished = true
                    NextEpisodeAction(this@ShortVideoPlayerFragment, shortVideoAdapter?.items?.indexOf(item) ?: -1, item).invoke()
                }
            }
        })
        holder.preparePlayer(url, playableData.contentType, playableData.adsTag, playerView, null, null, false, playableData.mediaTag)
        // resumePosition is in seconds while seekTo takes milliseconds: 90 becomes 90000.
        playableData.resumePosition?.takeIf { playableData.hasResumePoint() && it > 0 }?.let { holder.player.seekTo(it * 1000) }
        storage.isPlaybackFinished = false
        // Only the current item in the foreground, with popups allowed, starts at once; players
        // for neighbouring rows are prepared paused.
        holder.player.playWhenReady = id == currentItemId && !isInBackground && canShowPopupState()
        progressTracker.startTracking()
        logProgress(playableData, PlayerAction.PLAY, holder.player)
    }

    /**
     * Makes the item at [position] the current one: stops the previous player and gives the new
     * item access.
     */
    fun onPageChanged(previousView: View?, recyclerView: RecyclerView, position: Int) {
        val items = shortVideoAdapter?.items ?: return
        val item = items.getOrNull(position) ?: return
        // The stop is logged and the old player paused only on a real change of position or id.
        if (position != currentIndex || item.id != currentItemId) {
            previousIndex = currentIndex
            val previous = getPlayerById(currentItemId)
            logStopIfPlaying(items.getOrNull(currentIndex)?.playableData, previous)
            previous?.playWhenReady = false
            previousView?.findViewById<CustomExoPlayerView?>(R.id.shortVideoPlayerView)?.hideController()
        }
        currentIndex = position
        currentItemId = item.id
        shortVideoAdapter?.selectedPosition = position
        // Players more than one page away are released.
        players.keys.filter { key -> items.indexOfFirst { it.id == key }.let { it < position - 1 || it > position + 1 } }
            .forEach { key -> players.remove(key)?.release() }
        // A visible row with a kept player just resumes it, if allowed. Every other case ends in
        // exactly one handleAccess call, either here or below.
        recyclerView.findViewHolderForAdapterPosition(position)?.itemView?.let { itemView ->
            getPlayerById(item.id)?.let {
                if (!isInBackground && canShowPopupState()) it.playWhenReady = true
                return
            }
            if (item.playableData != null) return handleAccess(item)
        }
        handleAccess(item)
    }

    /** Called when the list settles: the snapped row becomes the current page. */
    fun handleSnapPosition(snapHelper: PagerSnapHelper, recyclerView: RecyclerView, step: Int) {
        val layoutManager = recyclerView.layoutManager ?: return
        val snapView = snapHelper.findSnapView(layoutManager) ?: return
        val position = layoutManager.getPosition(snapView)
        if (position == RecyclerView.NO_POSITION) return
        val previousView = recyclerView.findViewHolderForAdapterPosition(currentIndex)?.itemView
        if (position != currentIndex) onPageChanged(previousView, recyclerView, position)
        // The neighbour in the scroll direction is loaded ahead: at position 3, a step of -12
        // loads 2 and a step of 8 loads 4.
        moveToAdjacentItem(position, step, EmptyActionLambda)
    }

    /**
     * Loads the playable data of the item next to [index] in the direction of [step] (forward for
     * 0 or more), then runs [onDone]. Runs [onDone] at once when there is nothing to load.
     */
    fun moveToAdjacentItem(index: Int, step: Int, onDone: () -> Unit) {
        val items = shortVideoAdapter?.items
        // A step of 0 counts as forward.
        val target = index + if (step < 0) -1 else 1
        val item = items?.getOrNull(target)
        // isGettingLinkPlay stops a second request for the same item while one is in flight; it is
        // set before the request and cleared in its callback.
        if (item == null || item.playableData != null || item.isGettingLinkPlay) {
            onDone()
            return
        }
        item.isGettingLinkPlay = true
        // Null when the target row is not laid out; the binder then gets no view.
        val rootView = (findCachedViewById(R.id.rvShortVideo) as RecyclerView?)?.findViewHolderForAdapterPosition(target)?.itemView
        viewModel.loadPlayableData(detailId, episodeIdOf(item)) {
            item.isGettingLinkPlay = false
            PlayableDataBinder(this, target, rootView).invoke(it)
            onDone()
        }
    }

    /** Loads the season's episode ranges, then hands its id to [onDataCallback]. */
    fun loadEpisodeRanges(season: Season?, onDataCallback: (String) -> Unit, onFailure: () -> Unit) {
        // A null season fails at once, with no request.
        if (season == null) {
            onFailure()
            return
        }
        // The season's TVOD billing is requested alongside the ranges.
        viewModel.loadTvodBilling(season.id)
        viewModel.addDisposable(
            viewModel.contentService.fetchEpisodeRange(season.id).applyIoMainSchedulers().subscribeWithResult {
                val ranges = it.data
                if (it.status == Result.Status.SUCCESS && ranges != null) {
                    // Earlier ranges of the same season are removed first, so each season keeps
                    // one entry.
                    viewModel.episodeRanges.removeAll { range -> range.seasonId == season.id }
                    viewModel.episodeRanges.add(ShortVideoEpisodeRange(ranges, season.id))
                    onDataCallback(season.id)
                } else if (it.status == Result.Status.ERROR) {
                    onFailure()
                }
            }
        )
    }

    /**
     * Loads page [rangeIndex] of the season's episodes into the list, at [insertAt] or at its end,
     * then hands the page to [onRangeSuccess].
     */
    fun loadEpisodes(seasonId: String, rangeIndex: Int, insertAt: Int?, onRangeSuccess: (Episode) -> Unit) {
        // Requests EPISODES_PER_PAGE (30) episodes for the page; the subscription is handed to the
        // view model through addDisposable.
        viewModel.addDisposable(
            viewModel.contentService.fetchEpisodes(contentId = seasonId, itemsPerPage = EPISODES_PER_PAGE, page = rangeIndex)
                .applyIoMainSchedulers()
                .subscribeWithResult(EpisodeAppender(viewModel, rangeIndex, seasonId) { episode ->
                    episode ?: return@EpisodeAppender
                    // A null page or a destroyed view ends here, and onRangeSuccess is not called.
                    val adapter = shortVideoAdapter ?: return@EpisodeAppender
                    val seasonIndex = indexOfSeason(viewModel.detailsEvent.value?.relatedSeason?.firstOrNull { it.id == seasonId })
                    // Episodes already in the list are skipped by id, and episodeIndex counts only
                    // the rest: 30 returned with 2 present give 28 items indexed 0 to 27.
                    val newItems = episode.items.orEmpty()
                        .filter { ep -> adapter.items.none { it.id == ep.id } }
                        .mapIndexed { i, ep ->
                            ShortVideoItem(
                                id = ep.id,
                                contentData = viewModel.detailsEvent.value,
                                seasonId = seasonId,
                                seasonIndex = seasonIndex,
                                pageIndex = rangeIndex,
                                episodeIndex = i,
                                episodeData = ep
                            )
                        }
                    // insertAt may equal the list size, which inserts at the end; null or
                    // out-of-range values append.
                    if (insertAt != null && insertAt in 0..adapter.items.size) {
                        adapter.insertItems(insertAt, newItems)
                    } else {
                        adapter.addItems(newItems)
                    }
                    onRangeSuccess(episode)
                })
        )
    }

    /**
     * Loads range page [rangeIndex] of the season into the list at [insertAt] while the episode at
     * [episodeIndex] plays on, then runs [onFinished].
     */
    fun advanceEpisodeRange(seasonId: String, rangeIndex: Int, insertAt: Int, episodeIndex: Int, onFinished: () -> Unit) {
        // The flag blocks a second range load until ResetPlaybackFlagAction clears it after the
        // page is added.
        if (viewModel.isSwitchingEpisode) return
        viewModel.isSwitchingEpisode = true
        // insertAt is clamped to the list: with 10 items, 15 becomes 10 and -3 becomes 0.
        // onFinished runs before the flag is cleared.
        loadEpisodes(seasonId, rangeIndex, insertAt.coerceIn(0, shortVideoAdapter?.items?.size ?: 0), ResetPlaybackFlagAction(onFinished, this).let { action -> { _: Episode -> action() } })
    }

    /** Opens the episode sheet of [season] over the player, which pauses until it closes. */
    fun showSeasonPicker(season: Season?) {
        season ?: return
        // Skipped after state is saved, since showing the sheet then would throw.
        if (isStateSaved) return
        val sheet = EpisodeBottomSheet(
            season,
            viewModel.detailsEvent.value?.relatedSeason ?: emptyList(),
            viewModel.episodeRanges,
            viewModel.episodes
        )
        // The listener is set before show, so no sheet event goes unhandled.
        sheet.listener = EpisodeRangeListener(this, sheet, season)
        getPlayerById(currentItemId)?.playWhenReady = false
        sheet.show(childFragmentManager, EpisodeBottomSheet::class.java.simpleName)
    }

    /** Starts hiding the age warning of the given row. */
    fun beginWarningGone(view: View) {
        // Fades the tag to transparent over 250 ms; endWarningGone finishes the hide.
        view.findViewById<View?>(R.id.layoutWarningTagShortVideo)?.animate()?.alpha(0f)?.setDuration(250L)?.start()
    }

    /** Ends hiding the age warning of the given row. */
    fun endWarningGone(view: View) {
        view.findViewById<View?>(R.id.layoutWarningTagShortVideo)?.let {
            // Alpha goes back to 1 after hiding, so the tag is opaque the next time it is shown.
            it.hide()
            it.alpha = 1f
        }
    }

    companion object {
        const val ZERO_INDEX = 0
        const val DEFAULT_INDEX = 0
        /**
         * Page size sent as itemsPerPage by loadEpisodes.
         */
        private const val EPISODES_PER_PAGE = 30

        /**
         * Static entry that forwards to the instance showSeasonPicker.
         */
        @JvmStatic
        fun showSeasonPicker(fragment: ShortVideoPlayerFragment, season: Season?) = fragment.showSeasonPicker(season)
    }


    /**
     * Waits for the given delay, then clicks R.id.tooltipLayout if it is still visible
     * and cancels the launched coroutine.
     */
    private suspend fun showTooltipAfterDelay(coroutineScope: CoroutineScope, delayMillis: Long) {
        // A zero or negative delay skips the wait; the delay suspends the caller before anything
        // is launched.
        if(delayMillis > 0L) {
            delay(delayMillis)
        }

        coroutineScope.launch {
            val startView = this@ShortVideoPlayerFragment.view?.findViewById<RelativeLayout>(R.id.tooltipLayout)
            if(startView != null && startView.visibility == View.VISIBLE) {
                this@ShortVideoPlayerFragment.view?.findViewById<RelativeLayout>(R.id.tooltipLayout)?.performClick()
            }

            // cancel() here acts on the launched coroutine's own scope, not on coroutineScope.
            cancel()
        }
    }

    /**
     * After an optional wait, finds the warning tag inside the player's content frame of rootView
     * and rewinds its MotionLayout to progress 0, only when it is at the end state.
     */
    private suspend fun expandWarningTagAfterDelay(coroutineScope: CoroutineScope, delayMillis: Long, rootView: View?) {
        if(delayMillis> 0L) {
            delay(delayMillis)
        }

        coroutineScope.launch {
            rootView?.findViewById<AspectRatioFrameLayout>(R.id.exo_content_frame)?.let {
                it.findViewById<View>(R.id.layoutWarningTagShortVideo)?.let {
                    val motionLayoutWarningTag = it.findViewById<MotionLayout>(R.id.motionLayoutWarningTag)
                    if(motionLayoutWarningTag != null && motionLayoutWarningTag.currentState == R.id.end) {
                        it.findViewById<MotionLayout>(R.id.motionLayoutWarningTag)?.setProgress(0.0f
                        )
                    }
                }
            }

            // As above, this cancels only the launched coroutine.
            cancel()
        }
    }

    /**
     * Loads the content's playerLogo into the player's logo image with Glide and uses the same
     * string as its content description; does nothing when the value is empty or the views are
     * absent.
     */
    private fun loadLogo(rootView: View) {
        val movieName = getViewModel().detailsEvent.value?.playerLogo
        if(!movieName.isNullOrEmpty()) {
            rootView.findViewById<CustomExoPlayerView>(R.id.shortVideoPlayerView)?.findViewById<ImageView>(R.id.imgLogo)?.let { imageView ->
                Glide.with(imageView.context).load(getViewModel().detailsEvent.value?.playerLogo).into(imageView)
                rootView.findViewById<CustomExoPlayerView
                        >(R.id.shortVideoPlayerView)?.findViewById<ImageView>(R.id.imgLogo)?.contentDescription = getViewModel().detailsEvent.value?.playerLogo
            }
        }
    }

    /**
     * Adapts a lambda to Function0 by calling it on invoke.
     */
    private class CallbackRunner(private val callback: () -> Unit) : Function0<Unit> {
        override fun invoke() {
            callback()
        }
    }

    /**
     * onLoadFailed hides the player artwork and onResourceReady shows it; both return false.
     */
    private class PlayerArtworkLoadListener(private val view: View) : RequestListener<Drawable> {
        /**
         * Returning false lets Glide go on to update the target itself.
         */
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            view.findViewById<CustomExoPlayerView>(R.id.shortVideoPlayerView)?.findViewById<ImageView>(R.id.exo_artwork)?.let {
                it.hide()
            }
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            view.findViewById<CustomExoPlayerView>(R.id.shortVideoPlayerView)?.findViewById<ImageView>(R.id.exo_artwork)?.let {
                it.show()
            }
            return false
        }
    }

    /**
     * Clears BACK_FROM from the current back-stack entry's arguments, then runs the access check;
     * a null item does nothing.
     */
    private class PlayShortVideoAction(private val item: ShortVideoItem?, private val fragment: ShortVideoPlayerFragment) : Function0<Unit> {
        override fun invoke() {
            item?.let { shortVideoItem ->
                fragment.findNavController().currentBackStackEntry?.arguments?.remove("BACK_FROM")
                fragment.handleAccess(shortVideoItem)
            }
        }
    }

    /**
     * Ignores the episode; runs the callback first, then clears isSwitchingEpisode.
     */
    private class EpisodeSelectedHandler(private val callback: () -> Unit, private val fragment: ShortVideoPlayerFragment) : Function1<Episode, Unit> {
        override fun invoke(episode: Episode) {
            callback()
            fragment.getViewModel().isSwitchingEpisode = false
        }
    }

    /**
     * Same order as EpisodeSelectedHandler with no argument, used by advanceEpisodeRange: a range
     * load started inside the callback still sees the flag set and returns.
     */
    private class ResetPlaybackFlagAction(private val callback: () -> Unit, private val fragment: ShortVideoPlayerFragment) : Function0<Unit> {
        override fun invoke() {
            callback()
            fragment.getViewModel().isSwitchingEpisode = false
        }
    }

    /**
     * Ignores the episode; runs the callback, then clears isSwitchingEpisode.
     */
    private class EpisodeSelectedResetHandler(private val callback: () -> Unit, private val fragment: ShortVideoPlayerFragment) : Function1<Episode, Unit> {
        override fun invoke(episode: Episode) {
            callback()
            fragment.getViewModel().isSwitchingEpisode = false
        }
    }

    /**
     * Runs the callback, then clears isSwitchingEpisode.
     */
    private class ResetPlaybackAction(private val callback: () -> Unit, private val fragment: ShortVideoPlayerFragment) : Function0<Unit> {
        override fun invoke() {
            callback()
            fragment.getViewModel().isSwitchingEpisode = false
        }
    }

    /**
     * Returns the fragment it was built with on each call.
     */
    private class FragmentProvider(private val fragment: Fragment) : Function0<Fragment> {
        override fun invoke(): Fragment = fragment
    }

    /**
     * Calls the producer on each invoke and returns that owner's viewModelStore.
     */
    private class ViewModelStoreOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) : Function0<ViewModelStore> {
        override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
    }

    /**
     * Returns the fragment it was built with on each call.
     */
    private class FragmentHolderProvider(private val fragment: Fragment) : Function0<Fragment> {
        override fun invoke(): Fragment = fragment
    }

    /**
     * Calls the producer on each invoke and returns that owner's viewModelStore.
     */
    private class OwnerViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : Function0<ViewModelStore> {
        override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
    }
}
