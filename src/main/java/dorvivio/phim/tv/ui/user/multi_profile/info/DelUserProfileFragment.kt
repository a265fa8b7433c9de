/*
 * Asks whether to delete the profile passed as MP_USER, showing its name, and deletes it through
 * the view model's profileService when confirmed. The request runs through applyIoMainSchedulers,
 * and its subscription is handed to the view model with addDisposable. Success pops back to the
 * lobby; failure shows a toast and stays on this screen.
 */
package dorvivio.phim.tv.ui.user.multi_profile.info

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.ui.applyIoMainSchedulers
import app.ui.setOnDebouncedClickListener
import app.ui.subscribeWithResult
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import profile.BaseProfileFragment

/**
 * The edit screen's "delete profile": asks before the profile (MP_USER) is deleted with DELETE
 * profiles/{id}, then goes back to the lobby, which lists the profiles left.
 */
class DelUserProfileFragment : BaseProfileFragment() {

    val viewModel: UserProfileViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.fragment_mp_del_user_profile

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a UserProfile argument, the message shows an empty name and the delete request
        // is sent with an empty id.
        val profile = arguments?.get("MP_USER") as? UserProfile
        view.findViewById<TextView>(R.id.tvMessage)?.text =
            getString(R.string.multi_profile_delete_user_msg, profile?.name.orEmpty())
        view.findViewById<View>(R.id.btnCancel)?.setOnDebouncedClickListener { findNavController().popBackStack() }
        view.findViewById<View>(R.id.btnConfirm)?.setOnDebouncedClickListener {
            // Each confirm tap starts its own request and passes its subscription to the view
            // model.
            viewModel.addDisposable(
                viewModel.profileService.deleteProfile(profile?.id.orEmpty()).applyIoMainSchedulers()
                    .subscribeWithResult { result ->
                        if (result.status == Result.Status.SUCCESS) {
                            // Pops back to the lobby while keeping it on the stack, because
                            // inclusive is false.
                            findNavController().popBackStack(R.id.lobbyFragment, false)
                        } else {
                            showToast(getString(R.string.multi_profile_error_msg))
                        }
                    }
            )
        }
    }
}
