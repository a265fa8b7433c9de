/*
 * Handles the coming-soon reminder button on a video intro screen. A logged-in user toggles the
 * title on the watchlist through the fragment's view model, and a guest is sent to login with a
 * source tag.
 */
package app.details.actions

import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.VideoIntroFragment

class ComingSoonAction(
    private val fragment: VideoIntroFragment
) : () -> Unit {
    override fun invoke() {
        if (fragment.preferenceStorage.isLoggedIn()) {
            // On a followed title a tap removes the reminder instead. Only adding shows a
            // toast.
            if (!fragment.isFollow) {
                fragment.viewModel.apply {
                    addToWatchlist(contentId)
                    fragment.showToast(fragment.resources.getString(R.string.toast_coming_success))
                }
            } else {
                fragment.viewModel.removeFromWatchlist(fragment.viewModel.contentId)
            }
        } else {
            // Guests only get the login screen, and no watchlist call is made.
            fragment.navigateToLogin("from_coming_soon_vod")
        }
    }
}
