package dorvivio.phim.tv.ui.user.multi_profile

import api.UserProfileApi
import app.common2.DisposableViewModel
import app.multiprofile.callbacks.ErrorCodeResultHandler
import app.multiprofile.callbacks.ResultBranchHandler
import app.prefs.AppPreferences
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import app.util2.fromJson
import com.google.gson.Gson
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.multi_profile.BaseErrorResp
import dorvivio.phim.tv.shared.models.multi_profile.MultiProfileResetPinPinReq
import dorvivio.phim.tv.shared.models.multi_profile.Password
import dorvivio.phim.tv.shared.models.multi_profile.Pin
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class InputPinViewModel(
    val preferenceStorage: AppPreferences,
    val profileService: UserProfileApi
) : DisposableViewModel() {
    var selectedProfile: UserProfile? = null

    /** What the PIN is for (MP_INPUT_PIN_TYPE), and the forgot-PIN confirm number and code. */
    var pinType = ""
    var confirmNo = ""
    var otpCode = ""

    /**
     * A new PIN typed twice: entries that differ are refused; FORGOT_PIN resets the profile's PIN
     * on the server with the confirm code, CREATE_PIN hands it on (the profile is created with it).
     */
    fun submitPin(firstPin: String, secondPin: String, onSuccess: (String) -> Unit, onError: () -> Unit) {
        if (firstPin != secondPin) {
            onError()
        } else if (pinType == "FORGOT_PIN") {
            resetPin(selectedProfile?.id ?: preferenceStorage.currentUserProfileId, confirmNo, otpCode,
                { onSuccess(secondPin) }, { onError() }, secondPin)
        } else {
            onSuccess(secondPin)
        }
    }

    /**
     * onSuccess receives the returned profile id, or an empty string when the response has none.
     * Any non-success result calls onError with the server's error code, -1 when there is none.
     */
    fun verifyPin(idProfile: String,pin: String, onSuccess: (String) -> Unit, onError: (Int) -> Unit) {
        addDisposable(
            profileService.checkProfileAccess(idProfile, Pin(pin)).applyIoMainSchedulers()
                .subscribeWithResult {
                    if (it.status == Result.Status.SUCCESS) {
                        // Login type and user info are written before onSuccess runs, so the
                        // callback already sees the updated preferences.
                        preferenceStorage.userType = 2
                        preferenceStorage.setUserInfoResponse(
                            Gson().toJson(arrayOf(DetailsItem()))
                        )
                        onSuccess.invoke(it.data?.result?.id ?: "")
                    } else {
                        val code = ((it.throwable as? HttpException)?.response()?.errorBody()?.string()?.fromJson(BaseErrorResp::class.java))?.code ?: -1
                        onError.invoke(code)
                    }
                }
        )
    }

    /**
     * Resets the profile's PIN with the forgot-PIN confirm number and code; onError gets the
     * server's error code, -1 when there is none.
     */
    fun resetPin(profileId: String, confirmNo: String, otpCode: String, onSuccess: () -> Unit, onError: (Int) -> Unit, pinCode: String = "") {
        addDisposable(
            profileService.resetPin(profileId, MultiProfileResetPinPinReq(pinCode, confirmNo, otpCode)).applyIoMainSchedulers()
                .subscribeWithResult<BaseResp<Any>>(ErrorCodeResultHandler(onSuccess, onError))
        )
    }

    /** Checks the account password before the PIN may be reset (accounts with a phone number). */
    fun verifyPinCodeForResetPass(password: Password, onSuccess: () -> Unit, onError: () -> Unit) {
        addDisposable(
            profileService.validatePassword(password).applyIoMainSchedulers()
                .subscribeWithResult<String>(ResultBranchHandler(onSuccess, onError))
        )
    }
}
