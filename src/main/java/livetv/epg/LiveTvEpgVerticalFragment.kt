/*
 * Builds the vertical EPG screen: a TabLayout of day labels linked to a ViewPager2 of per-day
 * pages, both using the seven-entry dates list built in onCreate. The pager adapter is created
 * against the parent fragment. LiveTvViewModel, also looked up from the parent, feeds two
 * EpgContentObserver instances with its EPG and channel LiveData. The filter-channel button hands
 * back-navigation to the parent when that parent is the all-channel fragment. onCreate must finish
 * before onViewCreated, since both the adapter and the tab labels read dates.
 */
package livetv.epg

import app.ui.setOnDebouncedClickListener
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import app.common2.BaseFragment
import app.shop.ViewModelUtils
import app.dratero.StoryPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.Axis
import dorvivio.phim.tv.shared.models.live.epg.DayModel
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel
import dorvivio.phim.tv.ui.livetv.LiveTvFragment as LiveTvAllChannelFragment

class LiveTvEpgVerticalFragment : BaseFragment() {

    /**
     * Caches found views for the current view hierarchy only, and onDestroyView empties it so a
     * recreated view does not reuse old views.
     */
    private val viewCache = mutableMapOf<Int, View>()
    @JvmField
    var viewModel: LiveTvViewModel? = null
    private var pagerAdapter: StoryPagerAdapter ?= null
    lateinit var dates: List<DayModel>

    override fun getLayoutId(): Int = R.layout.fragment_livetv_epg_group_vertical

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

    override fun canRefresh(): Boolean {
        return getViewModel()?.isLoading != true
    }

    override fun canLoadMore(): Boolean {
        return getViewModel()?.isLoading != true
    }

    /**
     * Exposes the field cached in onCreate. By contrast, canRefresh and canLoadMore look the view
     * model up again on every call.
     */
    val liveTvViewModel: LiveTvViewModel? get() = viewModel

    private fun getViewModel(): LiveTvViewModel? {
        return parentFragment?.let { ViewModelUtils.getViewModel(it, LiveTvViewModel::class.java) as LiveTvViewModel? }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getViewModel()
        // The index equals the offset plus 3. Index 0 is three days back, index 3 is today and is
        // labelled date_today, and index 6 is three days ahead; every other label uses dd/MM.
        dates = (-3..3).map {
            val date = Calendar.getInstance()
            // The zone applies to the day arithmetic below. The SimpleDateFormat instances use the
            // same zone.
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
        pagerAdapter = parentFragment?.let {
            StoryPagerAdapter(
                it.childFragmentManager,
                it.viewLifecycleOwner.lifecycle,
                dates,
                Axis.VERTICAL
            )
        }
        findCachedView<ViewPager2>(R.id.vpEpg)?.adapter = pagerAdapter
        // Both view lookups use !!, so the layout must contain tlEpg and vpEpg or this line
        // throws.
        val tabEpg = findCachedView<TabLayout>(R.id.tlEpg)!!
        // attach requires the pager adapter to be set already, which is why the assignment comes
        // above. With autoRefresh false the labels are not rebuilt when the adapter's data
        // changes, and with smoothScroll false tab taps jump without animation.
        TabLayoutMediator(tabEpg, findCachedView<ViewPager2>(R.id.vpEpg)!!, false, false) { tab, position ->
            tab.text = dates[position].readableDate
        }.attach()
        viewModel?.epgDataLiveData?.observe(
            viewLifecycleOwner,
            EpgContentObserver(this, 0)
        )
        viewModel?.liveChannel?.observe(
            viewLifecycleOwner,
            EpgContentObserver(
                this, 1
            )
        )
        // Only acts when the parent is the aliased LiveTvFragment; under any other parent the tap
        // does nothing.
        findCachedView<LinearLayout>(R.id.layout_filter_channel)?.setOnDebouncedClickListener {
            (parentFragment as? LiveTvAllChannelFragment)?.onBackPressed()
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
