package app.multiprofile.callbacks

import androidx.navigation.fragment.findNavController
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment

class LobbyToggleAction(private val fragment: LobbyFragment) : () -> Unit {
    override fun invoke() {
        // Navigates up only when there is a back stack and back is not allowed; every other case
        // flips config mode.
        if (fragment.hasBackStack) {
            if (fragment.isBackAllowed) {
                fragment.viewModel.setConfig(!fragment.isConfig)
            } else {
                fragment.findNavController().navigateUp()
            }
        } else {
            fragment.viewModel.setConfig(!fragment.isConfig)
        }
        if (fragment.isConfig) fragment.trackEvent("multi_profile_config", 0)
    }
}
