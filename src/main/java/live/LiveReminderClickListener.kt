package live

import android.app.Dialog
import android.view.View
import submenu.SubMenuChildFragment

/**
 * The "yes" button of the reminder dialog of a live item that has not started: asks for the
 * reminder of item id and closes the dialog.
 */
class LiveReminderClickListener(
    private val dialog: Dialog,
    private val fragment: SubMenuChildFragment,
    private val id: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.subMenuViewModel.subscribeReminder(id)
        dialog.dismiss()
    }
}
