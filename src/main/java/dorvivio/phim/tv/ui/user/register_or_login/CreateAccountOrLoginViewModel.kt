/*
 * Drives sign-in and account creation: password, Facebook and Google logins, OTP requests for
 * registration and password reset, account restore and push-token registration. Each request goes
 * through applyIoMainSchedulers and subscribeWithResult and reports back through one-shot live
 * events. UI commands such as loading, toasts and errors all go out on eventLive as named
 * EventProperties. Successful logins meet in handleLoginSuccess, which stores the tokens.
 * finishLogin then saves the profile, and dispatchLoginResult chooses the live event from
 * loginMethod, so loginMethod must be set before handleLoginSuccess runs. Social logins first pass
 * through bindAccountLogin, which may take an account-link path depending on feature flags, remote
 * config and stored link state.
 */
package dorvivio.phim.tv.ui.user.register_or_login

import android.os.Build
import api.UserAccountApi
import api.DorviVioApi
import app.common.ErrorParser
import app.common2.DisposableViewModel
import app.dispatch2.UiUtils
import app.network.JsonObjectHolder
import app.prefs.AppPreferences
import app.remoteconfig.CacheHolder
import app.remoteconfig.RemoteConfigHolder
import app.remoteconfig.RemoteConfigSource
import app.tracking.FlowEventTracker
import app.tracking.OptionAdapter
import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import app.util2.fromJson
import featureflags.FeatureFlag
import featureflags.isFeatureEnabled
import payment.ui.PaymentProfileFetcher
import support.AppStore
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.user.LoginOidcRequest
import dorvivio.phim.tv.shared.models.user.LoginRequest
import dorvivio.phim.tv.shared.models.user.LoginResponse
import dorvivio.phim.tv.shared.models.user.OnOffSocialLogin
import dorvivio.phim.tv.shared.models.user.ConfirmOtpRequest
import dorvivio.phim.tv.shared.models.user.OtpRequest
import dorvivio.phim.tv.shared.models.user.OtpResponse
import dorvivio.phim.tv.shared.models.user.Profile
import dorvivio.phim.tv.shared.models.user.RestoreAccountRequest

class CreateAccountOrLoginViewModel(
    private val preferenceStorage: AppPreferences,
    private val contentService: DorviVioApi,
    private val authenticationService: UserAccountApi,
    @JvmField val appConfig: AppStore,
    private val accountService: JsonObjectHolder,
    private val remoteConfigs: RemoteConfigSource
) : DisposableViewModel() {
    /**
     * Set to "email", "phone", "facebook" or "google" before a login is handled.
     * dispatchLoginResult posts nothing for any other value, including the initial one.
     */
    var loginMethod = ""
    @JvmField
    var currentLogin: LoginResponse? = null
    var pendingUsername = ""
    /** Flow the sign-in was opened from (FLOW_NAME), for tracking and the restore-account message. */
    @JvmField
    var flowName = ""
    val facebookLoginLive = SingleLiveEvent<LoginResponse>()
    val googleLoginLive = SingleLiveEvent<LoginResponse>()
    val emailLoginLive = SingleLiveEvent<LoginResponse>()
    /**
     * Receives both success bodies and parsed HTTP error bodies from the OTP requests.
     */
    val otpLive = SingleLiveEvent<BaseResp<OtpResponse>>()
    val eventLive = SingleLiveEvent<EventProperties>()
    /**
     * Posted only for logins whose profile has status 3; those skip finishLogin and
     * dispatchLoginResult.
     */
    val loginLive = SingleLiveEvent<LoginResponse>()
    val restoreLive = SingleLiveEvent<BaseResp<OtpResponse>>()

    /**
     * The `as` cast throws ClassCastException if the tracker is not a FlowEventTracker.
     */
    val authConfig: OptionAdapter
        get() = appConfig.tracker as FlowEventTracker
    /**
     * Read from remote configs on every access; it can be null.
     */
    val socialLoginConfig: OnOffSocialLogin?
        get() = remoteConfigs.getValue("is_enable_social_login", OnOffSocialLogin::class.java)

    /**
     * True when biometric sign-in is set up: a credential was saved for the account on this device,
     * so the sign-in may go on with the saved account.
     */
    val isLoginReady
        get() = appConfig.isBiometricEnabled()

    companion object {
        // Handles a password login. A response code of 0 stores the login and derives the method
        // from isEmail; another code shows the server message, if any. An HTTP failure emits
        // ui/show_invalid_pass when showInvalidPass is set and an error message otherwise; other
        // failures (no network) show the generic error toast.
        fun handleLoginResult(
            model: CreateAccountOrLoginViewModel,
            result: Result<BaseResp<LoginResponse>>,
            showInvalidPass: Boolean,
            isEmail: Boolean
        ) {
            if (result.status == Result.Status.SUCCESS) {
                // Status SUCCESS only means the call completed; the body's code must also be 0 for
                // the login to count.
                val isDataReady = result.data?.code == 0
                if (isDataReady) {
                    model.currentLogin = result.data?.result
                    // Set before handleLoginSuccess because dispatchLoginResult reads it to choose
                    // the live event.
                    model.loginMethod = if (isEmail) "email" else "phone"
                    result.data?.result?.let { model.handleLoginSuccess(it) }
                } else {
                    result.data?.errorMessage?.let { model.showError(it) }
                }

            } else if (result.status == Result.Status.ERROR && result.throwable is HttpException) {
                val parsedError = ErrorParser.INSTANCE.parseError(result.throwable)
                // When showInvalidPass is set, the parsed server message is dropped and only the
                // event is emitted.
                if (showInvalidPass) {
                    val ep = EventProperties()
                    ep.eventName = "ui/show_invalid_pass"
                    model.eventLive.postValue(ep)

                } else when {
                    parsedError.message.isEmpty() -> model.showToast("")
                    parsedError.message.isEmpty() -> model.showToast("")
                    else -> {
                        model.showError(parsedError.message)
                    }
                }
            } else if (result.status == Result.Status.ERROR) model.showToast("")
        }

        // Does nothing unless the status is ERROR. The HTTP error body is parsed as BaseResp; a
        // non-HTTP failure or an unparsable body leaves error null, so the toast gets an empty
        // message.
        fun handleLoginError(model: CreateAccountOrLoginViewModel, result: Result<*>) {
            if (result.status == Result.Status.ERROR) {
                val error = (result.throwable as? HttpException)?.response()?.errorBody()?.string()
                    ?.fromJson<BaseResp<*>>()
                model.showToast(error?.errorMessage ?: "")
            }
        }

        fun bindAccountLogin(
            model: CreateAccountOrLoginViewModel,
            data: LoginResponse?,
            loginMethod: String
        ) {
            val profile = data?.profile
            // Without both the response and its profile the method returns without storing
            // anything or posting any event.
            if (data != null && profile != null) {
                model.loginMethod = loginMethod
                // The binding path is taken only when the BIND_ACCOUNT flag is on and
                // isShowBindingAccount is still false; otherwise the login is handled normally.
                if (isFeatureEnabled(
                        FeatureFlag.BIND_ACCOUNT
                    ) &&
                    !(model.preferenceStorage.isShowBindingAccount)
                ) {
                    model.preferenceStorage.isRequirePhoneNumber = profile.phoneRequired
                    model.preferenceStorage.isRequirePassword = profile.passwordRequired
                    model.preferenceStorage.isForceBindPhone = profile.forceBindPhone

                    // Only an explicit true counts. A missing holder, config or key compares as
                    // false and falls back to a normal login.
                    val isBindAccountEnabled =
                        RemoteConfigHolder.getInstance()?.config?.getBoolean(
                            "feature_bind_account_login"
                        ) == true
                    if (isBindAccountEnabled) {
                        // A Facebook or Google link also counts as logged in here, even without a
                        // session.
                        val isLoggedIn =
                            model.preferenceStorage.isLoggedIn() || model.preferenceStorage.facebookLinked ||
                                    model.preferenceStorage.googleLinked
                        if (!isLoggedIn) {
                            model.handleLoginSuccess(data)
                        } else {
                            // For a user already logged in or linked, the current access token is
                            // kept as the temporary guest-id token and the new token becomes
                            // accessToken. Unless
                            // the profile has status 3, the link flow then skips finishLogin, so
                            // neither the refresh token nor the profile is stored here.
                            model.preferenceStorage.tempGuestIdAccessToken =
                                model.preferenceStorage.accessToken
                            model.preferenceStorage.accessToken = data.accessToken ?: ""
                            model.handleLoginSuccess(data, isAccountLinkFlow = true)
                        }
                    } else {
                        model.handleLoginSuccess(data)
                    }
                } else {
                    model.handleLoginSuccess(data)
                }
            }
        }

    }

    /**
     * A non-null profile is saved at once. For null, the profile is fetched first, and onFinished
     * runs only when the fetch succeeds with data; on failure a toast is shown and onFinished
     * never runs, so dispatchLoginResult is not called.
     */
    fun finishLogin(profile: Profile?, loginMethod: String, onFinished: () -> Unit) {
        if (profile == null) {
            @Suppress("UNCHECKED_CAST")
            (PaymentProfileFetcher.fetchProfile(
                    preferenceStorage,
                    contentService,
                    preferenceStorage.appDeviceName,
                    Build.MODEL
                ) as io.reactivex.Observable<Profile>).subscribeWithResult { result ->
                if (result.status == Result.Status.SUCCESS) {
                    result.data?.let {
                        preferenceStorage.loginMethod = loginMethod
                        preferenceStorage.saveProfile(it)
                        // The guest flow counts as completed when the profile does not ask
                        // for it (showGuestidFlow).
                        preferenceStorage.configGuestFlowCompleted = !it.showGuestidFlow
                        onFinished()
                    }
                } else {
                    showToast("")
                }
            }
        } else {
            preferenceStorage.loginMethod = loginMethod
            preferenceStorage.saveProfile(profile)
            preferenceStorage.configGuestFlowCompleted = !profile.showGuestidFlow
            onFinished()
        }
    }

    fun loginWithPassword(
        username: String,
        password: String,
        countryCode: String,
        showInvalidPass: Boolean
    ) {
        // Loading is hidden in the callback for every result, before the result is handled.
        showLoading()
        addDisposable(
                    authenticationService.login(
                        LoginRequest(
                            username = username,
                            password = password,
                            countryCode = countryCode,
                            platform = "android",
                            model = Build.MODEL,
                            deviceId = preferenceStorage.getDeviceId().orEmpty(),
                            deviceName = preferenceStorage.appDeviceName,
                            deviceType = preferenceStorage.appDeviceType
                        )
                    ).applyIoMainSchedulers().subscribeWithResult { result ->
                hideLoading()
                // The method is inferred from the username's format: a username that is not a
                // valid email is treated as "phone".
                val isEmail = UiUtils.isValidEmail(username)
                handleLoginResult(this, result, showInvalidPass, isEmail)
            }
        )
    }

    /**
     * Shows no loading indicator. A code-0 body goes to bindAccountLogin, a body with another code
     * toasts the server message, and a transport or HTTP failure goes to handleLoginError.
     */
    fun loginWithFacebook(token: String) {
        addDisposable(authenticationService.loginOidc(
                    "facebook",
                    LoginOidcRequest(
                        token = token,
                        platform = "android",
                        model = Build.MODEL,
                        deviceId = preferenceStorage.getDeviceId().orEmpty(),
                        deviceName = preferenceStorage.appDeviceName,
                        deviceType = preferenceStorage.appDeviceType
                    )
                ).applyIoMainSchedulers().subscribeWithResult { result ->
            if (result.status == Result.Status.SUCCESS &&
                result.data?.code == 0
            ) {
                bindAccountLogin(this, result.data?.result, "facebook")
            } else {
                if (result.status == Result.Status.SUCCESS) {
                    showToast(result.data?.errorMessage ?: "")
                } else {
                    handleLoginError(this, result)
                }
            }
        })
    }

    /**
     * Same handling as loginWithFacebook, but with the "google" provider and login method.
     */
    fun loginWithGoogle(token: String) {
        addDisposable(
            authenticationService.loginOidc(
                        "google",
                        LoginOidcRequest(
                            token = token,
                            platform = "android",
                            model = Build.MODEL,
                            deviceId = preferenceStorage.getDeviceId().orEmpty(),
                            deviceName = preferenceStorage.appDeviceName,
                            deviceType = preferenceStorage.appDeviceType
                        )
                    ).applyIoMainSchedulers().subscribeWithResult { result ->
                if (result.status == Result.Status.SUCCESS &&
                    result.data?.code == 0
                ) {
                    bindAccountLogin(this, result.data?.result, "google")
                } else {
                    if (result.status == Result.Status.SUCCESS) {
                        showToast(result.data?.errorMessage ?: "")
                    } else {
                        handleLoginError(this, result)
                    }
                }
            }
        )
    }


    /**
     * There are three paths. If the profile status is 3, both tokens are stored and loginLive is
     * posted, with no profile save. In the link flow the caller has already set accessToken, so
     * the result is only dispatched. Otherwise both tokens are stored, and finishLogin saves the
     * profile before dispatching. Example: status 2 with isAccountLinkFlow false saves the tokens,
     * runs finishLogin, then posts to the event chosen by loginMethod.
     */
    private fun handleLoginSuccess(
        data: LoginResponse,
        isAccountLinkFlow: Boolean = false
    ) {
        val isNeedBindPhone = data.profile?.status == 3
        if (isNeedBindPhone) {
            currentLogin = data
            preferenceStorage.accessToken = data.accessToken ?: ""
            preferenceStorage.refreshToken = data.refreshToken ?: ""
            loginLive.postValue(data)
        } else {
            if (isAccountLinkFlow) {
                dispatchLoginResult(data)
            } else {
                preferenceStorage.accessToken = data.accessToken ?: ""
                preferenceStorage.refreshToken = data.refreshToken ?: ""
                finishLogin(data.profile, loginMethod) {
                    dispatchLoginResult(data)
                }
                // Stored right after finishLogin is called, so when finishLogin has to fetch the
                // profile this runs before that fetch completes.
                val ep = EventProperties()
                ep.eventName = "global_event/update_user"
                CacheHolder.store(ep)
            }
        }
    }

    /**
     * Phone and email logins share emailLoginLive.
     */
    fun dispatchLoginResult(data: LoginResponse) {
        when (loginMethod) {
            "phone", "email" -> {
                emailLoginLive.postValue(data)
            }

            "facebook" -> {
                facebookLoginLive.postValue(data)
            }

            "google" -> {
                googleLoginLive.postValue(data)
            }
        }
    }


    /**
     * Registers the push token; the result is passed through and not acted on.
     */
    fun validateToken(token: String) {
        addDisposable(
            contentService.registerPushToken(token).applyIoMainSchedulers().subscribeWithResult { it }
        )
    }

    /**
     * Uses the register endpoint, so the OTP here starts account creation.
     */
    fun requestOtp(username: String, countryCode: String) {
        showLoading()
        addDisposable(authenticationService.register(
                    OtpRequest(
                        username = username,
                        countryCode = countryCode,
                        deviceId = preferenceStorage.getDeviceId().orEmpty(),
                        deviceName = preferenceStorage.appDeviceName,
                        deviceType = preferenceStorage.appDeviceType
                    )
                ).applyIoMainSchedulers().subscribeWithResult { result ->
            hideLoading()
            // Both a success body and a parsed HTTP error body go to otpLive, so observers must
            // tell them apart by the response content. A non-HTTP failure or an unparsable body
            // posts an empty failure, shown as the generic error.
            if (result.status == Result.Status.SUCCESS) {
                result.data?.let { otpLive.postValue(it) }
            } else if (result.status == Result.Status.ERROR) {
                // When there is no parsable HTTP body, an empty BaseResp is posted, so observers
                // still receive a result.
                val res =
                    (result.throwable as? HttpException)?.response()?.errorBody()?.string()
                        ?.fromJson<BaseResp<OtpResponse>>()
                (res ?: BaseResp()).let { otpLive.postValue(it) }

            }
        })
    }

    /** Asks the server for a forgot-password OTP; the answer or its parsed error goes to otpLive. */
    fun requestForgotPasswordOtp(username: String, countryCode: String) {
        showLoading()
        val request = OtpRequest(
            username = username,
            countryCode = countryCode,
            deviceId = preferenceStorage.getDeviceId().orEmpty(),
            deviceName = preferenceStorage.appDeviceName,
            deviceType = preferenceStorage.appDeviceType
        )
        // Unlike requestOtp, a non-HTTP failure or an unparsable error body posts nothing. Loading
        // is hidden, but no result arrives on otpLive.
        authenticationService.requestForgotPasswordOtp(request).applyIoMainSchedulers()
            .subscribeWithResult({ result: Result<BaseResp<OtpResponse>> ->
                hideLoading()
                if (result.status == Result.Status.SUCCESS) {
                    result.data?.let { otpLive.postValue(it) }
                } else if (result.status == Result.Status.ERROR) {
                    (result.throwable as? HttpException)?.response()?.errorBody()?.string()
                        ?.fromJson<BaseResp<OtpResponse>>()?.let { otpLive.postValue(it) }
                }
            }).let { addDisposable(it) }
    }

    /**
     * Sets the new password with the forgot-password OTP; the server answers with a login, which
     * is handled like a password login.
     */
    fun resetPasswordWithOtp(username: String, confirmationNo: String, code: String, password: String) {
        showLoading()
        authenticationService.confirmOtpLogin(
            ConfirmOtpRequest(confirmationNo = confirmationNo, code = code, password = password)
        ).applyIoMainSchedulers()
            .subscribeWithResult({ result: Result<BaseResp<LoginResponse>> ->
                hideLoading()
                // The username is used only to choose the email or phone login method; it is not
                // sent in the request.
                handleLoginResult(this, result, false, UiUtils.isValidEmail(username))
            }).let { addDisposable(it) }
    }

    /** Keeps a sign-in's tokens and profile in the preferences. */
    fun saveLoginResponse(response: LoginResponse) = preferenceStorage.saveLoginResponse(response)

    fun hideLoading() {
        val ep = EventProperties()
        ep.eventName = "ui/hide_loading"
        eventLive.value = ep
    }

    private fun showLoading() {
        val ep = EventProperties()
        ep.eventName = "ui/show_loading"
        eventLive.value = ep
    }

    /**
     * Unlike showToast, this is public, and the event name tells observers how to present the
     * message.
     */
    fun showError(message: String) {
        val ep = EventProperties()
        ep.eventName = "ui/show_error"
        ep.params["message"] = message
        eventLive.value = ep
    }

    private fun showToast(message: String) {
        val ep = EventProperties()
        ep.eventName = "ui/show_toast"
        ep.params["message"] = message
        eventLive.value = ep
    }

    /**
     * Shows no loading indicator. On success result.data is posted even when it is null. On an
     * error only a parsable HTTP body is posted, so other failures post nothing to restoreLive.
     */
    fun restoreAccount() {
        addDisposable(
            authenticationService.restoreAccount(
                        RestoreAccountRequest(
                            deviceId = preferenceStorage.getDeviceId().orEmpty(),
                            deviceName = preferenceStorage.appDeviceName,
                            deviceType = preferenceStorage.appDeviceType
                        )
                    ).applyIoMainSchedulers().subscribeWithResult { result ->
                if (result.status == Result.Status.SUCCESS) {
                    restoreLive.postValue(result.data)
                } else if (result.status == Result.Status.ERROR) {
                    val res = (result.throwable as? HttpException)?.response()?.errorBody()?.string()
                        ?.fromJson<BaseResp<OtpResponse>>()
                    res?.let { restoreLive.postValue(it) }
                }
            }
        )
    }
}
