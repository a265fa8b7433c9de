/*
 * Turns an error code from profile creation into feedback on the add-profile screen: each code
 * shows a toast with its own string resource, and only code 20 also leaves the screen. It is the
 * onError callback given to CreateProfileResultHandler, which passes -1 when no code can be read,
 * so that case falls into the else branch.
 */
package app.profile.callbacks

import app.common2.showToast
import dorvivio.phim.tv.ui.user.multi_profile.info.AddUserProfileFragment

class AddProfileErrorHandler(private val fragment: AddUserProfileFragment) : (Int) -> Unit {
    override fun invoke(errorCode: Int) {
        // 21: tên không hợp lệ, 20: đã đủ số hồ sơ
        when (errorCode) {
            21 -> {
                fragment.showToast(
                        message =
                                fragment.getString(
                                        dorvivio.phim.tv.R.string.multi_profile_username_invalid
                                )
                )
            }
            20 -> {
                fragment.showToast(
                        message =
                                fragment.getString(
                                        dorvivio.phim.tv.R.string.multi_profile_add_full_user_msg
                                )
                )
                // Navigates away after the toast; for every other code the user stays on the form.
                fragment.navigateBack()
            }
            else -> {
                fragment.showToast(
                        message =
                                fragment.getString(
                                        dorvivio.phim.tv.R.string.multi_profile_error_msg
                                )
                )
            }
        }
    }
}
