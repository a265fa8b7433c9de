/*
 * Copies a non-null option list into the view model's relation options; a null list is ignored, so
 * the previous value stays.
 */
package app.profile.callbacks

import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject
import dorvivio.phim.tv.ui.user.multi_profile.info.UserProfileViewModel

class ProfileListObserver(
    private val viewModel: UserProfileViewModel
) : (ArrayList<OptionalObject>?) -> Unit {
    override fun invoke(it: ArrayList<OptionalObject>?) {
        if (it != null) {
            viewModel.relationOptions.value = it
        }
    }
}
