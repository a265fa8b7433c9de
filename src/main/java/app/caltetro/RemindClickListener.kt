/*
 * Turns a tap on a dialog item into navigation. It dismisses the dialog, labels the user "guest",
 * "VIP" or "free" from the dialog's preferences, then sets position, menu name, TVOD extras and
 * the item on ContentNavigator before calling navigate.
 */
package app.caltetro

import app.dispatch2.ContentNavigator
import app.ribbon.DetailsListener
import app.util.MiscUtils
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class RemindClickListener(private val dialog: CalteTroDialog): DetailsListener {
    override fun onPositionChanged(position: Int) {
    }

    override fun onItemClicked(itemData: DetailsItem, position: Int) {
        dialog.dismiss()
        // Login is checked first, so a logged-out user counts as "guest" even if marked VIP.
        val userType = when {
            !dialog.preferenceStorage.isLoggedIn() -> "guest"
            dialog.preferenceStorage.isVipUser() -> "VIP"
            else -> "free"
        }
        // ContentNavigator is a single shared object, so every field is set again on each tap
        // before navigate runs.
        ContentNavigator.also {
            it.navController = MiscUtils.findNavController(dialog)
            it.contentOrder = position
            it.setMenuName("tvod_reminder_multi")
            it.userType = userType
            it.setExtras(hashMapOf("content_play_type" to "TVOD"))
            it.setDetailItem(itemData)
            it.setRibbon(null, "")
            it.navigate()
        }
    }
}
