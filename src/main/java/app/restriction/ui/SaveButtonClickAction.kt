/*
 * Handles the close action of the content restriction dialog. Outside edit mode, an enabled save
 * button opens a cancel confirmation popup, whose cancel callback closes the dialog; otherwise the
 * dialog closes at once.
 */
package app.restriction.ui

import androidx.appcompat.widget.AppCompatButton
import app.popup.PopupDialog
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.restriction.ContentRestrictionDialog

class SaveButtonClickAction(
    private val dialog: ContentRestrictionDialog
) : () -> Unit {
    override fun invoke() {
        val btnSave =
            dialog.findViewById(R.id.btnSave) as AppCompatButton?
        if (btnSave != null && btnSave.isEnabled && !dialog.isEditMode) {
            val popup =
                PopupDialog.newInstance(false)
            popup.listener =
                ContentCancelDialogListener(dialog)
            popup.setPopupType(
                "TITLE_RESTRICTION_CANCEL"
            )
            popup.show(
                dialog.childFragmentManager,
                ""
            )
        } else {
            dialog.closeDialog()
        }
    }
}
