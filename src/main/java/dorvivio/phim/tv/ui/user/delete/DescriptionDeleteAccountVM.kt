/*
 * Loads the price, requests an account-deletion OTP and confirms it. Each result is published
 * through a SingleLiveEvent for the screens to observe. Every call is subscribed with I/O and
 * main-thread schedulers and kept as a disposable, so clearing the model cancels pending calls. A
 * failed HTTP call publishes its error body parsed as BaseResp, so observers can show the server's
 * message. confirmDeleteOtp takes its confirmation number from the last otpResponse value, so a
 * delete request should reach that value first.
 */
package dorvivio.phim.tv.ui.user.delete

import api.BillingApi
import api.UserAccountApi
import api.DorviVioApi
import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import javax.inject.Inject
import app.util2.fromJson
import retrofit2.HttpException
import app.common2.DisposableViewModel
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.user.DeleteAccountRequest
import dorvivio.phim.tv.shared.models.user.OtpResponse
import dorvivio.phim.tv.shared.models.user.SubscriptionUse
import dorvivio.phim.tv.shared.models.user.TvodInfo
import dorvivio.phim.tv.shared.models.user.ValidOtpRequest

class DescriptionDeleteAccountVM @Inject constructor(
    val billingService: BillingApi,
    val contentService: DorviVioApi,
    val authenticationService: UserAccountApi
) : DisposableViewModel() {
    /**
     * Set only by confirmDeleteOtp. The fragment also resets it when its view is destroyed.
     */
    val loading = SingleLiveEvent<Boolean>()
    val subscriptionUse = SingleLiveEvent<SubscriptionUse>()
    val tvodInfo = SingleLiveEvent<TvodInfo>()
    /**
     * Holds the last delete-request result, whether a success or a parsed error body.
     * confirmDeleteOtp reads confirmationNo from it.
     */
    val otpResponse = SingleLiveEvent<BaseResp<OtpResponse>>()
    val deleteResult = SingleLiveEvent<BaseResp<Any?>>()
    var retryCount: Int = 0

    fun requestPrice() {
        // retry(2) resubscribes after up to two errors, so at most three attempts are made. Only a
        // SUCCESS with non-null data is published; errors publish nothing.
        contentService.getTvodInfo()
            .retry(2).applyIoMainSchedulers().subscribeWithResult({
                if (it.status == Result.Status.SUCCESS) {
                    it.data?.let { data -> tvodInfo.setValue(data) }
                }
            }).let { addDisposable(it) }
    }

    fun requestDeleteOtp() {
        // Sends a DeleteAccountRequest with its default fields and retries on the same terms as
        // the price call.
        authenticationService.deleteAccount(DeleteAccountRequest())
            .retry(2).applyIoMainSchedulers().subscribeWithResult({
                when (it.status) {
                    Result.Status.SUCCESS -> {
                        it.data?.let { data -> otpResponse.setValue(data) }
                    }

                    Result.Status.ERROR -> {
                        // Only an HttpException with a body that parses yields a message. Network
                        // errors and bodies that cannot be parsed publish nothing, so no snackbar
                        // appears.
                        fromJson(
                            ((it.throwable as? HttpException)?.response()?.errorBody()?.string()),
                            BaseResp::class.java
                        )?.let { resp ->
                            @Suppress("UNCHECKED_CAST")
                            otpResponse.setValue(resp as BaseResp<OtpResponse>)
                        }
                    }

                    else -> {
                    }
                }
            }).let { addDisposable(it) }
    }

    /**
     * Confirms the deletion with the OTP sent for the last delete request; the answer, or the
     * parsed HTTP error body, goes to deleteResult.
     */
    fun confirmDeleteOtp(code: String) {
        // Falls back to an empty confirmation number when no OTP response has arrived yet.
        val confirmationNo = otpResponse.value?.result?.confirmationNo ?: ""
        loading.setValue(true)
        // Unlike the other two calls, this one has no retry, so a single failure ends the attempt.
        authenticationService.confirmOtp(ValidOtpRequest(confirmationNo = confirmationNo, code = code))
            .applyIoMainSchedulers().subscribeWithResult({
                loading.setValue(false)
                when (it.status) {
                    Result.Status.SUCCESS -> it.data?.let { data -> deleteResult.setValue(data) }
                    Result.Status.ERROR -> {
                        // The cast is unchecked because generic types are erased at runtime, so
                        // nothing checks the parsed result's type.
                        fromJson(
                            ((it.throwable as? HttpException)?.response()?.errorBody()?.string()),
                            BaseResp::class.java
                        )?.let { resp ->
                            @Suppress("UNCHECKED_CAST")
                            deleteResult.setValue(resp as BaseResp<Any?>)
                        }
                    }

                    else -> {
                    }
                }
            }).let { addDisposable(it) }
    }
}
