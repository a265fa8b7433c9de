/*
 * Holds the states of the TVOD result screen. Fail carries the order id with the error, and
 * Completed is set without any request when the state is predefined.
 */
package dorvivio.phim.tv.ui.payment.tvod

import androidx.annotation.Keep
import dorvivio.phim.tv.shared.models.ResourceHolder
import dorvivio.phim.tv.shared.models.billing.TVODBillingResult

@Keep
sealed interface TVODPaymentResultUiState {
    object Loading : TVODPaymentResultUiState
    data class Success(
        val billingResult: ResourceHolder<TVODBillingResult>,
        val emailToVerify: String
    ) : TVODPaymentResultUiState

    data class Fail(val orderId: String, val errorCode: String, val errorMsg: String) :
        TVODPaymentResultUiState
    object Completed: TVODPaymentResultUiState
}
