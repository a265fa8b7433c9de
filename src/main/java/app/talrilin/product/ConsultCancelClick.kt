/*
 * Undoes the consult form after logging the cancel event: hides the phone-entry layout, brings
 * back the product button row, dismisses the keyboard through the cancel button and re-enables
 * immersive mode.
 */
package app.talrilin.product

import android.widget.Button
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.dispatch2.UiUtils.hideKeyboard
import app.ui.enableImmersiveMode
import app.ui.hide
import app.ui.show
import dorvivio.phim.tv.R

class ConsultCancelClick(private val fragment: ProductOrBrandFragment) : () -> Unit {
    override fun invoke() {
        fragment.trackProductEvent("tel_consult_cancel_button_selected")
        fragment.view?.findViewById<ConstraintLayout>(R.id.layoutInputNumberPhone)?.hide()
        fragment.view?.findViewById<LinearLayoutCompat>(R.id.layoutButtonProductChild)?.show()
        hideKeyboard(fragment.context, fragment.view?.findViewById<Button>(R.id.btnCancel))
        // Immersive mode is restored after the keyboard is dismissed, which is also how
        // ConsultConfirmClick and ProductPageCloseAction finish.
        fragment.requireActivity().enableImmersiveMode()
    }
}
