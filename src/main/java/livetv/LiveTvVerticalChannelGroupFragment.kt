/*
 * Shows live TV channel groups as a pager with tabs, driven by the LiveTvViewModel found on the
 * parent fragment. onCreate stores that view model. onViewCreated asks it to fetch the menu and
 * hands menu updates to a CallbackDispatcher, while scrollToSelectedChannel moves pager and tabs
 * to its selectedGroupIndex. onDestroyView writes the current tab position back to
 * selectedGroupIndex, so a rebuilt view returns to the same group. Views are reached through
 * findCachedViewById, whose cache is emptied when the view is destroyed and by clearViewCache.
 */
package livetv

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import app.common2.BaseFragment
import app.dispatch2.CallbackDispatcher
import app.shop.ViewModelUtils
import app.ui.hide
import app.dratero.StoryPagerAdapter
import com.google.android.material.tabs.TabLayout
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel
import dorvivio.phim.tv.v2.ActivityViewModel

class LiveTvVerticalChannelGroupFragment : BaseFragment() {
    /**
     * Null when there is no parent fragment; every use goes through a safe call, so all group
     * syncing is then skipped.
     */
    var liveTvViewModel: LiveTvViewModel? = null
    override fun getLayoutId(): Int =
        R.layout.fragment_livetv_channel_group_vertical

    /**
     * Back and tab navigation are both off while the parent's LiveTvViewModel has isPlayerFocused set.
     * With no parent view model they stay on.
     */
    override fun isBackEnabled(): Boolean = findLiveTvViewModel()?.isPlayerFocused != true

    override fun isTabNavigationEnabled() = findLiveTvViewModel()?.isPlayerFocused != true

    fun scrollToSelectedChannel() {
        // Jumps only when the adapter holds selectedGroupIndex as a valid index. The pager move is not
        // animated.
        liveTvViewModel?.let { liveTvViewModel ->
            if (channelAdapter?.let { it.itemCount > liveTvViewModel.selectedGroupIndex } == true) {
                (findCachedViewById(R.id.vpChannel) as ViewPager2?)?.setCurrentItem(
                    liveTvViewModel.selectedGroupIndex, false
                )
                (findCachedViewById(R.id.tlChannel) as TabLayout?)?.selectTab(
                    (findCachedViewById(R.id.tlChannel) as TabLayout).getTabAt(
                        liveTvViewModel.selectedGroupIndex
                    ), true
                )
            }
        }
    }

    fun findLiveTvViewModel(): LiveTvViewModel? {
        return parentFragment?.let { parentFragment ->
            ViewModelUtils.getViewModel(parentFragment, LiveTvViewModel::class.java) as LiveTvViewModel?
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        liveTvViewModel = findLiveTvViewModel()
    }

    companion object {
        const val defaultIndex = 0
    }

    var channelAdapter: StoryPagerAdapter? = null

    override fun onDestroyView() {
        liveTvViewModel?.let {
            // Runs before super.onDestroyView and the cache clear below, while the tab layout is
            // still reachable through the cache.
            it.selectedGroupIndex = (findCachedViewById(R.id.tlChannel) as TabLayout).selectedTabPosition
        }
        super.onDestroyView()
        // Cleared so that the next onViewCreated looks views up in the new view instead of getting
        // ones from the destroyed view.
        viewCache.clear()
    }

    val activityViewModel: ActivityViewModel by activityViewModels()

    val viewCache = mutableMapOf<Int, View>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        (findCachedViewById(R.id.ic_filter_vertical) as ImageView?)?.hide()
        liveTvViewModel?.fetchMenu()

        // Does nothing until channelAdapter holds more than selectedGroupIndex items.
        scrollToSelectedChannel()

        // Bound to viewLifecycleOwner, so delivery stops when the view is destroyed.
        liveTvViewModel?.menu?.observe(viewLifecycleOwner, CallbackDispatcher(this))
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    // Looks a view up in the fragment's view and remembers it until the cache is cleared.
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            // With no view yet nothing is cached, so a later call looks again.
            view = getView()?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }
}
