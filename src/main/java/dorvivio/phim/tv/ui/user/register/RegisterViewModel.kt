package dorvivio.phim.tv.ui.user.register

import android.os.Build

import e.a.a.a.v0.m.k1.p_2

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.register.RegisterResponse

import w.n_2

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

class RegisterViewModel(private val preferenceStorage: PreferenceStorage) : BaseViewModel(), RegisterActions {
    val errorMessage = LiveEvent<String>()
    val registerResult = LiveEvent<Pair<RegisterResponse, Boolean>>()
    val existingAccountError = LiveEvent<String>()

    private var api: AuthApi = ApiFactory.create(AuthApi::class.java)

    override fun register(phoneNumber: String, password: String, name: String) {
        addDisposable(p_2.T0(p_2.Q1(api.register(phoneNumber, password, "android", Build.MODEL, name, preferenceStorage.deviceId())),
                { result ->
                    when (result.status) {
                        // A success with null data does nothing, not even the analytics event.
                        Result.Status.SUCCESS -> result.data?.let { data ->
                            // Without a register session the account is ready: store the token and load the profile
                            if (data.register_session_id.isNullOrEmpty()) {
                                preferenceStorage.saveAccessToken(data.access_token)
                                p_2.T0(p_2.Q1(api.getProfile()), ProfileHandler(this, SessionCallback(this, data)))
                            } else
                                registerResult.postValue(Pair(data, false))
                            // Sent for every successful response with data, whether or not a
                            // register session follows.
                            Analytics.sendEvent(EventProperties().apply { eventName = "global_event/update_user" })
                        }
                        // Only throwables of type n_2 are parsed; any other failure, and any
                        // status besides SUCCESS or ERROR, posts nothing.
                        Result.Status.ERROR -> (result.throwable as? n_2)?.let { exception ->
                            val error = ErrorParser.parseError(exception)
                            // Parsed error data equal to "Exist" goes to existingAccountError so
                            // it can be handled apart from other failures, which go to
                            // errorMessage.
                            if (error.data == "Exist") {
                                existingAccountError.postValue(error.message)
                            } else {
                                errorMessage.postValue(error.message)
                            }
                        }
                        else -> {}
                    }
                })
        )
    }

}
