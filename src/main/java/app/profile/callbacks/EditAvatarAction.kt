/*
 * Click handler for the edit-profile screen that logs an analytics event and opens the avatar
 * chooser through the fragment's navigation controller.
 */
package app.profile.callbacks

import androidx.navigation.fragment.findNavController
import app.bytes.navigateSafe as navigateTo
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.info.EditUserProfileFragment

class EditAvatarAction(
    private val fragment: EditUserProfileFragment
) : () -> Unit {
    override fun invoke() {
        fragment.trackProfileEvent("multi_profile_config_choose_edit_avatar")
        fragment.findNavController().navigateTo(R.id.action_to_chooseAvatarFragment)
    }
}
