/*
 * Shows live-TV ribbon groups as a vertical tab list beside a horizontal ViewPager2 of pages, both
 * built from the ribbon response held by the parent's LiveTvViewModel. bindRibbons rebuilds both
 * adapters whenever ribbons arrive, from the LiveData observer or on resume, and then
 * selectCurrentTab moves to the page stored in selectedGroupIndex. Tab clicks move the pager, and
 * page changes push the ribbon id and type back into the view model and log an analytics event.
 * The highlighted tab index is written to the view model in onDestroyView and onResume, so it
 * survives view recreation.
 */
package app.livetv

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.prefs.AppPreferences
import app.shop.ViewModelUtils
import app.ui.setOnDebouncedClickListener
import app.dratero.StoryPagerAdapter
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_livetv_channel_group_horizontal.*
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.const_.Axis
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponse
import dorvivio.phim.tv.ui.livetv.LiveTvFragment
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel
import dorvivio.phim.tv.v2.ActivityViewModel

class ChannelGroupHorizontalFragment : SecondaryFragmentHiltBase() {

    /**
     * Replaced on every bindRibbons call; while it is null, selectCurrentTab does nothing.
     */
    private var channelPagerAdapter: StoryPagerAdapter? = null
    var tabGroupAdapter: RibbonTabAdapter? = null
    private val activityViewModel by activityViewModels<ActivityViewModel>()
    /**
     * Captured once in onCreate; if there is no parent fragment it stays null, and most callbacks
     * here then return early.
     */
    private var liveTvViewModel: LiveTvViewModel? = null
    @Inject
    lateinit var preferenceStorage: AppPreferences

    override fun getLayout() = R.layout.fragment_livetv_channel_group_horizontal

    /**
     * Navigation and selection are both turned off while the player has focus; with no view model
     * both stay enabled.
     */
    override fun isNavigationEnabled(): Boolean = !(getLiveTvViewModel()?.isPlayerFocused ?: false)

    override fun isSelectionEnabled(): Boolean = !(getLiveTvViewModel()?.isPlayerFocused ?: false)

    fun selectCurrentTab() {
        val vm = liveTvViewModel ?: return
        val position = vm.selectedGroupIndex
        val adapter = channelPagerAdapter ?: return
        // selectedGroupIndex can outlast a shorter ribbon list, so an out-of-range position leaves the
        // current page and tab as they are.
        if (adapter.itemCount <= position) return

        // The tab highlight is set directly and the whole list is redrawn, then the pager jumps to
        // the page without animation.
        tabGroupAdapter?.run {
            selectedPosition = position
            notifyDataSetChanged()
        }
        vpChannel?.setCurrentItem(position, false)
    }

    fun getLiveTvViewModel(): LiveTvViewModel? {
        // Looks up the view model scoped to the parent fragment on every call and returns null
        // when there is no parent.
        return parentFragment?.let { ViewModelUtils.getViewModel(it, LiveTvViewModel::class.java) as LiveTvViewModel? }
    }

    fun getParentLiveTvFragment(): LiveTvFragment? {
        return (parentFragment as? LiveTvFragment)
    }

    fun bindRibbons(response: RibbonResponse) {
        // Each call builds a new pager adapter, whose pages are held by the child fragment manager
        // and tied to the view lifecycle.
        channelPagerAdapter = StoryPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, response, Axis.HORIZONTAL)
        vpChannel?.adapter = channelPagerAdapter
        // Swiping is off, so pages change only through tab clicks or selectCurrentTab.
        vpChannel?.isUserInputEnabled = false

        val tabGroupClick: (Int) -> Unit = {
            vpChannel?.setCurrentItem(it, false)
        }
        tabGroupAdapter = RibbonTabAdapter(
            liveCaterogry = response,
            onTabClick = tabGroupClick
        )
        rv_tab_group?.adapter = tabGroupAdapter
        rv_tab_group?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        // Restores the saved group. For example, selectedGroupIndex 3 with five ribbons opens page
        // 3, but with only two ribbons the pager is left untouched.
        selectCurrentTab()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        liveTvViewModel = getLiveTvViewModel()
    }

    override fun onDestroyView() {
        // Falls back to 0 when no ribbons were ever bound.
        liveTvViewModel?.selectedGroupIndex = tabGroupAdapter?.selectedPosition ?: 0
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if(!isAdded) return
        if (!liveTvViewModel?.ribbonResponse?.value.isNullOrEmpty()) {
            // The current tab is saved first, because bindRibbons replaces tabGroupAdapter and
            // picks its page from selectedGroupIndex.
            tabGroupAdapter?.let { liveTvViewModel?.selectedGroupIndex = it.selectedPosition }
            bindRibbons(liveTvViewModel?.ribbonResponse?.value!!)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vpChannel?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Fires repeatedly while a page scrolls, so the view model follows the visible
                // page before onPageSelected arrives.
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    val vm = liveTvViewModel ?: return
                    if (vm.ribbonResponse?.value == null) return
                    liveTvViewModel?.let { it.selectRibbon(it.ribbonAt(position)?.id) }
                    liveTvViewModel?.ribbonAt(position)?.let { item ->
                        liveTvViewModel?.selectedSubmenuIndex?.setValue(item.type)
                    }
                }

                override fun onPageSelected(position: Int) {
                    liveTvViewModel?.ribbonAt(position)?.let {
                        // The label of the current navigation destination is sent as current_page.
                        val currentFragment = NavHostFragment.findNavController(this@ChannelGroupHorizontalFragment).currentBackStackEntry
                        val currentPage = currentFragment?.destination?.label
                        val eventProperties = EventProperties().apply {
                            eventName = "ribbon selected"
                            this.params["ribbon_name"] = it.name
                            this.params["ribbon_order"] = position
                            this.params["ribbon_id"] = it.id
                            this.params["current_page"] = currentPage
                            // The menu and submenu maps are added last with putAll, so any key
                            // they share with the ribbon fields above replaces that field.
                            val analyticParams = activityViewModel.buildAnalyticsMenuParams()
                            getLiveTvViewModel()?.let {
                               analyticParams.putAll(it.buildSubMenuTrackingParams())
                            }
                            this.params.putAll(analyticParams)
                        }
                        AnalyticsManager.trackEvent(eventProperties)
                    }
                    if (liveTvViewModel?.ribbonResponse?.value != null) {
                        liveTvViewModel?.let { it.selectRibbon(it.ribbonAt(position)?.id) }
                        liveTvViewModel?.ribbonAt(position)?.let { item ->
                            liveTvViewModel?.selectedSubmenuIndex?.setValue(item.type)
                        }
                    }
                    // Shows the filter coachmark on any page except the first while the stored
                    // count is below 2.
                    if (position != 0 && preferenceStorage.configLiveTvCoachmarkFilterTimes < 2) {
                        val parentFragment = getParentLiveTvFragment()
                        parentFragment?.showCategoryOnboarding(ic_filter_horizontal)
                    }
                }

            })
        // ViewPager2 does not restore its own page here; the page comes only from selectedGroupIndex through
        // selectCurrentTab.
        vpChannel?.isSaveEnabled = false
        // Runs before the observer below, so it only has an effect if ribbons were already bound
        // in this view.
        selectCurrentTab()
        liveTvViewModel?.let { sharedViewModel ->
                sharedViewModel.ribbonResponse.observe(viewLifecycleOwner) {
                    if (!it.isNullOrEmpty()) {
                        bindRibbons(it)
                    }
                }
                // This empty observer keeps liveChannel observed for the view's lifetime without
                // acting on its values.
                sharedViewModel.liveChannel.observe(viewLifecycleOwner, object : Observer<Any?> { override fun onChanged(t: Any?) {} })
            }
       // Does nothing when the parent is not a LiveTvFragment.
       ic_filter_horizontal?.setOnDebouncedClickListener {
            getParentLiveTvFragment()?.showCategoryDialog()
        }
    }
}
