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

class AuthenOtpViewModel(
    private val preferenceStorage: AppPreferences,
    private val remoteConfigsProvider: RemoteConfigSource,
    private val appSession: AppStore,
    private val authenticationService: UserAccountApi,
    private val contentService: DorviVioApi,
    private val profileService: UserProfileApi
) : DisposableViewModel() {

    private var lastRequestTime: Long = 0
    private var requestCount: Int = 0

    val toastMessage = SingleLiveEvent<String>()
    val eventLiveData = SingleLiveEvent<EventProperties>()
    val isVip = SingleLiveEvent<Boolean>()

    val linkAccountLiveData = SingleLiveEvent<BaseResp<OtpResponse>>()
    val removeAccountLiveData = SingleLiveEvent<BaseResp<*>>()
    val errorMessageLiveData = SingleLiveEvent<String>()

    var from = ""
    var jwtToken: String = ""
    var phoneNumber: String = ""
    var phoneType: String = ""
    var otpNumber: String = ""
    var currentCountryCode: String = "VN"
    var eyeNumber: Int = 1
    var flowSource: String = ""
    val profileLiveData = SingleLiveEvent<Profile>()

    fun eventTrackingHere() {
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

    fun getFlowEventTracker(): FlowEventTracker {
        return appSession.flowEventTracker
    }

    fun setOtp(otp: String) {
        this.otpNumber = otp
    }

    /**
     * Builds the request from the phoneNumber and otpNumber fields as they are at call time, and
     * passes every result to cmd, errors included.
     */
    fun validateOtp(cmd: (Result<BaseResp<Any?>>) -> Unit) {
        val validOTPRequest = ValidOtpRequest(
            confirmationNo = phoneNumber,
            code = otpNumber
        )
        addDisposable(
            authenticationService.confirmOtp(validOTPRequest).applyIoMainSchedulers().subscribeWithResult() { res -> cmd(res) })
    }

    fun trackEvent(event: String) {

        AnalyticsManager.trackEvent(EventProperties().apply {
            eventName = event

            // Any login type other than "phone" is reported as a social login, whatever the VIP
            // state.
            params["flow_name"] = if (preferenceStorage.loginMethod == "phone") {
                if (preferenceStorage.isVipUser()) "account_vip" else "account_free"
            } else "account_social_login_phone"
        })

    }

    fun trackEventRestore(event: String) {

        AnalyticsManager.trackEvent(EventProperties().apply {
            eventName = event
            // Only "restore_account_sign_up" is renamed, and every other from value, empty
            // included, is sent unchanged as flow_name.
            params["flow_name"] = if (from == "restore_account_sign_up") {
                "account_social_login"
            } else {
                from
            }
        })

    }

    fun onConfirmOtp(otp: String) {
        // A flowSource that matches none of these branches sends no request and posts nothing.
        when (flowSource) {

            "FROM_RESTORE_ACCOUNT" -> {
                trackEventRestore("confirmation_button_selected")
                // This branch sends otpNumber from setOtp, not the otp argument, so setOtp must
                // run before onConfirmOtp for a restore.
                validateOtp {

                    when {
                        // Thành công
                        it.status == Result.Status.SUCCESS -> {
                            if (it.data?.isSuccess == true) {
                                eventLiveData.postValue(EventProperties().apply {
                                    eventName = "ui/auth_otp/from_restore_account"

                                })
                            } else {
                                // A missing errorMessage becomes the text "null" through toString
                                // instead of being skipped.
                                errorMessageLiveData.setValue(it.data?.errorMessage.toString())
                            }
                        }
                        // Lỗi HTTP
                        it.status == Result.Status.ERROR -> {
                            // Failures that are not HTTP errors, such as a lost connection, post
                            // no message here.
                            if (it.throwable is HttpException) {
                                // An OkHttp error body can be read only once, so this string is
                                // the only copy of it.
                                val json = (it.throwable as? HttpException)
                                    ?.response()
                                    ?.errorBody()
                                    ?.string()

                                val baseResp = json.fromJson(BaseResp::class.java)
                                errorMessageLiveData.setValue(baseResp?.errorMessage.toString())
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
                val validOTPRequest = ValidOtpRequest(confirmationNo = phoneNumber, code = otp)
                val disposable = authenticationService.validateOtp(validOTPRequest).applyIoMainSchedulers().subscribeWithResult() {
                    if (it.status == Result.Status.SUCCESS) {
                        // This flow treats only code 0 as success, while the restore and deletion
                        // flows check isSuccess from confirmOtp.
                        if (it.data?.code == 0) {
                            eventLiveData.postValue(EventProperties().apply {
                                eventName = "ui/auth_otp/from_update_password"
                            })
                        } else {
                            errorMessageLiveData.postValue(it.data?.errorMessage)
                        }
                    } else if (it.status == Result.Status.ERROR) {
                        // The safe cast gives null for non-HTTP failures, and a body that does not
                        // parse also gives null; in both cases nothing is posted.
                        val json = (it.throwable as? HttpException)
                            ?.response()
                            ?.errorBody()
                            ?.string()
                        val baseResp = json?.fromJson(BaseResp::class.java)
                        baseResp?.let { resp ->
                            errorMessageLiveData.postValue(resp.errorMessage)
                        }
                    }
                }
                addDisposable(disposable)
            }

            "FROM_FORCE_BIND_PHONE", "FROM_UPDATE_PHONE_NUMBER" -> {
                // Validate OTP
                val validOTPRequest = ValidOtpRequest(confirmationNo = phoneNumber, code = otp)
                val disposable = authenticationService.validateOtp(validOTPRequest).applyIoMainSchedulers().subscribeWithResult() {
                    if (it.status == Result.Status.SUCCESS) {
                        if (it.data?.code == 0) {
                            // flowSource is read again when the response arrives, so if it changed
                            // in the meantime neither event is posted.
                            if (flowSource == "FROM_UPDATE_PHONE_NUMBER") {
                                eventLiveData.postValue(EventProperties().apply {
                                    eventName = "ui/auth_otp/from_update_phone_number"
                                    params["flow_name"] = "Forget_Pasword"
                                    params["current_page"] = "input_OTP"
                                })
                            } else if (flowSource == "FROM_FORCE_BIND_PHONE") {
                                // The restore tracking event fires only when a from value was set
                                // for this screen.
                                if (from.isNotEmpty()) {
                                    trackEventRestore("confirmation_button_selected")
                                }
                                eventLiveData.postValue(EventProperties().apply {
                                    eventName = "ui/auth_otp/from_force_bind_phone"
                                    params["flow_name"] = "Forget_Pasword"
                                    params["current_page"] = "input_OTP"
                                })
                            }


                        } else {
                            errorMessageLiveData.setValue(it.data?.errorMessage)

                        }
                    } else if (it.status == Result.Status.ERROR && it.throwable is HttpException) {
                        val error = ErrorParser.INSTANCE.parseError(it.throwable)
                        errorMessageLiveData.setValue(error.message)
                    }
                }
                addDisposable(disposable)
            }

            "FORGET_PASS" -> {
                // Forget password flow
                val validOTPRequest = ValidOtpRequest(confirmationNo = phoneNumber, code = otp)
                val disposable = authenticationService.validateOtp(validOTPRequest).applyIoMainSchedulers().subscribeWithResult() {
                    if (it.status == Result.Status.SUCCESS) {
                        if (it.data?.code == 0) {
                            eventLiveData.postValue(EventProperties().apply {
                                eventName = "ui/auth_otp/to_result_forget_pass"
                            })
                        } else {
                            errorMessageLiveData.setValue(it.data?.errorMessage)
                        }
                    } else if (it.status == Result.Status.ERROR && it.throwable is HttpException) {
                        val error = ErrorParser.INSTANCE.parseError(it.throwable)
                        errorMessageLiveData.setValue(error.message)
                    }
                }
                addDisposable(disposable)
            }

            "FROM_ACCOUNT_DELETION" -> {
                // Track event
                trackEvent("confirmation_button_selected")

                // Validate OTP
                val validOTPRequest = ValidOtpRequest(confirmationNo = phoneNumber, code = otp)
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
                                    errorMessageLiveData.setValue(it.data?.errorMessage.toString())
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
                                    // Unlike the success path above, errorMessage is posted
                                    // without toString, so it may arrive as null rather than as
                                    // the text "null".
                                    baseResp?.let { resp ->
                                        errorMessageLiveData.setValue(resp.errorMessage)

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
                val validOTPRequest = ValidOtpRequest(confirmationNo = phoneNumber, code = otp)
                val disposable = authenticationService.validateOtp(validOTPRequest).applyIoMainSchedulers().subscribeWithResult() {
                    if (it.status == Result.Status.SUCCESS) {
                        // Success goes to removeAccountLiveData, not eventLiveData, so the
                        // register screen has to observe that field; a null body posts nothing at
                        // all.
                        it.data?.let { resp ->
                            if (resp.isSuccess) {
                                removeAccountLiveData.setValue(resp)
                            } else {
                                errorMessageLiveData.setValue(resp.errorMessage)
                            }
                        }
                    } else if (it.status == Result.Status.ERROR) {
                        val json = (it.throwable as? HttpException)
                            ?.response()
                            ?.errorBody()
                            ?.string()
                        // Register errors are parsed as BaseErrorResp and read from message, while
                        // the other flows read errorMessage from BaseResp.
                        val baseResp = json?.fromJson(BaseErrorResp::class.java)
                        baseResp?.let { resp ->
                            errorMessageLiveData.setValue(resp.message)
                        }
                    }
                }
                addDisposable(disposable)
            }

        }
    }

}
