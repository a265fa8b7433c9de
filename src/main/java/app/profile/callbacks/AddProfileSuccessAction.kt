/*
 * On a successful create, shows a confirmation toast and then leaves the screen; it is the
 * onSuccess callback in AddProfileSubmitAction.
 */
package app.profile.callbacks

import app.common2.showToast
import dorvivio.phim.tv.ui.user.multi_profile.info.AddUserProfileFragment

class AddProfileSuccessAction(private val fragment: AddUserProfileFragment) : () -> Unit {
    override fun invoke() {
        fragment.showToast(
                message = fragment.getString(dorvivio.phim.tv.R.string.multi_profile_add_user_success)
        )
        fragment.navigateBack()
    }
}
