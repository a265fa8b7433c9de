/*
 * Acts as the tab-selection callback for the channel-group fragment. It moves the fragment's
 * ViewPager2 to the chosen position without animation. It then sends a "ribbon selected" event
 * with the entry's name, id, order and the current page, plus menu parameters from the activity
 * model and, when present, sub-menu parameters from the live TV model.
 */
package livetv

import androidx.viewpager2.widget.ViewPager2
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.menu.MenuResponse

class RibbonSelectedHandler(
    private val fragment: LiveTvChannelGroupFragment,
    private val response: MenuResponse,
    private val currentPage: CharSequence
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val vpChannel = fragment.getCachedView(R.id.vpChannel) as ViewPager2?
        vpChannel?.setCurrentItem(position, false)
        AnalyticsManager.trackEvent(EventProperties().apply {
            eventName = "ribbon selected"
            // A position without a menu entry still sends the event, with null name and id.
            params["ribbon_name"] = response[position]?.name
            params["ribbon_order"] = position
            params["ribbon_id"] = response[position]?.id
            params["current_page"] = currentPage
            val menuParams = fragment.activityViewModel.value.buildAnalyticsMenuParams()
            fragment.getLiveTvViewModel()?.let { tvModel ->
                menuParams.putAll(tvModel.buildSubMenuTrackingParams())
            }
            // Merged last, so any of these keys named like ribbon_name or current_page replace the
            // values set above.
            params.putAll(menuParams)
        })
    }
}
