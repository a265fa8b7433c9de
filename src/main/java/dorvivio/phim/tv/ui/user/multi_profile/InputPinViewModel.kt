package dorvivio.phim.tv.ui.user.multi_profile

import api.UserProfileApi
import app.common2.DisposableViewModel
import app.prefs.AppPreferences
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.multi_profile.Pin
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class InputPinViewModel(
    val preferenceStorage: AppPreferences,
    val profileService: UserProfileApi
) : DisposableViewModel() {
    var selectedProfile: UserProfile? = null

    /**
     * onSuccess receives the returned profile id, or an empty string when the response has none.
     * Any non-success result calls onError.
     */
    fun verifyPin(idProfile: String,pin: String, onSuccess: (String) -> Unit, onError: () -> Unit) {
        addDisposable(
            profileService.checkProfileAccess(idProfile, Pin(pin)).applyIoMainSchedulers()
                .subscribeWithResult {
                    if (it.status == Result.Status.SUCCESS) {
                        // Login type and user info are written before onSuccess runs, so the
                        // callback already sees the updated preferences.
                        preferenceStorage.userType = 2
                        preferenceStorage.setUserInfoResponse(
                            arrayOf(DetailsItem()).toString()
                        )
                        onSuccess.invoke(it.data?.result?.id ?: "")
                    } else {
                        onError.invoke()
                    }
                }
        )
    }
}
