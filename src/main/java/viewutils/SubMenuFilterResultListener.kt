package viewutils

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import com.google.android.material.tabs.TabLayout
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.Filter
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.home.ContentBrowsingFragment

/**
 * The sub-menu filter dialog's pick ("SubMenuFilter" result, SELECTED_INDEX): selects that sub
 * menu and tracks it. items is the list the dialog showed, in the order of the sub menus. Picking
 * the first entry also scrolls the tab strip back to its start.
 */
class SubMenuFilterResultListener(
    private val fragment: ContentBrowsingFragment,
    private val items: List<Filter>
) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        if (requestKey != "SubMenuFilter") return
        // -1 marks a bundle without an index; such a result is ignored.
        val index = result.getInt("SELECTED_INDEX", -1)
        if (index == -1) return
        if (index == 0) {
            (fragment.getCachedView(R.id.tab_sub_menu) as TabLayout?)?.let { tabs ->
                tabs.post { tabs.scrollTo(0, 0) }
            }
        }
        val subMenu = fragment.contentViewModel.subMenus?.get(index)
        fragment.userContextTracker.trackSubMenuSelected(subMenu?.id, subMenu?.name, index)
        fragment.contentViewModel.selectSubMenu(index, true)
        AnalyticsManager.trackEvent(EventProperties().apply {
            eventName = "category selected"
            params.putAll(fragment.activityViewModel.buildAnalyticsMenuParams())
            params["category_name"] = items[index].name
        })
    }
}
