/*
 * Publishes to the view model's failure event whether a Result ended in error: true for ERROR,
 * false for any other status.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.user.multi_profile.LobbyViewModel

class LobbyResultErrorObserver(
    private val viewModel: LobbyViewModel
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        viewModel.failureEvent.setValue(result.status == Result.Status.ERROR)
    }
}
