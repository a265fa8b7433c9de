/*
 * An embeddable frame layout that shows the sport competition tabs over a DynamicHeightViewPager
 * and builds itself when it is attached to a window. The remote config source comes from a Hilt
 * entry point on the application, and the view model is fetched from viewModelOwner through
 * ViewModelHolder. On attach, the layout is inflated once, and if there is no adapter, one
 * SportInfoFragment is made per competition in sport_competitions. These go into a
 * SportTabPagerAdapter, which is wired to the pager and tabs. The tab starts at the index stored
 * under "SportPage", and later changes are recorded by PersistSportLayoutTabListener. Detaching
 * removes and empties the adapter, so the next attach builds a new one.
 */
package dorvivio.phim.tv.feature.sport

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.material.tabs.TabLayout
import app.action.ActionDispatcher
import app.remoteconfig.RemoteConfigSource
import app.sport.PersistSportLayoutTabListener
import app.sport.SportInfoFragment
import app.sport.SportInfoViewModel
import app.sport.SportTabPagerAdapter
import app.sport.SportTabStorage
import app.tornetro.ViewModelHolder
import dagger.hilt.android.EntryPointAccessors
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.sport.SportCompetitions

@SuppressLint("ViewConstructor")
class SportLayout(
    context: Context,
    private val actionDispatcher: ActionDispatcher,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModelOwner: ViewModelStoreOwner,
    private val childFragmentManager: FragmentManager,
    var posCompetiton: Int?,
    var posSportInfo: Int?,
) : FrameLayout(context), LifecycleObserver {
    /**
     * Each call to getSportViewModel asks this holder, which uses viewModelOwner and the
     * SportInfoViewModel class.
     */
    private val viewModelProvider = ViewModelHolder(viewModelOwner, SportInfoViewModel::class.java)
    private var viewCache = mutableMapOf<Int, View?>()
    fun getViewModel(): ViewModel = getSportViewModel()
    fun getSportViewModel(): SportInfoViewModel = viewModelProvider.get()
    var adapter: SportTabPagerAdapter? = null

    /**
     * The entry point is resolved from the application context when the layout is constructed.
     */
    private val entryPoint = EntryPointAccessors.fromApplication(
        context.applicationContext,
        RemoteConfigsProvider::class.java
    )

    /**
     * Through this interface, the entry point hands out the RemoteConfigSource.
     */
    interface RemoteConfigsProvider {
        fun getRepository(): RemoteConfigSource
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The childCount check stops a second copy of the layout from being inflated when the view
        // is attached again.
        if (childCount == 0) inflate(context, R.layout.sport_group_ribbon, this)

        // adapter is null on the first attach and after each detach, so the pager and tabs are
        // rebuilt only then.
        if (adapter == null) {
            val sportCompetitions = entryPoint.getRepository()
                .getValue("sport_competitions", SportCompetitions::class.java)
            sportCompetitions?.let {
                val fragments = ArrayList<SportInfoFragment>().apply {
                    it.forEach { _ ->
                        add(SportInfoFragment())
                    }
                }

                adapter = SportTabPagerAdapter(
                    actionDispatcher, childFragmentManager, lifecycleOwner, false,
                    posCompetition = posCompetiton,
                    posSportInfo = posSportInfo,
                    fragments,
                    context
                )
                findCachedViewById<DynamicHeightViewPager?>(R.id.vp)?.apply { adapter = this@SportLayout.adapter }
                findCachedViewById<DynamicHeightViewPager?>(R.id.vp)?.apply {
                    currentItem = SportTabStorage.getTabIndex("SportPage")
                }
                // Passing false lets parents intercept the pager's touch events again.
                findCachedViewById<ViewGroup?>(R.id.vp)?.requestDisallowInterceptTouchEvent(
                    false
                )
                findCachedViewById<TabLayout?>(R.id.tlMain)?.apply { setupWithViewPager(findCachedViewById<DynamicHeightViewPager?>(R.id.vp)) }
                // Setting the offscreen limit to the page count keeps every competition page
                // alive.
                findCachedViewById<DynamicHeightViewPager?>(R.id.vp)?.setOffscreenPageLimit(
                    fragments.size
                )
                // Custom tab views are set after setupWithViewPager, which recreates the tabs. The
                // !! throws if tlMain is missing.
                for (index in 0 until findCachedViewById<TabLayout>(R.id.tlMain)!!.tabCount) {
                    val tab = findCachedViewById<TabLayout>(R.id.tlMain)!!.getTabAt(index)
                    if (tab != null) {
                        val view = context?.let { ctx -> adapter?.getTabView(index, ctx) }
                        tab.setCustomView(view)
                    }
                }
                findCachedViewById<TabLayout?>(R.id.tlMain)?.apply {
                    val persistPageListener = PersistSportLayoutTabListener()
                    addOnTabSelectedListener(persistPageListener)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The adapter is taken off the pager first, then its fragments are cleared, and it is
        // dropped so the next attach builds a new adapter.
        findCachedViewById<DynamicHeightViewPager?>(R.id.vp)?.setAdapter(null)
        adapter?.let {
            it.fragments.clear()
            it.notifyDataSetChanged()
        }
        adapter = null
    }

    /**
     * The cache survives detach, which works because the layout is inflated only once and the
     * cached views stay its children.
     */
    private fun <T : View?> findCachedViewById(id: Int): T? {
        var result: T? = viewCache[id] as T?
        if (result == null) {
            result = findViewById(id)
            if (result != null) viewCache[id] = result
        }
        return result
    }
}
