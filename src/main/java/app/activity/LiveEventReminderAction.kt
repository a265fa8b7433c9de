/*
 * Opens the live-event detail screen from a reminder, after recording how the reminder was shown.
 */
package app.activity

import androidx.core.os.bundleOf
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.tvod.TvodRemind
import dorvivio.phim.tv.v2.DorviVioActivity

class LiveEventReminderAction(private val remind: TvodRemind, private val showDialog: Boolean, private val activity: DorviVioActivity) : Function0<Unit> {
    override fun invoke() {
        // Reminders of any other content type are ignored, so invoking this on them has no effect
        // at all.
        if (remind.remindContentType == "LIVEEVENT") {
            if (showDialog) {
                activity.viewModel.settingsStore.trackDialogEventHappeningBrowse(remind.contentId, remind.contentTitle)
            } else {
                activity.viewModel.settingsStore.trackToastEventHappeningBrowse(remind.contentId, remind.contentTitle)
            }

            // Any visible snackbar is dismissed before navigating; the ?. call does nothing when
            // there is no snackbar.
            activity.messageUtils.snackbar?.dismiss()

            activity.navController.navigate(R.id.liveStreamDetailFragment, bundleOf("DETAIL_ID" to remind.contentId))
        }
    }
}
