/*
 * Registers an account through the auth API and reports the outcome through three one-shot
 * LiveEvent streams that a screen observes. register sends the phone number, password, name, the
 * fixed platform string, the device model and the stored device id. The call runs on IO, results
 * are delivered on the main thread, and the subscription is tied to the view model's disposables.
 * A success either posts the response for a follow-up step, or saves the access token and chains a
 * profile fetch. An error is routed to the existing-account stream or the general message stream.
 */
package dorvivio.phim.tv.ui.user.register

import android.os.Build


import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.register.RegisterResponse

import retrofit2.HttpException

import x.a.a.a0.v.o2.ProfileHandler
import x.a.a.a0.v.o2.RegisterActions
import x.a.a.a0.v.o2.SessionCallback
import x.a.a.y.b0.LiveEvent
import app.prefs.AppPreferences as PreferenceStorage
import x.a.a.y.v.ApiFactory
import x.a.a.y.v.AuthApi
import x.a.a.y.w.BaseViewModel
import x.a.a.y.x.Analytics
import x.a.a.y.ErrorParser
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult

class RegisterViewModel(private val preferenceStorage: PreferenceStorage) : BaseViewModel(), RegisterActions {
    val errorMessage = LiveEvent<String>()
    /**
     * This class posts this event only with false, and only when the server returned a
     * register_session_id.
     */
    val registerResult = LiveEvent<Pair<RegisterResponse, Boolean>>()
    val existingAccountError = LiveEvent<String>()

    /**
     * Built once per view model instance, so every register call and the chained profile fetch
     * share this API object.
     */
    private var api: AuthApi = ApiFactory.create(AuthApi::class.java)

    override fun register(phoneNumber: String, password: String, name: String) {
        addDisposable(api.register(phoneNumber, password, "android", Build.MODEL, name, preferenceStorage.deviceId()).applyIoMainSchedulers().subscribeWithResult(
                { result ->
                    when (result.status) {
                        Result.Status.SUCCESS -> result.data?.let { data ->
                            // Without a register session the account is ready: store the token and load the profile
                            if (data.register_session_id.isNullOrEmpty()) {
                                preferenceStorage.saveAccessToken(data.access_token)
                                // The profile fetch is added to the same disposables, so it is
                                // cleared with the view model; ProfileHandler and SessionCallback
                                // both get this view model, and SessionCallback also gets the
                                // register response.
                                addDisposable(api.getProfile().applyIoMainSchedulers().subscribeWithResult(ProfileHandler(this, SessionCallback(this, data))))
                            } else
                                registerResult.postValue(Pair(data, false))
                            // Sent on every successful response that has data, whichever branch
                            // ran above.
                            Analytics.sendEvent(EventProperties().apply { eventName = "global_event/update_user" })
                        }
                        // Only throwables of type HttpException are parsed; any other failure posts its
                        // message to errorMessage, and any status besides SUCCESS or ERROR posts nothing.
                        Result.Status.ERROR -> (result.throwable as? HttpException)?.let { exception ->
                            val error = ErrorParser.parseError(exception)
                            // Only a data value exactly equal to "Exist" goes to
                            // existingAccountError; any other parsed error, including one with
                            // null data, goes to errorMessage.
                            if (error.data == "Exist") {
                                existingAccountError.postValue(error.message)
                            } else {
                                errorMessage.postValue(error.message)
                            }
                        } ?: errorMessage.postValue(result.throwable?.message.orEmpty())
                        else -> {}
                    }
                })
        )
    }

}
