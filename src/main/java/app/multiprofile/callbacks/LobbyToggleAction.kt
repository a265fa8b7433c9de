/*
 * Toggles the lobby's edit mode, except that when fromAccountFragment is set and edit mode is off,
 * it navigates up instead.
 */
package app.multiprofile.callbacks

import androidx.navigation.fragment.findNavController
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment

class LobbyToggleAction(private val fragment: LobbyFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.fromAccountFragment) {
            if (fragment.editMode) {
                fragment.updateEditMode(!fragment.editMode)
            } else {
                fragment.findNavController().navigateUp()
            }
        } else {
            fragment.updateEditMode(!fragment.editMode)
        }
        // This reads editMode after updateEditMode has run, so the tracking depends on the state
        // that call leaves behind, not on the state before the tap.
        if (fragment.editMode) fragment.trackLobbyEvent("multi_profile_config", 0)
    }
}
