/*
 * Handles an email submission on the payment result screen. It first hides the keyboard; then,
 * when an order id exists, it sends the entered email with the order id through the view model's
 * billing request on an IO thread. Results arrive on the main thread: success updates the shown
 * state, and errors go to a CallbackDispatcher built on the same view model.
 */
package app.payment

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.dispatch2.CallbackDispatcher
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.payment.tvod.TVODPaymentResultFragment
import dorvivio.phim.tv.ui.payment.tvod.TVODPaymentResultUiState

class EmailSubmitAction(
    private val fragment: TVODPaymentResultFragment,
    private val orderId: String?
) : () -> Unit {
    override fun invoke() {
        val activity = fragment.requireContext()
        val emailView = fragment.view?.findViewById<EditText>(R.id.etEmail)
        emailView?.let {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
        // The keyboard is hidden even when there is no order id, in which case nothing is sent.
        if (orderId.isNullOrEmpty()) {
            return
        }
        val viewModel = fragment.viewModel
        val email = (fragment.view?.findViewById<EditText>(R.id.etEmail) as EditText).text.toString()
        viewModel.fetchBilling(
            email = email,
            orderId = orderId
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { _ ->
                    // The result screen shows the email as saved.
                    (viewModel.uiState.value as? TVODPaymentResultUiState.Success)?.let {
                        // Only a Success state is updated; any other current state leaves the UI
                        // unchanged.
                        viewModel.mutableUiState.value = it.copy(emailToVerify = email)
                    }
                },
                CallbackDispatcher(
                    viewModel = viewModel
                )
            )
    }
}
