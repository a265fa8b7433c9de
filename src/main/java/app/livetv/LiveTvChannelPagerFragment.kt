/*
 * Hosts a vertical ViewPager2 with one channel-list page per ribbon, and a TabLayout kept in step
 * with it by a TabLayoutMediator. The LiveTvViewModel comes from the parent fragment, and its
 * ribbonResponse is used to rebuild the pager in onResume through setupPager, which then restores
 * the saved selectedGroupIndex. The page change callback writes the current ribbon id and type
 * back to the view model, sends a ribbon-selected analytics event and may show a category hint.
 * onDestroyView saves the selected tab so that the next view returns to it.
 */
package app.livetv

import app.ui.setOnDebouncedClickListener
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.dispatch2.CallbackDispatcher
import app.livetv.callbacks.LiveTvEventListener
import app.prefs.AppPreferences
import app.shop.ViewModelUtils
import app.dratero.StoryPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.const_.Axis
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponse
import dorvivio.phim.tv.ui.livetv.LiveTvFragment
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel
import dorvivio.phim.tv.v2.ActivityViewModel

@AndroidEntryPoint
class LiveTvChannelPagerFragment : ChannelListFragmentHiltBase() {

    @Inject
    lateinit var preferenceStorage: AppPreferences

    /**
     * Used here only to build the analytics menu parameters.
     */
    private val activityViewModel: ActivityViewModel by activityViewModels()
    /**
     * Cached once in onCreate. Other methods call getLiveTvViewModel() again each time.
     */
    private var liveTvViewModel: LiveTvViewModel? = null
    /**
     * Read and cleared only by the page change callback. As a JvmField it is a plain public field.
     */
    @JvmField var pendingScrollToTop = false

    /**
     * Both are replaced on every setupPager call and released in onDestroyView.
     */
    private var pagerAdapter: StoryPagerAdapter? = null
    private var tabLayoutMediator: TabLayoutMediator? = null

    /**
     * Both scrolling and selecting a page copy the selected ribbon id and submenu to the view
     * model, and only once ribbonResponse holds a value.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // ViewPager2 calls this many times during a drag, so the view model follows the page under
        // the finger.
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            val submenu = liveTvViewModel?.ribbonResponse?.value
            if (submenu != null) {
                liveTvViewModel?.run {
                    selectRibbon(ribbonAt(position)?.id)
                }
                liveTvViewModel?.run {
                    ribbonAt(position)?.type?.let {
                        selectedSubmenuIndex.setValue(it)
                    }
                }

            }
            // This is one-shot: it is cleared on the first scroll callback at page 0. The initial
            // page's channel list is then scrolled to the top, and 500 ms
            // later it is scrolled to the top again, once the pages have laid out.
            if (pendingScrollToTop && position == 0) {
                pendingScrollToTop = false
                val page = childFragmentManager.findFragmentByTag("f${INITIAL_PAGE}")
                // Nothing is scrolled if the page fragment or its RvChannel list cannot be found
                // yet. The delayed call repeats the same lookup result.
                val vg = page?.view?.findViewWithTag<RecyclerView>("RvChannel")
                vg?.scrollToPosition(0)
                Handler().apply {
                    postDelayed({ vg?.scrollToPosition(0) }, 500)
                }
            }
        }

        override fun onPageSelected(
            position: Int
        ) {
            // The analytics event is sent only when the view model returns a ribbon for this
            // position.
            val currentItem = liveTvViewModel?.ribbonAt(position)
            if (currentItem != null) {
                val navController = NavHostFragment.findNavController(this@LiveTvChannelPagerFragment)

                val currentPage = navController.currentBackStackEntry?.destination
                AnalyticsManager.trackEvent(EventProperties().apply {
                    eventName = "ribbon selected"
                    params.apply {
                        put("ribbon_name", currentItem.name)
                        put("ribbon_order", position)
                        put("ribbon_id", currentItem.id)
                        put("current_page", currentPage?.label)
                    }
                    // These maps are merged after the fields set above, so any key they share with
                    // those fields replaces it.
                    val menuParams = activityViewModel.buildAnalyticsMenuParams()
                    getLiveTvViewModel()?.let {
                        val submenuParams = it.buildSubMenuTrackingParams()
                        menuParams.putAll(submenuParams)
                    }
                    params.putAll(menuParams)
                })
            }
            // This repeats the sync from onPageScrolled, so a page selected without scrolling
            // still updates the view model.
            if (liveTvViewModel?.ribbonResponse?.value != null) {
                liveTvViewModel?.run {
                    selectRibbon(ribbonAt(position)?.id)
                }
                liveTvViewModel?.run {
                    ribbonAt(position)?.type?.let {
                        selectedSubmenuIndex.setValue(it)
                    }
                }
            }

            // The category hint shows on any page other than the first while the filter coach-mark count is
            // below 2. The count is not changed here.
            if (position != INITIAL_PAGE) {
                if (preferenceStorage.configLiveTvCoachmarkFilterTimes < 2) {
                    val liveTvFragment = getLiveTvFragment()
                    liveTvFragment?.showCategoryOnboarding(
                        requireView().findViewById(R.id.ic_filter_vertical)
                    )
                }
            }

        }
    }

    /**
     * Vertical scrolling is blocked while isPlayerFocused is true, and allowed when there is no view model.
     */
    override fun isScrollUpEnabled(): Boolean {
        return getLiveTvViewModel()?.isPlayerFocused?.not() ?: true
    }

    /**
     * Same rule as isScrollUpEnabled.
     */
    override fun isScrollDownEnabled(): Boolean {
        return getLiveTvViewModel()?.isPlayerFocused?.not() ?: true
    }


    /**
     * A missing view model skips this. The pager moves without animation before the tab is selected.
     */
    private fun restoreSelectedTab() {
        if (liveTvViewModel != null) {
            liveTvViewModel?.run {
                requireView().findViewById<ViewPager2>(R.id.vpChannel)?.setCurrentItem(selectedGroupIndex, false)

                // The tab is found by selectedGroupIndex, the same index the pager was just moved
                // to.
                requireView().findViewById<TabLayout>(R.id.tlChannel)?.let {
                    val tab =
                        requireView().findViewById<TabLayout>(R.id.tlChannel).getTabAt(selectedGroupIndex)
                    it.selectTab(tab, true)
                }
            }

        }
    }


    /**
     * This is resolved from the parent fragment on every call and is null when there is no parent.
     */
    fun getLiveTvViewModel(): LiveTvViewModel? =
        parentFragment?.let { ViewModelUtils.getViewModel(it, LiveTvViewModel::class.java) as LiveTvViewModel? }

    /**
     * Returns null when the parent is not a LiveTvFragment.
     */
    fun getLiveTvFragment(): LiveTvFragment? = parentFragment as? LiveTvFragment

    /**
     * requireView() throws here if there is no view, so this may only be called between
     * onViewCreated and onDestroyView. A new adapter is built on each call, so the pages are
     * recreated from the given response.
     */
    fun setupPager(ribbonResponse: RibbonResponse) {
        requireView().findViewById<ViewPager2>(R.id.vpChannel)?.isUserInputEnabled = true
        pagerAdapter = StoryPagerAdapter(
            childFragmentManager,
            viewLifecycleOwner.lifecycle,
            ribbonResponse,
            Axis.VERTICAL
        )
        requireView().findViewById<ViewPager2>(R.id.vpChannel)?.adapter = pagerAdapter

        // The old mediator is detached before a new one attaches to the same TabLayout and
        // ViewPager2. The false and true arguments turn off automatic tab refresh and turn on
        // smooth scrolling on tab clicks.
        tabLayoutMediator?.detach()
        tabLayoutMediator = TabLayoutMediator(requireView().findViewById(R.id.tlChannel),
            requireView().findViewById(R.id.vpChannel), false, true,
            CallbackDispatcher(ribbonResponse))
            .apply { attach() }
        // This must run after attach so the tabs already exist for selection.
        restoreSelectedTab()
    }

    override fun getLayoutId(): Int = R.layout.fragment_livetv_channel_group_vertical

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        liveTvViewModel = getLiveTvViewModel()
    }

    override fun onDestroyView() {
        liveTvViewModel?.apply {
            // The tab position is saved before teardown, so the next onViewCreated and setupPager
            // reopen the same ribbon.
            selectedGroupIndex = requireView().findViewById<TabLayout>(R.id.tlChannel).selectedTabPosition
        }
        pagerAdapter = null
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        // Unregistered here and registered again in onViewCreated, so the callback never outlives
        // the view.
        requireView().findViewById<ViewPager2>(R.id.vpChannel)?.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (!isAdded)
            return

        // Runs only with a non-empty response. The current tab is saved first, and negative
        // positions are ignored, so the rebuilt pager keeps the same tab.
        if (!liveTvViewModel?.ribbonResponse?.value.isNullOrEmpty()) {
            requireView().findViewById<TabLayout>(R.id.tlChannel)?.selectedTabPosition
                ?.takeIf { it >= 0 }?.let { liveTvViewModel?.selectedGroupIndex = it }
            setupPager(liveTvViewModel?.ribbonResponse?.value!!)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before restoreSelectedTab, so any page change caused by the restore reaches
        // the callback.
        requireView().findViewById<ViewPager2>(R.id.vpChannel)?.registerOnPageChangeCallback(pageChangeCallback)
        restoreSelectedTab()
        liveTvViewModel?.run {
            // The observers are bound to the view lifecycle and are removed when the view is
            // destroyed. ribbonResponse and reloadEvent use the same observer class with different
            // second arguments.
            ribbonResponse.observe(viewLifecycleOwner, RibbonObserver(this@LiveTvChannelPagerFragment, 0))
            liveChannel.observe(viewLifecycleOwner, LiveTvEventListener(this, 1))
            reloadEvent.observe(viewLifecycleOwner, RibbonObserver(this@LiveTvChannelPagerFragment, 1))
        }
        // A debounced click opens the parent fragment's category dialog.
        requireView().findViewById<ImageView>(R.id.ic_filter_vertical)?.setOnDebouncedClickListener {
            getLiveTvFragment()?.showCategoryDialog()
        }

    }

    companion object {
        /**
         * Index of the first page, used for the scroll-to-top lookup and to skip the category
         * hint.
         */
        const val INITIAL_PAGE = 0
    }
}
