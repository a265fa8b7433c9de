/*
 * Maps tab events of a TabLayout to sub-menu selection on a ContentBrowsingFragment. Tab positions
 * are shifted by one, so tab 0 selects sub-menu 1, and that entry of subMenus is read for
 * tracking. Reselecting a tab selects it again without tracking. A new selection also reports the
 * sub-menu to userContextTracker and sends a "category selected" event carrying the activity's
 * menu params.
 */
package submenu

import com.google.android.material.tabs.TabLayout
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.home.ContentBrowsingFragment

internal class ContentBrowsingTabListener(private val fragment: ContentBrowsingFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) {
        val position = tab.position + 1
        with(fragment) {
            contentViewModel.selectSubMenu(position)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        val position = tab.position + 1
        with(fragment) {
            contentViewModel.selectSubMenu(position)
            userContextTracker.trackSubMenuSelected(
                contentViewModel.subMenus?.get(position)?.id,
                contentViewModel.subMenus?.get(position)?.name,
                position
            )
            AnalyticsManager.trackEvent(EventProperties().apply {
                eventName = "category selected"
                params.run {
                    put(
                        "category_name",
                        contentViewModel.subMenus?.get(position)?.name
                    )
                    putAll(activityViewModel.buildAnalyticsMenuParams())
                }
            })
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }
}
