/*
 * Runs the in-app purchase flow for one screen: it loads packages, the profile and a payment
 * config, merges Play Billing SKU details into the packages, checks payment permission, creates a
 * server transaction and reports the purchase result. Each request subscribes through
 * applyIoMainSchedulers or a result handler and is registered with addDisposable. Results go out
 * through single-shot LiveData fields, and the order-completed result also goes to
 * AnalyticsManager and the event tracker. Callers set selectedItem, selectedPackage and
 * paymentType before createTransaction and submitPaymentOrder, because both read them only at the
 * moment they log analytics.
 */
package dorvivio.phim.tv.ui.payment

import android.os.Build
import android.util.Log
import api.ApiClient2
import api.ReferralApi
import api.DorviVioApi
import app.common2.DisposableViewModel
import com.android.billingclient.api.SkuDetails
import com.google.gson.JsonParser
import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.retryWithDelay
import app.ui.subscribeWithResult
import app.remoteconfig.CacheHolder
import app.tracking2.AnalyticsEventTracker
import retrofit2.HttpException
import payment.ui.PackageListResultHandler
import payment.ui.PaymentCallbackHandler
import payment.ui.PaymentConfigResultHandler
import payment.ui.PaymentProfileFetcher
import dorvivio.phim.tv.shared.models.user.Profile
import payment.ui.ProfileResultHandler
import java.util.ArrayList
import app.prefs.AppPreferences
import io.reactivex.disposables.Disposable
import app.analytics3.SentryLogger
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.billing.GoogleResult
import dorvivio.phim.tv.shared.models.billing.Items
import dorvivio.phim.tv.shared.models.billing.PackageList
import dorvivio.phim.tv.shared.models.billing.PackageListItem
import dorvivio.phim.tv.shared.models.billing.PaymentCallBackGgResponse
import dorvivio.phim.tv.shared.models.billing.PaymentPermission
import dorvivio.phim.tv.shared.models.billing.TransactionGgResponse
import dorvivio.phim.tv.shared.models.configs.PaymentConfigResp
import dorvivio.phim.tv.shared.models.event.EventProperties

/**
 * The preferences feed the profile request, the Sentry logger records payment traces, and
 * firebaseAnalyticHelper receives only the order_completed event; every other event goes through
 * the static AnalyticsManager.
 */
class PaymentViewModel(
    val preferenceStorage: AppPreferences,
    val sentryLogger: SentryLogger,
    val firebaseAnalyticHelper: AnalyticsEventTracker,
) : DisposableViewModel() {

    /**
     * Both API clients are created once per ViewModel instance; every request in this class goes
     * through apiService.
     */
    val apiService = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)
    val apiServiceClass = ApiClient2.createWithDefaultHeaders(ReferralApi::class.java)
    /**
     * Carries UI commands such as "ui/hide_loading" and "ui/show_toast", all emitted through
     * postUiEvent.
     */
    val eventLiveData = SingleLiveEvent<EventProperties>()
    val packageListLiveData = SingleLiveEvent<ArrayList<PackageListItem>>()
    val transactionLiveData = SingleLiveEvent<TransactionGgResponse>()
    val paymentCallbackLiveData = SingleLiveEvent<PaymentCallBackGgResponse>()
    /**
     * Set only by submitPaymentOrder, and only when the status is SUCCESS and the response body is
     * non-null.
     */
    val orderCompletedLiveData = SingleLiveEvent<PaymentCallBackGgResponse?>()
    val successLiveData = SingleLiveEvent<Boolean>()
    /**
     * Raw package list; updatePackagesWithSkuDetails returns without posting anything while this
     * holds no value.
     */
    val packageListSource = SingleLiveEvent<PackageList?>()

    val permissionLiveData = SingleLiveEvent<PaymentPermission?>()
    /**
     * Holds only the most recent permission request, so a new checkPaymentPermission call can drop
     * the previous one.
     */
    private var paymentDisposable: Disposable? = null
    /**
     * Replaced by step 1 responses and by step 2 responses that are not callbacks;
     * permissionLiveData still receives every response.
     */
    var paymentPermission: PaymentPermission? = null

    /**
     * Rebuilt on every updatePackagesWithSkuDetails call; it never keeps items from an earlier SKU
     * query.
     */
    private var packageListItems: ArrayList<PackageListItem> = arrayListOf()

    val paymentConfigLiveData = SingleLiveEvent<PaymentConfigResp>()

    /**
     * Read only for the analytics in createTransaction; if these are null, the params are null and
     * recurring is logged as false.
     */
    var selectedItem: Items? = null
    var selectedPackage: PackageListItem? = null

    /**
     * Only the value "subs" makes submitPaymentOrder log recurring as 1; any other value,
     * including "", logs 0.
     */
    var paymentType: String = ""
    var productId: String = ""

    /**
     * Overwritten by each successful createTransaction that returns a non-null body.
     */
    var lastTransaction: TransactionGgResponse? = null

    // referral code the user entered; "" when none
    var referralCode: String = ""

    fun getPackageList() {
        addDisposable(apiService.fetchPackages().applyIoMainSchedulers().subscribeWithResult(PackageListResultHandler(this)))
    }

    /**
     * Unlike the other requests, no applyIoMainSchedulers is applied here, so the threads are
     * whatever fetchProfile's Observable uses.
     */
    fun getProfile() {
        addDisposable(
            (PaymentProfileFetcher.fetchProfile(preferenceStorage, apiService, preferenceStorage.appDeviceName, Build.MODEL)
                as io.reactivex.Observable<Profile>).subscribeWithResult(ProfileResultHandler(this))
        )
    }

    /**
     * Requests the remote config entry under the key "payment_config" and passes the result to
     * PaymentConfigResultHandler.
     */
    fun packageStyleFacebookPayment() {
        addDisposable(apiService.getRemoteConfigs(key = "payment_config").applyIoMainSchedulers().subscribeWithResult(PaymentConfigResultHandler(this)))
    }

    fun sendPaymentResult(
        orderId: String,
        packageId: Int,
        signature: String,
        status: Int,
        iapType: String,
        purchaseToken: String,
        packageName: String,
    ) {
        // The orderId is also given to the handler, so it can tie the server's answer back to the
        // order.
        addDisposable(
            apiService.sendGooglePaymentCallback(orderId, packageId, signature, status, iapType, purchaseToken, packageName)
                .applyIoMainSchedulers().subscribeWithResult(PaymentCallbackHandler(this, orderId))
        )
    }

    fun sendGoogleResult(orderId: String, signature: String, packageId: Int, googleTransactionId: String?) {
        // A null googleTransactionId is sent as an empty string; the empty subscriber ignores both
        // success and failure.
        addDisposable(
            apiService.submitGoogleResult(GoogleResult(orderId, signature, packageId.toString(), googleTransactionId.orEmpty()))
                .applyIoMainSchedulers().subscribeWithResult { }
        )
    }


    fun logPaymentResponse(transId: String?, response: PaymentCallBackGgResponse?) {
        // A null response logs "network_error", so a call with "A1" and null produces "[Payment] -
        // TransId: A1 - network_error".
        val status = response?.status ?: "network_error"
        sentryLogger.trackEvent("[Payment] - TransId: " + transId + " - " + status, null, null)
    }

    /**
     * Sets each package item's sku to the matching Play Billing detail and posts the packages that
     * are still non-empty.
     */
    fun updatePackagesWithSkuDetails(skuDetails: List<SkuDetails>) {
        val packageList = packageListSource.value ?: return
        // This is the same list object as packageListItems, not a copy, so clear() empties the
        // field itself.
        val tempPackageListItems = packageListItems
        tempPackageListItems.clear()
        if (skuDetails.isNotEmpty()) {
            // The maps are used only for their side effects: items in packageListSource are
            // changed in place, and findLast picks the last detail whose sku equals
            // googleProductId when there are duplicates.
            packageList.map {
                it.items.map { item ->
                    skuDetails.findLast { item.googleProductId == it.sku }?.let {
                        item.sku = it
                    }
                }
            }
            tempPackageListItems.addAll(packageList)
            // Keeps only the items that got a SKU. For example, a package with products A and B
            // where only A was returned keeps just A.
            packageListItems.map {
                var temp = it.items.toMutableList()
                temp.retainAll { it.sku != null }
                it.items = temp
            }

        } else {
            // With no SKU details, the items are left untouched, and only packages that already
            // have no items are dropped below.
            tempPackageListItems.addAll(packageList)
        }
        // A package whose items all lacked a SKU ends up empty and is removed here, so the UI
        // never sees an empty package.
        packageListItems = ArrayList(packageListItems.filter {
            it.items.isNotEmpty()
        })
        // Posted: Play Billing answers the SKU query (PaymentCallbacks) on its own thread.
        packageListLiveData.postValue(packageListItems)
    }

    fun submitPaymentOrder(
        message: String?,
        amount: Int,
        currency: String?,
        rawResp: Int,
        ipaType: String,
        trackingId: String?,
        gatewayRefId: String?,
        showToast: Boolean,
    ) {
        // The arguments go to the same endpoint as sendPaymentResult, in the same positional
        // order.
        val request = apiService.sendGooglePaymentCallback(
            message.orEmpty(),
            amount,
            currency.orEmpty(),
            rawResp,
            ipaType,
            trackingId.orEmpty(),
            gatewayRefId.orEmpty()
        )

        val disposable = request
            .applyIoMainSchedulers()
            .retryWithDelay(3)
            .subscribeWithResult {
                if (it.status == Result.Status.SUCCESS) {
                    val response: PaymentCallBackGgResponse? = it.data
                    if (response != null) {
                        orderCompletedLiveData.value = response

                        AnalyticsManager.trackEvent(EventProperties().also {
                            it.eventName = "order completed"
                            it.params["product"] = response.packageName
                            it.params["payment_method"] = "Android IAP"
                            it.params["recurring"] =
                                if (paymentType == "subs") 1 else 0
                            it.params["price"] = response.amount
                            it.params["package_duration"] = response.displayDuration

                        })

                        //track event Firebase
                        firebaseAnalyticHelper.trackEvent(EventProperties().also {
                            it.eventName = "order_completed"
                            it.params["product"] = response.packageName
                            it.params["payment_method"] = "Android IAP"
                            it.params["recurring"] =
                                if (paymentType == "subs") 1 else 0
                            it.params["price"] = response.amount
                        })

                        if (showToast) {
                            // Durations in hours are divided by 24 and then by 30; for example,
                            // 1440 gives 2, padded to "02". "years" always gets a leading 0,
                            // "months" below 10 gets one, and any other type uses the hours rule
                            // without padding.
                            val duration: String = if (response.durationType.equals(
                                    "hours",
                                    true
                                )
                            ) {
                                (response.packageDuration / 24 / 30).let { if (it < 10) "0$it" else "$it" } + " th\u00e1ng"
                            } else if (response.durationType.equals("years", true)) {
                                "0" + response.packageDuration + " n\u0103m"
                            } else if (response.durationType.equals(
                                    "months",
                                    true
                                )
                            ) if (response.packageDuration < 10) "0" + response.packageDuration + " th\u00e1ng" else response.packageDuration.toString() + " th\u00e1ng" else (response.packageDuration / 24 / 30).toString() + " th\u00e1ng"

                            // The success text is used only when message equals "STATUS_SUCCESS";
                            // any other message gives the failure text, even though the status was
                            // SUCCESS.
                            val msgShow: String =
                                if (response.message == "STATUS_SUCCESS") "Mua g\u00f3i " + response.packageName + " " + duration + " th\u00e0nh c\u00f4ng.\nKh\u00e1m ph\u00e1 h\u00e0ng ng\u00e0n n\u1ed9i dung \u0111\u1ed9c quy\u1ec1n h\u1ea5p d\u1eabn."
                                else "Giao d\u1ecbch kh\u00f4ng th\u00e0nh c\u00f4ng"
                            // The toast text is not shown here; it is stored in CacheHolder under
                            // a global event name for some other component to pick up.
                            CacheHolder.store(
                                EventProperties().also {
                                    it.eventName = "global_event/payment_pending_response"
                                    it.params["message"] = msgShow

                                }
                            )
                        }
                    }
                }
                // Sent for every result, whether success, error or a null body, so the loading
                // indicator is always cleared.
                postUiEvent(EventProperties().also {
                    it.eventName = "ui/hide_loading"
                })
            }

        addDisposable(disposable)
    }

    fun checkPaymentPermission(nextPackageId: String, step: Int) {
        // The previous request is removed before the step is checked, so even an unsupported step
        // drops it and then returns without a new request.
        paymentDisposable?.let { removeDisposable(it) }

        val request = when (step) {
            1 -> {
                apiService
                    .fetchPaymentPermission(nextPackageId, "android")
            }
            2 -> {
                apiService
                    .fetchPaymentPermissionV2(nextPackageId, "android")
            }
            else -> return
        }

        val disposable = request.applyIoMainSchedulers()
            .subscribeWithResult {
                if (it.status == Result.Status.SUCCESS) {
                    val response: PaymentPermission? = it.data
                    if (response != null) {
                        // Marks the response with the step that produced it, so observers of
                        // permissionLiveData can tell step 1 from step 2.
                        response.currentStep = step
                        // step 1 always keeps the permission, step 2 only when it is not a callback
                        if (step == 1 || !response.isCallback())
                            paymentPermission = response
                        permissionLiveData.value = response
                    }
                } else {
                    // Errors are only logged; nothing is emitted, so observers get no signal for a
                    // failed check.
                    Log.d("Result.Status.ERROR", "permissionPayment error")

                }
            }

        addDisposable(disposable)
        // Stored after it is registered, so the next call can remove it through removeDisposable.
        paymentDisposable = disposable
    }

    /**
     * Uses postValue, so it can be called from any thread.
     */
    fun postUiEvent(message: EventProperties?) {
        eventLiveData.postValue(message)
    }

    /**
     * On success, stores and emits the transaction, then logs two purchase events built from
     * selectedItem and selectedPackage, using the order ID as the transaction and receipt IDs.
     */
    fun createTransaction(skuId: Int, recurring: Long, sourceId: String?) {
        val request =
            apiService.createGoogleTransaction(skuId, recurring, sourceId.orEmpty())
        addDisposable(
            request
                .applyIoMainSchedulers()
                .subscribeWithResult {
                    if (it.status == Result.Status.SUCCESS) {
                        val transaction: TransactionGgResponse? = it.data
                        if (transaction != null) {
                            lastTransaction = transaction
                            transactionLiveData.value = transaction
                            AnalyticsManager.trackEvent(EventProperties().also {
                                it.eventName = "pay button selected"
                                it.params["product"] = selectedItem?.name
                                it.params["product_id"] = selectedItem?.id
                                it.params["price"] = selectedItem?.price
                                it.params["paid_price"] = selectedItem?.price
                                it.params["payment_method"] = "IAP Google"
                                it.params["recurring"] = selectedItem?.recurring == 1
                                it.params["transaction_id"] = transaction.orderID
                            })

                            AnalyticsManager.trackEvent(EventProperties().also {
                                it.eventName = "af_purchase"
                                it.params["af_revenue"] = selectedItem?.price
                                it.params["af_price"] = selectedItem?.price
                                it.params["af_content_id"] = selectedItem?.id
                                it.params["af_content_type"] = "SVOD"
                                // The currency and quantity are fixed values, whatever the product
                                // is.
                                it.params["af_currency"] = "VND"
                                it.params["af_quantity"] = 1
                                it.params["af_is_recurring"] =
                                    if (selectedItem?.recurring == 1) true else false
                                it.params["af_duration"] = selectedItem?.name
                                it.params["af_package_name"] = selectedPackage?.name
                                it.params["af_order_id"] = transaction.orderID
                                it.params["af_receipt_id"] = transaction.orderID
                            })

                        }
                    } else if (it.status == Result.Status.ERROR) {
                        if (it.throwable is HttpException) {
                            try {
                                // Loading is hidden before the body is parsed, so it is cleared
                                // even when parsing throws.
                                postUiEvent(EventProperties().also {
                                    it.eventName = "ui/hide_loading"
                                })

                                val httpException: HttpException? =
                                    it.throwable

                                // error body of the failed request, parsed as JSON
                                val json = httpException?.response()?.errorBody()?.string()
                                val message =
                                    JsonParser.parseString(json).asJsonObject
                                        .get("message")
                                        .asString

                                postUiEvent(EventProperties().also {
                                    it.eventName = "ui/show_toast"
                                    it.params["message"] = message
                                })

                                // The same body string is parsed again to read the numeric error
                                // code, which is logged as cause_for_failure.
                                val errorCode =
                                    JsonParser.parseString(json).asJsonObject
                                        .get("error")
                                        .asInt

                                AnalyticsManager.trackEvent(EventProperties().also {
                                    it.eventName = "pay button selected"
                                    it.params["product"] = selectedItem?.name
                                    it.params["product_id"] = selectedItem?.id
                                    it.params["price"] = selectedItem?.price
                                    it.params["paid_price"] = selectedItem?.price
                                    it.params["payment_method"] = "IAP Google"
                                    it.params["recurring"] = selectedItem?.recurring == 1
                                    it.params["cause_for_failure"] = errorCode
                                })

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            // For errors other than HTTP ones, the loading indicator is hidden but
                            // no toast or failure event is sent.
                            postUiEvent(EventProperties().also {
                                it.eventName = "ui/hide_loading"
                            })
                        }
                    }
                }
        )
    }
}
