/*
 * Pushes each non-null list it receives into the view model's genderOptions. A null list is
 * skipped, so the last value set stays in place.
 */
package app.profile.callbacks

import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject
import dorvivio.phim.tv.ui.user.multi_profile.info.UserProfileViewModel

/**
 * Observer cho các danh sách dữ liệu phụ.
 */
class ProfileSecondaryListObserver(private val viewModel: UserProfileViewModel) : (ArrayList<OptionalObject>?) -> Unit {
    override fun invoke(genreList: ArrayList<OptionalObject>?) {
        if (genreList != null) {
            viewModel.genderOptions.setValue(genreList)
        }
    }
}
