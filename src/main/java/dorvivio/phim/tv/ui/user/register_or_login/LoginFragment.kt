/*
 * Signs an existing account in with a password, or with Facebook or Google, and then leaves for
 * whichever screen opened it. onCreate reads the arguments, decides whether the account is an
 * email or a phone number, primes LoginViewModel and builds the Google sign-in client.
 * onViewCreated wires the password field, the buttons and the seven LiveData streams of
 * CreateAccountOrLoginViewModel, each to a LoginFragmentObserver given its own index. The click
 * actions, the watcher and the Facebook callback are each handed this fragment. onLoginSucceeded
 * and onLoginSuccess end the flow.
 */
package dorvivio.phim.tv.ui.user.register_or_login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.details.actions.FragmentEditorActionListener
import app.dispatch2.UiUtils
import app.prefs.AppPreferences
import app.ui.setOnDebouncedClickListener
import app.util2.findNavControllerSafe
import com.facebook.CallbackManager
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.user.LoginResponse
import dorvivio.phim.tv.shared.models.user.Profile
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput
import dorvivio.phim.tv.v2.ActivityViewModel
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import telledex.ClearPasswordFocusAction
import telledex.FacebookLoginClickAction
import telledex.ForgotPasswordAction
import telledex.GoogleLoginClickAction
import telledex.LoginAuthCallback
import telledex.LoginButtonAction
import telledex.LoginFragmentObserver
import telledex.LoginHiltFragment
import telledex.LoginPasswordWatcher

/**
 * Password sign-in for an account (phone or email) that the register-or-login screen found. The
 * account comes in the USER_NAME argument; the user types the password, or signs in with Facebook
 * or Google, or asks for a forgot-password OTP.
 */
class LoginFragment : LoginHiltFragment() {
    @Inject
    lateinit var preferences: AppPreferences

    /**
     * Fragment-scoped, so it lives only as long as this screen; it holds the streams observed
     * below and the current loginMethod.
     */
    val viewModel: CreateAccountOrLoginViewModel by viewModels()
    /**
     * Shared with the activity; onCreate reads its country code for phone sign-in.
     */
    private val activityVm: ActivityViewModel by activityViewModels()
    val loginViewModel: LoginViewModel by viewModels()

    lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Created only when the layout has the Facebook LoginButton; while it stays null,
     * onActivityResult forwards nothing.
     */
    private var callbackManager: CallbackManager? = null
    var disposable: CompositeDisposable? = CompositeDisposable()

    @JvmField
    var userName = ""

    @JvmField
    var isEmailLogin = false

    /**
     * Null when there are no arguments, because getBoolean is reached through a safe call;
     * isPaymentFlow treats null as false.
     */
    @JvmField
    var isInTvodFlow: Boolean? = false

    @JvmField
    var loginQrCode: String? = ""

    var password = ""

    /** True when the field was left empty and the account saved on this device signs in. */
    var useSavedAccount = false

    /**
     * Reads and writes userName directly, so the two names always hold the same value.
     */
    var username: String
        get() = userName
        set(value) {
            userName = value
        }

    val isEmail: Boolean
        get() = isEmailLogin

    val isPaymentFlow: Boolean
        get() = isInTvodFlow == true

    /**
     * Without this JvmName, the getter and getAccountViewModel below would have the same JVM
     * signature; both return the same instance.
     */
    @get:JvmName("accountViewModel")
    val accountViewModel: CreateAccountOrLoginViewModel
        get() = viewModel

    fun getAccountViewModel(): CreateAccountOrLoginViewModel = viewModel

    fun getActivityViewModel(): ActivityViewModel = activityVm

    fun getPreferenceStorage(): AppPreferences = preferences

    fun getHostActivity(): Activity? = activity

    override fun getLayoutId() = R.layout.fragment_login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userName = arguments?.getString("USER_NAME") ?: ""
        isInTvodFlow = arguments?.getBoolean("IsInTvodFlow", false)
        loginQrCode = arguments?.getString("login_qr_code") ?: ""
        isEmailLogin = UiUtils.isValidEmail(userName)
        useSavedAccount = userName.isEmpty()
        loginViewModel.setEmail(userName)
        if (!isEmailLogin) loginViewModel.setPhoneNumber(userName)
        // An email login sends an empty country code.
        loginViewModel.countryCode = if (isEmailLogin) "" else activityVm.countryCode ?: "VN"
        // requireActivity works here because onCreate runs while the fragment is attached, so the
        // client exists before any view click can use it.
        mGoogleSignInClient = GoogleSignIn.getClient(
            requireActivity(),
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findViewCached(R.id.tvUserName) as? AppCompatTextView)?.text = userName
        (findViewCached(R.id.etPass) as? CustomInput)?.inputTextView?.apply {
            // Each edit of the password is passed to LoginPasswordWatcher with this fragment.
            addTextChangedListener(LoginPasswordWatcher(this@LoginFragment))
            setOnEditorActionListener(FragmentEditorActionListener(this@LoginFragment))
        }
        (findViewCached(R.id.btnLogin) as? AppCompatButton)?.apply {
            isEnabled = false
            setOnDebouncedClickListener(action = LoginButtonAction(this@LoginFragment))
        }
        findViewCached(R.id.parentLayout)?.setOnClickListener { ClearPasswordFocusAction(this).invoke() }
        findViewCached(R.id.tvForgotPassword)?.setOnDebouncedClickListener(action = ForgotPasswordAction(this))
        // Social sign-in is offered only where the register-or-login screen allowed it.
        val allowSocial = arguments?.getBoolean("ALLOW_SOCIAL_LOGIN", false) == true
        findViewCached(R.id.btnFacebookLogin)?.visibility = if (allowSocial) View.VISIBLE else View.GONE
        findViewCached(R.id.btnGoogleLogin)?.visibility = if (allowSocial) View.VISIBLE else View.GONE
        (findViewCached(R.id.facebookLoginButton) as? LoginButton)?.let { button ->
            callbackManager = CallbackManager.Factory.create().also {
                // setFragment sends the Facebook login result to this fragment's onActivityResult,
                // where callbackManager passes it on to LoginAuthCallback.
                button.setFragment(this)
                button.registerCallback(it, LoginAuthCallback(this))
            }
            // A tap on the SDK button records "facebook" as the method that handleLoginResponse
            // will later report.
            button.setOnClickListener { loginWithProvider("facebook") }
        }
        // The visible Facebook and Google buttons use their own click actions, separate from the
        // SDK button.
        findViewCached(R.id.btnFacebookLogin)?.setOnDebouncedClickListener(action = FacebookLoginClickAction(this))
        findViewCached(R.id.btnGoogleLogin)?.setOnDebouncedClickListener(action = GoogleLoginClickAction(this))

        // Indexes 0 to 6 tell the observers apart; all of them are tied to the view lifecycle and
        // stop with it.
        viewModel.facebookLoginLive.observe(viewLifecycleOwner, LoginFragmentObserver(this, 0))
        viewModel.googleLoginLive.observe(viewLifecycleOwner, LoginFragmentObserver(this, 1))
        viewModel.eventLive.observe(viewLifecycleOwner, LoginFragmentObserver(this, 2))
        viewModel.loginLive.observe(viewLifecycleOwner, LoginFragmentObserver(this, 3))
        viewModel.restoreLive.observe(viewLifecycleOwner, LoginFragmentObserver(this, 4))
        viewModel.otpLive.observe(viewLifecycleOwner, LoginFragmentObserver(this, 5))
        viewModel.emailLoginLive.observe(viewLifecycleOwner, LoginFragmentObserver(this, 6))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on to the Facebook callback manager when one was created.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Disposed and set to null, so the safe calls on it do nothing afterwards.
        disposable?.dispose()
        disposable = null
        super.onDestroy()
    }

    /**
     * Returns null once the view is destroyed; findCachedView below is the same lookup under
     * another name.
     */
    fun findViewCached(id: Int): View? = view?.findViewById(id)

    fun findCachedView(id: Int): View? = findViewCached(id)

    override fun showLoading() {
        findViewCached(R.id.progress)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewCached(R.id.progress)?.visibility = View.GONE
    }

    override fun showToast(message: String?) {
        // Null or empty messages are dropped instead of showing an empty toast.
        if (!message.isNullOrEmpty()) Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /** Shows the message, then runs the follow-up (saving the biometric account, if asked). */
    override fun showMessage(message: String?, duration: Int, action: (() -> Unit)?) {
        // Unlike showToast, this shows the message even when it is null or empty. The follow-up
        // runs as soon as the toast is queued, not after it disappears.
        Toast.makeText(requireContext(), message, duration).show()
        action?.invoke()
    }

    /** The provider ("facebook", "google") names the login method of the answer to come. */
    fun loginWithProvider(provider: String) {
        viewModel.loginMethod = provider
    }

    fun trackEvent(eventName: String, flowName: String) {
        AnalyticsManager.trackEvent(
            EventProperties().also { properties ->
                properties.eventName = eventName
                properties.params["flow_name"] = flowName
            }
        )
    }

    /**
     * Same as trackEvent.
     */
    fun logEvent(eventName: String, flowName: String) = trackEvent(eventName, flowName)

    /** The account is signed in: its profile is held and the login method told. */
    fun onLoginSucceeded(profile: Profile?, loginMethod: String) {
        // The profile and logged-in state are set before the message and the navigation.
        loginViewModel.setProfile(profile)
        loginViewModel.setLoggedIn(true)
        AnalyticsManager.trackEvent(
            EventProperties().also { properties ->
                properties.eventName = "login_success"
                // The method is reported under the key flow_authen, not flow_name as in
                // trackEvent.
                properties.params["flow_authen"] = loginMethod
            }
        )
        // For example, with IsInTvodFlow true the message is login_continue_payment instead of
        // login_success.
        val message = if (isPaymentFlow) R.string.login_continue_payment else R.string.login_success
        // The follow-up is empty, so only the message shows.
        showMessage(getString(message), Toast.LENGTH_SHORT) {}
        onLoginSuccess()
    }

    /**
     * Leaves the sign-in. Opened by the register-or-login screen, it goes back there with
     * MP_LOGIN_SUCCESS in that screen's arguments, and that screen goes on as after its own
     * sign-ins (navigateAfterLogin: the lobby, payment or the content that asked for the sign-in).
     * Opened elsewhere: back to the POPBACK_ACTION destination when one was given, else one step.
     */
    fun onLoginSuccess() {
        val navController = findNavControllerSafe() ?: return
        // The entry below this one on the back stack decides which exit is taken.
        val opener = navController.previousBackStackEntry
        if (opener?.destination?.id == R.id.registerAccountOrLoginFragment) {
            // Set on the opener's own arguments Bundle before popping, so the flag is already
            // there when that screen comes back.
            opener.arguments?.putBoolean("MP_LOGIN_SUCCESS", true)
            navController.popBackStack()
            return
        }
        val popbackAction = arguments?.getInt("POPBACK_ACTION", 0) ?: 0
        // popBackStack returns false when the POPBACK_ACTION destination is not on the stack, and
        // the code then falls through to the exits below.
        if (popbackAction != 0 && navController.popBackStack(popbackAction, false)) return
        // Removes the register-or-login screen too, because inclusive is true; when that screen is
        // absent, it goes back one step instead.
        if (!navController.popBackStack(R.id.registerAccountOrLoginFragment, true)) {
            navController.popBackStack()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0

        /** A social sign-in answered: the account is signed in with the provider's method. */
        @JvmStatic
        fun handleLoginResponse(fragment: LoginFragment, response: LoginResponse?) {
            // A null response gives a null profile, which onLoginSucceeded still records together
            // with the logged-in state.
            fragment.onLoginSucceeded(response?.profile, fragment.viewModel.loginMethod)
        }
    }
}
