/*
 * Processes the server's answer to a payment callback. On success it reads the response message,
 * sends order completed or order failed events to two analytics sinks, publishes the response to
 * paymentCallbackLiveData and logs it against requestId. Any other status logs a null response.
 * The loading indicator is hidden at the end for every result.
 */
package payment.ui

import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.billing.PaymentCallBackGgResponse
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.payment.PaymentViewModel

/**
 * requestId ties the logged response to the payment request that produced it.
 */
class PaymentCallbackHandler(private val model: PaymentViewModel, private val requestId: String)
    : Function1<Result<*>, Unit> {

    override fun invoke(result: Result<*>) {
        result.run {
            if (this.status == Result.Status.SUCCESS) {
                // A success with null data skips the events, the LiveData update and the logging,
                // so only hide_loading fires.
                data?.apply {
                    (this as PaymentCallBackGgResponse).apply {
                        // Any other message sends no analytics, but the response is still
                        // published and logged below.
                        when (message) {
                            "STATUS_SUCCESS" -> {
                                // Names with spaces go to AnalyticsManager; the same data under
                                // underscore names goes to firebaseAnalyticHelper.
                                EventProperties().apply {
                                    eventName = "order completed"
                                    params["product"] = packageName
                                    params["payment_method"] = "Android IAP"
                                    // recurring is 1 only when paymentType equals subs; any other
                                    // value, including null, gives 0.
                                    params["recurring"] = if (model.paymentType == "subs") 1 else 0
                                    params["price"] = amount
                                    // package_duration is sent only in this event, not in the
                                    // Firebase one below.
                                    params["package_duration"] = displayDuration
                                }.let {
                                    AnalyticsManager.trackEvent(it)
                                }

                                EventProperties().apply {
                                    eventName = "order_completed"
                                    params["product"] = packageName
                                    params["payment_method"] = "Android IAP"
                                    params["recurring"] = if (model.paymentType == "subs") 1 else 0
                                    params["price"] = amount
                                }.let {
                                    model.firebaseAnalyticHelper.trackEvent(it)
                                }
                            }

                            "STATUS_FAIL", "STATUS_ERROR" -> {
                                EventProperties().apply {
                                    eventName = "order failed"
                                    params["product"] = packageName
                                    params["payment_method"] = "Android IAP"
                                    params["recurring"] = if (model.paymentType == "subs") 1 else 0
                                    params["price"] = amount
                                    // errorString from the response is reported as the cause of
                                    // the failure.
                                    params["cause_for_failure"] = errorString
                                }.let {
                                    AnalyticsManager.trackEvent(it)
                                }

                                EventProperties().apply {
                                    eventName = "order_failed"
                                    params["product"] = packageName
                                    params["payment_method"] = "Android IAP"
                                    params["recurring"] = if (model.paymentType == "subs") 1 else 0
                                    params["price"] = amount
                                    params["cause_for_failure"] = errorString
                                }.let {
                                    model.firebaseAnalyticHelper.trackEvent(it)
                                }
                            }
                        }

                        // This is set for success and failure messages alike, so observers must
                        // check message themselves.
                        model.paymentCallbackLiveData.value = this
                        model.logPaymentResponse(requestId, this)
                    }
                }
            } else
                model.run callback@ { logPaymentResponse(requestId, null) }
        }

        // Runs after every result, whatever its status.
        model.apply {
            postUiEvent(EventProperties().apply { eventName = "ui/hide_loading" })
        }
    }
}
