/*
 * Toggles a live stream's favourite by id through the view model, based on its current isFavorite
 * flag, and shows no toast.
 */
package app.details.actions

import dorvivio.phim.tv.ui.details.VideoIntroFragment

class LiveStreamFavoriteAction(
    private val fragment: VideoIntroFragment
) : () -> Unit {
    override fun invoke() {
        if (!fragment.preferenceStorage.isLoggedIn()) {
            fragment.navigateToLogin("from_live_stream")
            // The early return keeps guests from reaching either favourite call.
            return
        }
        fragment.viewModel.apply {
            if (!isFavorite) {
                addFavoriteById(contentId)
            } else {
                removeFavoriteById(contentId)
            }
        }
    }
}
