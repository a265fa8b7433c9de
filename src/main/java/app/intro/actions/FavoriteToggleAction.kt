/*
 * Toggles the favorite state of the fragment's content, using the view model's isFavorite to
 * choose between remove and add, and shows a matching toast in each case.
 */
package app.intro.actions

import androidx.navigation.fragment.NavHostFragment
import app.bytes.navigateSafe
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment

class FavoriteToggleAction(
    val fragment: VideoIntroVersionBFragment
) : () -> Unit {
    override fun invoke() {
        if (fragment.preferenceStorage.isLoggedIn()) {
            if (fragment.viewModel.isFavorite) {
                fragment.viewModel.removeFavorite(fragment.viewModel.contentId)
                fragment.showToast(fragment.getString(R.string.detail_remove_from_fav))
            } else {
                fragment.viewModel.addFavorite(fragment.viewModel.contentId)
                fragment.showToast(fragment.getString(R.string.detail_add_to_fav))
            }
        } else {
            // Logged-out users go straight to the register-or-login destination through
            // navigateSafe, instead of the fragment's navigateToLogin helper that the other
            // actions use.
            val navController = NavHostFragment.findNavController(fragment)
            navController.navigateSafe(R.id.action_to_registerAccountOrLoginFragment)
        }
    }
}
