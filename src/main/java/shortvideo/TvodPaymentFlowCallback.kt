/*
 * Handles the TVOD billing dialog shown over short videos. Dismissing it logs a close event and
 * resumes the current player. The subscribe button logs which flow it took and sends a guest to
 * login. A signed-in user instead gets a BillingRequest built from the current item's episode data
 * and the first TVOD billing entry, whose product is then fetched and passed to
 * BillingPurchaseCallback. The contract link opens a web view titled with the contract and policy
 * string.
 */
package shortvideo

import androidx.core.os.bundleOf
import app.analytics4.MultiTypeHandler
import io.reactivex.rxjava3.functions.Consumer
import app.billing.BillingPurchaseCallback
import app.billing.tvod.TvodBillingDialog
import app.bytes.NavigationUtils
import payment.BillingRequest
import payment.PaymentItem
import payment.PaymentType
import app.util2.findNavControllerSafe
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

class TvodPaymentFlowCallback(
    val fragment: ShortVideoPlayerFragment
) : TvodBillingDialog.BillingDialogListener {
    override fun onDismiss() {
        EventProperties().apply {
            this.eventName = "tvod_micro_series_trigger_close"
            AnalyticsManager.trackEvent(this)
        }
        fragment.getPlayerById(fragment.currentItemId)?.playWhenReady = true
    }

    override fun onSubscribeClick() {
        // The event is logged before the lookups below, so it is sent even when they end the flow
        // early.
        if (fragment.preferenceStorage.isLoggedIn()) {
            EventProperties().apply {
                this.eventName = "tvod_micro_series_payment_button_selected"
                this.params.put("flow_name", "non_guest")
                AnalyticsManager.trackEvent(this)
            }
            // The current item is the adapter entry whose id equals currentItemId; without it no
            // request is made.
            val episodes = fragment.shortVideoAdapter?.items?.find {
                it.id == fragment.currentItemId
            }?.episodeData
            if (episodes == null) return
            fragment.viewModel.let { viewModel ->
                val paymentProtocol = fragment.paymentProtocol
                // Only the first bizInfo entry is used; when there is none, the method returns
                // early.
                val billing = viewModel.findTvodBilling()?.bizInfo?.firstOrNull()
                if (billing == null) {
                    return
                }

                // productId comes from the billing description and fileId from its quality;
                // paymentCode is the access token, or an empty string when that is null.
                val product = BillingRequest(
                    PaymentItem(
                        episodes.id, "abc", episodes.images.poster
                    ),
                    productId = billing.description,
                    fileId = billing.quality,
                    type = PaymentType.PRODUCT,
                    paymentCode = viewModel.preferenceStorage.accessToken.orEmpty(),
                )
                // In RxJava's two-consumer subscribe, the second argument,
                // MultiTypeHandler.TYPE_27, receives errors.
                paymentProtocol.fetchProduct(product.productId)
                    .subscribe(BillingPurchaseCallback(product, viewModel, billing), MultiTypeHandler.TYPE_27)
            }
        }else{
            EventProperties().apply {
                this.eventName = "tvod_micro_series_payment_button_selected"
                this.params.put("flow_name", "guest")
                AnalyticsManager.trackEvent(this)
            }
            fragment.navigateToRegisterOrLogin(
                from = "from_payment_tvod", fromPopup = true
            )
        }

    }

    override fun onLoginClick() {
        fragment.navigateToRegisterOrLogin(
            from = "from_payment_tvod", fromPopup = true
        )
    }

    override fun onContractClick(url: String?) {
        fragment.run {
            bundleOf(
                Pair(
                    "TITLE",
                    getString(R.string.payment_contract_and_policy)
                ),
                Pair("URL", url)
            )
                .let {
                    // If no nav controller is found, the link is not opened.
                    findNavControllerSafe(this)?.let { controller ->
                        NavigationUtils.navigate(
                            controller,
                            R.id.action_to_moreWebviewFragment,
                            it
                        )
                    }
                }
        }
    }
}
