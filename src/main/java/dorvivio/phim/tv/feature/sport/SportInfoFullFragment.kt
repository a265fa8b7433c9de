/*
 * A full-screen fragment that shows sport competitions as tabs over a ViewPager, under a toolbar
 * whose back button goes to a ClickDispatcher. When its view is created, it reads two start
 * positions from its arguments and the sport_competitions list from remote config. It then builds
 * one SportInfoFragment per competition and hands them, together with the positions, to a
 * SportTabPagerAdapter. The tabs are linked to the pager and each one gets a custom view from the
 * adapter. The pager opens on the index stored under "SportPage", and later tab choices are
 * recorded by PersistSportPageTabListener. onDestroyView empties the adapter, detaches it from the
 * pager and clears the view cache.
 */
package dorvivio.phim.tv.feature.sport

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import app.action.ActionDispatcher
import app.analytics4.ClickDispatcher
import app.remoteconfig.RemoteConfigSource
import app.sport.HiltFragmentBase
import app.sport.PersistSportPageTabListener
import app.sport.RibbonActionListener
import app.sport.SportInfoFragment
import app.sport.SportTabPagerAdapter
import app.sport.SportTabStorage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.sport.SportCompetitions
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar

@AndroidEntryPoint
class SportInfoFullFragment : HiltFragmentBase() {
    private var posCompetition: Int? = null
    private var posSportInfo: Int? = null
    private var adapter: SportTabPagerAdapter? = null
    override fun getLayoutResId() = R.layout.sport_group_ribbon_full

    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Views are looked up through the fragment's view, which is null outside the view lifecycle,
     * so nothing is cached then.
     */
    private fun <T : View?> findCachedViewById(id: Int): T? {
        var result: T? = viewCache[id] as T?
        if (result == null) {
            result = view?.findViewById(id)
            if (result != null) viewCache[id] = result
        }
        return result
    }

    @Inject
    internal lateinit var remoteConfigs: RemoteConfigSource
    fun navigateHome() {
        // The home deep link is a URI kept in a string resource, and the navigation controller
        // resolves it into a NavDeepLinkRequest.
        val uri = Uri.parse(getString(R.string.deeplink_navigate_home))
        val deepLinkRequest = NavDeepLinkRequest.Builder.fromUri(uri).build()
        findNavController().navigate(deepLinkRequest)
    }

    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Bundle.getInt gives 0 for a missing key. A position is therefore null only when there
        // are no arguments, and 0 when the key is absent.
        posCompetition = arguments?.getInt("POSTION_COMPETITION")
        posSportInfo = arguments?.getInt("POSTION_SPORT_INFO")

        val ribbonActionListener = RibbonActionListener()
        val actionDispatcher = ActionDispatcher(ribbonActionListener)

        val sportCompetitions = remoteConfigs
            .getValue("sport_competitions", SportCompetitions::class.java)
        sportCompetitions?.let {
            // Only the number of competitions is used here: one empty SportInfoFragment is made
            // per entry.
            val fragments = ArrayList<SportInfoFragment>().apply {
                it.forEach { _ ->
                    add(SportInfoFragment())
                }
            }

            adapter = SportTabPagerAdapter(
                actionDispatcher, childFragmentManager, viewLifecycleOwner, true,
                posCompetition = posCompetition,
                posSportInfo = posSportInfo,
                fragments, requireContext()
            )
            findCachedViewById<ViewPager?>(R.id.vpFull)?.apply { adapter = this@SportInfoFullFragment.adapter }
            findCachedViewById<ViewPager?>(R.id.vpFull)?.apply {
                // Setting the offscreen limit to the page count keeps every page alive, so
                // switching tabs does not recreate them.
                offscreenPageLimit = fragments.size
            }
            // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views must
            // be set afterwards, in the loop below.
            findCachedViewById<TabLayout?>(R.id.tlMain)?.apply { setupWithViewPager(findCachedViewById(R.id.vpFull)) }
            for (index in 0 until findCachedViewById<TabLayout>(R.id.tlMain)!!.tabCount) {
                val tab = findCachedViewById<TabLayout>(R.id.tlMain)!!.getTabAt(index)
                if (tab != null) {
                    val view = context?.let { ctx -> adapter?.getTabView(index, ctx) }
                    tab.setCustomView(view)
                }
            }
            // Restores the tab index saved under "SportPage".
            findCachedViewById<ViewPager?>(R.id.vpFull)?.currentItem =
                SportTabStorage.getTabIndex("SportPage")
            (findCachedViewById<ViewGroup?>(R.id.vpFull))?.requestDisallowInterceptTouchEvent(
                true
            )
            findCachedViewById<TabLayout?>(R.id.tlMain)?.apply {
                val persistPageListener = PersistSportPageTabListener()
                addOnTabSelectedListener(persistPageListener)
            }
        }

        findCachedViewById<CenteredToolbar>(R.id.toolbar)?.apply {
            title = getString(R.string.schedule_and_ranking)
        }
        findCachedViewById<CenteredToolbar>(R.id.toolbar)!!.apply {
            setNavigationIcon(
                R.drawable.ic_back_small
            )
        }
        findCachedViewById<CenteredToolbar>(R.id.toolbar)!!.apply {
            setNavigationOnClickListener(
                ClickDispatcher(
                    this@SportInfoFullFragment
                )
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is emptied and notified before it is detached, so the pager drops its pages.
        adapter?.let {
            it.fragments.clear()
            it.notifyDataSetChanged()
        }
        findCachedViewById<ViewPager?>(R.id.vpFull)?.setAdapter(null)
        adapter = null
        // The cached views belong to the destroyed view hierarchy, and keeping them would hand
        // stale views to the next onViewCreated.
        viewCache.clear()
    }

    companion object {
        private const val DEFAULT_POSITION = 0
    }
}
