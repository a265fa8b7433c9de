/*
 * Puts a parsed option list into the view model's options LiveData. A null list leaves the current
 * value unchanged.
 */
package account.helpers

import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject

class ProfileListHandler(private val viewModel: ProfileEditViewModel) : (ArrayList<OptionalObject>?) -> Unit {
    override fun invoke(it: ArrayList<OptionalObject>?) {
        it?.let(viewModel.options::setValue)
    }
}
