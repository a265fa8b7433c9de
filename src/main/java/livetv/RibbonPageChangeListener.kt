/*
 * Sends a "ribbon selected" analytics event each time the pager lands on a page, with the name and
 * id of the menu entry at that index, the index as order, and the page title. Menu params from the
 * activity view model are merged in after these. When the parent LiveTvViewModel exists, its
 * sub-menu params are merged in as well, so their keys replace ribbon keys on a clash.
 */
package livetv

import androidx.viewpager2.widget.ViewPager2
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.menu.MenuResponse

class RibbonPageChangeListener(
    val menuResponse: MenuResponse,
    val pageTitle: CharSequence,
    val fragment: LiveTvVerticalChannelGroupFragment,
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(i: Int) {
        EventProperties().apply {
            this.eventName = "ribbon selected"
            this.params.putAll(
                mapOf(
                    "ribbon_name" to menuResponse[i]?.name,
                    "ribbon_order" to i,
                    "ribbon_id" to menuResponse[i]?.id,
                    "current_page" to pageTitle,
                )
            )
            val analyticsParams =
                fragment.activityViewModel.buildAnalyticsMenuParams()
            fragment.findLiveTvViewModel()?.buildSubMenuTrackingParams()
                ?.let {
                    analyticsParams.putAll(it)
                }

            this.params.putAll(analyticsParams)
            AnalyticsManager.trackEvent(this)
        }
    }
}
