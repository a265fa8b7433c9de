/*
 * Turns a ribbon play action into navigation to the live-stream detail screen of the held content
 * item, passing its content id.
 */
package app.activity

import androidx.core.os.bundleOf
import app.common.RibbonActionListener
import app.remind.ContentItem
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.v2.DorviVioActivity

class RibbonPlayActionHandler(private val activity: DorviVioActivity, private val details: ContentItem) : RibbonActionListener {
    override fun onAction(action: ActionWrapper) {
        // Only the play action name is matched; every other action name falls through and does
        // nothing.
        when (action.name) {
            "ui/ribbon/item/play" -> {
                activity.navController.navigate(R.id.liveStreamDetailFragment, bundleOf("DETAIL_ID" to details.contentId))
            }
        }
    }
}
