/*
 * Saves the edit-profile form. It reads the gender, PIN toggle, username and avatar from the
 * fragment and its view model, builds an update request, and sends it through the profile service
 * with IO and main schedulers applied. Kid profiles send only name and avatar; other profiles also
 * send PIN data, a fixed age range and the gender id. On success it shows a confirmation toast and
 * navigates back. On failure it reads an error code from the HTTP error body and shows a matching
 * message.
 */
package app.profile.callbacks

import app.common2.showToast
import android.widget.ToggleButton
import androidx.appcompat.widget.AppCompatEditText
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import app.util2.fromJson
import retrofit2.HttpException
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.multi_profile.BaseErrorResp
import dorvivio.phim.tv.shared.models.multi_profile.UpdateProfileReq
import dorvivio.phim.tv.ui.user.multi_profile.info.EditUserProfileFragment

class EditProfileSaveAction(
    private val fragment: EditUserProfileFragment
) : () -> Unit {
    override fun invoke() {
        val selectedGenderName = fragment.getSelectedGenderName(fragment.genderOptions)
        fragment.trackProfileEvent(
            "multi_profile_config_accept",
            mutableMapOf<String, Any?>("profile_gender" to selectedGenderName)
        )
        val isPinOn =
            fragment.view?.findViewById<ToggleButton>(R.id.toggleSetPinCode)?.isChecked
                ?: false
        val hasPinCode = fragment.viewModel.selectedProfile?.hasPinCode ?: false
        // The current PIN is null only when the profile has no PIN and none was entered; with
        // hasPinCode true and an empty entry, the empty string is still sent.
        val pinCode = if (!hasPinCode && fragment.pinCode.isEmpty()) {
            null
        } else {
            fragment.pinCode
        }
        // With the toggle on, the newly entered PIN is sent, or null if none was entered.
        val newPinCode = if (isPinOn) {
            if (fragment.newPinCode.isEmpty()) null else fragment.newPinCode
        } else {
            // An empty PIN turns the PIN off, sent only together with the current PIN
            if (pinCode != null) "" else null
        }
        // The checked option's id may be an Int or a Double; a Double is truncated to Int, and any
        // other type, or no checked option, yields null.
        val genderId = fragment.genderOptions
            .find { it.isChecked }?.id
            ?.let {
                when (it) {
                    is Int -> it
                    is Double -> it.toInt()
                    else -> null
                }
            }

        val isKidsProfile = fragment.viewModel.selectedProfile?.isKid ?: false
        val username = fragment.view
            ?.findViewById<AppCompatEditText>(R.id.etUsername)?.text
            .toString().trim()

        // The avatar falls back from the current selection to the profile's stored avatar, then to
        // 1.
        val profileAvatarId: Int? = fragment.viewModel.selectedAvatar.value?.let { it.id }
            ?: fragment.viewModel.selectedProfile?.avatarId ?: 1

        val profileAge = "18-24"

        val updateProfileReq = if (isKidsProfile) {
            UpdateProfileReq(
                name = username,
                avatarId = profileAvatarId
            )
        } else {
            UpdateProfileReq(
                pinCode,
                username,
                profileAge,
                genderId,
                profileAvatarId,
                newPinCode
            )
        }
        // When no profile is selected, the update targets the current user profile id from
        // preferences.
        fragment.viewModel.profileService.updateProfile(
            fragment.viewModel.selectedProfile?.id ?: fragment.preferenceStorage.currentUserProfileId,
            updateProfileReq
        ).applyIoMainSchedulers().subscribeWithResult() {
            if (it.status == Result.Status.SUCCESS) {
                fragment.showToast(fragment.getString(R.string.multi_profile_edit_user_success))
                fragment.navigateBack()
            } else {
                val error = it.throwable

                val httpException = error as? HttpException
                // A failure that is not an HttpException, or one with no error body or code,
                // leaves -1, which falls through to the generic error message.
                val errorCode =
                    httpException?.response()?.errorBody()?.string()?.let { response ->
                        fromJson(
                            response,
                            BaseErrorResp::class.java
                        )
                    }?.code ?: -1
                if (errorCode == 21) {
                    fragment.showToast(fragment.getString(R.string.multi_profile_username_invalid))
                } else if (errorCode == 109) {
                    fragment.showToast(fragment.getString(R.string.multi_profile_user_not_found))
                } else if (errorCode == 122) {
                    fragment.showToast(fragment.getString(R.string.multi_profile_pin_same_exist))
                } else {
                    fragment.showToast(fragment.getString(R.string.multi_profile_error_msg))
                }
            }
        }
    }
}
