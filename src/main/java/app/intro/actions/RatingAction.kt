/*
 * Opens the rating dialog for logged-in users; anyone else goes to login tagged from_rating_start.
 */
package app.intro.actions

import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment

class RatingAction(private val fragment: VideoIntroVersionBFragment) : () -> Unit {
    override fun invoke() {
        if (!fragment.preferenceStorage.isLoggedIn()) {
            fragment.navigateToLogin("from_rating_start")
            return
        }
        fragment.viewModel.showDialog("RATING")
    }
}
