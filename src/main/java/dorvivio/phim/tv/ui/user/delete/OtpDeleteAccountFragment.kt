/*
 * Takes the deletion code and sends it through DescriptionDeleteAccountVM. On success it clears
 * the stored sign-in and moves to the deleted-account screen. The view model is scoped to the
 * description fragment found in the same fragment manager, so the loading and deleteResult
 * observed here are the ones that screen's flow drives. That fragment must still be present
 * whenever the view model or its preferences are reached.
 */
package dorvivio.phim.tv.ui.user.delete

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.common2.BaseFragment
import app.ui.setOnDebouncedClickListener
import dorvivio.phim.tv.R

/**
 * OTP step of account deletion, laid over the description screen once the server sent the code.
 * It shares that screen's view model, which holds the OTP answer, and confirms the deletion with
 * the code the user types.
 */
class OtpDeleteAccountFragment : BaseFragment() {
    /**
     * Looked up again on each access; requireNotNull throws if no DescriptionDeleteAccountFragment
     * is in the parent fragment manager.
     */
    private val descriptionFragment: DescriptionDeleteAccountFragment
        get() = requireNotNull(
            parentFragmentManager.fragments.firstOrNull { it is DescriptionDeleteAccountFragment }
        ) as DescriptionDeleteAccountFragment

    /**
     * Using the description fragment as owner shares its view model instance instead of creating a
     * new one for this screen.
     */
    private val viewModel: DescriptionDeleteAccountVM by viewModels({ descriptionFragment })

    override fun getLayoutId() = R.layout.fragment_otp_delete_account

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val otpInput = view.findViewById<AppCompatEditText>(R.id.etOtp)
        val confirmButton = view.findViewById<AppCompatButton>(R.id.btnConfirm)
        val errorText = view.findViewById<AppCompatTextView>(R.id.tvErrorMessage)
        confirmButton.isEnabled = false
        // The server's codes have four digits.
        otpInput.addTextChangedListener {
            errorText.isVisible = false
            // Exactly four characters enable the button; 3 or 5 characters leave it off.
            confirmButton.isEnabled = (it?.length ?: 0) == 4
        }
        confirmButton.setOnDebouncedClickListener {
            viewModel.confirmDeleteOtp(otpInput.text?.toString().orEmpty())
        }
        view.findViewById<View>(R.id.ivBack).setOnClickListener { parentFragmentManager.popBackStack() }
        // While a request runs, the progress bar takes the place of the confirm button, so the
        // button cannot be tapped until loading ends.
        viewModel.loading.observe(viewLifecycleOwner) {
            view.findViewById<View>(R.id.progressBar).isVisible = it
            confirmButton.isVisible = it.not()
        }
        viewModel.deleteResult.observe(viewLifecycleOwner) {
            if (it.isSuccess) {
                onAccountDeleted()
            } else {
                // On failure the user stays on this screen with the server's message, which the
                // next edit of the code hides again.
                errorText.text = it.errorMessage
                errorText.isVisible = true
            }
        }
    }

    /** Signs the deleted account out here and shows the deletion result screen. */
    private fun onAccountDeleted() {
        // The bundle is built before the sign-in is cleared, so the result screen receives the
        // deleted account's login method, VIP state and mobile verification.
        val preferences = descriptionFragment.preferenceStorage
        val bundle = bundleOf(
            "login_method" to preferences.loginMethod,
            "is_user_vip" to preferences.isVipUser(),
            "user_mobile_verify" to preferences.userMobileVerified
        )
        // Tokens are emptied, the logged-in flag is cleared and the profile is dropped before
        // navigating, so the app is signed out by the time the result screen shows.
        preferences.accessToken = ""
        preferences.refreshToken = ""
        preferences.setLoggedIn(false)
        preferences.saveProfile(null)
        findNavController().navigate(R.id.action_to_accountDeletedSuccessfullyFragment, bundle)
    }
}
