/*
 * Waits for the store's answer to consuming a purchase and, when it is OK, submits the payment
 * order to the server, with the purchase token, through the payment fragment's view model.
 */
package app.details.actions

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import dorvivio.phim.tv.ui.payment.NewPaymentFragment

/** Once the purchase is consumed, reports it to the server as a successful purchase. */
class ConsumeResultListener(
    private val fragment: NewPaymentFragment,
    private val purchase: Purchase
) : ConsumeResponseListener {
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        // On any other response code, nothing is reported to the server.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
        val viewModel = fragment.mPaymentViewModel
        // A missing order id or signature is sent as an empty string and a missing item id as 0;
        // the last flag is true once the fragment is no longer added or not visible.
        viewModel.submitPaymentOrder(
            viewModel.lastTransaction?.orderID ?: "",
            viewModel.selectedItem?.id ?: 0,
            viewModel.lastTransaction?.signature ?: "",
            0,
            viewModel.paymentType,
            purchase.purchaseToken,
            "dorvivio.phim.tv",
            !fragment.isAdded || !fragment.isVisible
        )
    }
}
