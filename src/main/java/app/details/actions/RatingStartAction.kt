package app.details.actions

import dorvivio.phim.tv.ui.details.VideoIntroFragment

/**
 * Opens the rating for logged-in users, otherwise the login screen.
 */
class RatingStartAction(private val fragment: VideoIntroFragment) : () -> Unit {
    override fun invoke() {
        // Logged-out users are sent to login, tagged from_rating_start, instead of seeing the
        // rating.
        if (!fragment.preferenceStorage.isLoggedIn()) {
            fragment.navigateToLogin("from_rating_start")
        } else fragment.viewModel.showDialog("RATING")
    }
}
