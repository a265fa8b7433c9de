/*
 * Toggles the watchlist state of the fragment's current content. A logged-out user is sent to
 * login tagged "from_coming_soon_vod". Otherwise, when isComingSoon is false the content is added
 * with a success toast, and when it is true the content is removed without a toast.
 */
package app.intro.actions

import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment

class ComingSoonAction(
    val fragment: VideoIntroVersionBFragment
) : () -> Unit {
    override fun invoke() {
        if (!fragment.preferenceStorage.isLoggedIn()) {
            fragment.navigateToLogin("from_coming_soon_vod")
        } else {
            if (!fragment.isComingSoon) {
                fragment.viewModel.addToWatchlist(fragment.viewModel.contentId)
                fragment.showToast(fragment.resources.getString(R.string.toast_coming_success))
            } else {
                fragment.viewModel.removeFromWatchlist(fragment.viewModel.contentId)
            }
        }
    }
}
