/*
 * Popup listener for the title restriction detail screen. It pops the back stack on the
 * data-carrying cancel callback and ignores every other callback.
 */
package app.restriction.ui

import app.popup.PopupDialog
import app.util2.findNavControllerSafe
import dorvivio.phim.tv.ui.restriction.TitleRestrictionDetailFragment

class RestrictionCancelListener(
    private val fragment: TitleRestrictionDetailFragment
) : PopupDialog.PopupListener {

    override fun onConfirm(data: Any) {}

    override fun onCancel(data: Any) {
        findNavControllerSafe(fragment)
            ?.popBackStack()
    }

    override fun onCancel() {}

    override fun onLogin(data: Any) {}
}
