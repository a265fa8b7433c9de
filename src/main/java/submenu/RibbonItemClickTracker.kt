/*
 * Ribbon item listener that opens a clicked item through ContentNavigator and attaches ribbon
 * analytics when a ribbon is available; position changes are ignored.
 */
package submenu

import app.dispatch2.ContentNavigator
import app.util.MiscUtils
import java.util.HashMap
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import app.ribbon.DetailsListener

class RibbonItemClickTracker(private val fragment: SubMenuChildFragment) : DetailsListener {
    override fun onPositionChanged(position: Int) {
    }

    override fun onItemClicked(item: DetailsItem, index: Int) {
        // ContentNavigator holds static state, so the controller, item, search tracking and user
        // group are all reset before each navigate call.
        ContentNavigator.navController = MiscUtils.findNavController(fragment)
        ContentNavigator.item = item
        ContentNavigator.trackingSearch = null
        ContentNavigator.setUserGroup(fragment.preferenceStorage.userGroup)
        val extras = HashMap<String, Any?>()
        val parent = fragment
        val ribbon = parent.subMenuViewModel.moreSections.value
        // Ribbon extras are added only when moreSections holds a value and the item type is not
        // -1; otherwise navigation goes ahead with empty extras.
        if (ribbon != null && item.type != -1) {
            extras["content_order"] = index
            extras["ribbon_name"] = ribbon.name
            extras["ribbon_id"] = ribbon.id
            extras["ribbon_order"] = parent.subMenuViewModel.indexOfSection(ribbon.id)
            extras.putAll(parent.activityViewModel.buildAnalyticsMenuParams())
        }
        ContentNavigator.setExtras(extras)
        ContentNavigator.navigate()
    }
}
