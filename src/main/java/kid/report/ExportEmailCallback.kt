/*
 * Listens to the export-email popup, but only the argument-taking onCancel acts: it re-checks the
 * btnReceiveReport toggle and shows the enable_export_email message.
 */
package kid.report

import androidx.appcompat.widget.AppCompatToggleButton
import app.popup.PopupDialog
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.kid.KidManagementFragment

class ExportEmailCallback(private val fragment: KidManagementFragment) : PopupDialog.PopupListener {
    override fun onConfirm(any: Any) {
    }

    override fun onLogin(any: Any) {
    }

    override fun onCancel(any: Any) {
        fragment.view?.findViewById<AppCompatToggleButton>(R.id.btnReceiveReport)?.isChecked = true
        fragment.showMessage(fragment.getString(R.string.enable_export_email))
    }

    override fun onCancel() {
    }
}
