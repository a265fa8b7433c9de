/*
 * Handles the buttons of the invalid-PIN popup for an InputPinFragment. Confirm and cancel both
 * reset failedAttempts, and cancel also navigates to the forgot-password screen with the selected
 * profile and the fragment's navigation arguments. onLogin and onClose do nothing.
 */
package app.multiprofile.callbacks

import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.bytes.NavigationUtils
import app.popup.PopupDialog
import dorvivio.phim.tv.R.id as ViewIds
import dorvivio.phim.tv.ui.user.multi_profile.InputPinFragment

class PinDialogCallback(private val fragment: InputPinFragment) : PopupDialog.PopupListener {
    override fun onConfirm(obj: Any) {
        fragment.failedAttempts = 0
    }

    override fun onLogin(obj: Any) {}

    override fun onCancel(obj: Any) {
        fragment.failedAttempts = 0
        val nav: NavController = NavHostFragment.findNavController(fragment)
        // When arguments are null, these values are null; when present, missing keys default to 0
        // or an empty string. NAVIGATION_REQUEST is passed on under the name NAVIGATE_ACTION.
        val bundle = bundleOf(
            "MULTI_PROFILE_USER_INFO" to fragment.viewModel.selectedProfile,
            "POPBACK_ACTION" to fragment.arguments?.getInt("POPBACK_ACTION", 0),
            "NAVIGATE_ACTION" to fragment.arguments?.getInt("NAVIGATION_REQUEST", 0),
            "DETAIL_ID" to fragment.arguments?.getString("DETAIL_ID", "")
        )
        NavigationUtils.navigate(nav, ViewIds.action_to_forgotPassMPFragment, bundle)
    }

    override fun onClose() {}
}
