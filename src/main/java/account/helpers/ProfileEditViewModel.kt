/*
 * Backs the profile-edit and account screens. Each method starts one Rx network call, with work on
 * IO and results on the main thread, then turns the Result into LiveData that the screen observes
 * or into a toast event. Subscriptions join the view model's disposable set; register and
 * updateProfile first remove their previous subscription, so only the latest request of each kind
 * is tracked. Server errors come from HTTP error bodies, parsed either by ErrorParser or as
 * BaseResp.
 */
package account.helpers

import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.UserAccountApi
import api.DorviVioApi
import app.common.ErrorParser
import app.common2.DisposableViewModel
import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import app.util2.fromJson
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject
import dorvivio.phim.tv.shared.models.register.RegisterResponse
import dorvivio.phim.tv.shared.models.user.AccountLinkReq
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.user.LoginOTPSuccess
import dorvivio.phim.tv.shared.models.user.OtpResponse
import dorvivio.phim.tv.shared.models.user.RequestOtpUpdatePasswordData

class ProfileEditViewModel : DisposableViewModel() {
    /**
     * Kept so the next call of the same kind can remove this subscription from the disposable set.
     */
    private var updateProfileDisposable: Disposable? = null
    private var otpDisposable: Disposable? = null
    private var registerDisposable: Disposable? = null
    var optionsDisposable: Disposable? = null
    var updateEmailDisposable: Disposable? = null

    val profileUpdated = MutableLiveData<String?>()
    val tokenLiveData = MutableLiveData<String?>()
    val registerResult = SingleLiveEvent<RegisterResponse?>()
    val loginOtpResult = MutableLiveData<LoginOTPSuccess?>()
    val toastEvent = SingleLiveEvent<EventProperties?>()
    val statusCode = SingleLiveEvent<Int?>()
    val successFlag = SingleLiveEvent<Boolean>()
    /** The gender options: the same value the screen observes as optionalObjects. */
    val options get() = optionalObjects

    val accountApi: DorviVioApi = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)
    private val otpApi: UserAccountApi = ApiClient2.createWithDefaultHeaders(UserAccountApi::class.java)

    /** The gender options of the profile form, from the server's "genders" config. */
    fun initialize() {
        // Only a successful result is handled: the config value is parsed as a JSON array of
        // OptionalObject and passed, possibly null, to ProfileListHandler, while failures are
        // ignored.
        addDisposable(accountApi.getRemoteConfigs(key = "genders").applyIoMainSchedulers().subscribeWithResult { result ->
            if (result.status == Result.Status.SUCCESS) {
                ProfileListHandler(this)(result.data?.configs?.value?.fromJson<Array<OptionalObject>>()?.toCollection(ArrayList()))
            }
        })
    }

    /**
     * Links an external account with the given token; a null urlPath is sent as empty. statusCode
     * gets the server's error code, either from the success body or from the parsed HTTP error
     * body, and stays unchanged when neither exists.
     */
    fun linkAccount(token: String, urlPath: String?) {
        val accountLinkReq = AccountLinkReq(token)
        addDisposable(
            accountApi.linkOidcAccount(urlPath.orEmpty(), accountLinkReq).applyIoMainSchedulers().subscribeWithResult(
                 { data: Result<*>? ->
                    val data = data!!
                    if (data.status == Result.Status.SUCCESS) {
                        val response = data.data as BaseResp<Any>?
                        if (response != null) {
                            statusCode.value = response.errorCode
                        }
                    } else if (data.status == Result.Status.ERROR) {
                        val ex = data.throwable
                        if (ex is HttpException) {
                            // The error body is read once as a string and parsed as BaseResp; when
                            // there is no body, statusCode is left alone.
                            val body = ex.response()?.errorBody()?.string()?.let { fromJson(it, BaseResp::class.java) }
                            if (body != null) {
                                statusCode.value = body.errorCode
                            }
                        }
                    }
                })
        )
    }

    val otpResult = SingleLiveEvent<BaseResp<OtpResponse?>?>()
    val optionalObjects = SingleLiveEvent<ArrayList<OptionalObject>?>()

    /**
     * Asks for an OTP before a password update, with type sent in the request. Success posts the
     * BaseResp to otpResult; an HTTP error shows the body's errorMessage through a toast event of
     * the same shape showToast builds.
     */
    fun requestOtp(type: Int) {
        addDisposable(
            
                    otpApi.requestPasswordUpdateOtp(RequestOtpUpdatePasswordData(type))
                .applyIoMainSchedulers().subscribeWithResult(
                 { data: Result<*>? ->
                    val data = data!!
                    if (data.status == Result.Status.SUCCESS) {
                        otpResult.postValue(data.data as BaseResp<OtpResponse?>?)
                    } else if (data.status == Result.Status.ERROR) {
                        val ex = data.throwable
                        if (ex is HttpException) {
                            val errBody = ex.response()?.errorBody()?.string()
                            val res = errBody?.let { fromJson(it, BaseResp::class.java) }
                            res?.let { err: BaseResp<*> ->
                                val event = EventProperties()
                                event.eventName = "ui/show_toast"
                                event.params["message"] = err.errorMessage
                                toastEvent.postValue(event)
                            }
                        }
                    }
                })
        )
    }

    /**
     * Wraps a message in a "ui/show_toast" event on toastEvent; postValue lets handlers call this
     * from any thread.
     */
    fun showToast(message: String) {
        val event = EventProperties()
        event.eventName = "ui/show_toast"
        event.params["message"] = message
        toastEvent.postValue(event)
    }

    /**
     * Sends the snonce, empty when null, to the unlink endpoint and reports the body's isSuccess
     * to successFlag. Any error reports false, and a null success body reports nothing.
     */
    fun checkAccountStatus(snonce: String?) {
        addDisposable(
            accountApi.unlinkOidcAccount(snonce.orEmpty()).applyIoMainSchedulers().subscribeWithResult(
                 { data: Result<*>? ->
                    val data = data!!
                    if (data.status == Result.Status.SUCCESS) {
                        val response = data.data as BaseResp<Any?>?
                        if (response != null) {
                            successFlag.value = response.isSuccess
                        }
                    } else if (data.status == Result.Status.ERROR) {
                        successFlag.value = false
                    }
                })
        )
    }

    fun register(phoneNumber: String?, deviceName: String, token: String?, deviceType: String) {
        // Removing the previous subscription first means only the latest register request stays
        // tracked for disposal.
        registerDisposable?.let { removeDisposable(it) }
        val disposable = accountApi.updatePhoneNumber(phoneNumber.orEmpty(), deviceName, token.orEmpty(), deviceType).applyIoMainSchedulers().subscribeWithResult(
                 { data: Result<*>? ->
                    val data = data!!
                    // On success the response is posted and an "update_phone_number" analytics
                    // event is tracked; only HTTP errors reach the user as a toast.
                    if (data.status == Result.Status.SUCCESS) {
                        registerResult.postValue(data.data as RegisterResponse?)
                        val event = EventProperties()
                        event.eventName = "update_phone_number"
                        AnalyticsManager.trackEvent(event)
                    } else if (data.status == Result.Status.ERROR && data.throwable is HttpException) {
                        val error = ErrorParser.INSTANCE.parseError(data.throwable).message
                        showToast(error)
                    }
                })
        addDisposable(disposable)
        registerDisposable = disposable
    }

    /**
     * Sends the profile form, with a null name, image data or snonce sent as empty strings; the
     * returned string goes to profileUpdated, and HTTP errors become a toast.
     */
    fun updateProfile(
        name: String?,
        dod: String,
        gender: String,
        imgData: String?,
        deviceName: String,
        snonce: String?,
        deviceType: String
    ) {
        // Same replace-the-previous pattern as register, so repeated saves keep one tracked
        // subscription.
        updateProfileDisposable?.let { removeDisposable(it) }
        val disposable = accountApi.updateProfile(name.orEmpty(), dod, gender, imgData.orEmpty(), deviceName, snonce.orEmpty(), deviceType).applyIoMainSchedulers().subscribeWithResult(
                 { data: Result<*>? ->
                    val data = data!!
                    if (data.status == Result.Status.SUCCESS) {
                        profileUpdated.postValue(data.data as String?)
                    } else if (data.status == Result.Status.ERROR && data.throwable is HttpException) {
                        val error = ErrorParser.INSTANCE.parseError(data.throwable).message
                        showToast(error)
                    }
                })
        addDisposable(disposable)
        updateProfileDisposable = disposable
    }

}
