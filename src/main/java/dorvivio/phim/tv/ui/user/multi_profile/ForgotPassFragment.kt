/*
 * Screen where the user gets and enters the code that allows a new profile PIN to be set. For
 * accounts without a stored mobile number, it requests a confirm number for the profile when the
 * view is created and keeps it in confirmNo. navigateToInputPin then bundles the typed code,
 * confirmNo and the navigation arguments for the input-PIN screen. loginQrCode travels with the
 * arguments, the back stack saved state and the forward bundle, so each screen on the way keeps
 * it.
 */
package dorvivio.phim.tv.ui.user.multi_profile

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.multiprofile.callbacks.ConfirmPinAction
import app.multiprofile.callbacks.ForgotPinResultHandler
import app.multiprofile.callbacks.FragmentClickListener
import app.multiprofile.callbacks.HiltForgotPassFragmentBase
import app.multiprofile.callbacks.PinTextWatcher
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.bytes.navigateSafe
import app.prefs.AppPreferences
import app.ui.applyIoMainSchedulers
import app.ui.setOnDebouncedClickListener
import app.ui.subscribeWithResult
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.multi_profile.MultiProfileRequestForgotPinRes
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput

@AndroidEntryPoint
class ForgotPassFragment : HiltForgotPassFragmentBase() {

    /** A view of this screen by id, or null before the view exists or when the id is absent. */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    @Inject
    lateinit var preferenceStorage: AppPreferences

    var otpAttempts = 0
    val viewModel by viewModels<InputPinViewModel>()
    /**
     * Stays empty until requestForgotPin succeeds. onViewCreated sends no request for accounts
     * that have a mobile number.
     */
    var confirmNo = ""
    @JvmField
    var loginQrCode = ""

    override fun onBackPressedEnabled() = true
    override fun onResume() {
        super.onResume()
        hostActivity?.onScreenShown(this)
    }

    /**
     * Writes the current loginQrCode into the previous entry's saved state under login_qr_code
     * before popping, so the screen returned to can pick it up.
     */
    override fun onBackPressed() {
        findNavController().previousBackStackEntry?.savedStateHandle?.set(
            "login_qr_code",
            loginQrCode
        )
        findNavController().popBackStack()
    }

    override fun showsBottomBar() = false

    override fun shouldShowActionBar() = false

    override fun getLayoutId() = R.layout.fragment_mp_forgot_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            get("MULTI_PROFILE_USER_INFO")?.run {
                if (this is UserProfile) viewModel.selectedProfile = this
            }
            loginQrCode = getString("login_qr_code", "")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_input_pin)?.let {
            // With a mobile number the description shows userMobile; otherwise it shows userEmail.
            it.text = if (hasPhoneNumber())
                String.format(
                    getString(R.string.multi_profile_forgot_pin_phone_des),
                    preferenceStorage.userMobile
                )
            else String.format(
                getString(R.string.multi_profile_forgot_pin_social_des),
                preferenceStorage.userEmail
            )
        }

        requireView().findViewById<CenteredToolbar>(R.id.toolbar)?.title =
            getString(R.string.multi_profile_new_pin)

        requireView().findViewById<CenteredToolbar>(R.id.toolbar)
            ?.setNavigationIcon(R.drawable.ic_back_small)
        requireView().findViewById<CenteredToolbar>(R.id.toolbar)
            ?.setNavigationOnClickListener(
                FragmentClickListener(
                    this
                )
            )
        requireView().findViewById<CustomInput>(R.id.inputPassWord)?.inputTextView?.
            addTextChangedListener(PinTextWatcher(this))

        requireView().findViewById<Button>(R.id.btnConfirm)?.run {
            setOnDebouncedClickListener(action = ConfirmPinAction(this@ForgotPassFragment))
        }

        // The forgot-PIN request is sent only for accounts without a mobile number.
        if (!hasPhoneNumber()) {
            requestForgotPin()
        }

        // Same condition as !hasPhoneNumber(): those accounts get the social hint and the
        // confirm-code placeholder on the input.
        if (preferenceStorage.userMobile.isNullOrEmpty()) {
            requireView().findViewById<CustomInput>(R.id.inputPassWord)
            requireView().findViewById<CustomInput>(R.id.inputPassWord)?.mHint = getString(R.string.hint_forgot_pass_social)
            requireView().findViewById<CustomInput>(R.id.inputPassWord)?.mPlaceHolder = getString(R.string.place_holder_confirm_code)
        }

        // A later screen that writes login_qr_code into this entry's saved state updates
        // loginQrCode here. A null value becomes an empty string.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>(
            "login_qr_code"
        )?.observe(viewLifecycleOwner) { loginQrCode = it.orEmpty() }
    }

    fun requestForgotPin() {
        val profileId = viewModel.selectedProfile?.id ?: preferenceStorage.currentUserProfileId
        // A response without a body or confirm number leaves confirmNo empty. On error a message
        // is shown and confirmNo is unchanged.
        val onSuccess: (MultiProfileRequestForgotPinRes?) -> Unit = {
            confirmNo = it?.confirmNo ?: ""
        }
        val onError: () -> Unit = { showMessage(getString(R.string.multi_profile_error_msg)) }
        viewModel.addDisposable(
            viewModel.profileService.requestForgotPin(profileId).applyIoMainSchedulers()
                .subscribeWithResult(ForgotPinResultHandler(onSuccess, onError))
        )
    }

    /**
     * True when a mobile number is stored. It chooses between the phone and social paths of this
     * screen.
     */
    fun hasPhoneNumber() = !preferenceStorage.userMobile.isNullOrEmpty()

    companion object {
        const val defaultFlag = 0
        const val DEFAULT_FLAG = 0

        @JvmStatic
        fun navigateToInputPin(fragment: ForgotPassFragment) {
            val isEditMode = fragment.arguments?.getBoolean("MP_IS_EDIT_MODE", false) ?: false
            val isFromLoginToLobby = fragment.arguments?.getBoolean("MP_FROM_LOGIN_TO_LOBBY", false) ?: false
            val confirmNo = fragment.confirmNo
            val otpCode = fragment.view?.findViewById<CustomInput>(R.id.inputPassWord)?.inputTextView?.text.toString()
            val userProfile = fragment.viewModel.selectedProfile
            val actionPopback = fragment.arguments?.getInt("POPBACK_ACTION", 0)
            val navigation = fragment.arguments?.getInt("NAVIGATION_REQUEST", 0)
            val detailTVShow = fragment.arguments?.getString("DETAIL_ID", "")
            // FORGOT_PIN is the pinType for which InputPinViewModel.submitPin resets the PIN on
            // the server, using the confirm number and the code.
            val bundle = bundleOf(
                "MP_INPUT_PIN_TYPE" to "FORGOT_PIN",
                "MP_CONFIRM_NO" to confirmNo,
                "MP_OTP_CODE" to otpCode,
                "MULTI_PROFILE_USER_INFO" to userProfile,
                "MP_IS_EDIT_MODE" to isEditMode,
                "MP_FROM_LOGIN_TO_LOBBY" to isFromLoginToLobby,
                "POPBACK_ACTION" to actionPopback,
                "NAVIGATION_REQUEST" to navigation,
                "DETAIL_ID" to detailTVShow,
                "login_qr_code" to fragment.loginQrCode
            )
            fragment.findNavController().navigateSafe(R.id.action_to_inputPinFragment, bundle)
        }
    }
}
