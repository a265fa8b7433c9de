/*
 * Submits an OTP confirmation that carries a password, gender and birth date, and loads the gender
 * options for the sign-up form. submitCredentials emits a show-loading event and sends the request
 * through confirmOtpLogin. When the request finishes, it emits a hide-loading event and then posts
 * a BaseResp to loginResponse. fetchGenders reads the "genders" remote config and passes the
 * parsed list to a CreatePasswordListHandler built around this view model.
 */
package dorvivio.phim.tv.ui.user.register_or_login

import api.UserAccountApi
import api.DorviVioApi
import app.common2.DisposableViewModel
import app.prefs.AppPreferences as PreferenceStorage
import support.AppStore
import app.tracking.FlowEventTracker
import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import app.util2.fromJson
import telledex.CreatePasswordListHandler
import telledex.CredentialsSubmitListener
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.user.ConfirmOtpRequest
import dorvivio.phim.tv.shared.models.user.LoginResponse
import java.util.ArrayList

class CreatePasswordViewModel(
        val authenticationService: UserAccountApi,
        val contentService: DorviVioApi,
        val appStore: AppStore,
        val preferenceStorage: PreferenceStorage,
) : DisposableViewModel(), CredentialsSubmitListener {
    /**
     * Each submitCredentials call sets this twice: a show-loading event when it starts and a
     * hide-loading event when the request finishes.
     */
    val loadingEvents = SingleLiveEvent<EventProperties>()
    val loginResponse = SingleLiveEvent<BaseResp<LoginResponse>>()
    val optionalObjects = SingleLiveEvent<ArrayList<OptionalObject>>()

    override fun submitCredentials(
        confirmationNo: String,
        otpCode: String,
        password: String,
        type: Int,
        dob: String
    ) {
        val eventPropertyLoading = EventProperties()
        eventPropertyLoading.eventName = "ui/show_loading"
        // Assigning value is synchronous, and LiveData only allows that on the main thread, so
        // submitCredentials has to be called from the main thread.
        loadingEvents.value = eventPropertyLoading
        addDisposable(
            authenticationService.confirmOtpLogin(
                    ConfirmOtpRequest(
                        confirmationNo,
                        otpCode,
                        password = password,
                        gender = type,
                        dob = dob
                    )
                ).applyIoMainSchedulers().subscribeWithResult { result ->
                val eventPropertyLoading = EventProperties()
                // The hide event is set synchronously here, while loginResponse below uses
                // postValue, which is delivered later, so observers see loading end before they
                // get the response.
                eventPropertyLoading.eventName = "ui/hide_loading"
                loadingEvents.value = eventPropertyLoading

                // SUCCESS with non-null data, or ERROR with a parseable HTTP error body (else an empty
                // failure, as for no network), reaches loginResponse; any other outcome just hides loading.
                if (result.status == Result.Status.SUCCESS) {
                    // A SUCCESS result with null data posts nothing, so the only thing the
                    // observer sees is the hidden loading indicator.
                    result.data?.let {
                        loginResponse.postValue(it)
                    }
                } else if (result.status == Result.Status.ERROR) {
                    // the error body of a failed HTTP call carries a BaseResp as JSON
                    val errorResponse: BaseResp<LoginResponse>? =
                        ((result.throwable as? HttpException)?.response()?.errorBody()?.string())
                            ?.fromJson(BaseResp::class.java) as BaseResp<LoginResponse>?
                    (errorResponse ?: BaseResp()).let {
                        loginResponse.postValue(it)
                    }
                }
            }
        )
    }

    /** The gender options of the sign-up form, from the server's "genders" config. */
    fun fetchGenders() {
        addDisposable(contentService.getRemoteConfigs(key = "genders").applyIoMainSchedulers().subscribeWithResult { result ->
            if (result.status == Result.Status.SUCCESS) {
                // A missing or non-SUCCESS config result never reaches the handler, so nothing is
                // delivered and no error is reported; a SUCCESS result whose configs value is null
                // still calls the handler, with null.
                CreatePasswordListHandler(this)(result.data?.configs?.value?.fromJson<Array<OptionalObject>>()?.toCollection(ArrayList()))
            }
        })
    }

    /**
     * This is an unchecked cast, so it throws ClassCastException if appStore.tracker is some other
     * kind of tracker.
     */
    fun getConfig(): FlowEventTracker {
        return appStore.tracker as FlowEventTracker
    }

}
