/*
 * Toggles the favourite state of the title on a video intro screen for a logged-in user. It picks
 * add or remove from the view model's current isFavorite flag and confirms with a toast, while
 * guests go to login.
 */
package app.details.actions

import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.VideoIntroFragment

class FavoriteToggleAction(
    private val fragment: VideoIntroFragment
) : () -> Unit {
    override fun invoke() {
        if (fragment.preferenceStorage.isLoggedIn()) {
            fragment.viewModel.let { viewModel ->
                if (viewModel.isFavorite) {
                    viewModel.removeFavorite(viewModel.contentId)
                    fragment.showToast(fragment.getString(R.string.detail_remove_from_fav))
                } else {
                    viewModel.addFavorite(viewModel.contentId)
                    fragment.showToast(fragment.getString(R.string.detail_add_to_fav))
                }
            }
        } else {
            // Unlike the coming-soon and live stream actions, this passes an empty source tag to
            // the login flow.
            fragment.navigateToLogin("")
        }
    }
}
