/*
 * Sends the entered email with the current transaction reference to fetch the transaction result.
 * It first hides the keyboard and clears errors, then subscribes with PaymentSuccessResultHandler.
 */
package payment.ui

import android.widget.EditText
import app.dispatch2.UiUtils
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.payment.PaymentSuccessFragment

class SubmitEmailAction(private val fragment: PaymentSuccessFragment) : Function0<Unit> {
    override fun invoke() {
        UiUtils.hideKeyboard(fragment.requireContext(), fragment.requireView().findViewById(R.id.etEmail))
        fragment.clearErrors()
        with(fragment.viewModel) {
            // The email is sent as typed, with no trimming or checks here.
            val email = fragment.requireView().findViewById<EditText>(R.id.etEmail).text.toString()
            val transNo = fragment.getPaymentResponse().txnRef
            // addDisposable keeps the subscription with the view model, which holds its lifetime.
            addDisposable(service.fetchTransactionResult(email, transNo).applyIoMainSchedulers().subscribeWithResult(PaymentSuccessResultHandler(this)))
        }
    }
}
