/*
 * Click handler for the add-profile screen that marks the form as edited, logs an analytics event,
 * then opens the avatar chooser if a navigation controller is found.
 */
package app.profile.callbacks

import app.bytes.navigateSafe as navigateTo
import app.util2.findNavControllerSafe
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.info.AddUserProfileFragment

class AddEditAvatarAction(
    private val fragment: AddUserProfileFragment
) : () -> Unit {
    override fun invoke() {
        fragment.isEditing = true
        fragment.trackEvent("multi_profile_add_profile_choose_edit_avatar")
        findNavControllerSafe(fragment)?.navigateTo(R.id.action_to_chooseAvatarFragment)
    }
}
