/*
 * Drives the horizontal channel-group screen from the LiveTvViewModel that belongs to the parent
 * fragment. When the view is created it restores the last selected group into the tab adapter and
 * the ViewPager2, then asks the model for the menu and observes it through CallbackDispatcher.
 * When the view is destroyed, the tab adapter's selection is written back to the model so that
 * restorePosition has a value next time. Views are looked up by id once and kept in viewCache
 * until the view is destroyed or the cache is cleared.
 */
package livetv

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import app.common2.BaseFragment
import app.dispatch2.CallbackDispatcher
import app.dratero.StoryPagerAdapter
import app.ui.hide
import app.shop.ViewModelUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel
import dorvivio.phim.tv.v2.ActivityViewModel

class LiveTvChannelGroupFragment : BaseFragment() {
    @JvmField
    var liveTvViewModel: LiveTvViewModel? = null
    var groupAdapter: StoryPagerAdapter? = null
    var menuAdapter: ChannelGroupAdapter? = null
    val activityViewModel = activityViewModels<ActivityViewModel>()
    val viewCache = mutableMapOf<Int, View?>()

    /**
     * Restores only when the pager adapter exists and has more items than the saved index; with 3
     * groups, a saved index of 3 changes nothing, and nothing happens while the adapters are null.
     */
    fun restorePosition() {
        liveTvViewModel?.let { vie ->
            vie.selectedGroupIndex.let { position ->
                val adapter = groupAdapter
                if (adapter != null && adapter.itemCount > position) {
                    menuAdapter?.selectedIndex = position
                    (getCachedView(R.id.vpChannel) as ViewPager2?)?.setCurrentItem(position, false)
                }
            }
        }
    }

    /**
     * Items take default focus and keys are captured unless the player holds focus; without a
     * parent fragment or model this gives true.
     */
    override fun getDefaultItemFocused(): Boolean = getLiveTvViewModel()?.let { !it.isPlayerFocused } ?: true

    override fun shouldCaptureKeys(): Boolean = getLiveTvViewModel()?.let { !it.isPlayerFocused } ?: true

    fun getLiveTvViewModel(): LiveTvViewModel? {
        // Returns null when this fragment has no parent fragment.
        return parentFragment?.let { ViewModelUtils.getViewModel(it, LiveTvViewModel::class.java) as LiveTvViewModel? }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once at creation; every later use of liveTvViewModel goes through this instance.
        liveTvViewModel = getLiveTvViewModel()
    }

    override fun onDestroyView() {
        liveTvViewModel?.apply {
            // Saved before super.onDestroyView so the tab selection outlives the view; without a
            // tab adapter it falls back to INITIAL_POSITION, 0.
            selectedGroupIndex = menuAdapter?.selectedIndex ?: INITIAL_POSITION
        }
        super.onDestroyView()
        // Cleared after destruction so getCachedView cannot hand out views of the old hierarchy.
        viewCache.clear()
    }

    override fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    override fun getLayoutId(): Int = R.layout.fragment_livetv_channel_group_horizontal

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val filterMenu = getCachedView(R.id.ic_filter_horizontal) as AppCompatImageView?
        filterMenu?.let { it.hide() }
        // Runs before the menu fetch and its observer are set up.
        restorePosition()
        liveTvViewModel?.fetchMenu()
        liveTvViewModel?.menu?.observe(
            viewLifecycleOwner,
            CallbackDispatcher(this)
        )
    }

    /**
     * Only non-null lookups are cached, so an id that is not found, or a call made before the view
     * exists, is looked up again next time. Cached views are not checked against the current view,
     * which is why every teardown path clears the map.
     */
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

    companion object {
        const val INITIAL_POSITION = 0
    }
}
