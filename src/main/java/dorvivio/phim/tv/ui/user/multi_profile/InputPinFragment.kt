package dorvivio.phim.tv.ui.user.multi_profile

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.multiprofile.callbacks.FragmentClickListener
import app.multiprofile.callbacks.HiltInputPinFragmentBase
import app.multiprofile.callbacks.PinEditNavigation
import app.multiprofile.callbacks.PinEnteredHandler
import app.multiprofile.callbacks.PinResultAction
import app.popup.PopupDialog
import app.prefs.AppPreferences
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import app.ui.show
import dagger.hilt.android.AndroidEntryPoint
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import javax.inject.Inject

/**
 * The multi-profile PIN screen. MP_INPUT_PIN_TYPE says what the PIN is for: CONFIRM_PIN checks the
 * PIN of MULTI_PROFILE_USER_INFO before the profile opens (or, with MP_IS_EDIT_MODE, is edited);
 * CREATE_PIN and FORGOT_PIN take a new PIN, typed twice, for a profile being created or, with the
 * forgot-PIN confirm number and code, to replace a forgotten one.
 */
@AndroidEntryPoint
class InputPinFragment : HiltInputPinFragmentBase() {

    @Inject
    lateinit var preferenceStorage: AppPreferences

    val viewModel by viewModels<InputPinViewModel>()

    /** Wrong PINs in a row; at five, PinDelayCoroutine offers the forgot-PIN popup. */
    var failedAttempts = 0

    /** Confirmations made on this screen. */
    var counter = 0

    var popupDialog: PopupDialog? = null
    @JvmField
    var loginQrCode = ""

    /** The first entry of a new PIN, checked against the second. */
    @JvmField
    var pinValue = ""

    val isEditProfile: Boolean
        get() = arguments?.getBoolean("MP_IS_EDIT_MODE", false) == true

    /** A new PIN for the profile's edit screen: it goes there rather than to the server. */
    val isRepeat: Boolean
        get() = isEditProfile

    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    override fun getLayoutId() = R.layout.fragment_mp_input_pin

    override fun showsBottomBar() = false

    override fun shouldShowActionBar() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            (it.get("MULTI_PROFILE_USER_INFO") as? UserProfile)?.let { profile -> viewModel.selectedProfile = profile }
            viewModel.pinType = it.getString("MP_INPUT_PIN_TYPE").orEmpty()
            viewModel.confirmNo = it.getString("MP_CONFIRM_NO").orEmpty()
            viewModel.otpCode = it.getString("MP_OTP_CODE").orEmpty()
            loginQrCode = it.getString("login_qr_code").orEmpty()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<CenteredToolbar>(R.id.toolbar)?.apply {
            setNavigationIcon(R.drawable.ic_back_small)
            setNavigationOnClickListener(FragmentClickListener(this@InputPinFragment))
        }
        val pinInput = view.findViewById<InputPinWidget>(R.id.edt_input_pin)
        val confirm = view.findViewById<Button>(R.id.btnConfirm)
        confirm?.isEnabled = false
        if (viewModel.pinType == "CONFIRM_PIN") {
            pinInput?.onCompleted = { confirm?.isEnabled = true }
            pinInput?.onInputting = { confirm?.isEnabled = false }
            confirm?.setOnDebouncedClickListener(action = PinConfirmAction(this))
        } else {
            confirm?.hide()
            pinInput?.onCompleted = { pin ->
                pinValue = pin
                updatePinState(this, 1)
            }
            view.findViewById<InputPinWidget>(R.id.edt_input_pin_repeat)?.onCompleted = { pin ->
                PinEditNavigation(this, pinValue, pin).invoke()
            }
        }
        updatePinState(this, 0)
    }

    companion object {
        /**
         * State 0 takes the (first) PIN, state 1 the repeat of a new PIN; the label follows.
         */
        @JvmStatic
        fun updatePinState(fragment: InputPinFragment, state: Int) {
            val repeat = fragment.findCachedViewById(R.id.edt_input_pin_repeat) as InputPinWidget?
            if (state == 1) repeat?.show() else repeat?.hide()
            (fragment.findCachedViewById(R.id.tv_input_pin) as TextView?)?.text = fragment.getString(
                when {
                    state == 1 -> R.string.multi_profile_repeat_pin
                    fragment.viewModel.pinType == "CONFIRM_PIN" -> R.string.multi_profile_input_pin
                    else -> R.string.multi_profile_new_pin
                }
            )
            (if (state == 1) repeat else fragment.findCachedViewById(R.id.edt_input_pin) as InputPinWidget?)?.focusFirstPin()
        }

        /** A new PIN that was refused (the two entries differ, or the server said no): start again. */
        @JvmStatic
        fun showPinError(fragment: InputPinFragment, pin: String) {
            fragment.failedAttempts++
            (fragment.findCachedViewById(R.id.tv_error) as TextView?)?.apply {
                text = fragment.getString(R.string.multi_profile_validate_pin_error)
                show()
            }
            PinEnteredHandler(fragment).invoke(0)
        }

        /**
         * The PIN was accepted: a checked PIN goes back to the lobby (REQ_KEY), a created one to the
         * profile screen (MP_NEW_PIN), a reset one to the lobby, which opens the profile with it.
         */
        @JvmStatic
        fun onAccessToken(fragment: InputPinFragment, accessToken: String) {
            val pin = (fragment.findCachedViewById(R.id.edt_input_pin) as InputPinWidget?)?.getPinCode().orEmpty()
            when (fragment.viewModel.pinType) {
                "CREATE_PIN" -> {
                    fragment.findNavController().previousBackStackEntry?.savedStateHandle?.set("MP_NEW_PIN", pin)
                    fragment.findNavController().navigateUp()
                }
                "FORGOT_PIN" -> {
                    PinResultAction(fragment, pin).invoke()
                    fragment.findNavController().popBackStack(R.id.lobbyFragment, false)
                }
                else -> PinResultAction(fragment, pin).invoke()
            }
        }
    }
}
