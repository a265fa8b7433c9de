/*
 * Drives the OTP-entry screen for several account flows by sending the entered code to the account
 * API and turning each response into an event, an error message or a result on single-shot
 * LiveData fields. Callers set phone, flowType and sourceFlow, and for a restore also call setOtp,
 * before calling submitOtp, which picks a branch by flowType. Each branch builds a ValidOtpRequest
 * from phone and a code, calls confirmOtp or validateOtp, and hands the subscription to
 * addDisposable. Success is judged by isSuccess or by code == 0 depending on the branch, and HTTP
 * errors are read from the error body or through ErrorParser. Separately, loginBindAccount fetches
 * the profile to report VIP status, and the track helpers pick a flow_name from preferences or
 * sourceFlow.
 */
package dorvivio.phim.tv.ui.user.authenotp

import android.os.Build
import api.DorviVioApi
import api.UserAccountApi
import api.UserProfileApi
import app.common2.DisposableViewModel
import app.ui.otp.ResultCallbackWrapper
import app.common.ErrorParser
import payment.ui.PaymentProfileFetcher
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigSource
import retrofit2.HttpException
import support.AppStore
import app.tracking.FlowEventTracker
import app.ui.SingleLiveEvent
import app.util2.fromJson
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.multi_profile.BaseErrorResp
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.user.OtpResponse
import dorvivio.phim.tv.shared.models.user.Profile
import dorvivio.phim.tv.shared.models.user.ValidOtpRequest
import app.ui.subscribeWithResult
import app.ui.applyIoMainSchedulers

/**
 * authenticationService serves every OTP check, contentService and preferenceStorage serve the
 * profile fetch in loginBindAccount, and appSession supplies the flow tracker and stores the saved
 * credential.
 */
class AuthenOtpViewModel(
    @JvmField val preferenceStorage: AppPreferences,
    private val remoteConfigsProvider: RemoteConfigSource,
    @JvmField val appSession: AppStore,
    val authenticationService: UserAccountApi,
    val contentService: DorviVioApi,
    private val profileService: UserProfileApi
) : DisposableViewModel() {

    @JvmField var lastRequestTime: Long = 0
    /** When OTPs may be sent again after today's were used up (OTP_RETRY_AFTER_TIME); 0 = not used up. */
    @JvmField var attemptCount: Int = 0

    @JvmField val toastMessage = SingleLiveEvent<String>()
    /**
     * Carries the ui/auth_otp/... event that each successful submitOtp branch posts, except
     * REGISTER, which reports success through deletionResult instead.
     */
    val eventLiveData = SingleLiveEvent<EventProperties>()
    /**
     * Set only by loginBindAccount, true when the fetched profile has is_premium == 1.
     */
    val isVip = SingleLiveEvent<Boolean>()

    val bindResult = SingleLiveEvent<BaseResp<OtpResponse>>()
    /**
     * Receives the successful validateOtp response in the REGISTER branch of submitOtp.
     */
    val deletionResult = SingleLiveEvent<BaseResp<*>>()
    /**
     * Posted by every submitOtp branch on failure; only the restore branch and the deletion
     * branch's non-success path fall back to an empty string, so other paths may post null.
     */
    @JvmField val errorMessage = SingleLiveEvent<String>()

    /**
     * Read by trackEventRestore and by the FROM_FORCE_BIND_PHONE success path, where an empty
     * value skips the restore tracking event.
     */
    @JvmField var sourceFlow = ""
    var jwtToken: String = ""
    /**
     * Sent as confirmationNo in every OTP request this class builds.
     */
    @JvmField var phone: String = ""
    var phoneType: String = ""
    @JvmField var otp: String = ""
    var countryCode: String? = "VN"
    /** The phone number or e-mail the OTP was sent to (USER_NAME). */
    @JvmField var region: String = ""
    /** Channel of the update-password OTP: 1 phone, 2 e-mail. */
    var retryLimit: Int = 1
    var eyeNumber: Int = 1
    /**
     * Chooses the submitOtp branch, and is read again inside the FROM_FORCE_BIND_PHONE /
     * FROM_UPDATE_PHONE_NUMBER callback.
     */
    var flowType: String = ""
    val profileResult = SingleLiveEvent<Profile>()

    /**
     * Fetches the profile with the stored access token and device model, then tracks the
     * bind-account event and sets isVip; nothing is posted on failure.
     */
    fun loginBindAccount() {
        // Login bind account

        val cmd: (Profile) -> Unit = { profile ->
            val user_type = if (profile.is_premium == 1) "VIP" else "free"
            AnalyticsManager.trackEvent(
                EventProperties().apply {
                    eventName = "login_bind_account_otp"
                    params["flow_name"] = "Bind account - LogIn"
                    params["current_page"] = "input_OTP"
                    params["user_type"] = user_type
                }
            )
            isVip.setValue(profile.is_premium == 1)
        }

        addDisposable(
            (PaymentProfileFetcher.fetchProfile(
                    preferenceStorage,
                    contentService, preferenceStorage.accessToken,
                    Build.MODEL
                )).subscribeWithResult() { res ->

                if (res.status == Result.Status.SUCCESS) {
                    (res.data as Profile?)?.let { cmd(it) }
                }
            })
    }

    /**
     * Reads appSession.flowEventTracker on every access rather than caching it.
     */
    val config: FlowEventTracker
        get() = appSession.flowEventTracker

    /** Keeps the credential that the biometric key encrypted, for the next biometric sign-in. */
    fun saveCredential(credential: String) = appSession.saveEncryptedCredential(credential)

    /**
     * The stored code is read only by validateOtp, which means only the FROM_RESTORE_ACCOUNT
     * branch of submitOtp uses it.
     */
    fun setOtp(otp: String) {
        this.otp = otp
    }

    /**
     * Builds the request from the phone and otp fields as they are at call time, and
     * passes every result to cmd, errors included.
     */
    fun validateOtp(cmd: (Result<BaseResp<Any?>>) -> Unit) {
        // Although the method is named validateOtp, it calls the confirmOtp endpoint; the other
        // submitOtp branches call authenticationService.validateOtp directly.
        val validOTPRequest = ValidOtpRequest(
            confirmationNo = phone,
            code = otp
        )
        addDisposable(
            authenticationService.confirmOtp(validOTPRequest).applyIoMainSchedulers().subscribeWithResult() { res -> cmd(res) })
    }

    /**
     * flow_name depends on the stored login method, for example "phone" with a VIP user gives
     * "account_vip", and any non-"phone" method gives "account_social_login_phone" whatever the
     * VIP state.
     */
    fun trackEvent(event: String) {

        AnalyticsManager.trackEvent(EventProperties().apply {
            eventName = event

            params["flow_name"] = if (preferenceStorage.loginMethod == "phone") {
                if (preferenceStorage.isVipUser()) "account_vip" else "account_free"
            } else "account_social_login_phone"
        })

    }

    fun trackEventRestore(event: String) {

        AnalyticsManager.trackEvent(EventProperties().apply {
            eventName = event
            // Only "restore_account_sign_up" is renamed, and every other sourceFlow value, empty
            // included, is sent unchanged as flow_name.
            params["flow_name"] = if (sourceFlow == "restore_account_sign_up") {
                "account_social_login"
            } else {
                sourceFlow
            }
        })

    }

    /**
     * Inside this method the otp parameter shadows the otp property, so every branch except
     * FROM_RESTORE_ACCOUNT sends the argument rather than the value from setOtp.
     */
    fun submitOtp(otp: String) {
        // A flowType that matches none of these branches sends no request and posts nothing.
        when (flowType) {

            "FROM_RESTORE_ACCOUNT" -> {
                trackEventRestore("confirmation_button_selected")
                // This branch sends otp from setOtp, not the otp argument, so setOtp must
                // run before submitOtp for a restore.
                validateOtp {

                    when {
                        // Thành công
                        it.status == Result.Status.SUCCESS -> {
                            // Success needs both SUCCESS status and isSuccess true; a null body
                            // falls to the else path and posts an empty message.
                            if (it.data?.isSuccess == true) {
                                eventLiveData.postValue(EventProperties().apply {
                                    eventName = "ui/auth_otp/from_restore_account"

                                })
                            } else {
                                errorMessage.setValue(it.data?.errorMessage ?: "")
                            }
                        }
                        // Lỗi HTTP
                        it.status == Result.Status.ERROR -> {
                            // Errors whose throwable is not an HttpException post nothing; for
                            // HTTP errors an empty message is posted whenever the body yields no
                            // BaseResp.
                            if (it.throwable is HttpException) {
                                val json = (it.throwable as? HttpException)
                                    ?.response()
                                    ?.errorBody()
                                    ?.string()

                                val baseResp = json.fromJson(BaseResp::class.java)
                                errorMessage.setValue(baseResp?.errorMessage ?: "")
                            }
                        }
                    }
                }

            }

            "FROM_UPDATE_PASSWORD" -> {
                // Track event
                AnalyticsManager.trackEvent(
                    EventProperties().apply {
                        eventName = "confirmation_button_selected"
                        params["flow_name"] = "change_password_in_account"
                    }
                )

                // Validate OTP
                val validOTPRequest = ValidOtpRequest(confirmationNo = phone, code = otp)
                // Here success means code == 0, so a null body (code null) is treated as a failure
                // and posts a null message.
                val disposable = authenticationService.validateOtp(validOTPRequest).applyIoMainSchedulers().subscribeWithResult() {
                    if (it.status == Result.Status.SUCCESS) {
                        if (it.data?.code == 0) {
                            eventLiveData.postValue(EventProperties().apply {
                                eventName = "ui/auth_otp/from_update_password"
                            })
                        } else {
                            errorMessage.postValue(it.data?.errorMessage)
                        }
                    } else if (it.status == Result.Status.ERROR) {
                        // A non-HTTP throwable leaves json null, so no BaseResp is parsed and no
                        // error is posted.
                        val json = (it.throwable as? HttpException)
                            ?.response()
                            ?.errorBody()
                            ?.string()
                        val baseResp = json?.fromJson(BaseResp::class.java)
                        baseResp?.let { resp ->
                            errorMessage.postValue(resp.errorMessage)
                        }
                    }
                }
                addDisposable(disposable)
            }

            "FROM_FORCE_BIND_PHONE", "FROM_UPDATE_PHONE_NUMBER" -> {
                // Validate OTP
                val validOTPRequest = ValidOtpRequest(confirmationNo = phone, code = otp)
                // Both flows share one request and are told apart only when the response arrives.
                val disposable = authenticationService.validateOtp(validOTPRequest).applyIoMainSchedulers().subscribeWithResult() {
                    if (it.status == Result.Status.SUCCESS) {
                        if (it.data?.code == 0) {
                            // flowType is read again when the response arrives, so if it changed
                            // in the meantime neither event is posted.
                            if (flowType == "FROM_UPDATE_PHONE_NUMBER") {
                                eventLiveData.postValue(EventProperties().apply {
                                    eventName = "ui/auth_otp/from_update_phone_number"
                                    params["flow_name"] = "Forget_Pasword"
                                    params["current_page"] = "input_OTP"
                                })
                            } else if (flowType == "FROM_FORCE_BIND_PHONE") {
                                // The restore tracking event fires only when a sourceFlow value was set
                                // for this screen.
                                if (sourceFlow.isNotEmpty()) {
                                    trackEventRestore("confirmation_button_selected")
                                }
                                eventLiveData.postValue(EventProperties().apply {
                                    eventName = "ui/auth_otp/from_force_bind_phone"
                                    params["flow_name"] = "Forget_Pasword"
                                    params["current_page"] = "input_OTP"
                                })
                            }


                        } else {
                            errorMessage.setValue(it.data?.errorMessage)

                        }
                    } else if (it.status == Result.Status.ERROR && it.throwable is HttpException) {
                        // Only HttpException errors are reported, with the message ErrorParser
                        // produces; other errors post nothing.
                        val error = ErrorParser.INSTANCE.parseError(it.throwable)
                        errorMessage.setValue(error.message)
                    }
                }
                addDisposable(disposable)
            }

            "FORGET_PASS" -> {
                // Forget password flow
                val validOTPRequest = ValidOtpRequest(confirmationNo = phone, code = otp)
                // Uses the same success test as the update-password branch, code == 0, and the
                // same ErrorParser handling for HTTP errors.
                val disposable = authenticationService.validateOtp(validOTPRequest).applyIoMainSchedulers().subscribeWithResult() {
                    if (it.status == Result.Status.SUCCESS) {
                        if (it.data?.code == 0) {
                            eventLiveData.postValue(EventProperties().apply {
                                eventName = "ui/auth_otp/to_result_forget_pass"
                            })
                        } else {
                            errorMessage.setValue(it.data?.errorMessage)
                        }
                    } else if (it.status == Result.Status.ERROR && it.throwable is HttpException) {
                        val error = ErrorParser.INSTANCE.parseError(it.throwable)
                        errorMessage.setValue(error.message)
                    }
                }
                addDisposable(disposable)
            }

            "FROM_ACCOUNT_DELETION" -> {
                // Track event
                trackEvent("confirmation_button_selected")

                // Validate OTP
                val validOTPRequest = ValidOtpRequest(confirmationNo = phone, code = otp)
                // Uses confirmOtp like the restore flow, with an explicit ResultCallbackWrapper,
                // and judges success by isSuccess rather than by code.
                val disposable = authenticationService.confirmOtp(validOTPRequest).applyIoMainSchedulers().subscribeWithResult(
                    ResultCallbackWrapper { it ->
                        when {
                            // Thành công
                            it.status == Result.Status.SUCCESS -> {
                                if (it.data?.isSuccess == true) {
                                    eventLiveData.postValue(EventProperties().apply {
                                        eventName = "ui/auth_otp/from_account_deletion"

                                    })
                                } else {
                                    errorMessage.setValue(it.data?.errorMessage ?: "")
                                }
                            }
                            // Lỗi HTTP
                            it.status == Result.Status.ERROR -> {
                                if (it.throwable is HttpException) {
                                    val json = (it.throwable as? HttpException)
                                        ?.response()
                                        ?.errorBody()
                                        ?.string()

                                    val baseResp = json.fromJson(BaseResp::class.java)
                                    // Only a body that parses posts its errorMessage.
                                    baseResp?.let { resp ->
                                        errorMessage.setValue(resp.errorMessage)

                                    }
                                }
                            }
                        }

                    }
                )
                addDisposable(disposable)
            }

            "REGISTER" -> {
                // Register flow
                val validOTPRequest = ValidOtpRequest(confirmationNo = phone, code = otp)
                val disposable = authenticationService.validateOtp(validOTPRequest).applyIoMainSchedulers().subscribeWithResult() {
                    if (it.status == Result.Status.SUCCESS) {
                        // Success goes to deletionResult, not eventLiveData, so the
                        // register screen has to observe that field; a null body posts nothing at
                        // all.
                        it.data?.let { resp ->
                            if (resp.isSuccess) {
                                deletionResult.setValue(resp)
                            } else {
                                errorMessage.setValue(resp.errorMessage)
                            }
                        }
                    } else if (it.status == Result.Status.ERROR) {
                        // Unlike the other branches, the error body is parsed as BaseErrorResp and
                        // its message field is posted; a non-HTTP error or an unparsable body
                        // posts nothing.
                        val json = (it.throwable as? HttpException)
                            ?.response()
                            ?.errorBody()
                            ?.string()
                        val baseResp = json?.fromJson(BaseErrorResp::class.java)
                        baseResp?.let { resp ->
                            errorMessage.setValue(resp.message)
                        }
                    }
                }
                addDisposable(disposable)
            }

        }
    }

}
