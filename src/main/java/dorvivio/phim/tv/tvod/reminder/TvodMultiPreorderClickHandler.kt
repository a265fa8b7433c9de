/*
 * Handles taps on items in TvodLiveMultiReminderFragment's preorder list. It navigates the
 * fragment to home, then loads the shared ContentNavigator with the controller, item and analytics
 * extras before calling navigate(), so those fields must be set first.
 */
package dorvivio.phim.tv.tvod.reminder

import androidx.navigation.fragment.findNavController
import app.dispatch2.ContentNavigator
import app.ribbon.DetailsListener
import app.util2.getStringSafe
import java.util.HashMap
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class TvodMultiPreorderClickHandler(private val fragment: TvodLiveMultiReminderFragment) :
    DetailsListener {
    override fun onPositionChanged(position: Int) {}

    override fun onItemClicked(item: DetailsItem, position: Int) {
        fragment.findNavController().navigate(R.id.homeFragment, null, null)
        ContentNavigator.navController = fragment.findNavController()
        val extras = HashMap<String, Any?>().apply {
            put("flow_name", "day3_day1_reminder_multi_include_tvod")
            // ribbon_name is put into the menu params map before the merge. Because putAll runs
            // after flow_name is set, a flow_name key in those params would replace it.
            putAll(fragment.activityViewModel.buildAnalyticsMenuParams().apply {
                put("ribbon_name", fragment.getStringSafe(R.string.tvod_preorder_title) ?: "")
            })
        }
        ContentNavigator.extras = extras
        ContentNavigator.item = item
        ContentNavigator.trackingSearch = null
        ContentNavigator.navigate()
    }

}
