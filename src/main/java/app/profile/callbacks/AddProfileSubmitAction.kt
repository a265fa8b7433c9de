/*
 * Collects the add-profile form into a CreateProfileReq, logs an analytics event, then sends the
 * request and routes its outcome. Values come from the fragment's gender options, cached views and
 * view model. The checked gender item and the username field are each read twice, once for the
 * request and once for the event. The create call goes through applyIoMainSchedulers, and
 * CreateProfileResultHandler then calls AddProfileSuccessAction or AddProfileErrorHandler.
 */
package app.profile.callbacks

import android.widget.ToggleButton
import androidx.appcompat.widget.AppCompatEditText
import dorvivio.phim.tv.shared.models.multi_profile.CreateProfileReq
import dorvivio.phim.tv.ui.user.multi_profile.info.AddUserProfileFragment
import app.ui.subscribeWithResult
import app.ui.applyIoMainSchedulers

class AddProfileSubmitAction(private val fragment: AddUserProfileFragment) : () -> Unit {
    override fun invoke() {
        // Find selected gender ID
        val selectedId = fragment.genderOptions.find { item ->
            item.isChecked
        }?.id
        // The id may be an Int or a Double. A Double such as 3.0 becomes 3, and any other type, or
        // no checked item, gives null.
        val genderId = when (selectedId) {
            is Int -> selectedId
            is Double -> selectedId.toInt()
            else -> null
        }

        val etUsername = fragment.findViewCached(dorvivio.phim.tv.R.id.etUsername) as AppCompatEditText?
        val avatarId = fragment.viewModel.selectedAvatar.value
        val toggleSetPinCode = fragment.findViewCached(dorvivio.phim.tv.R.id.toggleSetPinCode) as ToggleButton?
        val pinCode = if (toggleSetPinCode?.isChecked == true) fragment.pendingAvatar else null
        val kidToggle = fragment.profileType == "profile_kid"
        val age = if (kidToggle) fragment.lastGender else fragment.selectedGender
        // When no avatar is selected, avatarId falls back to 1.
        val request = CreateProfileReq(
                name = etUsername?.text.toString(),
                gender = genderId,
                isKid = fragment.isKidProfile(),
                avatarId = avatarId?.id ?: 1,
                pinCode = pinCode,
                ageRange = age
        )
        val analyticUsername = fragment.findViewCached(dorvivio.phim.tv.R.id.etUsername) as AppCompatEditText?
        val username = analyticUsername?.text.toString()
        val selectedGenderItem = fragment.genderOptions.find { item -> item.isChecked }
        val gender = selectedGenderItem?.name ?: ""
        // The event's profile type label comes from this toggle view, while the request's isKid
        // comes from fragment.isKidProfile().
        val toggleKidUser = fragment.findViewCached(dorvivio.phim.tv.R.id.toggleKidUser) as ToggleButton?
        val profileType = if (toggleKidUser?.isChecked == true) "Trẻ em" else "Người lớn"

        // The event is tracked before the request is sent, so it is logged whether or not creation
        // succeeds.
        fragment.trackEvent(
                "multi_profile_add_profile_accept",
                mutableMapOf<String, Any?>(
                        "profile_name_ux" to username,
                        "profile_gender" to gender,
                        "profile_age" to age,
                        "profile_type_ux" to profileType
                )
        )
        fragment.viewModel.profileService.createProfile(request).applyIoMainSchedulers().subscribeWithResult(
                CreateProfileResultHandler(
                        onSuccess = AddProfileSuccessAction(fragment),
                        onError = AddProfileErrorHandler(fragment)
                )
        )
    }
}
