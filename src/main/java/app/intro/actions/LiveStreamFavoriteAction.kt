/*
 * Toggles the favorite state for live content through the ById add and remove calls, with no
 * toast; logged-out users are sent to login tagged "from_live_stream".
 */
package app.intro.actions

import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment

class LiveStreamFavoriteAction(
    val fragment: VideoIntroVersionBFragment
) : () -> Unit {
    override fun invoke() {
        if (!fragment.preferenceStorage.isLoggedIn()) {
            fragment.navigateToLogin("from_live_stream")
        } else {
            if (!fragment.viewModel.isFavorite) {
                fragment.viewModel.addFavoriteById(fragment.viewModel.contentId)
            } else {
                fragment.viewModel.removeFavoriteById(fragment.viewModel.contentId)
            }
        }
    }
}
