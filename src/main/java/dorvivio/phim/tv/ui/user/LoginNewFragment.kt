/*
 * Runs a login screen that signs a user in by phone number and password, by a stored password
 * unlocked with biometrics, or through Facebook or Google, and sends every attempt through the
 * same view model. Text watchers copy the two input fields into mobileNumber and password, which
 * enable the login button and supply the credentials. The view model reports back through live
 * data: success handlers usually end in onLoginSuccess, and errors arrive as named UI events in
 * onEventReceived. onLoginSuccess registers the profile with the analytics and logging helpers and
 * may offer to enable biometric login. It then shows a message and returns, through
 * navigateAfterLogin, to the screen recorded in onCreate, optionally opening a follow-up
 * destination named in the arguments.
 */
package dorvivio.phim.tv.ui.user

import android.accounts.Account
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import app.client.core.analytics.AnalyticsHelper
import app.client.core.analytics.EventTracker
import app.client.core.analytics.tracking.AnalyticsTracking
import app.client.core.logging.SentryLogger
import app.client.core.security.biometric.BiometricAuthenticator
import app.client.core.text.SpanBuilder
import app.client.core.ui.dialog.InfoDialogFragment
import app.client.core.ui.login.BaseLoginFragment
import app.client.core.util.AppKeys
import app.client.core.util.config.GlobalEventBus
import app.client.core.util.config.RemoteConfigManager
import app.client.core.util.config.RemoteConfigs
import app.client.core.util.feature.Feature
import app.client.core.util.feature.FeatureToggles
import app.prefs.AppPreferences as PreferenceStorage
import app.client.core.util.view.gone
import app.client.core.util.view.setOnClickListenerUiDelayed
import app.client.core.util.view.toast
import app.client.core.util.view.visible

import com.bumptech.glide.Glide
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.dialog_normal.view.*
import kotlinx.android.synthetic.main.login_fragment_new.*

import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.UserProperties
import dorvivio.phim.tv.shared.models.user.LoginOTPSuccess
import dorvivio.phim.tv.shared.models.user.OnOffSocialLogin
import dorvivio.phim.tv.shared.models.user.Profile

/**
 * Arguments read by this fragment are PHONE_NUMBER, IsInTvodFlow, ALLOW_SOCIAL_LOGIN,
 * NAVIGATE_ACTION, DETAIL_ID, EPISODE_ID and REQUESTED_ACTION, and all of them are optional. On
 * the way to the register screen, the arguments are also copied whole into that screen's bundle.
 */
class LoginNewFragment : BaseLoginFragment() {

    /**
     * This and the other lateinit fields below, except authenticator and mGoogleSignInClient, are
     * never assigned in this class. They must be set from outside before onViewCreated, because
     * reading one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var preferenceStorage: PreferenceStorage
    lateinit var remoteConfigs: RemoteConfigs
    lateinit var analyticsTracking: AnalyticsTracking
    lateinit var moEngageAnalyticHelper: AnalyticsHelper
    lateinit var sentryLogger: SentryLogger
    lateinit var firebaseAnalyticHelper: AnalyticsHelper
    /**
     * Created in onCreate, then disposed and set back to null in onDestroy. A null value means the
     * fragment is destroyed, and onBiometricLoginClick then starts nothing.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Assigned only in onViewCreated, and only when remote config enables Google login.
     * signInWithGoogle therefore depends on that branch having run.
     */
    lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Built in onCreate with this fragment. It decrypts the stored password and reports whether
     * biometric data is enrolled.
     */
    lateinit var authenticator: BiometricAuthenticator

    /**
     * Scoped to this fragment, so its live data and biometric use case last as long as the
     * fragment, not just its view.
     */
    private val loginViewModel: LoginNewViewModel by viewModels()

    /**
     * Listener for the INVALID_PASSWORD dialog opened by onEventReceived. Its positive button
     * focuses and empties the password field and clears the biometric login with flags (true,
     * false). It then calls updateBiometricViews so the phone field and register link come back.
     */
    private val invalidPasswordListener: InfoDialogFragment.Listener =
            object : InfoDialogFragment.Listener {
                override fun onPositiveClick(any: Any) {
                    inputPassWord?.performClick()
                    inputPassWord?.inputTextView?.text?.clear()
                    loginViewModel.biometricAuthUseCase.clearBiometricLogin(true, false)
                    updateBiometricViews()
                }

                override fun onNeutralClick(any: Any) {}

                override fun onNegativeClick() {}

                override fun onDismissed(any: Any) {}
            }

    /**
     * Listener for the CHANGE_LOGIN_MOBILE dialog opened by onChangePhoneClick. Both buttons log
     * an event tagged with BIOMETRIC_FLOW and the stored user id.
     */
    private val biometricDialogListener = object : InfoDialogFragment.Listener {
        // Confirming clears the biometric login with flags (true, true). updateBiometricViews then
        // shows the phone field again, so the next login uses a typed number instead of the
        // biometric one.
        override fun onPositiveClick(any: Any) {
            val ref = loginViewModel.biometricAuthUseCase.loginReference
            EventTracker.trackEvent(EventProperties().apply {
                eventName = "yes"
                params["flow_name"] = BIOMETRIC_FLOW
                params["user_id"] = ref.preferenceStorage.getUserId()
            })
            loginViewModel.biometricAuthUseCase.clearBiometricLogin(true, true)
            updateBiometricViews()
            inputPassWord?.inputTextView?.text?.clear()
        }

        override fun onNegativeClick() {
            val ref = loginViewModel.biometricAuthUseCase.loginReference
            EventTracker.trackEvent(EventProperties().apply {
                eventName = "no"
                params["flow_name"] = BIOMETRIC_FLOW
                params["user_id"] = ref.preferenceStorage.getUserId()
            })
        }

        override fun onNeutralClick(any: Any) {}
        override fun onDismissed(any: Any) {}
    }

    /**
     * Id of the destination under this fragment when it was created, or -1. navigateAfterLogin
     * pops back to it.
     */
    private var navDestinationId = -1

    /**
     * Kept equal to the text fields by the watchers in onViewCreated, so updateLoginButtonState
     * and the login click never read the views directly.
     */
    private var mobileNumber: String = ""
    private var password: String = ""

    /**
     * Label of the current back-stack destination, or an empty string when the fragment is not
     * attached. findNavController would throw while detached.
     */
    private val currentPage: CharSequence get() = if (isAdded) {
        findNavController().currentBackStackEntry?.destination?.label ?: ""
    } else {
        ""
    }

    /**
     * Shared by the toolbar arrow and onBackPressed. Before popping, it posts the guest-flow event
     * once, while preferences say that flow has not been initialized.
     */
    private fun navigateBack() {
        if (!preferenceStorage.isGuestFlowInitialized()) {
            GlobalEventBus.post(EventProperties().apply { eventName = "global_event/guest_flow_init" })
        }
        findNavController().popBackStack()
    }

    /**
     * The sign-in intent is started from the activity with request code REQ_ONE_TAP. Its result
     * therefore reaches the host activity's onActivityResult, not this fragment's. A Google
     * account obtained there is expected to come back through loginWithGoogleAccount.
     */
    private fun signInWithGoogle() {
        EventTracker.trackEvent(EventProperties().apply {
            eventName = "login"
            params["log_in_method"] = "google"
            params["flow_name"] = "Bind account - LogIn"
        })
        val signInIntent = mGoogleSignInClient.signInIntent
        requireActivity().startActivityForResult(signInIntent, REQ_ONE_TAP)
    }

    /**
     * Reads the previous back-stack entry here, before any further navigation, so
     * navigateAfterLogin knows where the user came from. An IllegalStateException, raised when no
     * NavController can be found, leaves -1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (navDestinationId == -1) {
            navDestinationId = try {
                findNavController().previousBackStackEntry?.destination?.id ?: -1
            } catch (e: IllegalStateException) {
                -1
            }
        }
        // Both objects are created here rather than in onViewCreated. They live for the whole
        // fragment and are released only in onDestroy.
        authenticator = BiometricAuthenticator(requireContext(), this)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable?.dispose()
        compositeDisposable = null
    }

    /**
     * Empties both fields before the view goes, so credentials do not carry into a restored view.
     * onResume fills the phone number again.
     */
    override fun onDestroyView() {
        inputName?.inputTextView?.setText("")
        inputPassWord?.inputTextView?.setText("")
        super.onDestroyView()
    }

    /**
     * On every resume, the phone field gets the PHONE_NUMBER argument when it is non-empty, and
     * otherwise the last number saved in preferences. The password is always wiped. For example,
     * returning from the forgot-password screen shows the number saved by the tvforgot click.
     */
    override fun onResume() {
        super.onResume()
        var phoneNumber: String? = null
        if (!arguments?.getString("PHONE_NUMBER").isNullOrEmpty()) {
            arguments?.let { argument -> phoneNumber = argument.getString("PHONE_NUMBER") }
        } else {
            phoneNumber = preferenceStorage.getLastPhoneNumber()
        }
        inputName?.inputTextView?.setText(phoneNumber)
        inputPassWord?.inputTextView?.setText("")
    }

    /**
     * Sets up every control. Which group is visible depends on the social-only preference,
     * biometric state, remote config and arguments. The click listeners and live-data observers
     * are bound here to the view's lifecycle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With adjustResize, the layout shrinks when the keyboard opens, so the login button can
        // stay reachable.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // When the preference allows social login only, the whole phone and password area is
        // hidden. updateBiometricViews is then skipped, because none of its views would be
        // visible.
        if (preferenceStorage.isSocialLoginOnly()) {
            layout_full_function?.gone()
            lnGroupSocial?.visible()
        } else {
            layout_full_function?.visible()
            lnGroupSocial?.gone()
            updateBiometricViews()
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_small)
        if (arguments?.getBoolean("IsInTvodFlow") == true) {
            txtToolbarTitle?.text = getString(R.string.tvod_login_to_continue)
        } else {
            txtToolbarTitle?.text = resources.getText(R.string.login)
        }
        toolbar.setNavigationOnClickListener { navigateBack() }
        // Each keystroke in either field updates its copy and re-evaluates the login button. The
        // button therefore starts disabled and follows the rule in updateLoginButtonState.
        inputPassWord.inputTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                password = charSequence?.toString().orEmpty()
                updateLoginButtonState()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        inputName.inputTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            // Reads the field itself rather than charSequence. Both hold the same text during
            // onTextChanged.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                mobileNumber = inputName.inputTextView.text.toString()
                updateLoginButtonState()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        // These observers use viewLifecycleOwner, so no callback reaches a destroyed view. Phone,
        // Facebook and Google results each go to their own handler. Error and dialog requests go
        // to onEventReceived.
        loginViewModel.loginLiveData?.observe(viewLifecycleOwner, Observer {
            handlePhoneLoginSuccess(it)
        })
        loginViewModel.facebookLoginLiveData.observe(
                viewLifecycleOwner,
                Observer { handleFacebookLoginSuccess(it) }
        )
        loginViewModel.googleLoginLiveData?.observe(
                viewLifecycleOwner,
                Observer { handleGoogleLoginSuccess(it) }
        )
        loginViewModel.loginEventLiveData.observe(
                viewLifecycleOwner,
                Observer { event -> onEventReceived(event) }
        )
        // Builds the register link as plain prompt text, a space, and the register label in bold.
        val spannableString = SpanBuilder()
        spannableString.appendText(resources.getString(R.string.login_remember))
        spannableString.appendText(" ")
        spannableString.appendStyled(resources.getString(R.string.register_now), StyleSpan(Typeface.BOLD))
        tvregister.text = spannableString
        // The same remote background image is loaded into both the full layout and the social-only
        // layout, because either one may be the visible layout.
        Glide.with(this)
            .load("https://static.media.example/images/login-bg-app.jpg")
            .into(bg_authen)
        Glide.with(this)
            .load("https://static.media.example/images/login-bg-app.jpg")
            .into(bg_authen_social)
        // Saves the typed number so onResume can restore it on return. The forgot screen gets the
        // number plus the id of this destination as ROOT_NAVIGATION_ID.
        tvforgot?.setOnClickListenerUiDelayed({
            preferenceStorage.setLastPhoneNumber(inputName?.inputTextView?.text.toString())
            findNavController().navigate(R.id.action_to_forgotRequestOTPFragment, bundleOf("PHONE_NUMBER" to inputName.inputTextView.text?.toString(),
                "ROOT_NAVIGATION_ID" to findNavController().currentBackStackEntry?.destination?.id
            ))
        })
        // Pops this login screen first and then checks whether the revealed destination has a
        // register action. If it has none, the click only goes back.
        tvregister?.setOnClickListenerUiDelayed({
            preferenceStorage.setLastPhoneNumber(inputName?.inputTextView?.text.toString())
            EventTracker.trackEvent(EventProperties().apply {
                eventName = "registration button selected"
                params["current_page"] = currentPage
            })

            findNavController().popBackStack()

            if (findNavController()
                .currentDestination
                ?.getAction(R.id.action_to_registerFragment) != null) {
               findNavController().navigate(
                       R.id.action_to_registerFragment,
                       bundleOf(
                               "PHONE_NUMBER" to inputName.inputTextView.text?.toString(),
                               "ALLOW_SOCIAL_LOGIN" to arguments?.getBoolean("ALLOW_SOCIAL_LOGIN"),
                               "FLOW_NAME" to if (arguments?.getBoolean("IsInTvodFlow") == true) "tvod" else ""
                       ).apply {
                           // Bundle.putAll overwrites matching keys, so a PHONE_NUMBER already in
                           // the arguments replaces the typed one.
                           arguments?.let(::putAll)
                       }
                )
            }
        })
        // When a biometric login is ready, the phone field is hidden and the stored biometric
        // mobile is sent instead. The third argument is false here and true on the biometric
        // decrypt path in onBiometricLoginClick.
        btnlogin?.setOnClickListenerUiDelayed({
            EventTracker.trackEvent(EventProperties().apply {
                eventName = "login"
                params["log_in_method"] = PHONE
            })

            loginViewModel.login(
                    if (loginViewModel.isBiometricLoginReady()) preferenceStorage.getBiometricMobile()
                    else mobileNumber,
                    password,
                    false
            )
        })
        // A number passed in by the caller is shown at once, and focus moves to the password
        // field, because only the password remains to be typed.
        arguments?.getString("PHONE_NUMBER")?.let {
            inputName.inputTextView.setText(it)
            inputPassWord.inputTextView.requestFocus()
        }
        if (arguments?.getBoolean("IsInTvodFlow") == true) {
            toast(getString(R.string.tvod_login_continue), 0)
        }

        // Social login is shown only when the caller allows it and the is_enable_social_login
        // remote config parses into an object with at least one provider on. In every other case
        // the divider (tv2) and the social row stay hidden.
        if (arguments?.getBoolean("ALLOW_SOCIAL_LOGIN") == true) {
            when (val onOffSocialLogin = remoteConfigs.getObject("is_enable_social_login", OnOffSocialLogin::class.java)) {
                null -> {
                    tv2?.gone()
                    llcocial?.gone()
                }
                else -> {
                    if (onOffSocialLogin.enable_facebook_login || onOffSocialLogin.enable_google_login) {
                        // The spacer appears only between two buttons. With both providers on it
                        // shows, and with only one on it stays gone.
                        if (onOffSocialLogin.enable_facebook_login && onOffSocialLogin.enable_google_login) {
                            social_login_space?.visible()
                        } else {
                            social_login_space?.gone()
                        }
                        tv2?.visible()
                        llcocial?.visible()
                        if (onOffSocialLogin.enable_facebook_login) {
                            btn_login_fb.visible()
                            facebook_login_layout.visible()
                            btn_login_fb?.setOnClickListenerUiDelayed({ facebookLoginButtonClick() })
                            // Logging out first means the Facebook button does not start from an
                            // earlier Facebook session. A failure here is only printed.
                            try {
                                LoginManager.getInstance().logOut()
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                            // Only the email read permission is requested. The click listener just
                            // logs the attempt, and the button's own login flow still runs.
                            login_button.setReadPermissions("email")
                            login_button.setOnClickListener {
                                EventTracker.trackEvent(EventProperties().apply {
                                    eventName = "login"
                                    params["log_in_method"] = "facebook"
                                    params["flow_name"] = "Bind account - LogIn"
                                })
                            }
                            // The callback manager is local to this call. Facebook results reach
                            // the callback below only if activity results are forwarded to this
                            // manager.
                            val callbackManager = CallbackManager.Factory.create()
                            login_button.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                                override fun onSuccess(result: LoginResult) {
                                    // Sends the platform, device model, device id, push token and
                                    // Facebook access token. The reply arrives through
                                    // facebookLoginLiveData. A cancel does nothing, and an error
                                    // is only printed.
                                    loginViewModel.loginWithFacebook(
                                            "android",
                                            Build.MODEL,
                                            preferenceStorage.getDeviceId(),
                                            preferenceStorage.getPushToken(),
                                            result.accessToken.token
                                    )
                                }

                                override fun onCancel() {}

                                override fun onError(error: FacebookException) {
                                    error.printStackTrace()
                                }
                            })
                        } else {
                            btn_login_fb.gone()
                            facebook_login_layout.gone()
                        }
                        if (onOffSocialLogin.enable_google_login) {
                            btn_login_gg?.visible()
                            llgoogle?.visible()

                            // The same server id is used for both the ID token and the server auth
                            // code. Together with the email request, it forms the options for the
                            // client built next.
                            val serverId = AppKeys.get("GOOGLE_SERVER_ID")
                            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestIdToken(serverId)
                                .requestServerAuthCode(serverId)
                                .requestEmail()
                                .build()

                            mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)

                            // Both the icon button and its surrounding layout start the same
                            // Google sign-in.
                            btn_login_gg?.setOnClickListenerUiDelayed({ googleLoginButtonClick() })
                            llgoogle.setOnClickListener { signInWithGoogle() }
                        } else {
                            btn_login_gg?.gone()
                            llgoogle?.gone()
                        }
                    } else {
                        tv2?.gone()
                        llcocial?.gone()
                    }
                }
            }
        } else {
            tv2?.gone()
            llcocial?.gone()

        }
        // Pressing the keyboard's Done key on the password field acts like tapping Login.
        // Returning false leaves the event unconsumed, so the keyboard still handles Done as
        // usual.
        inputPassWord.inputTextView.imeOptions = EditorInfo.IME_ACTION_DONE
        inputPassWord.inputTextView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                btnlogin.performClick()
            }
            false
        }
    }

    /**
     * The push-token update is skipped when the fragment has no context. onLoginSuccess runs in
     * any case, even with a null profile.
     */
    private fun handlePhoneLoginSuccess(premimunData: LoginOTPSuccess?) {
        if (context != null) {
            val pushToken = preferenceStorage.getPushToken()
            loginViewModel.updatePushToken(pushToken)
        }
        onLoginSuccess(premimunData?.profile, PHONE)
    }

    /**
     * With the BIND_ACCOUNT feature on, this handler first stores the bind-account limits from
     * remote config. A user whose phone number is missing or unverified may then be sent to the
     * update-phone screen instead of finishing the login. With the feature off, it behaves like
     * the phone handler, tagged GOOGLE.
     */
    private fun handleGoogleLoginSuccess(premimunData: LoginOTPSuccess?) {
        if (FeatureToggles.isEnabled(Feature.BIND_ACCOUNT)) {
            val str =
                    RemoteConfigManager.getInstance()?.firebaseRemoteConfig?.getString("bind_account_skip_able")
            // An empty config string keeps the stored limits. For example, {"skip_number":5}
            // writes 5 and leaves the refresh days unchanged.
            if (str?.isNotEmpty() == true) {
                // Any parse error falls back to both defaults. For example,
                // {"skip_number":5,"refresh_day_number":"x"} first writes 5, then getInt throws,
                // and the catch block overwrites the skip limit with 3 and the refresh days with
                // 2.
                try {
                    val obj = JSONObject(str)
                    if (obj.has("skip_number")) {
                        preferenceStorage.setBindAccountSkipNumber(obj.getInt("skip_number"))
                    }
                    val obj2 = JSONObject(str)
                    if (obj2.has("refresh_day_number")) {
                        preferenceStorage.setBindAccountRefreshDayNumber(obj2.getInt("refresh_day_number"))
                    }
                } catch (e: Exception) {
                    preferenceStorage.setBindAccountSkipNumber(3)
                    preferenceStorage.setBindAccountRefreshDayNumber(2)
                }
            }
            // A missing RemoteConfigManager counts as false here.
            val bindAccountFeature =
                    RemoteConfigManager.getInstance()?.firebaseRemoteConfig?.getBoolean("feature_bind_account_login") ?: false
            if (bindAccountFeature) {
                // Pops the login screen and opens the update-phone screen with FROM set to Login.
                // On this path onLoginSuccess never runs, so no login analytics, push-token update
                // or return navigation happens here.
                if (preferenceStorage.isPhoneNumberMissing() || preferenceStorage.isPhoneNumberUnverified()) {
                    preferenceStorage.setBindAccountPending(true)
                    findNavController().popBackStack()
                    findNavController().navigate(R.id.updatePhoneNumberFragment, bundleOf("FROM" to "Login"), null)
                } else {
                    if (context != null) {
                        val pushToken = preferenceStorage.getPushToken()
                        loginViewModel.updatePushToken(pushToken)
                    }
                    onLoginSuccess(premimunData?.profile, GOOGLE)
                }
            } else {
                // With the login-time bind feature off, an unverified or missing phone number is
                // only marked as pending, and the login completes normally.
                if (preferenceStorage.isPhoneNumberMissing() || preferenceStorage.isPhoneNumberUnverified()) {
                    preferenceStorage.setBindAccountPending(true)
                }
                if (context != null) {
                    val pushToken = preferenceStorage.getPushToken()
                    loginViewModel.updatePushToken(pushToken)
                }
                onLoginSuccess(premimunData?.profile, GOOGLE)
            }
        } else {
            if (context != null) {
                val pushToken = preferenceStorage.getPushToken()
                loginViewModel.updatePushToken(pushToken)
            }
            onLoginSuccess(premimunData?.profile, GOOGLE)
        }
    }

    /**
     * Follows the same steps as handleGoogleLoginSuccess, but reports FACEBOOK as the login type.
     */
    private fun handleFacebookLoginSuccess(premimunData: LoginOTPSuccess?) {
        if (FeatureToggles.isEnabled(Feature.BIND_ACCOUNT)) {
            val str =
                    RemoteConfigManager.getInstance()?.firebaseRemoteConfig?.getString("bind_account_skip_able")
            if (str?.isNotEmpty() == true) {
                try {
                    val obj = JSONObject(str)
                    if (obj.has("skip_number")) {
                        preferenceStorage.setBindAccountSkipNumber(obj.getInt("skip_number"))
                    }
                    val obj2 = JSONObject(str)
                    if (obj2.has("refresh_day_number")) {
                        preferenceStorage.setBindAccountRefreshDayNumber(obj2.getInt("refresh_day_number"))
                    }
                } catch (e: Exception) {
                    preferenceStorage.setBindAccountSkipNumber(3)
                    preferenceStorage.setBindAccountRefreshDayNumber(2)
                }
            }
            val bindAccountFeature =
                    RemoteConfigManager.getInstance()?.firebaseRemoteConfig?.getBoolean("feature_bind_account_login") ?: false
            if (bindAccountFeature) {
                if (preferenceStorage.isPhoneNumberMissing() || preferenceStorage.isPhoneNumberUnverified()) {
                    preferenceStorage.setBindAccountPending(true)
                    findNavController().popBackStack()
                    findNavController().navigate(R.id.updatePhoneNumberFragment, bundleOf("FROM" to "Login"), null)
                } else {
                    if (context != null) {
                        val pushToken = preferenceStorage.getPushToken()
                        loginViewModel.updatePushToken(pushToken)
                    }
                    onLoginSuccess(premimunData?.profile, FACEBOOK)
                }
            } else {
                if (preferenceStorage.isPhoneNumberMissing() || preferenceStorage.isPhoneNumberUnverified()) {
                    preferenceStorage.setBindAccountPending(true)
                }
                if (context != null) {
                    val pushToken = preferenceStorage.getPushToken()
                    loginViewModel.updatePushToken(pushToken)
                }
                onLoginSuccess(premimunData?.profile, FACEBOOK)
            }

        } else {
            if (context != null) {
                val pushToken = preferenceStorage.getPushToken()
                loginViewModel.updatePushToken(pushToken)
            }
            onLoginSuccess(premimunData?.profile, FACEBOOK)
        }
    }

    override fun onBackPressed() {
        navigateBack()
    }

    /**
     * Must run while the caller is still the previous back-stack entry, which means before
     * navigateAfterLogin pops. Coming from the payment or live-stream detail screen shows the
     * continue-payment message, and any other origin shows the plain success text.
     */
    private fun showLoginSuccess(continuation: (() -> Unit)?) {
        val isFromPayment = (findNavController()
            .previousBackStackEntry?.destination?.id == R.id.paymentFragment)
        val messageLogin = if (isFromPayment) {
            resources.getString(R.string.login_continue_payment)
        } else {
            val isFromLivePayment = (findNavController()
                .previousBackStackEntry?.destination?.id == R.id.liveStreamDetailFragment)
            if (isFromLivePayment)
                resources.getString(R.string.login_continue_payment)
            else resources.getString(R.string.login_success)
        }
        // With a continuation, the message goes to showMessage along with the continuation.
        // Without one, the message is only shown as a toast.
        if (continuation != null) {
            showMessage(messageLogin, 0, continuation)
        } else {
            toast(messageLogin)
        }
    }

    /**
     * Identifies the user to Firebase, MoEngage, Sentry, EventTracker and analyticsTracking, and
     * logs the login events. It then either offers to enable biometric login or shows success and
     * navigates back straight away. loginType is one of FACEBOOK, GOOGLE or PHONE.
     */
    private fun onLoginSuccess(profile: Profile?, loginType: String) {
        // VIP status is true only when is_premium equals 1. A null profile counts as non-premium,
        // and the svod/avod event later uses the same flag.
        val authProfile = profile?.is_premium == 1

        firebaseAnalyticHelper.setUser(UserProperties().apply { id = profile?.id })

        moEngageAnalyticHelper.setUser(UserProperties().apply {
            id = profile?.id
            params["mobile"] = profile?.mobile
            params["email"] = profile?.email
        })

        sentryLogger.setUser(UserProperties().apply {
            id = profile?.id
            params["mobile"] = profile?.mobile
            params["email"] = profile?.email
            params["name"] = profile?.given_name
        })
        val userProperties = UserProperties().apply {
            id = profile?.id
            params["login"] = true
            params["vip"] = authProfile
            params["mobile"] = profile?.mobile
            params["email"] = profile?.email
            params["Platform"] = "Android"
            params["device_id"] = preferenceStorage.getDeviceId()
            // created_at is read as epoch milliseconds. The pattern puts no separator between date
            // and time, and ZZZZZ writes the zone as an offset such as +07:00. A null created_at
            // leaves the parameter null.
            params["created_at"] = profile?.created_at?.let {
                val formatter = SimpleDateFormat("yyyy-MM-ddHH:mm:ssZZZZZ", Locale.getDefault())
                formatter.format(Date(it.toLong()))
            }
        }
        EventTracker.setUser(userProperties)

        analyticsTracking.setUser(userProperties)

        EventTracker.trackEvent(EventProperties().apply {
            eventName = "login successfully"
            params["log_in_method"] = loginType
            params["is_auto"] = false
            if (arguments?.getBoolean("IsInTvodFlow") == true) {
                params["flow_name"] = "tvod"
            }
        })

        firebaseAnalyticHelper.trackEvent(EventProperties().apply {
            eventName = "log_in"
            params["log_in_method"] = loginType
        })

        firebaseAnalyticHelper.trackEvent(EventProperties().apply {
            eventName = if (authProfile) "svod" else "avod"
        })

        // Posts the guest-flow event only while preferences report that flow as not initialized.
        // navigateBack uses the same check.
        if (!preferenceStorage.isGuestFlowInitialized()) {
            GlobalEventBus.post(EventProperties().apply { eventName = "global_event/guest_flow_init" })
        }
        // Stays true unless the biometric offer takes over navigation. In that case the dialog's
        // buttons show success and navigate later.
        var backPress = true
        val vm = loginViewModel
        // When tryEnableOnLogin accepts, a typed password leads to a non-cancelable suggestion
        // dialog. A yes stores that password for biometric use, and both answers then show success
        // and return. A loginReference entry for delayed navigation is set either way.
        if (vm.biometricAuthUseCase.tryEnableOnLogin(authenticator)) {
            // Copies the current password, so the dialog stores the value used for this login even
            // if the field changes before the user answers.
            val password = password
            if (password.isNotEmpty()) {
                val dialog = InfoDialogFragment.newInstance(false)
                dialog.setDialogType("BIOMETIRC_AUTH_ENABLE_SUGGEST")
                dialog.isCancelable = false
                dialog.listener = object : InfoDialogFragment.Listener {
                    override fun onPositiveClick(any: Any) {
                        vm.biometricAuthUseCase.enableBiometricAuth(password)
                        showLoginSuccess { navigateAfterLogin() }
                    }

                    override fun onNegativeClick() {
                        showLoginSuccess { navigateAfterLogin() }
                    }

                    override fun onNeutralClick(any: Any) {}

                    override fun onDismissed(any: Any) {}
                }
                dialog.show(childFragmentManager, null)
            }
            vm.biometricAuthUseCase.loginReference.setDelayedNavigation("sign_in_biometric")
            backPress = false
        } else if (loginViewModel.isBiometricAvailable() && loginType != PHONE) {
            loginViewModel.biometricAuthUseCase.clearBiometricLogin(true, true)
        }
        if (backPress) {
            showLoginSuccess(null)
            navigateAfterLogin()
        }
    }

    /**
     * Returns to the destination recorded in onCreate. The pop includes that destination only when
     * it is the account screen. If it is not on the stack, popBackStack returns false and a single
     * entry is popped. With -1, one entry is popped.
     */
    private fun navigateAfterLogin() {
        val popUpDone = navDestinationId == R.id.accountFragment
        val destinationId = navDestinationId
        if (destinationId != -1) {
            if (!findNavController().popBackStack(destinationId, popUpDone)) {
                findNavController().popBackStack()
            }
        } else {
            findNavController().popBackStack()
        }

        // An optional follow-up destination is opened after the pop, as single-top so an existing
        // top copy is reused.
        val navAction = arguments?.getInt("NAVIGATE_ACTION", -1) ?: -1
        if (navAction != -1) {
            // Details and VOD player targets get DETAIL_ID, EPISODE_ID and REQUESTED_ACTION. A
            // live-stream target gets no episode. A missing DETAIL_ID or any other target
            // navigates with a null bundle.
            val bundle: Bundle? = when (navAction) {
                R.id.detailsFragment, R.id.videoPlayerVodFragment -> {
                    arguments?.getString("DETAIL_ID")?.let {
                        bundleOf(
                                "DETAIL_ID" to it,
                                "EPISODE_ID" to arguments?.getString("EPISODE_ID"),
                                "REQUESTED_ACTION" to arguments?.getString("REQUESTED_ACTION")
                        )
                    }
                }
                R.id.liveStreamDetailFragment -> {
                    arguments?.getString("DETAIL_ID")?.let {
                        bundleOf(
                                "DETAIL_ID" to it,
                                "REQUESTED_ACTION" to arguments?.getString("REQUESTED_ACTION")
                        )
                    }
                }
                else -> {
                    null
                }
            }
            findNavController().navigate(
                    navAction,
                    bundle,
                    NavOptions.Builder()
                            .setLaunchSingleTop(true)
                            .build()
            )
        }
    }

    /**
     * Handles UI requests from the view model. Unknown and null event names are ignored.
     */
    private fun onEventReceived(event: EventProperties?) {
        when (event?.eventName) {
            "ui/show_toast" -> {
                val message = event?.params?.get("message")
                // The message may be a string resource id or literal text. A blank or missing
                // message keeps the previous error text. The shake animation runs on the password
                // field either way.
                if (message is Int) {
                    tvErrorMsg?.text = getString(message)
                } else if (message is String && message.isNotBlank()) {
                    tvErrorMsg?.text = message
                }
                val shake = AnimationUtils.loadAnimation(requireContext(), R.anim.custom_shake)
                inputPassWord?.startAnimation(shake)
            }
            "ui/show_invalid_pass" -> {
                // Opens the invalid-password dialog, whose positive action clears the field and
                // the biometric login through invalidPasswordListener.
                val dialog = InfoDialogFragment.newInstance(false)
                dialog.setDialogType("INVALID_PASSWORD")
                dialog.listener = invalidPasswordListener
                dialog.show(childFragmentManager, null)
            }
            "ui/show_dialog" -> {
                val message = resources.getString(R.string.required_register)
                alertDialog(message)
            }
        }
    }


    /**
     * Shows a non-cancelable dialog that suggests registering. Skip only closes it. Register logs
     * an event, pops the login screen and opens the register screen with the typed number and the
     * flow name, and the caller's arguments overwrite matching keys. Nothing is shown when the
     * fragment has no context.
     */
    private fun alertDialog(message: String) {
        if (context != null) {
            // Declared before the buttons so their listeners can dismiss it. It is assigned after
            // builder.create(), and the listeners read it only at click time.
            var alertDialog: AlertDialog? = null
            val builder = AlertDialog.Builder(requireContext())
            val inflate = layoutInflater.inflate(R.layout.dialog_normal, null)
            builder.setView(inflate)
            builder.setCancelable(false)
            inflate.tvMessage?.text = message
            inflate.btnSkip?.text = resources.getText(R.string.action_cancel)
            inflate.btnOk?.text = resources.getText(R.string.register)
            inflate.btnSkip?.setOnClickListener {
                alertDialog?.dismiss()
            }
            // The popup name and the isExist cause are fixed strings sent with the registration
            // event.
            inflate.btnOk?.setOnClickListener {
                EventTracker.trackEvent(EventProperties().apply {
                    eventName = "registration button selected"
                    params["current_page"] = currentPage
                    params["popup_name"] = "Gợi ý đăng ký từ đăng nhập"
                    params["cause_for_failure"] = "isExist"
                })
                alertDialog?.dismiss()
                findNavController().popBackStack()
                findNavController().navigate(
                       R.id.registerFragment,
                    bundleOf(
                       "PHONE_NUMBER" to inputName.inputTextView.text?.toString(),
                       "FLOW_NAME" to if (arguments?.getBoolean("IsInTvodFlow") == true) "tvod" else "")
                    .apply {
                        arguments?.let(::putAll)
                    },
                    null
                )

            }
            // The dialog is created here, after both buttons are wired, so their listeners already
            // hold the dismiss calls.
            alertDialog = builder.create()
            alertDialog?.show()
        }
    }

    /**
     * Logs the change-number click, opens the CHANGE_LOGIN_MOBILE dialog with
     * biometricDialogListener, and logs that the dialog was loaded. Both events carry
     * BIOMETRIC_FLOW and the stored user id.
     */
    private fun onChangePhoneClick(click: View) {
        val ref = loginViewModel.biometricAuthUseCase.loginReference
        EventTracker.trackEvent(EventProperties().apply {
            eventName = "change_phone_no"
            params["flow_name"] = BIOMETRIC_FLOW
            params["user_id"] = ref.preferenceStorage.getUserId()
        })

        val dialog = InfoDialogFragment.newInstance(false)
        dialog.setDialogType("CHANGE_LOGIN_MOBILE")
        dialog.listener = biometricDialogListener
        dialog.show(childFragmentManager, null)
        val loadedRef = loginViewModel.biometricAuthUseCase.loginReference
        EventTracker.trackEvent(EventProperties().apply {
            eventName = "change_phone_no_dialog_loaded"
            params["flow_name"] = BIOMETRIC_FLOW
            params["user_id"] = loadedRef.preferenceStorage.getUserId()
        })

    }

    /**
     * Decrypts the stored password with the biometric authenticator and logs in with the stored
     * biometric mobile. The third login flag is true only on this path.
     */
    private fun onBiometricLoginClick(click: View) {
        val ref = loginViewModel.biometricAuthUseCase.loginReference
        EventTracker.trackEvent(EventProperties().apply {
            eventName = "sign_in_with_biometric"
            params["flow_name"] = BIOMETRIC_FLOW
            params["user_id"] = ref.preferenceStorage.getUserId()
        })

        // After onDestroy the disposable container is null, so no decryption starts. Subscriptions
        // added here are disposed together in onDestroy.
        val disposable = compositeDisposable
        if (disposable != null) {
            disposable.add(
                    authenticator.decryptPassword(preferenceStorage.getEncryptedPassword())
                            .subscribeBy(onNext = { result ->
                                if (result.status == Result.Status.SUCCESS && !result.data.isNullOrEmpty()) {
                                    // Runs only on SUCCESS with non-empty data, which makes the
                                    // non-null assertion hold. Any other result shows the error
                                    // message when there is one, and otherwise does nothing.
                                    loginViewModel.login(
                                            preferenceStorage.getBiometricMobile(),
                                            result.data!!,
                                            true
                                    )
                                } else if (!result.throwable?.message.isNullOrEmpty()) {
                                    toast(result.throwable?.message)
                                }
                            })
            )
        }
    }

    /**
     * Refreshes the screen for the two biometric states. When a login is ready, the phone field
     * and register link hide, and a welcome line with the stored mobile and a change-number link
     * appear. When biometrics are available and enrolled, the biometric button shows. The register
     * link hides when either state holds.
     */
    private fun updateBiometricViews() {
        inputName?.visibility = if (loginViewModel.isBiometricLoginReady()) View.GONE else View.VISIBLE
        tv_biometric_auth?.visibility =
                if (loginViewModel.isBiometricAvailable() && authenticator.hasBiometricData())
                    View.VISIBLE else View.GONE
        tv_biometric_mobile?.visibility =
                if (loginViewModel.isBiometricLoginReady()) View.VISIBLE else View.GONE
        tvregister?.visibility = if (loginViewModel.isBiometricAvailable() || loginViewModel.isBiometricLoginReady()) View.GONE else View.VISIBLE
        tv_change_mobile?.visibility = if (loginViewModel.isBiometricLoginReady()) View.VISIBLE else View.GONE
        // Click listeners are attached only in the matching states. Views hidden in the other
        // state keep any listener set earlier.
        if (loginViewModel.isBiometricLoginReady()) {
            tv_biometric_mobile?.text = getString(R.string.biometric_login_welcome).format(preferenceStorage.getBiometricMobile())
            tv_change_mobile?.setOnClickListener(::onChangePhoneClick)
        }
        if (loginViewModel.isBiometricAvailable()) {
            tv_biometric_auth?.setOnClickListener(::onBiometricLoginClick)
        }
    }

    /**
     * The token is fetched in the background. A null token, which covers every failure, ends the
     * attempt; GoogleTokenTask shows the failure.
     */
    fun loginWithGoogleAccount(account: GoogleSignInAccount) {
        // Nothing happens while the fragment is detached. The task holds the context only weakly.
        // A null email makes the Account constructor throw inside the task's try, so it ends as a
        // null token with a shown message.
        context?.let { context ->
            GoogleTokenTask(context) { token ->
                if (token != null) {
                    loginViewModel.loginWithGoogle(
                            "android",
                            Build.MODEL,
                            preferenceStorage.getDeviceId(),
                            preferenceStorage.getPushToken(),
                            token
                    )
                }
            }.execute(account.email)
        }
    }

    /**
     * The visible button only forwards to the Facebook login button, whose callback was registered
     * in onViewCreated.
     */
    private fun facebookLoginButtonClick() {
        login_button.performClick()
    }

    /**
     * Works only after the Google branch of onViewCreated has built mGoogleSignInClient.
     */
    private fun googleLoginButtonClick() {
        signInWithGoogle()
    }

    /**
     * With a biometric login ready, only a password of at least MIN_PASSWORD_LENGTH characters is
     * needed. Otherwise the number also needs ten or more characters. For example, ten digits and
     * "abc123" enable the button, while nine digits do not.
     */
    private fun updateLoginButtonState() {
        btnlogin.isEnabled = if (loginViewModel.isBiometricLoginReady()) {
            password.length >= MIN_PASSWORD_LENGTH
        } else {
            mobileNumber.length > 9 && password.length >= MIN_PASSWORD_LENGTH
        }
    }

    override fun hideBottomNavigation(): Boolean = true

    override fun showToolbar(): Boolean = false

    override fun isTransparentStatusBar(): Boolean = false

    override fun getLayoutId(): Int = R.layout.login_fragment_new

    /**
     * Fetches a Google OAuth token for one account email off the main thread. handler then runs on
     * the main thread with the token, or with null on any failure. Being an inner class lets
     * onPostExecute reach loginViewModel to show errors.
     */
    @SuppressLint("StaticFieldLeak")
    inner class GoogleTokenTask(
        context: Context,
        val handler: (String?) -> Unit
    ) : AsyncTask<String, Void, String?>() {

        /**
         * A weak reference, so a pending task does not keep the context alive. A collected context
         * makes getToken fail, and that failure is kept like any other.
         */
        private val contextRef = WeakReference(context)

        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes writes from the
         * background step visible to onPostExecute.
         */
        private var failure: Exception? = null

        override fun doInBackground(vararg params: String?): String? {
            var result: String? = null
            try {
                // GoogleAuthUtil.getToken blocks and must not run on the main thread. Any
                // exception, including one from a collected context, is kept for onPostExecute and
                // yields null.
                result = GoogleAuthUtil.getToken(
                        contextRef.get(), Account(params[0], GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE), BIND_ACCOUNT_ID
                )
            } catch (e: Exception) { failure = e }

            // Null whenever getToken threw, so handler can treat null as failure.
            return result
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // A token that needs the user's consent opens Google's consent screen (the next Google
            // login then gets its token); any other failure (no network) shows its message.
            (failure as? UserRecoverableAuthException)?.intent?.let { contextRef.get()?.startActivity(it) }
                ?: failure?.let { loginViewModel.showToast(it.message.orEmpty()) }
            handler(result)
        }
    }

    companion object {
        /**
         * Passed to GoogleAuthUtil.getToken as the token type. The "oauth2:" prefix is followed by
         * space-separated scopes.
         */
        private const val BIND_ACCOUNT_ID = "oauth2:profile email"

        /**
         * Lowest password length that enables the login button, in both biometric and normal
         * modes.
         */
        private const val MIN_PASSWORD_LENGTH = 6
        /**
         * Request code for the Google sign-in intent started from the activity.
         */
        private const val REQ_ONE_TAP = 110
        /**
         * Flow name attached to every biometric event in this class.
         */
        private const val BIOMETRIC_FLOW = "sign_in_with_biometric"
        /**
         * Login-type values written to analytics. onLoginSuccess compares against PHONE to decide
         * whether a biometric login is cleared.
         */
        const val FACEBOOK = "facebook"
        const val GOOGLE = "google"
        const val PHONE = "phone"
    }

}
