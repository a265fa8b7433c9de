/*
 * Popup listener for the content restriction dialog that reacts only to the data-carrying cancel
 * callback, which closes the dialog; every other callback does nothing.
 */
package app.restriction.ui

import app.popup.PopupDialog
import dorvivio.phim.tv.ui.restriction.ContentRestrictionDialog

class ContentCancelDialogListener(
    private val dialog: ContentRestrictionDialog
) : PopupDialog.PopupListener {
    override fun onConfirm(any: Any) {
        // no-op
    }

    override fun onCancel(any: Any) {
        dialog.closeDialog()
    }

    override fun onCancel() {
        // no-op
    }

    override fun onLogin(any: Any) {
        // no-op
    }
}
