/*
 * Checks the typed phone number and, if it passes, sends a create-consultation request. The
 * request carries the player-details content id, the id of the selected product or brand product,
 * and the number in "+84" form. A number that fails the check only reveals the error label. On
 * either path the keyboard is hidden and immersive mode is restored.
 */
package app.talrilin.product

import android.widget.Button
import android.widget.TextView
import app.dispatch2.UiUtils.hideKeyboard
import app.player.vod.ResultStatusHandler
import app.ui.applyIoMainSchedulers
import app.ui.enableImmersiveMode
import app.ui.show
import app.ui.subscribeWithResult
import java.util.regex.Pattern
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.video_indexing.ObjectConsultation
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput

class ConsultConfirmClick(private val fragment: ProductOrBrandFragment) : () -> Unit {
    override fun invoke() {
        fragment.trackProductEvent("tel_consult_confirm_button_selected")
        val phoneNumber = fragment.view?.findViewById<CustomInput>(R.id.inputPhone)?.inputTextView?.text.toString()
        // An input equal to any entry here is accepted without the pattern check.
        val list = listOf("0000000001", "0000000002", "0000000003", "0000000004", "0000000005", "0000000006", "0000000007", "0000000008", "0000000009", "0000000010", "0000000011", "0000000012", "0000000013", "0000000014", "0000000015", "0000000016", "0000000017")
        // Whole input must be one of the prefixes 09, 03, 07, 08, 05 followed by eight
        // digits, e.g. "0912345678". Numbers in the fixed list are accepted too.
        val pattern = Pattern.compile("((09|03|07|08|05)([0-9]{8})\\b)", Pattern.CASE_INSENSITIVE)
        // matches() needs the whole input to fit the pattern, so "0912345678 " with a trailing
        // space fails.
        val matcher = pattern.matcher(phoneNumber)
        if (list.contains(phoneNumber) || matcher.matches()) {
            // Replaces the first character with "+84": "0351234567" becomes "+84351234567".
            val formatPhoneNumber = "+84${phoneNumber.substring(1)}"
            // Falls back to an empty id when no product or brand product is selected.
            val productId = if (fragment.isProductType) fragment.selectedProduct?.id ?: "" else fragment.selectedBrandProduct?.id ?: ""
            // The outcome is handled by ResultStatusHandler, which is given the view model.
            fragment.viewModel.addDisposable(
                fragment.viewModel.api.createConsultation(
                    ObjectConsultation(fragment.viewModel.playerDetailsLiveData.value?.id ?: "", productId, formatPhoneNumber)
                ).applyIoMainSchedulers().subscribeWithResult(ResultStatusHandler(fragment.viewModel))
            )
        } else {
            // PhoneInputWatcher hides this label again once the input drops below 10 characters.
            fragment.view?.findViewById<TextView>(R.id.tvErrorConfirm)?.show()
        }
        hideKeyboard(fragment.context, fragment.view?.findViewById<Button>(R.id.btnAccept))
        fragment.requireActivity().enableImmersiveMode()
    }
}
