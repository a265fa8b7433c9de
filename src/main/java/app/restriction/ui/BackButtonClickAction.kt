/*
 * Handles the back action on the title restriction detail screen. When the save button exists and
 * is enabled, it opens a cancel confirmation popup; otherwise it pops the navigation back stack at
 * once.
 */
package app.restriction.ui

import androidx.appcompat.widget.AppCompatButton
import app.popup.PopupDialog
import app.util2.findNavControllerSafe
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.restriction.TitleRestrictionDetailFragment

class BackButtonClickAction(
    private val fragment: TitleRestrictionDetailFragment
) : () -> Unit {
    override fun invoke() {
        val btnSave =
            fragment
                .findViewById(R.id.btnSave) as AppCompatButton?
        if (btnSave != null && btnSave.isEnabled) {
            val popup =
                PopupDialog.newInstance(false)
            popup.listener =
                RestrictionCancelListener(fragment)
            popup.setPopupType(
                "TITLE_RESTRICTION_CANCEL"
            )
            popup.show(
                fragment.childFragmentManager,
                ""
            )
        } else {
            findNavControllerSafe(fragment)
                ?.popBackStack()
        }
    }
}
