package dorvivio.phim.tv.ui.user.updatephonenumber

import api.DorviVioApi
import api.UserAccountApi
import app.common2.DisposableViewModel
import app.prefs.AppPreferences
import app.ui.subscribeWithResult
import app.ui.SingleLiveEvent
import app.util2.fromJson
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.user.OtpResponse
import dorvivio.phim.tv.shared.models.user.UpdatePhoneRequest
import app.ui.applyIoMainSchedulers

/**
 * Sends a phone-number update and reports either the OTP response or the server's parsed error
 * body through otpResult.
 */
class UpdatePhoneNumberViewModel(
    val preferenceStorage: AppPreferences,
    private val contentService: DorviVioApi,
    private val authenticationService: UserAccountApi,
) : DisposableViewModel() {
    val otpResult = SingleLiveEvent<BaseResp<OtpResponse>>()
    val sendingState = SingleLiveEvent<Boolean>()
    val validationState = SingleLiveEvent<Boolean>()
    val loadingEvent = SingleLiveEvent<EventProperties>()

    var phoneNumber: String = ""

    fun requestPhoneUpdate(phone: String?, countryCode: String) {
        // The loading indicator is shown before the request and hidden on every result, success or
        // error.
        loadingEvent.value = EventProperties().apply {
            eventName = "ui/show_loading"
        }

        val data = UpdatePhoneRequest(phone, countryCode)
        addDisposable(
            authenticationService.updatePhone(
                    data
                ).applyIoMainSchedulers()
                .subscribeWithResult {
                    loadingEvent.value = EventProperties().apply {
                        eventName = "ui/hide_loading"
                    }
                    // Any other status only hides the loading indicator and leaves otpResult
                    // unchanged.
                    if (it.status == Result.Status.SUCCESS) {
                        otpResult.value = it.data
                    } else if (it.status == Result.Status.ERROR) {
                        // Only retrofit2.HttpException errors produce a result; any other error just hides the
                        // loading indicator.
                        when (it.throwable) {
                            is retrofit2.HttpException -> {
                                // Error body of the failed HTTP call, if any
                                val errorResponse =
                                    (it.throwable as? retrofit2.HttpException)?.response()?.errorBody()?.string()
                                // Stays null when there is no error body or it parses to null, and
                                // then otpResult is not set.
                                var errorBody: BaseResp<OtpResponse>? = null
                                if (errorResponse != null) {
                                    errorBody =
                                        fromJson(
                                            errorResponse,
                                            BaseResp::class.java
                                        ) as BaseResp<OtpResponse>?
                                }

                                if (errorBody != null) {
                                    otpResult.value = errorBody
                                }
                            }
                        }
                    }
                })
    }
}
