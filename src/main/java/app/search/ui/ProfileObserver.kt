/*
 * Posts a loaded profile to viewModel.profile only when the status is SUCCESS and the data is not
 * null; otherwise nothing is posted.
 */
package app.search.ui

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.Profile

class ProfileObserver(private val viewModel: SearchViewModel) : (Result<*>) -> Unit {
    override operator fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            val profile = result.data as Profile? ?: return
            viewModel.profile.setValue(profile)
        }
    }
}
