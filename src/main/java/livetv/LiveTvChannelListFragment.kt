/*
 * Shows one channel group as a grid of ribbon items and turns a tapped item into playback through
 * the parent fragment's LiveTvViewModel. The group id and the layout axis come from the fragment
 * arguments; the axis picks the column count, how the system bars are handled and whether
 * pull-to-refresh reloads the group. loadChannelGroup fills a LiveData that the model keeps per
 * category in ribbonItems and observes it, and the model's liveChannel is observed as well. A
 * gesture detector on the list lets an ancestor four levels up stop intercepting touches once a
 * drag moves far enough vertically.
 */
package livetv

import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.prefs.AppPreferences
import app.ui.hide
import app.ui.resetSystemUi
import app.shop.ViewModelUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.commons.CommonUtils
import dorvivio.phim.tv.shared.const_.Axis
import dorvivio.phim.tv.shared.const_.EpgStatus
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.live.channel.ChannelBundle
import dorvivio.phim.tv.shared.models.live.epg.EpgBundle
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.ui.livetv.LiveTvFragment
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel

@AndroidEntryPoint
class LiveTvChannelListFragment : HiltFragment() {

    @Inject
    lateinit var preferenceStorage: AppPreferences

    /**
     * Maps view ids to views found in the current view; filled by getCachedView and emptied on
     * teardown.
     */
    val viewCache = mutableMapOf<Int, View?>()

    /**
     * ribbon
     */
    val channelAdapter by lazy {
        // First read in onViewCreated; preferenceStorage is lateinit, so reading it before
        // injection throws.
        RibbonAdapter({ detailItem ->
            (parentFragment as? LiveTvFragment)?.hideCategoryContainer()
            // A channel without a programme only hides the category container; nothing is played.
            detailItem.getLiveTvChannel().programme?.apply programme@{
                // status is derived from the programme's start and end times and picks the branch
                // below.
                val epgBundle = EpgBundle(
                    id = this.id,
                    slug = this.slug,
                    catchUp = this.isCatchUp,
                    status = CommonUtils.getEpgStatus(this.timeStart, this@programme.timeEnd)
                )
                val liveTvViewModel = getLiveTvViewModel()
                liveTvViewModel?.apply {
                    cancelSessionTimer()
                    endPlaySession()
                    trackingInfo?.apply {
                        // The exit event is sent only when pageType is 206 and
                        // isExitBeforeStarted() holds. It runs after cancelSessionTimer() and
                        // endPlaySession(), and before the new programme is started.
                        if (pageType == 206 && isExitBeforeStarted()) {
                            AnalyticsManager.trackEvent(EventProperties().apply {
                                eventName = "exit_before_started"
                                params["content_id"] = assetId
                                params["content_title"] = assetName
                                // An assetType outside the listed codes, for example 9, sends an
                                // empty content_type.
                                val type = when (assetType) {
                                    0 -> "livestream"
                                    1 -> "movie"
                                    2 -> "show"
                                    3 -> "season"
                                    4 -> "episode"
                                    5 -> "channel"
                                    6 -> "trailer"
                                    7 -> "epg"
                                    -2 -> "artist"
                                    else -> ""
                                }
                                params["content_type"] = type
                            })
                        }
                    }
                    detailItem.getLiveTvChannel().apply {
                        // timeStart is multiplied by 1000, so it is taken as seconds; a start of
                        // 1,700 becomes 1,700,000 ms. A zero start shows no toast.
                        if (epgBundle.status == EpgStatus.IN_FUTURE) {
                            val timeInMs = this@programme.timeStart
                            if (timeInMs != 0L) {
                                liveTvViewModel.showFutureBroadcastToast(timeInMs * 1_000)
                            }
                        }
                        // Past and future programmes both go through selectEpg from offset 0
                        // and set isCatchup. Only the current programme goes live through
                        // selectChannel, and only when the channel id is non-null.
                        if (epgBundle.status != EpgStatus.IN_CURRENT) {
                            liveTvViewModel.isCatchup = true
                            // A null channel id reaches selectEpg as an empty string.
                            liveTvViewModel.selectEpg(
                                epgBundle,
                                0L,
                                channelId = this.id.orEmpty()
                            )
                        } else {
                            this.id?.apply {
                                liveTvViewModel.selectChannel(
                                    ChannelBundle(this),
                                    epgBundle,
                                )
                            }
                        }
                    }
                }
            }
        }, preferenceStorage)
    }

    /**
     * Same focus rule as shouldCaptureKeys: true unless the player holds focus or no model is
     * found.
     */
    override fun getDefaultItemFocused(): Boolean = getLiveTvViewModel()?.let { !it.isPlayerFocused } ?: true

    override fun shouldCaptureKeys(): Boolean = getLiveTvViewModel()?.let { !it.isPlayerFocused } ?: true

    override fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    fun getLiveTvViewModel(): LiveTvViewModel? {
        // Returns null when this fragment has no parent fragment; every caller then skips its
        // work.
        return parentFragment?.let { ViewModelUtils.getViewModel(it, LiveTvViewModel::class.java) as LiveTvViewModel? }
    }

    override fun getLayoutId(): Int = R.layout.fragment_livetv_channel_item

    /**
     * Does nothing when the model or categoryId is null. Otherwise it ends up with a holder in
     * ribbonItems, starts fetchRibbonItems into it, and observes it.
     */
    fun loadChannelGroup(categoryId: String?) {
        val livetvViewModel = getLiveTvViewModel()
        var dataFlow: LiveData<ArrayList<DetailsItem>>? = null
        livetvViewModel?.let {
            categoryId?.let {
                var data = livetvViewModel.ribbonItems[categoryId]
                // This also covers a holder that exists but has no value yet. That holder is
                // replaced by a new MutableLiveData, so the old one drops out of ribbonItems. When
                // a value is cached, the same holder is refetched and keeps its old list until the
                // fetch updates it.
                if (data?.value == null) {
                    data = MutableLiveData()
                    livetvViewModel.ribbonItems[categoryId] = data
                    livetvViewModel.fetchRibbonItems(categoryId, data, null)
                    dataFlow = data
                } else {
                    data.value?.let { _ ->
                        livetvViewModel.fetchRibbonItems(categoryId, data, null)
                        dataFlow = data
                    }
                }
            }
            // Each call replaces this view's observer on the holder, bound to the view lifecycle.
            dataFlow?.removeObservers(viewLifecycleOwner)
            // This observer is built with 1; the liveChannel observer in onViewCreated uses 0.
            dataFlow?.observe(viewLifecycleOwner, ChannelObserver(this, 1))
        }
    }

    /**
     * Passes every touch the list sees to the detector but returns false, so it never takes events
     * from the list's children, and RecyclerView therefore never calls its onTouchEvent.
     */
    class GestureTouchListener(private val gestureDetector: GestureDetector) : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(e)
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    }

    fun getCachedView(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = getView()?.findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }

    /**
     * Works on the view four parents above rvChannel. Each touch down lets that ancestor intercept
     * again, and a drag that passes the threshold vertically stops it from intercepting for the
     * rest of the gesture.
     */
    inner class ParentScrollGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Compared against the absolute vertical movement since the gesture began. A move of -15 or
         * 15 exceeds it, but 8 does not.
         */
        private val scrollThreshold = 10
        override fun onDown(e: MotionEvent): Boolean {
            val touchTarget = (getCachedView(R.id.rvChannel) as RecyclerView?)
                ?.parent
                ?.parent
                ?.parent
                ?.parent
            touchTarget?.requestDisallowInterceptTouchEvent(false)
            return super.onDown(e)
        }

        /**
         * Horizontal movement is ignored: a drag of 40 px sideways and 5 px down leaves
         * interception allowed.
         */
        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // Absolute vertical movement since the gesture began
            val scrollAmount = if (e2.y > e1.y) e2.y - e1.y else e1.y - e2.y
            // Check if the scroll exceeds the threshold
            if (scrollAmount > scrollThreshold) {
                // Let the fourth ancestor of the list stop intercepting touches
                val touchTarget = (getCachedView(R.id.rvChannel) as RecyclerView?)
                    ?.parent
                    ?.parent
                    ?.parent
                    ?.parent
                touchTarget?.requestDisallowInterceptTouchEvent(true)
            }
            return super.onScroll(e1, e2, distanceX, distanceY)
        }
    }

    /**
     * Handle view create
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Everything in the arguments block depends on arguments being present; without them the
        // list gets no layout manager and no adapter.
        super.onViewCreated(view, savedInstanceState)
        // Without GROUP_ID, the refresh, empty-text and onboarding setup is skipped, but the axis
        // setup below still runs.
        arguments?.let {
            // layout type
            val layoutType = it.getSerializable("LAYOUT_TYPE")
            // passed category id
            it.getString("GROUP_ID")?.let { categoryId ->
                if (layoutType == Axis.VERTICAL) {
                    (getCachedView(R.id.swipeLayout) as SwipeRefreshLayout?)?.setOnRefreshListener {
                        // Pull-to-refresh is active only for the vertical axis and reloads the
                        // same group id.
                        loadChannelGroup(categoryId)
                    }
                } else {
                    (getCachedView(R.id.swipeLayout) as SwipeRefreshLayout?)?.isEnabled = false
                }

                (getCachedView(R.id.tvEmpty) as AppCompatTextView?)?.text = getString(R.string.live_tv_empty_epg)

                (getCachedView(R.id.tvOnboarding) as AppCompatTextView?)?.let { it.hide() }
            }

            // set orientation for channel adapter
            (layoutType as? Axis)?.let {
                // A missing or non-Axis LAYOUT_TYPE leaves the adapter's orientation unchanged.
                channelAdapter.orientation = it
            }

            // config ui by layout type
            if (layoutType == Axis.HORIZONTAL) {
                // Only HORIZONTAL hides the bars and uses 3 columns. Every other value, including
                // a missing type, shows the bars and uses 2 columns.
                hostActivity?.hideStatusBar()
                hostActivity?.hideSystemUi()
                // 3 columns
                (getCachedView(R.id.rvChannel) as RecyclerView?)?.layoutManager = GridLayoutManager(
                    context, 3, RecyclerView.VERTICAL, false
                )
            } else {
                hostActivity?.showStatusBar()
                hostActivity?.showSystemUi()
                hostActivity?.resetSystemUi()
                // 2 columns
                (getCachedView(R.id.rvChannel) as RecyclerView?)?.layoutManager = GridLayoutManager(
                    context, 2, RecyclerView.VERTICAL, false
                )
            }
            (getCachedView(R.id.rvChannel) as RecyclerView?)?.adapter = channelAdapter
        }

        // The group is loaded and liveChannel observed only when a parent model is found; both
        // observers are bound to the view lifecycle.
        arguments?.getString("GROUP_ID")?.let { groupId ->
            val livetvViewModel = getLiveTvViewModel()
            livetvViewModel?.let {
                loadChannelGroup(groupId)
                livetvViewModel.liveChannel.observe(viewLifecycleOwner, ChannelObserver(this, 0))
            }
        }

        // Touches on rvChannel reach ParentScrollGestureListener through GestureTouchListener.
        val linearListener = GestureDetector(context, ParentScrollGestureListener())

        val touchListener = GestureTouchListener(linearListener)
        val rvChannel = getCachedView(R.id.rvChannel) as RecyclerView?
        rvChannel?.addOnItemTouchListener(touchListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so that getCachedView cannot keep returning views of the destroyed
        // hierarchy.
        viewCache.clear()
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
