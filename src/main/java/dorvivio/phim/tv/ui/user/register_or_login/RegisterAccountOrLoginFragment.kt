/*
 * Runs the sign-up or sign-in screen: the user picks phone or e-mail (the e-mail button is shown
 * only for global users), or Facebook or Google, and the entered value or provider token goes to
 * CreateAccountOrLoginViewModel. The view model's LiveData streams are observed through
 * LoginEventObserver, and a login result comes back into handleLoginResponse. That method either
 * sends the user to the phone-binding screen, or records the user for analytics and calls
 * navigateAfterLogin. navigateAfterLogin reads the back stack entry under this screen and the
 * navigation arguments to choose between popping back, returning to payment, or opening the lobby
 * or a content screen, and writes flags into back stack arguments for that screen. Fields such as
 * pendingAction and usePhoneLogin outlive the view, so a recreated view reopens the form that was
 * last in use.
 */
package dorvivio.phim.tv.ui.user.register_or_login

import app.common2.showToast
import android.accounts.Account
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.common2.BaseFragment
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import app.remoteconfig.RemoteConfigSource as ConfigRepository
import app.remoteconfig.CacheHolder
import app.remoteconfig.RemoteConfigHolder as RemoteConfigManager
import app.util2.findNavControllerSafe
import app.util2.fromJson
import featureflags.FeatureFlag
import featureflags.isFeatureEnabled
import app.tracking2.AnalyticsEventTracker as AnalyticHelper
import com.bumptech.glide.Glide
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_register_account_or_login.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.analytics3.SentryLogger
import org.json.JSONObject
import app.prefs.AppPreferences as PreferenceStorage
import app.bytes.navigateSafe
import app.common.AppConfig
import app.analytics.TrackerDispatcher as AnalyticsTracking
import telledex.EmailAuthClickHandler
import telledex.LoginEventObserver
import telledex.PhoneAuthClickHandler
import telledex.PhoneEmailSubmitAction
import telledex.RegisterAccountOrLoginCallback
import telledex.RegisterGoogleSignInAction
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.internal.GeneratedComponentManager
import androidx.lifecycle.ViewModelProvider
import app.ui.hide
import app.ui.hideKeyboard
import app.ui.setOnDebouncedClickListener
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager as Analytics
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.UserProperties
import dorvivio.phim.tv.shared.models.onboarding.UserLocalGlobalConfig
import dorvivio.phim.tv.shared.models.user.LoginResponse
import dorvivio.phim.tv.shared.models.user.Profile
import dorvivio.phim.tv.v2.ActivityViewModel
import dorvivio.phim.tv.v2.DorviVioActivity

class RegisterAccountOrLoginFragment : BaseFragment(), GeneratedComponentManager<Any> {
    /**
     * Created in onViewCreated and registered with the Facebook login button; set to null in
     * onDestroy.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * These lateinit fields are read from onViewCreated onward, for example
     * preferenceStorage.isGlobalUser. Reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var preferenceStorage: PreferenceStorage
    lateinit var configRepository: ConfigRepository
    lateinit var analyticsTracking: AnalyticsTracking
    lateinit var moEngageAnalyticHelper: AnalyticHelper
    lateinit var sentryLogger: SentryLogger
    lateinit var firebaseAnalyticHelper: AnalyticHelper
    /**
     * Read again from the IsInTvodFlow argument on each view creation. It selects the rental
     * branches in navigateAfterLogin and the payment text in getLoginSuccessMessage.
     */
    var isInTvodFlow = false
    var googleSignInClient: GoogleSignInClient? = null
    /**
     * Chooses which form the start button submits and which button is clicked again when a
     * pendingAction is restored. It is set by the phone and e-mail buttons and kept across view
     * recreation.
     */
    var usePhoneLogin = true
    val accountViewModel: CreateAccountOrLoginViewModel by viewModels()
    val activityViewModel: ActivityViewModel by activityViewModels()
    /**
     * Set from the action_from argument in onViewCreated. getRegistrationEventName may overwrite
     * it with from_content, and the new value persists.
     */
    private var actionFrom = ""
    /**
     * Holds the last phone number or e-mail address submitted with the start button. A non-empty
     * value makes onViewCreated reopen the matching form, and the reset_state argument clears it.
     */
    var pendingAction = ""
    /**
     * Delegates to pendingAction through the property reference, so reading or writing pendingFlow
     * reads or writes the same value.
     */
    var pendingFlow by ::pendingAction
    /**
     * Read once per fragment instance in onCreate; it stays empty when the argument is missing.
     */
    var loginQrCode = ""
    /** The phone or e-mail text in the form when the register-or-login check answered. */
    var inputValue = ""

    override fun onBackPressed() {
        super.onBackPressed()
        // Shares the toolbar back handling, so a back press first leaves the phone or e-mail form
        // before it leaves the screen.
        handleBackPressed()
    }

    /**
     * A non-zero Int is treated as a string resource and a non-empty String is shown as it is.
     * Anything else hides the error line, including null, 0, "" or a value of another type; for
     * example, a FacebookException with a null message hides it.
     */
    fun showErrorMessage(msg: Any?) {
        if (msg is Int && msg != 0) {
            tvErrorApiMessage?.apply {
                text = getString(msg)
            }
            tvErrorApiMessage?.apply {
                show()
            }
        } else {
            if (msg is String && msg.isNotEmpty()) {
                tvErrorApiMessage?.apply {
                    text = msg
                }
                tvErrorApiMessage?.apply {
                    show()
                }
            } else {
                tvErrorApiMessage?.apply {
                    hide()
                }
            }
        }
    }

    /**
     * With true, the screen switches to the input step: the option buttons are hidden and the
     * start button is shown. With false, it goes back to the options, hides both inputs and the
     * e-mail error, and restores the welcome text.
     */
    fun toggleLoginLayout(isShowingPhone: Boolean) {
        if (isShowingPhone) {
            btnPhone?.apply {
                hide()
            }
            btnEmail?.apply {
                hide()
            }
            startButton?.apply {
                show()
            }
            val container = nestedScrollView
            container?.apply {
                val container_layoutParams = layoutParams
                // Setting height to 0 under ConstraintLayout makes the scroll view fill its
                // constraints, and a bias of 0 pins it to the top. The else branch restores
                // WRAP_CONTENT with a bias of 0.7.
                if (container_layoutParams is ConstraintLayout.LayoutParams) {
                    container_layoutParams.also {
                        it.verticalBias = 0.0f
                        it.height = 0
                        layoutParams = it
                    }
                }
            }
        } else {
            tvErrorEmail?.apply {
                hide()
            }
            startButton?.apply {
                hide()
            }
            textInputLayout?.apply {
                hide()
            }
            etInputPhone?.apply {
                hide()
            }
            btnPhone?.apply {
                show()
            }
            // The e-mail option is offered only to global users, matching the visibility set in
            // onViewCreated.
            if (preferenceStorage.isGlobalUser) {
                btnEmail?.apply {
                    show()
                }
            }
            tvWelcomeMessage?.apply {
                text = getString(R.string.welcome_message)
            }
            val container = nestedScrollView
            container?.apply {
                val container_layoutParams = layoutParams
                if (container_layoutParams is ConstraintLayout.LayoutParams) {
                    container_layoutParams.also {
                        it.verticalBias = 0.7f
                        it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        layoutParams = it
                    }
                }
            }
        }
    }

    fun trackDefaultTokenEvent() {
        // Stores the event in CacheHolder instead of sending it through Analytics. It is called on
        // the rental, payment and rental-to-content exits of navigateAfterLogin.
        CacheHolder.store(EventProperties().apply { eventName = "global_event/generate_profile_default_token" })
    }

    fun getRegistrationEventName(): String {
        // The short-content flag wins over everything else; for example, from_short_content=true
        // returns vertical_player even when DETAIL_ID is set.
        val isFromContentPlayer = arguments?.getBoolean("from_short_content", false) == true
        if (isFromContentPlayer) return "vertical_player"
        val detailId = arguments?.getString("DETAIL_ID", "")
        // A non-empty DETAIL_ID overwrites actionFrom with from_content, and the change stays in
        // the field for later calls and later title choices.
        if (detailId.isNullOrEmpty().not()) {
            actionFrom = "from_content"
        }
        // Sources missing from this mapping return "", for example from_game and
        // from_registration_trigger.
        return when (actionFrom) {
            "from_rating_start" -> "registration_for_rating"
            "from_report" -> "registration_for_report_issues"
            "from_content" -> "registration_for_content"
            "from_comment" -> "registration_for_comment"
            "from_live_stream" -> "registration_for_add_to_list"
            "from_payment" -> "registration_for_payment"
            "from_coming_soon_live_tv" -> "registration_for_livetv_coming_soon"
            "from_coming_soon_live_stream" -> "registration_for_livestream_coming_soon"
            "from_coming_soon_vod" -> "registration_for_remind_me"
            "from_payment_tvod" -> "registration_for_payment_tvod"
            else -> ""
        }
    }

    /**
     * Despite its name, this returns the entry below this screen on the back stack, which is the
     * screen that opened it, or null when there is none.
     */
    fun getCurrentBackStackEntry() = findNavControllerSafe()?.previousBackStackEntry

    // The plain BaseFragment gets its fields and view models from the app component's fragment component.
    private val componentManager by lazy { FragmentComponentManager(this) }

    /**
     * Cast in onAttach to RegisterAccountOrLoginCallback.
     */
    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /**
     * Wraps the normal factory with Hilt's fragment factory, so the viewModels() delegate for
     * accountViewModel is built through the component.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override fun onAttach(context: Context) {
        // Called before onViewCreated, which is the first place the lateinit fields are read.
        super.onAttach(context)
        (generatedComponent() as RegisterAccountOrLoginCallback).onRegisterFragmentReady(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept for the whole fragment instance; it is passed in lobby bundles and used by
        // notifyActivityLoginQr.
        loginQrCode = arguments?.getString("login_qr_code", "").orEmpty()
    }

    override fun onDestroy() {
        // Drops the Facebook callback manager so this fragment no longer holds it once destroyed.
        callbackManager = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.apply {
            setNavigationIcon(R.drawable.ic_back_small)
            title = resources.getString(R.string.create_account_or_login)
            // Uses handleBackPressed, so the toolbar arrow and the system back press behave the
            // same.
            setNavigationOnClickListener {
                handleBackPressed()
            }
        }

        actionFrom = arguments?.getString("action_from", "") ?: ""

        tvWelcome?.apply {
            // The title follows the source screen; from_payment_tvod reuses the payment title, and
            // an unknown or empty source gets the generic title.
            text = when (actionFrom) {
                "from_payment" -> getString(R.string.sign_in_sign_up_title_from_payment)
                "from_coming_soon_live_tv" -> getString(R.string.sign_in_sign_up_title_from_coming_soon_live_tv)
                "from_live_stream" -> getString(R.string.sign_in_sign_up_title_from_add_list)
                "from_game" -> getString(R.string.sign_in_sign_up_title_from_game)
                "from_report" -> getString(R.string.sign_in_sign_up_title_from_report)
                "from_rating_start" -> getString(R.string.sign_in_sign_up_title_from_rating_start)
                "from_coming_soon_live_stream" -> getString(R.string.sign_in_sign_up_title_from_coming_soon_livestream)
                "from_comment" -> getString(R.string.sign_in_sign_up_title_from_comment)
                "from_coming_soon_vod" -> getString(R.string.sign_in_sign_up_title_from_coming_soon_vod)
                "from_registration_trigger" -> getString(R.string.sign_in_sign_up_title_from_registration_trigger)
                "from_payment_tvod" -> getString(R.string.sign_in_sign_up_title_from_payment)
                else -> getString(R.string.sign_in_sign_up_title)
            }
        }

        val goGlobalConfig = RemoteConfigManager.getInstance()?.config?.getString("feature_go_global")
        // The feature_go_global remote config is parsed as JSON into UserLocalGlobalConfig; when
        // the value is missing, userConfig is null and imgUrl becomes "".
        val userConfig = goGlobalConfig?.let { fromJson(it, UserLocalGlobalConfig::class.java) }
        val imgUrl = if (preferenceStorage.isGlobalUser) userConfig?.globalUser?.imgBgRegisterLogin
            .orEmpty() else userConfig?.localUser?.imgBgRegisterLogin.orEmpty()
        bgDorvivio?.apply {
            // An empty URL from the config falls back to a fixed default background image.
            Glide.with(this).load(imgUrl.ifEmpty { "https://static.media-cdn.example/app/2023/05/15/bg_login.png" }).into(this)
        }
        btnEmail?.apply {
            visibility = if (preferenceStorage.isGlobalUser) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        arrayOf<ConstraintLayout?>(
            layoutParent,
            layoutLoginOrRegister,
        ).forEach {
            // Tapping the empty background hides the soft keyboard.
            it?.setOnDebouncedClickListener {
                activity?.hideKeyboard()
            }
        }

        btnPhone?.apply {
            setOnDebouncedClickListener {
                usePhoneLogin = true
                toggleLoginLayout(true)
                etInputPhone?.show()
                // Runs the phone click action after the phone input is shown.
                PhoneAuthClickHandler(this@RegisterAccountOrLoginFragment)()
            }
        }

        etInputPhone?.apply {
            // The start button is enabled only while the phone field has text.
            getEditText()?.addTextChangedListener(onTextChanged = { text, _, _, _ ->
                startButton?.apply {
                    isEnabled = !text.isNullOrEmpty()
                }
            })
            // Clears any number left over from a previous view of this fragment.
            getEditText()?.setText("")
        }

        btnEmail?.apply {
            setOnDebouncedClickListener {
                usePhoneLogin = false
                toggleLoginLayout(true)
                textInputLayout?.show()
                etInputEmail?.requestFocus()
                EmailAuthClickHandler(this@RegisterAccountOrLoginFragment)()
            }
        }

        etInputEmail?.apply {
            // Input is capped at 50 characters. The second filter drops any inserted text that
            // ends with a space: typing a space is rejected, while pasting "a b" is kept because
            // it does not end with a space.
            filters = arrayOf(
                InputFilter.LengthFilter(50),
                InputFilter { src, _, _, _, _, _ ->
                    if (src.endsWith(" ")) "" else null
                },
            )
        }

        etInputEmail?.apply {
            // Any edit hides the e-mail error. Each change that leaves a valid address tracks
            // register_confirm again, so typing past a valid address can record it several times.
            addTextChangedListener(onTextChanged = { text, _, _, _ ->
                tvErrorEmail?.apply {
                    hide()
                }
                text?.apply {
                    startButton?.apply {
                        isEnabled = text.isNotEmpty()
                    }
                    val message = text.toString()
                    if (Patterns.EMAIL_ADDRESS.matcher(message).matches()) {
                        trackEvent("register_confirm", getRegistrationEventName())
                    }
                }
            })
        }

        etInputEmail?.apply {
            // The underline follows focus only, because this path always passes isError as false.
            setOnFocusChangeListener { _, hasFocus ->
                updateInputUnderline(false, hasFocus)
            }
        }

        startButton?.apply {
            setOnDebouncedClickListener {
                if (usePhoneLogin) {
                    // The trimmed number is saved in pendingAction before PhoneEmailSubmitAction
                    // runs, so a recreated view can reopen the phone form.
                    val phone = etInputPhone?.getEditText()?.text?.toString()?.trim().orEmpty()
                    pendingAction = phone
                    // The number's check (and the leading 0 for +84) comes before the request.
                    PhoneEmailSubmitAction(this@RegisterAccountOrLoginFragment).invoke()
                } else {
                    etInputEmail?.text?.trim()?.let {
                        val email = it.toString()
                        if (email.isNotBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            pendingAction = email
                            activity?.hideKeyboard()
                            accountViewModel.requestOtp(email, "")
                        } else {
                            tvErrorEmail?.apply {
                                show()
                                text = if (email.isEmpty()) {
                                    resources.getString(R.string.email_empty_validation)
                                } else {
                                    resources.getString(R.string.email_format_error)
                                }
                            }
                        }
                    }
                }
            }
        }

        listOf<AppCompatEditText?>(
            etInputPhone?.getEditText(),
            etInputEmail,
        ).forEach {
            // The keyboard's Done key submits the form by clicking the start button; returning
            // true consumes the action, and other actions fall through.
            it?.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    startButton?.performClick()
                    true
                } else {
                    false
                }
            }
        }

        // The argument only takes part when it is present and explicitly false.
        val socialLoginRestricted = arguments?.let { it.containsKey("ALLOW_SOCIAL_LOGIN") && !it.getBoolean("ALLOW_SOCIAL_LOGIN") } == true
        val showFacebookLogin =
            accountViewModel.socialLoginConfig?.enable_facebook_login == true
        val showGoogleLogin =
            accountViewModel.socialLoginConfig?.enable_google_login == true

        tvStartWith?.apply {
            // The "start with" label appears only when the argument restricts social login and the
            // config enables at least one provider.
            visibility = if (socialLoginRestricted && (showFacebookLogin || showGoogleLogin)
            ) View.VISIBLE else View.GONE
        }
        facebookLoginLayout?.apply {
            // The Facebook entry is shown when either the argument is explicitly false or the
            // config enables Facebook.
            visibility = if (socialLoginRestricted || showFacebookLogin)
                View.VISIBLE else View.GONE
        }
        try {
            // Logs out any earlier Facebook session before the button is set up. An
            // UnsupportedOperationException from this block is printed and the rest of the screen
            // setup continues.
            LoginManager.getInstance().logOut()

            facebookLoginButton?.apply {
                setPermissions("email")
                setOnClickListener {
                    activity?.hideKeyboard()
                }
                registerCallback(
                    CallbackManagerImpl().also { this@RegisterAccountOrLoginFragment.callbackManager = it },
                    object : FacebookCallback<LoginResult> {
                        override fun onSuccess(result: LoginResult) {
                            // The Facebook access token string is handed to the view model; the
                            // result arrives on facebookLoginLive.
                            accountViewModel.loginWithFacebook(result.accessToken.token)
                        }

                        override fun onCancel() {
                        }

                        override fun onError(error: FacebookException) {
                            // An error with a null message hides the error line rather than
                            // showing text.
                            showErrorMessage(error.message)
                        }
                    },
                )
            }
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
        }

        facebookLoginLayout?.apply {
            setOnDebouncedClickListener {
                // The visible layout forwards its click to the Facebook button so that the
                // button's registered callback handles the login.
                facebookLoginButton?.performClick()
            }
        }

        googleLoginButton?.apply {
            // Uses the same rule as the Facebook entry, with the Google config flag.
            visibility = if (socialLoginRestricted || showGoogleLogin)
                View.VISIBLE else View.GONE
        }

        val serverClientId: String = AppConfig.INSTANCE.get("GOOGLE_SERVER_ID")
        // The same server client id is used to request both the ID token and the server auth code,
        // along with the e-mail address.
        val gso =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).apply {
                requestIdToken(serverClientId)
                requestServerAuthCode(serverClientId)
                requestEmail()
            }.build()
        // A new client is built each time the view is created.
        googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
        googleLoginButton?.apply {
            setOnDebouncedClickListener {
                activity?.hideKeyboard()
                // Starts the Google sign-in through RegisterGoogleSignInAction.
                RegisterGoogleSignInAction(this@RegisterAccountOrLoginFragment)()
            }
        }

        // The observers are bound to the view lifecycle, so they detach with the view and register
        // again when it is recreated.
        // Errors, toasts and loading come as events; each login result goes through
        // handleLoginResponse, a deleted account offers its restore, and the phone/e-mail check
        // opens the OTP or password step.
        accountViewModel.eventLive.observe(viewLifecycleOwner, LoginEventObserver(this, 2))

        accountViewModel.emailLoginLive.observe(viewLifecycleOwner, LoginEventObserver(this, 0))
        accountViewModel.facebookLoginLive.observe(viewLifecycleOwner, LoginEventObserver(this, 1))
        accountViewModel.googleLoginLive.observe(viewLifecycleOwner, LoginEventObserver(this, 1))
        accountViewModel.loginLive.observe(viewLifecycleOwner, LoginEventObserver(this, 3))
        accountViewModel.restoreLive.observe(viewLifecycleOwner, LoginEventObserver(this, 4))
        accountViewModel.otpLive.observe(viewLifecycleOwner, LoginEventObserver(this, 5))

        // A missing argument reads as false; FLOW_NAME defaults to "" and later decides the
        // restore-account message in getLoginSuccessMessage.
        isInTvodFlow = arguments?.getBoolean("IsInTvodFlow") ?: false
        accountViewModel.flowName = arguments?.getString("FLOW_NAME") ?: ""

        // Reads this screen's own back stack entry. The flag is removed after use, so it clears
        // pendingAction only once.
        val flag = findNavControllerSafe()?.currentBackStackEntry?.arguments?.getBoolean("reset_state") == true
        if (flag) {
            pendingAction = ""
            findNavControllerSafe()?.currentBackStackEntry?.arguments?.remove("reset_state")
        }

        // A password sign-in on the login screen that this one opened goes on from here.
        if (findNavControllerSafe()?.currentBackStackEntry?.arguments?.getBoolean("MP_LOGIN_SUCCESS") == true) {
            // The flag is removed before navigating so that returning to this entry does not
            // continue the login again. The return skips restoring a pending form.
            findNavControllerSafe()?.currentBackStackEntry?.arguments?.remove("MP_LOGIN_SUCCESS")
            navigateAfterLogin()
            return
        }

        // When the view is recreated with a value already submitted, clicking the stored option
        // reopens that form, which also runs its click handler again.
        if (pendingAction.isNotEmpty()) {
            if (usePhoneLogin) {
                btnPhone?.apply {
                    performClick()
                }
            } else {
                btnEmail?.apply {
                    performClick()
                }
            }
        }
    }

    override fun handleBackPressed() {
        // The phone button is visible only on the options step, so its visibility tells which step
        // is showing.
        val isShowingLoginOptions = btnPhone?.visibility == View.VISIBLE
        if (isShowingLoginOptions) {
            // The screen below gets BACK_FROM before the pop so it can tell where it came back
            // from.
            findNavControllerSafe()?.previousBackStackEntry?.arguments?.putString(
                "BACK_FROM",
                "RegisterAccountOrLoginFragment",
            )
            findNavControllerSafe()?.popBackStack()
        } else {
            activity?.hideKeyboard()
            tvErrorApiMessage?.apply {
                hide()
            }
            // On the input step, back returns to the options instead of leaving the screen.
            toggleLoginLayout(false)
        }
    }

    fun loginGoogleAccount(acc: GoogleSignInAccount) {
        // Nothing happens when the fragment has no context.
        getContext()?.apply {
            val reference = WeakReference(getContext())
            // Builds an Account with the standard Google account type from the signed-in e-mail,
            // for use with GoogleAuthUtil.
            val account = Account(
                acc.email,
                "com.google",
            )
            // The token is fetched off the main thread and handed to the view model on the main thread.
            this@RegisterAccountOrLoginFragment.lifecycleScope.launch(Dispatchers.Default) {
                launch {
                    var token: String? = null
                    var failure: Exception? = null
                    try {
                        // The blocking token call runs on the default dispatcher. Any failure is
                        // kept and leaves the token null, so it does not log in: one that needs the
                        // user's consent opens Google's consent screen (the next Google sign-in then
                        // gets its token), any other (no network) shows the generic error.
                        token = GoogleAuthUtil.getToken(
                            reference.get() as Context,
                            account,
                            "oauth2:profile email",
                        )
                    } catch (ex: Exception) {
                        failure = ex
                    }
                    // This is a new lifecycleScope job, not a child of the default-dispatcher job,
                    // so the cancel() at the end of that job does not stop it; it is cancelled
                    // only when the fragment's lifecycle ends.
                    this@RegisterAccountOrLoginFragment.lifecycleScope.launch(Dispatchers.Main) {
                        launch {
                            token?.let { accountViewModel.loginWithGoogle(it) }
                            (failure as? UserRecoverableAuthException)?.intent?.let { startActivity(it) }
                                ?: failure?.let { showToast(getString(R.string.multi_profile_error_msg)) }
                            // Each block cancels its own job once its work has been handed on.
                            cancel()
                        }
                    }
                    cancel()
                }
            }
        }
    }

    /**
     * Payment wins when the entry below is paymentFragment or the screen is in the rental flow.
     * Otherwise a non-empty flowName gives the restore message and clears flowName. For example,
     * with flowName "restore" the first call returns restore_account_success and the next call
     * returns login_success.
     */
    fun getLoginSuccessMessage(): String {
        return if ((
                findNavControllerSafe()?.previousBackStackEntry?.destination?.id == R.id.paymentFragment ||
                    isInTvodFlow
                )
        ) {
            getString(R.string.login_continue_payment)
        } else if (accountViewModel.flowName.isNotEmpty()) {
            accountViewModel.flowName = ""
            getString(R.string.restore_account_success)
        } else {
            resources.getString(R.string.login_success)
        }
    }

    fun navigateAfterLogin() {
        // Every exit path first reloads the account and marks the user as logged in.
        activityViewModel.loadUserAccount()

        preferenceStorage.userIsLogined = true
        val togglePopBackStackActivated =
            arguments?.getInt("NAVIGATE_ACTION", -1) ?: -1
        // Rental flow: when the screen below is not home, that screen is told to continue the
        // rental and this screen is popped.
        if (isInTvodFlow &&
            getCurrentBackStackEntry()?.destination?.id != R.id.homeFragment
        ) {
            val isFromLiveTV =
                getCurrentBackStackEntry()?.destination?.id == R.id.liveStreamDetailFragment
            if (!isFromLiveTV) {
                showToast(getLoginSuccessMessage())
            }
            trackDefaultTokenEvent()
            getCurrentBackStackEntry()?.arguments?.apply {
                // Under live stream detail, no toast is shown here and the text goes into the
                // entry's arguments for that screen instead.
                if (isFromLiveTV) {
                    putString(
                        "MP_TOAST_MESSAGE",
                        getLoginSuccessMessage(),
                    )
                }
                putBoolean("MP_SIGN_IN_PAYMENT_TVOD", true)
                putString(
                    "REQUESTED_ACTION",
                    "ui/ribbon/item/rent",
                )
            }

            notifyActivityLoginQr()

            // The screen below also gets the success text as MP_TOAST_MESSAGE before this screen
            // is popped.
            findNavControllerSafe()?.previousBackStackEntry?.arguments?.putString(
                "MP_TOAST_MESSAGE",
                getLoginSuccessMessage(),
            )

            findNavControllerSafe()?.popBackStack()
            return
        }
        // When payment is directly below, the user is returned to it with MP_PAYMENT_SIGN_IN set.
        // Global users also get MP_REQUEST_PAYMENT, and the pop keeps paymentFragment on the
        // stack.
        if (
            getCurrentBackStackEntry()
                ?.destination?.id == R.id.paymentFragment
        ) {
            showToast(getLoginSuccessMessage())
            trackDefaultTokenEvent()
            getCurrentBackStackEntry()?.arguments?.apply {
                putBoolean("MP_PAYMENT_SIGN_IN", true)
            }
            if (preferenceStorage.isGlobalUser) {
                getCurrentBackStackEntry()?.arguments?.apply {
                    putBoolean("MP_REQUEST_PAYMENT", true)
                }
            }

            notifyActivityLoginQr()

            findNavControllerSafe()?.popBackStack(
                R.id.paymentFragment,
                false,
            )
        } else if (
            getCurrentBackStackEntry()
                ?.destination?.id != R.id.accountFragment &&
            togglePopBackStackActivated != -1 &&
            togglePopBackStackActivated != 0
        ) {
            val detailId = arguments?.getString("DETAIL_ID", "") ?: ""
            // Only these five destinations get a bundle with the content id; any other
            // NAVIGATE_ACTION value leaves customBundle null.
            val isValidTarget = togglePopBackStackActivated == R.id.moreWebviewGame ||
                togglePopBackStackActivated == R.id.detailsFragment ||
                togglePopBackStackActivated == R.id.videoPlayerVodFragment ||
                togglePopBackStackActivated == R.id.liveStreamDetailFragment ||
                togglePopBackStackActivated == R.id.shortVideoPlayerFragment

            val customBundle = if (detailId.isNotEmpty() && isValidTarget) {
                bundleOf(
                    "NAVIGATION_REQUEST" to togglePopBackStackActivated,
                    "DETAIL_ID" to detailId,
                    "POPBACK_ACTION" to (arguments?.getInt("POPBACK_ACTION", 0) ?: 0),
                    "REQUESTED_ACTION" to arguments?.getString("REQUESTED_ACTION"),
                    "MP_FROM_LOGIN_TO_LOBBY" to true,
                    "login_qr_code" to loginQrCode,
                ).apply {
                    if (togglePopBackStackActivated != R.id.liveStreamDetailFragment) {
                        // A live stream detail target does not get EPISODE_ID.
                        putString("EPISODE_ID", arguments?.getString("EPISODE_ID"))
                    }
                }
            } else {
                null
            }

            if (!isInTvodFlow) {
                val isFromLiveTV =
                    findNavControllerSafe()
                        ?.previousBackStackEntry
                        ?.destination?.id == R.id.liveTvFragment

                (customBundle ?: bundleOf()).apply {
                    putBoolean("MP_HAS_POP_BACK_STACK", isFromLiveTV)
                    putString("MP_TOAST_MESSAGE", getLoginSuccessMessage())
                    putString("login_qr_code", loginQrCode)

                    if (isFromLiveTV) {
                        putInt("NAVIGATION_REQUEST", R.id.liveTvFragment)
                    }
                }.also {
                    findNavControllerSafe()?.navigateSafe(
                        R.id.action_to_lobbyFragment,
                        it,
                    )
                }
            } else {
                // This branch is reached in the rental flow only when the screen below is home,
                // because any other screen below returned earlier. moreWebviewGame and
                // liveStreamDetailFragment both map to the live stream detail action.
                showToast(getLoginSuccessMessage())
                val action: Int = when (togglePopBackStackActivated) {
                    R.id.videoPlayerVodFragment -> R.id.action_to_videoPlayerVodFragment_pop_to_home
                    R.id.detailsFragment -> R.id.action_to_detailsFragment_pop_to_home
                    R.id.shortVideoPlayerFragment -> R.id.action_to_shortVideoPlayerFragment
                    else -> R.id.action_to_liveStreamDetailFragment_pop_to_home
                }

                trackDefaultTokenEvent()

                notifyActivityLoginQr()
                findNavControllerSafe()?.navigateSafe(
                    action,
                    customBundle,
                )
            }
        } else {
            // Fallback route: the lobby is told to go back to the screen below this one and to pop
            // inclusively.
            val lobbyBundle = bundleOf(
                "NAVIGATION_REQUEST" to
                    findNavController()
                        .previousBackStackEntry?.destination?.id,
                "MP_INCLUSIVE" to true,
                "MP_HAS_POP_BACK_STACK" to true,
                "MP_FROM_LOGIN_TO_LOBBY" to true,
                "MP_TOAST_MESSAGE" to getLoginSuccessMessage(),
                "login_qr_code" to loginQrCode,
            )
            findNavControllerSafe()?.navigateSafe(
                R.id.action_to_lobbyFragment,
                lobbyBundle,
            )
        }
    }

    fun updateInputUnderline(isError: Boolean, hasFocus: Boolean) {
        // Without a context no drawable can be loaded, so nothing changes. Otherwise the error
        // state takes priority over focus.
        val context = getContext() ?: return

        textInputLayout?.apply {
            background = if (isError) {
                ContextCompat.getDrawable(context, R.drawable.et_underline_error)
            } else if (hasFocus) {
                ContextCompat.getDrawable(context, R.drawable.et_underline_selected)
            } else {
                ContextCompat.getDrawable(context, R.drawable.et_underline_sd_unselected)
            }
        }
    }

    /**
     * The flowName argument is always sent as the flow_name parameter.
     */
    fun trackEvent(eventName: String?, flowName: String) {
        Analytics.trackEvent(
            EventProperties().apply {
                this.eventName = eventName
                params["flow_name"] = flowName
            },
        )
    }

    fun trackBindAccountLogin(logInType: String?) {
        Analytics.trackEvent(
            EventProperties().apply {
                eventName = "login"
                params["log_in_method"] = logInType
                params["flow_name"] = "Bind account - LogIn"
            },
        )
    }

    /**
     * A null profile still sends every update, with null ids. Only is_premium == 1 counts as VIP,
     * which picks the svod or avod event at the end.
     */
    fun setUserAndTrackLogin(userProperty: Profile?, logInType: String?) {
        val isVip = userProperty?.is_premium == 1
        // The helpers get different levels of detail: this one gets only the id, the second also
        // gets mobile and e-mail, and the Sentry logger also gets the given name.
        firebaseAnalyticHelper.setUser(
            UserProperties().apply {
                id = userProperty?.id
            },
        )
        moEngageAnalyticHelper.setUser(
            UserProperties().apply {
                id = userProperty?.id
                params["mobile"] = userProperty?.mobile
                params["email"] = userProperty?.email
            },
        )
        sentryLogger.updateUserProperties(
            UserProperties().apply {
                id = userProperty?.id
                params["mobile"] = userProperty?.mobile
                params["email"] = userProperty?.email
                params["name"] = userProperty?.given_name
            },
        )
        UserProperties().apply {
            id = userProperty?.id
        }.also { customData ->
            customData.params.apply {
                // The stored current profile id is preferred; when it is empty, the user id is
                // used instead.
                put("profile_id", preferenceStorage.currentUserProfileId.ifEmpty { userProperty?.id })
                put("profile_type", preferenceStorage.currentUserProfileType)
                put("profile_name", preferenceStorage.currentUserProfileName)
                put("login", true)
                put("vip", isVip)
                put("mobile", userProperty?.mobile)
                put("email", userProperty?.email)
                put("Platform", "Android")
                put("device_id", preferenceStorage.getDeviceId())
                val createdAt = userProperty?.created_at
                val createdAtText = if (createdAt != null) {
                    // created_at is passed to Date as a number, so it is read as epoch
                    // milliseconds and formatted in the device's locale and time zone. A missing
                    // value stays null.
                    SimpleDateFormat("yyyy-MM-ddHH:mm:ssZZZZZ", Locale.getDefault())
                        .format(Date(createdAt))
                } else {
                    null
                }
                put("created_at", createdAtText)
            }
        }.also { customData ->
            Analytics.setUser(customData)
            analyticsTracking.dispatchUser(customData)
        }
        EventProperties().apply {
            eventName = "login successfully"
            // The login type "phone" maps to mobile and "email" stays email; any other value,
            // including null, counts as social_account.
            params["flow_authen"] =
                if (logInType == "phone") {
                    "mobile"
                } else {
                    if (logInType == "email") "email" else "social_account"
                }
        }.also { customData ->
            Analytics.trackEvent(customData)
        }
        firebaseAnalyticHelper.trackEvent(
            EventProperties().apply {
                eventName = "log_in"
                params["log_in_method"] = logInType
            },
        )
        firebaseAnalyticHelper.trackEvent(
            EventProperties().apply {
                eventName = if (isVip) {
                    "svod"
                } else {
                    "avod"
                }
            },
        )
    }

    fun notifyActivityLoginQr() {
        // The code goes to the activity only when one was passed in and the fragment is still
        // added. Lobby bundles carry login_qr_code instead of calling this.
        if (loginQrCode.isNotEmpty() && isAdded) {
            (activity as? DorviVioActivity)?.handleLoginQrCode(loginQrCode)
        }
    }

    companion object {
        const val INITIAL_STATE = 0

        @JvmStatic
        fun handleLoginResponse(
            fragment: RegisterAccountOrLoginFragment,
            it: LoginResponse?,
        ) {
            // A null response is ignored. The bind-account rules apply only when the feature flag
            // is on and the user is not global; every other case takes the plain completion in the
            // last else.
            it?.also { accountResponse ->
                if (isFeatureEnabled(FeatureFlag.BIND_ACCOUNT) &&
                    fragment.preferenceStorage.isGlobalUser.not()
                ) {
                    val config = RemoteConfigManager.getInstance()?.config
                    val bindAccountAsObject =
                        config?.getString("bind_account_skip_able")
                    // The JSON is read only when the config string is non-empty. A key that is
                    // present overwrites the stored value, and malformed JSON resets them to 3
                    // skips and 2 refresh days.
                    if (bindAccountAsObject.isNullOrEmpty().not()) {
                        try {
                            JSONObject(bindAccountAsObject).let { json ->
                                if (json.has("skip_number")) {
                                    fragment.preferenceStorage.bindingAccountTime =
                                        json.getInt("skip_number")
                                }
                            }
                            JSONObject(bindAccountAsObject).let { json ->
                                if (json.has("refresh_day_number")) {
                                    fragment.preferenceStorage.bindAccountRefreshDayNumber =
                                        json.getInt("refresh_day_number")
                                }
                            }
                        } catch (ex: Exception) {
                            fragment.preferenceStorage.bindingAccountTime = 3
                            fragment.preferenceStorage.bindAccountRefreshDayNumber = 2
                        }
                    }

                    // When bind-account login is not switched on in config and binding is not
                    // forced, the login completes now. The binding prompt is only flagged for
                    // later if a phone number or password is still required.
                    if (config?.getBoolean("feature_bind_account_login") != true &&
                        !fragment.preferenceStorage.isForceBindPhone
                    ) {
                        if (fragment.preferenceStorage.isRequirePhoneNumber ||
                            fragment.preferenceStorage.isRequirePassword
                        ) {
                            fragment.preferenceStorage.isShowBindingAccount = true
                        }

                        fragment.accountViewModel.validateToken(
                            fragment.preferenceStorage.getFcmToken(),
                        )

                        fragment.setUserAndTrackLogin(
                            accountResponse.profile,
                            fragment.accountViewModel.loginMethod,
                        )

                        fragment.navigateAfterLogin()
                    } else if (fragment.preferenceStorage.isRequirePhoneNumber ||
                        fragment.preferenceStorage.isRequirePassword ||
                        fragment.preferenceStorage.isForceBindPhone
                    ) {
                        fragment.preferenceStorage.isShowBindingAccount = true

                        val bundle = bundleOf(
                            "FROM" to "Login",
                            "FLOW_NAME_RESTORE_ACCOUNT" to fragment.accountViewModel.flowName,
                            "NAVIGATE_ACTION" to (fragment.arguments?.getInt("NAVIGATE_ACTION", 0) ?: 0),
                            "POPBACK_ACTION" to (fragment.arguments?.getInt("POPBACK_ACTION", 0) ?: 0),
                            "NAVIGATION_REQUEST" to fragment.findNavController().previousBackStackEntry?.destination?.id,
                            "DETAIL_ID" to (fragment.arguments?.getString("DETAIL_ID") ?: ""),
                            "EPISODE_ID" to (fragment.arguments?.getString("EPISODE_ID") ?: ""),
                        )
                        fragment.findNavControllerSafe()?.navigate(
                            R.id.updatePhoneNumberFragment,
                            bundle,
                            null,
                        )
                    } else {
                        // Neither requirement is set, so the login completes as in the plain case.
                        fragment.accountViewModel.validateToken(
                            fragment.preferenceStorage.getFcmToken(),
                        )

                        fragment.setUserAndTrackLogin(
                            accountResponse.profile,
                            fragment.accountViewModel.loginMethod,
                        )

                        fragment.navigateAfterLogin()
                    }
                } else {
                    // Plain completion runs in a fixed order: validate the FCM token, record the
                    // user and the login method, then navigate.
                    fragment.accountViewModel.validateToken(
                        fragment.preferenceStorage.getFcmToken(),
                    )

                    fragment.setUserAndTrackLogin(
                        accountResponse.profile,
                        fragment.accountViewModel.loginMethod,
                    )

                    fragment.navigateAfterLogin()
                }
            }
        }

        @JvmStatic
        fun getActivityViewModel(fragment: RegisterAccountOrLoginFragment): ActivityViewModel {
            return fragment.activityViewModel
        }
    }

    /**
     * The screen hides the bottom bar and the toolbar and is not full screen.
     */
    override fun isBottomBarVisible() = false

    override fun isFullScreen() = false

    override fun shouldShowToolbar() = false

    /**
     * This layout supplies the synthetic views used throughout the fragment.
     */
    override fun getLayoutId() = R.layout.fragment_register_account_or_login

    // Views of the screen by id, for its listeners
    fun findViewCached(id: Int): View? = view?.findViewById(id)

    /**
     * This alias and the next one perform the same lookup and return null when the view does not
     * exist.
     */
    fun findCachedViewById(id: Int): View? = findViewCached(id)

    fun findCachedView(id: Int): View? = findViewCached(id)
}
