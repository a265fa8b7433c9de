/*
 * Checks the new password typed after the forgot-password OTP and sends it through the screen's
 * CreateAccountOrLoginViewModel, together with the confirmation number and code from the
 * arguments, then leaves the screen once the account is signed in. onCreate reads the account and
 * QR-code arguments before onViewCreated wires the inputs and the OK button. Every view lookup
 * goes through findCachedView, which returns null once the view is gone, and callers reach views
 * through safe calls. The view model's four LiveData streams each feed a RestoreAccountObserver
 * that is given this fragment and its own index from 0 to 3. navigateAfterLogin and
 * onBiometricFinished end the flow.
 */
package dorvivio.phim.tv.ui.user

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import account.helpers.HiltForgotResultOtpFragmentBase
import account.helpers.RestoreAccountObserver
import app.crypto.Authenticator
import app.details.actions.FragmentEditorActionListener
import app.player.sheets.ActionClickListener
import app.prefs.AppPreferences
import app.ui.setOnDebouncedClickListener
import app.util2.findNavControllerSafe
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput
import dorvivio.phim.tv.ui.user.register_or_login.CreateAccountOrLoginViewModel
import dorvivio.phim.tv.v2.ActivityViewModel
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Last step of "forgot password": the OTP was confirmed on the OTP screen (CONFIRMATION_NO,
 * OTP_CODE); here the user sets the new password, which signs the account in.
 */
class ForgotResultOTPFragment : HiltForgotResultOtpFragmentBase() {
    @Inject
    lateinit var preferenceStorage: AppPreferences

    val viewModel: CreateAccountOrLoginViewModel by viewModels()
    val activityViewModel: ActivityViewModel by activityViewModels()
    /**
     * Disposed and set to null in onDestroy, so the safe calls on it do nothing after the fragment
     * is destroyed.
     */
    var disposables: CompositeDisposable? = CompositeDisposable()
    /**
     * Created in onViewCreated from the application context and this fragment; reading it before
     * then throws, because it is lateinit.
     */
    lateinit var authenticator: Authenticator

    /**
     * The account the new password is for, taken from PHONE_NUMBER; it stays empty when that
     * argument is missing.
     */
    @JvmField
    var username = ""

    /**
     * Set to the accepted password just before the reset request is sent.
     */
    @JvmField
    var confirmPassword: String? = ""

    @JvmField
    var loginQrCode: String? = ""

    fun viewModel(): CreateAccountOrLoginViewModel = viewModel

    fun preferences(): AppPreferences = preferenceStorage

    override fun getLayoutId() = R.layout.fragment_forgot_result_otp

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments become empty strings, so after onCreate neither username nor
        // loginQrCode is null.
        username = arguments?.getString("PHONE_NUMBER") ?: ""
        loginQrCode = arguments?.getString("login_qr_code") ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        authenticator = Authenticator(view.context.applicationContext, this)
        val password = findCachedView(R.id.etPassword) as? CustomInput
        val confirm = findCachedView(R.id.etConfirmPassword) as? CustomInput
        val okButton = findCachedView(R.id.btnOk) as? AppCompatButton
        // Only the onEdit callback turns the button on, so it stays off until both fields have
        // reached six characters.
        okButton?.isEnabled = false
        // The new password needs six or more characters, typed the same twice.
        val onEdit: (android.text.Editable?) -> Unit = {
            findCachedView(R.id.tvErrorMessage)?.visibility = View.INVISIBLE
            okButton?.isEnabled = (password?.text?.length ?: 0) >= 6 && (confirm?.text?.length ?: 0) >= 6
        }
        // Both fields share one callback, so typing in either field clears the error and re-checks
        // both lengths. For example, 7 and 5 characters leave the button off, while 6 and 6 turn
        // it on even when the two entries differ, since equality is only checked on submit.
        password?.addTextChangedCallback(onEdit)
        confirm?.addTextChangedCallback(onEdit)
        // The keyboard action on the confirm field is handed to FragmentEditorActionListener with
        // this fragment.
        confirm?.inputTextView?.setOnEditorActionListener(FragmentEditorActionListener(this))
        okButton?.setOnDebouncedClickListener { submitNewPassword() }
        findCachedView(R.id.ivBack)?.setOnClickListener(ActionClickListener(this))

        // Each stream is bound to the view lifecycle, so updates stop when the view is destroyed;
        // the second argument tells the four observers apart.
        viewModel.emailLoginLive.observe(viewLifecycleOwner, RestoreAccountObserver(this, 0))
        viewModel.eventLive.observe(viewLifecycleOwner, RestoreAccountObserver(this, 1))
        viewModel.loginLive.observe(viewLifecycleOwner, RestoreAccountObserver(this, 2))
        viewModel.restoreLive.observe(viewLifecycleOwner, RestoreAccountObserver(this, 3))
    }

    override fun onDestroy() {
        disposables?.dispose()
        disposables = null
        super.onDestroy()
    }

    fun findCachedView(id: Int): View? = view?.findViewById(id)

    override fun showLoading() {
        findCachedView(R.id.progress)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findCachedView(R.id.progress)?.visibility = View.GONE
    }

    /** Sends the new password with the confirmed OTP, when both entries match. */
    fun submitNewPassword() {
        val password = (findCachedView(R.id.etPassword) as? CustomInput)?.text.orEmpty()
        val confirm = (findCachedView(R.id.etConfirmPassword) as? CustomInput)?.text.orEmpty()
        // Lengths were already enforced by onEdit, so only equality is checked here. A mismatch
        // shows the error and sends nothing; the error hides again at the next edit.
        if (password != confirm) {
            (findCachedView(R.id.tvErrorMessage) as? AppCompatTextView)?.apply {
                text = getString(R.string.password_not_match)
                visibility = View.VISIBLE
            }
            return
        }
        confirmPassword = password
        // A missing CONFIRMATION_NO or OTP_CODE is sent as an empty string rather than stopping
        // the request.
        viewModel.resetPasswordWithOtp(
            username,
            arguments?.getString("CONFIRMATION_NO") ?: "",
            arguments?.getString("OTP_CODE") ?: "",
            password
        )
    }

    /** The biometric offer was answered; the sign-in goes on. */
    fun onBiometricFinished(enabled: Boolean) {
        navigateAfterLogin(enabled)
    }

    /**
     * Leaves the screen once signed in: back to POPBACK_ACTION when given, else past the
     * register-or-login screen. The success message shows unless the biometric offer was taken.
     */
    fun navigateAfterLogin(biometricEnabled: Boolean) {
        if (!biometricEnabled) {
            Toast.makeText(requireContext(), getString(R.string.login_success), Toast.LENGTH_SHORT).show()
        }
        // Without a nav controller nothing navigates, although the success toast above has already
        // shown.
        val navController = findNavControllerSafe() ?: return
        val popbackAction = arguments?.getInt("POPBACK_ACTION", 0) ?: 0
        // popBackStack returns false when the destination is not on the stack, and the code then
        // falls through to the default exit below.
        if (popbackAction != 0 && navController.popBackStack(popbackAction, false)) return
        // Removes the register-or-login screen as well, because inclusive is true; when that
        // screen is not on the stack, it goes back one step instead.
        if (!navController.popBackStack(R.id.registerAccountOrLoginFragment, true)) {
            navController.popBackStack()
        }
    }

    fun trackFlowEvent(eventName: String, flowName: String) {
        AnalyticsManager.trackEvent(
            EventProperties().also { properties ->
                properties.eventName = eventName
                // Every event sent through this method carries the flow name under the key
                // flow_name.
                properties.params["flow_name"] = flowName
            }
        )
    }

    /**
     * A null flow name is sent as an empty string.
     */
    fun trackRestoreAccount(eventName: String, flowName: String?) = trackFlowEvent(eventName, flowName ?: "")

    companion object {
        const val DEFAULT_VALUE = 0

        const val defaultFlag = 0
    }
}
