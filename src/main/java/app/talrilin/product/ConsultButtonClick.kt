/*
 * Handles the consult button by swapping the product button row for the phone-entry form, then
 * acting in one of two modes. The product is the selected product or the selected brand product,
 * chosen by isProductType. If that product already has a successful consultation, a delete request
 * goes out for the number in the field. The local flag and field are then cleared, and focus comes
 * back later through delayedLaunchCoroutine. Otherwise the selection is logged and the field is
 * prefilled from the stored user mobile, with the keyboard shown only when nothing was stored. The
 * fragment supplies every view, the view model and the preference storage.
 */
package app.talrilin.product

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.dispatch2.UiUtils.showKeyboard
import app.player.vod.ResultDiscardCallback
import app.ui.applyIoMainSchedulers
import app.ui.hide
import app.ui.show
import app.ui.subscribeWithResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.video_indexing.ObjectConsultation
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput

class ConsultButtonClick(private val fragment: ProductOrBrandFragment) : () -> Unit {
    override fun invoke() {
        fragment.view?.findViewById<LinearLayoutCompat>(R.id.layoutButtonProductChild)?.hide()
        fragment.view?.findViewById<ConstraintLayout>(R.id.layoutInputNumberPhone)?.show()
        val product = if (fragment.isProductType) fragment.selectedProduct else fragment.selectedBrandProduct
        // When consultation already succeeded, the booked call for the number in the field is
        // withdrawn. The field is then cleared, and focus returns after 200 ms.
        if (product?.props?.consultationSuccess == true) {
            var phoneNumberCurrent = fragment.view?.findViewById<CustomInput>(R.id.inputPhone)?.inputTextView?.text.toString()
            // Drops the first character so "+84" can take its place: "0912345678" is sent as
            // "+84912345678".
            if (phoneNumberCurrent.length > 1) {
                phoneNumberCurrent = phoneNumberCurrent.substring(1)
            }
            // The subscription goes to the view model's addDisposable and its result is ignored,
            // so the flag, button and field reset below run without waiting for the request.
            fragment.viewModel.addDisposable(
                fragment.viewModel.api.deleteConsultation(
                    ObjectConsultation(
                        fragment.viewModel.currentContentId,
                        product.id ?: "",
                        "+84$phoneNumberCurrent"
                    )
                ).applyIoMainSchedulers().subscribeWithResult(ResultDiscardCallback)
            )
            product.props?.consultationSuccess = false
            fragment.resetPhoneButton()
            fragment.view?.findViewById<CustomInput>(R.id.inputPhone)?.apply {
                setInputTextView("")
            }
            // Runs on the main dispatcher because delayedLaunchCoroutine touches views; the 200
            // passes through as its delay in milliseconds.
            fragment.lifecycleScope.launch(Dispatchers.Main) { delayedLaunchCoroutine(200, fragment) }
        } else {
            fragment.trackProductEvent("tel_consult_button_selected")
            fragment.view?.findViewById<CustomInput>(R.id.inputPhone)?.apply {
                // Hint animation is switched off while the text is set in code and is turned back
                // on right after.
                inputLayout?.isHintAnimationEnabled = false
                requestFocus()
                setInputTextView(fragment.preferenceStorage.userMobile ?: "")
                // Puts the cursor after the prefilled number, or at 0 when none is stored.
                setSelection(fragment.preferenceStorage.userMobile?.length ?: 0)
                inputLayout?.isHintAnimationEnabled = true
                // A stored number only needs confirming, so the keyboard opens only when the user
                // has to type one.
                if (fragment.preferenceStorage.userMobile.isNullOrEmpty()) {
                    showKeyboard(context, this)
                }
            }
        }
    }
}
