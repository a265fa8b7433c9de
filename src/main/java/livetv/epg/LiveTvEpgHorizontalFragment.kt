/*
 * Builds a horizontal EPG screen: a vertical list of day tabs beside a ViewPager2 of per-day
 * pages, both driven by the seven-entry dates list made in onCreate. Picking a tab in
 * DayTabAdapter moves the pager to that index without animation. Swiping is turned off, so the
 * tabs are the only way to change pages. LiveTvViewModel is looked up from the parent fragment,
 * and its EPG and channel LiveData feed two EpgChannelObserver instances. onCreate must run before
 * onViewCreated because the pager and tab adapters both read dates.
 */
package livetv.epg

import app.ui.setOnDebouncedClickListener
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.common2.BaseFragment
import app.shop.ViewModelUtils
import app.dratero.StoryPagerAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.Axis
import dorvivio.phim.tv.shared.models.live.epg.DayModel
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel

class LiveTvEpgHorizontalFragment : BaseFragment() {

    /**
     * Holds views from the current view hierarchy only. It is cleared in onDestroyView so a
     * recreated view never gets stale references.
     */
    private val viewCache = mutableMapOf<Int, View>()
    @JvmField
    var viewModel: LiveTvViewModel? = null
    private var pagerAdapter: StoryPagerAdapter ?= null
    @JvmField
    var dayTabAdapter: DayTabAdapter ?= null
    lateinit var dates: List<DayModel>

    override fun getLayoutId(): Int = R.layout.fragment_livetv_epg_group_horizontal

    override fun clearViewCache() {
        viewCache.clear()
    }

    // Only views that were actually found are cached.
    fun <T : View> findCachedView(viewId: Int): T? {
        var cachedView = viewCache[viewId]
        if (cachedView == null) {
            cachedView = view?.findViewById<View>(viewId) ?: return null
            viewCache[viewId] = cachedView
        }
        return cachedView as? T
    }

    /**
     * True while the view model is missing or not loading. The lookup is repeated on each call
     * rather than reading the viewModel field.
     */
    override fun canRefresh(): Boolean {
        return getViewModel()?.isLoading != true
    }

    override fun canLoadMore(): Boolean {
        return getViewModel()?.isLoading != true
    }

    private fun getViewModel(): LiveTvViewModel? {
        return parentFragment?.let { ViewModelUtils.getViewModel(it, LiveTvViewModel::class.java) as LiveTvViewModel? }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getViewModel()
        // Offsets -3..3 give seven entries, and the list index is the offset plus 3, so today sits
        // at index 3. Only offset 0 matches DEFAULT_INDEX and gets the date_today label; other
        // days show dd/MM, so offset -1 shows yesterday's day and month.
        dates = (-3..3).map {
            val date = Calendar.getInstance()
            // The zone applies to the day arithmetic. The formatters use the same zone.
            date.timeZone = TimeZone.getTimeZone("GMT+7")
            if (it != 0) {
                date.add(Calendar.DAY_OF_MONTH, it)
            }
            return@map DayModel(
                formatDate(date),
                it == DEFAULT_INDEX,
                if (it == DEFAULT_INDEX) getString(R.string.date_today) else SimpleDateFormat(
                    "dd/MM",
                    Locale("vi")
                ).apply { timeZone = date.timeZone }.format(date.time)
            )
        }
    }

    fun formatDate(date: Calendar): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale("vi")).apply { timeZone = date.timeZone }.format(date.time)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findCachedView<ImageView>(R.id.im_channel)?.setOnDebouncedClickListener {
            viewModel?.loadCurrentRibbonDetails()
        }
        // The pager is tied to the parent's child fragment manager and view lifecycle. Without a
        // parent, the adapter stays null.
        pagerAdapter = parentFragment?.let {
            StoryPagerAdapter(
                it.childFragmentManager,
                it.viewLifecycleOwner.lifecycle,
                dates, Axis.HORIZONTAL
            )
        }
        findCachedView<ViewPager2>(R.id.vpEpg)?.adapter =
            pagerAdapter
        findCachedView<ViewPager2>(R.id.vpEpg)?.isUserInputEnabled = false
        dayTabAdapter = DayTabAdapter(dates) {
            findCachedView<ViewPager2>(R.id.vpEpg)?.setCurrentItem(it, false)
        }
        findCachedView<RecyclerView>(R.id.rv_tab_group)?.adapter = dayTabAdapter
        findCachedView<RecyclerView>(R.id.rv_tab_group)?.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // Both observers are bound to viewLifecycleOwner, so they stop with the view. The second
        // argument tells the two observer instances apart.
        viewModel?.epgDataLiveData?.observe(
            viewLifecycleOwner,
            EpgChannelObserver(this, 0)
        )
        viewModel?.liveChannel?.observe(
            viewLifecycleOwner,
            EpgChannelObserver(
                this,
                1
            )
        )
        findCachedView<LinearLayout>(R.id.layout_channel_picker)?.setOnDebouncedClickListener {
            viewModel?.loadCurrentRibbonDetails()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
