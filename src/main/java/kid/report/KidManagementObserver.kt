package kid.report

import androidx.appcompat.widget.AppCompatToggleButton
import androidx.lifecycle.Observer
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.recomment.BaseActivityReportResp
import dorvivio.phim.tv.shared.models.recomment.ExportEmail
import dorvivio.phim.tv.ui.user.kid.KidManagementFragment

/**
 * Observer of the kid report e-mail; kind 0 takes the account's export settings and sets the
 * report toggle from them, kind 1 the answer to an on/off request: a refused request puts the
 * toggle back, an accepted "on" tells the user.
 */
class KidManagementObserver(private val fragment: KidManagementFragment, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val toggle = fragment.view?.findViewById<AppCompatToggleButton>(R.id.btnReceiveReport)
        if (kind == 0) {
            val exportEmail = value as ExportEmail? ?: return
            toggle?.isChecked = exportEmail.isExportEmail
        } else {
            val resp = value as BaseActivityReportResp<*>? ?: return
            if (resp.result != true) {
                toggle?.let { it.isChecked = !it.isChecked }
            } else if (toggle?.isChecked == true) {
                fragment.showMessage(fragment.getString(R.string.enable_export_email))
            }
        }
    }
}
