/*
 * Handles taps on suggested titles in TvodLiveSuggestReminderFragment. It navigates to home, then
 * sets ContentNavigator's shared fields and calls navigate(), tagging the flow by how many
 * reminders the fragment's view model holds.
 */
package dorvivio.phim.tv.tvod.reminder

import androidx.navigation.fragment.findNavController
import app.dispatch2.ContentNavigator
import app.ribbon.DetailsListener
import java.util.HashMap
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class TvodSuggestClickHandler(private val fragment: TvodLiveSuggestReminderFragment) :
    DetailsListener {
    override fun onPositionChanged(position: Int) {}

    override fun onItemClicked(item: DetailsItem, position: Int) {
        fragment.findNavController().navigate(R.id.homeFragment, null, null)
        ContentNavigator.navController = fragment.findNavController()
        val extras = HashMap<String, Any?>().apply {
            // Two or more reminders give day3_day1_reminder_multi, one or zero give
            // day3_day1_reminder, and null data leaves extras empty. While the initial empty
            // Resource is still held, size 0 picks day3_day1_reminder.
            val remindList = fragment.viewModel.reminds.value?.data
            if (remindList != null) {
                if (remindList.size > 1) {
                    put("flow_name", "day3_day1_reminder_multi")
                } else {
                    put("flow_name", "day3_day1_reminder")
                }
            }
        }
        ContentNavigator.extras = extras
        ContentNavigator.item = item
        ContentNavigator.trackingSearch = null
        ContentNavigator.navigate()
    }

}
