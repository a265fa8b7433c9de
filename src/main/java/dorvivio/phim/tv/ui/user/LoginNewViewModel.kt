/*
 * Drives the login screen by sending mobile-and-password or token requests and reporting the
 * outcomes through LiveData and one-off UI events. A mobile login that succeeds stores the access
 * token, starts a profile request and posts loginOtpResult only from that request's callback.
 * Failures become a dialog event, an invalid-password event or a toast. Each login path keeps its
 * latest Disposable, so a repeated call removes the previous request before starting a new one.
 */
package dorvivio.phim.tv.ui.user

import android.os.Build


import androidx.lifecycle.MutableLiveData

import io.reactivex.disposables.Disposable

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.user.LoginMobileRequest
import dorvivio.phim.tv.shared.models.user.LoginOTPSuccess

import retrofit2.HttpException

import app.common.core.domain.biometric.BiometricAuthUseCase
import app.common.core.domain.login.AuthorizeUserByMobileUseCase
import app.common.core.util.ErrorParser
import app.common.core.util.api.ApiClient
import app.common.core.util.api.ApiService
import app.common.core.util.base.BaseViewModel
import app.common.core.util.bus.GlobalEventBus
import app.common.core.util.livedata.SingleLiveEvent
import app.prefs.AppPreferences as PreferenceStorage
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult

class LoginNewViewModel(
    val preferenceStorage: PreferenceStorage,
    val biometricAuthUseCase: BiometricAuthUseCase,
    val authorizeUserByMobileUseCase: AuthorizeUserByMobileUseCase
) : BaseViewModel() {

    /**
     * Hold the most recent request of each kind so that the next call of the same kind can remove
     * it from the tracked set.
     */
    var loginDisposable: Disposable? = null
    var tokenDisposable: Disposable? = null

    val loginOtpResult = MutableLiveData<LoginOTPSuccess>()
    val registerOtpResult = MutableLiveData<LoginOTPSuccess>()
    val otpResult = MutableLiveData<LoginOTPSuccess>()
    val stringCodeResult = MutableLiveData<String>()

    /**
     * Carries one-off UI events named by eventName, such as ui/show_toast with its text under the
     * message key.
     */
    val eventLiveData = SingleLiveEvent<EventProperties>()

    val apiService: ApiService = ApiClient.create(ApiService::class.java)

    override fun showToast(message: String) {
        eventLiveData.postValue(
            EventProperties().apply {
                eventName = "ui/show_toast"
                params["message"] = message
            }
        )
    }

    override fun loginWithMobile(
        phoneNumber: String,
        passWord: String,
        showInvalidPass: Boolean
    ) {
        // Removes the earlier mobile login from the tracked disposables before another one is
        // started.
        loginDisposable?.run { removeDisposable(this) }
        val disposable = authorizeUserByMobileUseCase.execute(
                    LoginMobileRequest(
                        phone_number = phoneNumber,
                        password = passWord,
                        source = "android",
                        device_id = preferenceStorage.getDeviceId(),
                        device_name = Build.MODEL,
                        user_agent = preferenceStorage.getUserAgent()
                    )
                ).applyIoMainSchedulers().subscribeWithResult { resource ->
            when (resource.status) {
                Result.Status.SUCCESS -> {
                    // Success does not post the result directly; it is posted only when the
                    // profile request's callback runs.
                    onLoginSuccess(
                        resource.data,
                        {
                            loginOtpResult.postValue(resource.data)
                        })
                }
                Result.Status.ERROR -> {
                    val error = resource.throwable
                    // Only HttpException errors are parsed; any other error shows its message as a toast.
                    if (error is HttpException) {
                        val errorResponse = ErrorParser.parseError(error)
                        // An error body whose data equals No_exist asks the screen for a dialog;
                        // any other HTTP error becomes the invalid-password event or a toast of
                        // the parsed message, depending on showInvalidPass.
                        if (errorResponse.data == "No_exist") {
                            eventLiveData.postValue(
                                EventProperties().apply {
                                    eventName = "ui/show_dialog"
                                }
                            )
                        } else {
                            if (showInvalidPass) {
                                eventLiveData.postValue(
                                    EventProperties().apply {
                                        eventName = "ui/show_invalid_pass"
                                    }
                                )
                            } else {
                                showToast(errorResponse.message)
                            }
                        }
                    } else {
                        // A null throwable gives an empty toast text through orEmpty.
                        showToast(error?.message.orEmpty())
                    }
                }
            }
        }
        addDisposable(disposable)
        loginDisposable = disposable
    }

    private fun onLoginSuccess(data: LoginOTPSuccess?, onComplete: () -> Unit) {
        // A null data value skips every step, so no token is saved, no profile request starts and
        // onComplete never runs.
        data?.let {
            preferenceStorage.setAccessToken(it.access_token)
            // The profile request is added to the tracked disposables
            addDisposable(apiService.getProfile().applyIoMainSchedulers().subscribeWithResult() {
                // The profile result itself is not inspected here; it only triggers onComplete.
                onComplete()
            })
            // Posted right after the profile request is started, so listeners may receive it
            // before the profile arrives.
            GlobalEventBus.post(
                EventProperties().apply {
                    eventName = "global_event/update_user"
                }
            )
        }
    }

    override fun loginWithToken(token: String) {
        tokenDisposable?.run { removeDisposable(this) }
        val disposable = apiService.getStringCode(token).applyIoMainSchedulers().subscribeWithResult() {
            // Only a SUCCESS result posts the returned string code; other statuses are dropped
            // without any UI feedback.
            when (it.status) {
                Result.Status.SUCCESS -> {
                    stringCodeResult.postValue(it.data)
                }
            }
        }
        addDisposable(disposable)
        tokenDisposable = disposable
    }

    /**
     * Ready only when the device can authenticate and a non-empty biometric token is stored.
     */
    fun isBiometricLoginReady(): Boolean =
            biometricAuthUseCase.biometricHelper.canAuthenticate() &&
                biometricAuthUseCase.authRepository.preferenceStorage.getBiometricToken().isNotEmpty()

    fun isBiometricAvailable(): Boolean =
        biometricAuthUseCase.isBiometricEnabled()

}
