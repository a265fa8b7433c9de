/*
 * Maps a billing result into the payment result screen's UI state and publishes it through the
 * view model. A successful call with data is split by billing status. A failed call or missing
 * data becomes a Fail state built from the order id and the parsed error.
 */
package app.payment

import dorvivio.phim.tv.shared.models.ResourceHolder
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.billing.TVODBillingResult
import dorvivio.phim.tv.ui.payment.tvod.TVODPaymentResultUiState
import dorvivio.phim.tv.ui.payment.tvod.TVODPaymentResultViewModel

class PaymentResultMapper(
    private val viewModel: TVODPaymentResultViewModel,
    private val orderId: String?
) : (Result<TVODBillingResult>) -> Unit {
    override fun invoke(result: Result<TVODBillingResult>) {
        val uiState = when {
            result.status == Result.Status.SUCCESS && result.data != null -> {
                when {
                    // Status 1 counts as paid; any other status, including null, becomes Fail with
                    // the transaction id and the server's error texts.
                    result.data?.status == 1 -> {
                        val data = ResourceHolder.Ready(result.data!!)
                        val savedEmail = viewModel.preferenceStorage.userEmail
                        // The stored email is prefilled only when it is verified and non-empty;
                        // otherwise the field starts blank.
                        val email = if (viewModel.preferenceStorage.userEmailVerified && !savedEmail.isNullOrEmpty()) viewModel.preferenceStorage.userEmail ?: "" else ""
                        TVODPaymentResultUiState.Success(data, email)
                    }
                    else -> {
                        TVODPaymentResultUiState.Fail(result.data!!.txnId, result.data!!.errorCodeMsg, result.data!!.errorDescMsg)
                    }
                }
            }
            else -> {
                val error = result.throwable?.let(viewModel.tvodResultHelper::toErrorResponse)
                // With no throwable or parsed error, the code and message fall back to empty
                // strings.
                TVODPaymentResultUiState.Fail(orderId ?: "", error?.error?.toString() ?: "", error?.message ?: "")
            }
        }
        viewModel.mutableUiState.value = uiState
    }
}
