package dorvivio.phim.tv.ui.user.updatepassword

import android.os.Build
import updatepassword.TrackLoginProfileHandler
import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.DorviVioApi
import app.common2.DisposableViewModel
import app.prefs.AppPreferences
import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.user.LoginOTPSuccess

@HiltViewModel
class UpdatePasswordViewModel @Inject constructor(
    val preferenceStorage: AppPreferences
) : DisposableViewModel() {
    /**
     * Requests go through a client built with the default headers.
     */
    private val profileApi = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)

    val otpSuccess: MutableLiveData<LoginOTPSuccess> = MutableLiveData()
    val eventTracker: SingleLiveEvent<EventProperties> = SingleLiveEvent()
    val isLoading: SingleLiveEvent<Boolean>? = SingleLiveEvent()

    /**
     * The profile is requested once per view model instance. Because the instance outlives
     * configuration changes, a rotation does not fetch it again.
     */
    init {
        getProfile()
    }

    private fun getProfile() {
        // The request runs on the IO scheduler and delivers its result on the main thread. The
        // subscription is kept through addDisposable.
        addDisposable(profileApi.getProfile(preferenceStorage.accessToken, Build.MODEL, preferenceStorage.getDeviceId().orEmpty()).applyIoMainSchedulers()
            .subscribeWithResult(TrackLoginProfileHandler(this)))
    }
}
