/*
 * Builds one page of the live TV pager from its arguments and reaches the shared LiveTvViewModel
 * through the parent or grandparent LiveTvFragment. The group's channels live in the view model's
 * ribbonItems map under the group id, so loading, refreshing and observing all use the same
 * LiveData entry. The adapter's playingId follows channelBundle, and a tap changes channelBundle
 * through selectChannel. Without a LiveTvFragment above it, the page builds its list but observes
 * and loads nothing.
 */
package app.livetv

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.activityresult.CallbackBinding
import app.prefs.AppPreferences
import app.ui.hide
import app.ui.show
import dagger.hilt.android.AndroidEntryPoint
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.Axis
import dorvivio.phim.tv.shared.models.live.channel.ChannelBundle
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds
import dorvivio.phim.tv.ui.livetv.LiveTvFragment
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel
import dorvivio.phim.tv.ui.livetv.channel.ChannelGridLayoutManager
import javax.inject.Inject
import kotlin.jvm.internal.Ref

/**
 * One channel group of the live TV pager (GROUP_ID, RIBBON_TYPE, LAYOUT_TYPE from
 * StoryPagerAdapter): a two-column grid of its channels, paged while scrolling, with pull to
 * refresh. A tap plays the channel in the screen's LiveTvViewModel.
 */
@AndroidEntryPoint
class LiveTvChannelFragment : LiveTvFragmentHiltBase() {

    @Inject
    lateinit var preferenceStorage: AppPreferences

    @Inject
    lateinit var outStreamAds: OutStreamAds

    var channelAdapter: ChannelListAdapter? = null

    /** True once the first layout has been seen; only the highlighted group shows its hint. */
    var pendingHighlight = false

    override fun getLayoutId(): Int = R.layout.fragment_livetv_channel

    /**
     * Looks the view up on every call. It gives null before the view exists or after it is
     * destroyed.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    /** The pager that holds this page sits inside the live TV screen. */
    fun getLiveTvFragment(): LiveTvFragment? =
        (parentFragment as? LiveTvFragment) ?: (parentFragment?.parentFragment as? LiveTvFragment)

    /**
     * Null when neither the parent nor the grandparent is a LiveTvFragment.
     */
    fun getLiveTvViewModel(): LiveTvViewModel? = getLiveTvFragment()?.viewModel

    fun getViewModel(): LiveTvViewModel? = getLiveTvViewModel()

    /** Loads the group's channels; 102 watched, 103 favourites, else the ribbon's items. */
    fun loadRibbon(groupId: String, ribbonType: Int) {
        val viewModel = getLiveTvViewModel() ?: return
        // getOrPut creates the entry the first time a group is seen, so this fetch fills the
        // LiveData that onViewCreated observes.
        val items = viewModel.ribbonItems.getOrPut(groupId) { MutableLiveData() }
        // The refresh spinner stops as soon as the fetch call returns, not when items arrive.
        viewModel.fetchRibbonItems(groupId, items, ribbonType)
        (findCachedView(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }

    /**
     * Nothing changes unless both views exist.
     */
    fun updateEmptyState(isEmpty: Boolean) {
        val empty = findCachedView(R.id.tvEmpty) ?: return
        val list = findCachedView(R.id.rvChannel) ?: return
        if (isEmpty) {
            empty.show()
            list.hide()
        } else {
            empty.hide()
            list.show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments give an empty bundle, so groupId becomes "" and ribbonType 0.
        val args = arguments ?: Bundle()
        val groupId = args.getString("GROUP_ID").orEmpty()
        val ribbonType = args.getInt("RIBBON_TYPE", 0)
        // True when HIGH_LIGHT_CATEGORY is absent or false.
        pendingHighlight = !args.getBoolean("HIGH_LIGHT_CATEGORY", false)
        val viewModel = getLiveTvViewModel()

        val adapter = ChannelListAdapter(outStreamAds, preferenceStorage, !preferenceStorage.isVipUser())
        (args.getSerializable("LAYOUT_TYPE") as? Axis)?.let { adapter.layoutAlignment = it }
        // Seeds the playing channel so it is marked before channelBundle emits.
        adapter.playingId = viewModel?.channelBundle?.value?.channelId
        // Taps are ignored for non-DetailsItem rows, null ids, or the channel already playing.
        adapter.onItemClick = { data, _ ->
            val item = data as? DetailsItem
            val id = item?.id
            if (viewModel != null && id != null && id != viewModel.channelBundle.value?.channelId) {
                getLiveTvFragment()?.hideCategoryContainer()
                viewModel.selectChannel(ChannelBundle(id), null)
            }
        }
        channelAdapter = adapter

        (findCachedView(R.id.tvEmpty) as? AppCompatTextView)?.text = getString(R.string.live_tv_empty_epg)

        // A holder, so the scroll listener and the list share one layout manager reference.
        val layoutManager = Ref.ObjectRef<GridLayoutManager?>()
        layoutManager.element = ChannelGridLayoutManager(this, requireContext()).apply {
            spanSizeLookup = RibbonSpanSizeLookup(this@LiveTvChannelFragment)
        }
        (findCachedView(R.id.rvChannel) as? RecyclerView)?.let { list ->
            list.layoutManager = layoutManager.element
            list.adapter = adapter
            list.addOnScrollListener(ChannelScrollListener(layoutManager, args, this, groupId))
        }
        (findCachedView(R.id.swipeLayout) as? SwipeRefreshLayout)
            ?.setOnRefreshListener(GroupRefreshListener(this, groupId, ribbonType))

        // Without a view model, nothing below runs and the grid stays empty.
        if (viewModel != null) {
            viewModel.ribbonItems.getOrPut(groupId) { MutableLiveData() }
                .observe(viewLifecycleOwner, CallbackBinding(ribbonType, this, viewModel))
            // Favourites (103) and watched channels (102) reload when the view model asks.
            viewModel.reloadEvent.observe(viewLifecycleOwner, GroupChannelObserver(ribbonType, this, groupId, 0))
            viewModel.reloadEvent.observe(viewLifecycleOwner, GroupChannelObserver(ribbonType, this, groupId, 1))
            viewModel.channelBundle.observe(viewLifecycleOwner) { bundle ->
                channelAdapter?.playingId = bundle?.channelId
                // Rebinds every row, so both the old and the new playing channel redraw.
                channelAdapter?.notifyDataSetChanged()
            }
            loadRibbon(groupId, ribbonType)
        }
    }

    override fun onDestroyView() {
        // The view-bound observers stop with the view, and dropping the adapter keeps it from
        // outliving the view.
        channelAdapter = null
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
