/*
 * Copies each non-null list it receives into the view model's ageOptions; a null list is ignored
 * and leaves the previous value in place.
 */
package app.profile.callbacks

import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject
import dorvivio.phim.tv.ui.user.multi_profile.info.UserProfileViewModel

class ProfileAvatarListObserver(private val viewModel: UserProfileViewModel) : (ArrayList<OptionalObject>?) -> Unit {
    override fun invoke(avatarList: ArrayList<OptionalObject>?) {
        if (avatarList != null) {
            viewModel.ageOptions.setValue(avatarList)
        }
    }
}
