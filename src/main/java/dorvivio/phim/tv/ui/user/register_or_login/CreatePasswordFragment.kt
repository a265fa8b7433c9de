/*
 * Sets a password to finish a phone or email sign-up, or to confirm a force-bind or phone-number
 * update, and then routes the user onward. onViewCreated reads the account, OTP and source from
 * the arguments and fills in the screen. It wires the two password fields, the terms link and,
 * when extra profile info is required, the birth date and gender pickers. A valid submit calls
 * submitRegistration, which hands the credentials to the view model; the observers then lead to
 * handleSignUpSuccess. That method clears sign-up preferences, may offer biometric login, and
 * calls navigateAfterSignUp, which picks a destination from the POPBACK_ACTION, NAVIGATE_ACTION
 * and FROM arguments.
 */
package dorvivio.phim.tv.ui.user.register_or_login

import app.common2.showToast
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo

import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import app.crypto.Authenticator as BiometricAuthenticator
import app.popup.PopupDialog
import app.util2.findNavControllerSafe
import app.util2.fromJson
import app.remoteconfig.CacheHolder
import app.remoteconfig.RemoteConfigSource as RemoteConfigsProvider
import ui.widget.LoadingDialog
import android.graphics.drawable.ColorDrawable
import app.tracking2.AnalyticsEventTracker as FirebaseAnalyticHelper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import javax.inject.Inject

import kotlinx.android.synthetic.main.create_password_fragment.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import app.bytes.NavigationUtils
import app.bytes.navigateSafe
import app.talsaria.DatePickerListener as DateOfBirthListener
import app.common2.BaseFragment
import telledex.CreatePasswordHiltFragment
import telledex.CreatePasswordObserver
import telledex.CreatePasswordAuthCallback
import telledex.CreatePasswordFormAction
import telledex.OptionalProfilesAction
import telledex.PasswordInputWatcher
import telledex.TermsClickableSpan
import support.openSupport
import support.openSupportChat
import app.ui.setLoginSupportText
import app.ui.setOnDebouncedClickListener
import app.prefs.AppPreferences as PreferenceStorage
import app.analytics.TrackerDispatcher as AnalyticsTracking
import app.dispatch2.UiUtils as CommonUtils

import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.configs.AppConfigUrl
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.UserProperties
import dorvivio.phim.tv.shared.models.user.Profile
import dorvivio.phim.tv.v2.ActivityViewModel
import dorvivio.phim.tv.v2.DorviVioActivity

class CreatePasswordFragment : CreatePasswordHiltFragment() {

    val viewModel: CreatePasswordViewModel by viewModels()
    /**
     * Assigned in onViewCreated, so handleSignUpSuccess must not run before the view exists or
     * this lateinit read throws.
     */
    lateinit var authenticator: BiometricAuthenticator

    val activityViewModel: ActivityViewModel by activityViewModels()

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    @Inject
    lateinit var remoteConfigsProvider: RemoteConfigsProvider

    @Inject
    lateinit var firebaseAnalyticHelper: FirebaseAnalyticHelper
    
    @Inject
    lateinit var analyticsTracking: AnalyticsTracking

    /**
     * Null until onViewCreated reads the FLOW_NAME argument; a null or empty value turns off the
     * cancel event.
     */
    private var flowName: String? = null
    var loadingDialog: LoadingDialog? = null
    /**
     * Set from the first field in submitRegistration and kept until handleSignUpSuccess, which
     * hands it to the biometric suggestion sheet.
     */
    private var password = ""
    private var confirmationNo: String = ""
    private var userName: String = ""
    private var otp: String = ""
    private var fromSource: String = ""
    private var loginQrCode = ""
    private var resultCallback: (() -> Unit)? = null

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Lives in the companion, so it is shared by every instance of this fragment; onCreate
         * overwrites it each time.
         */
        var previousDestinationId = -1
    }

    override fun onBackPressed() = trackCancelAndPopBack()

    /**
     * Pops the back stack first, then logs the cancel event only when a flow name was passed in.
     */
    fun trackCancelAndPopBack() {
        findNavController().popBackStack()
        if (!flowName.isNullOrEmpty()) {
            AnalyticsManager.trackEvent(EventProperties().apply {
                eventName = "sign_up_cancel"
                params["cancel"] =
                    "user b\u00e2\u0301m Back ho\u0103\u0323c icon back \u1edf m\u00e0n h\u00ecnh \u0110\u0103ng ky\u0301 ta\u0300i kho\u1ea3n \u1edf App"
                params["flow_name"] = flowName
            })
        }
    }

    /**
     * Returns true if this is a regular registration flow (not force bind or update phone).
     */
    fun isRegularRegistration() =
        fromSource != "FROM_FORCE_BIND_PHONE" &&
                fromSource != "FROM_UPDATE_PHONE_NUMBER"

    /**
     * Runs after a successful submit: it logs success for regular sign-ups, then clears the stored
     * sign-up account, OTP count and in-progress flag, and dismisses the loading dialog. After
     * that it either offers biometric login or goes straight to navigateAfterSignUp.
     */
    fun handleSignUpSuccess() {
        if (fromSource != "FROM_FORCE_BIND_PHONE" && fromSource != "FROM_UPDATE_PHONE_NUMBER") {
            AnalyticsManager.trackEvent(EventProperties().apply {
                eventName = "sign up successfully"
                params["flow_authen"] =
                    if (CommonUtils.isValidEmail(userName)) "email" else "mobile"
                params["flow_name"] = arguments?.getString("flow_name", "")
            })
        }
        preferenceStorage.setSignUpAccount("")
        preferenceStorage.setOtpCount(0)
        preferenceStorage.setSignUpInProgress(false)
        loadingDialog?.dismiss()

        if (fromSource != "FROM_FORCE_BIND_PHONE" && fromSource != "FROM_UPDATE_PHONE_NUMBER") {
            // The login method is updated only for regular sign-ups; for force-bind and phone
            // update the previously stored method drives the checks below.
            preferenceStorage.loginMethod = if (CommonUtils.isValidEmail(userName)) "email" else "phone"
        }

        val flowAuthen = preferenceStorage.loginMethod ?: ""
        // Counts as linked when the linked account is of the other kind from the login method: an
        // email for phone logins, a non-email for email logins. Any other method gives false.
        val isAccountLinked = if (flowAuthen == "phone") {
            CommonUtils.isValidEmail(preferenceStorage.getLinkedAccount())
        } else {
            flowAuthen == "email" && !CommonUtils.isValidEmail(preferenceStorage.getLinkedAccount())
        }
        // Google and Facebook logins, and an empty login method, skip the biometric block
        // entirely.
        val showSuggestScreen =
            flowAuthen.isNotEmpty() && flowAuthen != "google" && flowAuthen != "facebook"

        // A new user whose profile asks for the guest flow goes on without the biometric offer, then
        // picks favourite genres, not cancelable (AuthenOtpHandler's to_guest_flow after a sign-up).
        if (isRegularRegistration() && !preferenceStorage.configGuestFlowCompleted) {
            navigateAfterSignUp(false)
            findNavControllerSafe(this)?.navigateSafe(R.id.action_to_genrePersonalizeFragment, bundleOf("CANCELABLE" to false))
            return
        }

        // Suggest biometric login when available; otherwise continue with regular navigation
        var shouldNavigate = true
        if (showSuggestScreen) {
            if (viewModel.appStore.shouldSuggestBiometric(authenticator)) {
                if (password.isNotEmpty()) {
                    val sheet = PopupDialog.newInstance(false)
                    sheet.setPopupType("BIOMETIRC_AUTH_ENABLE_SUGGEST")
                    sheet.isCancelable = false
                    sheet.listener = CreatePasswordAuthCallback(this, password)
                    sheet.show(childFragmentManager, null)
                }
                // Logged whenever a suggestion is due, even when the empty password means no sheet
                // is shown.
                viewModel.getConfig().trackDialogLoaded("sign_in_biometric")
                // When the sheet shows, its callback navigates. If the password is empty, no sheet
                // is shown, so the navigation goes on from here.
                shouldNavigate = password.isEmpty()
            } else if (authenticator.isEnrolled() && isAccountLinked) {
                // Runs only when no suggestion is due but a biometric is enrolled and the account
                // is linked.
                viewModel.appStore.resetBiometric(true, true)
            }
        }

        if (shouldNavigate) {
            navigateAfterSignUp(false)
        }
    }

    /**
     * Chooses where to go after sign-up; enableBiometric is only forwarded in the lobby bundles.
     * The lobby request wins first, then the when branches are tried in order and only the first
     * match runs, so reordering them changes routing.
     */
    fun navigateAfterSignUp(enableBiometric: Boolean) {
        val popbackAction = arguments?.getInt("POPBACK_ACTION", 0) ?: 0
        val navigateAction = arguments?.getInt("NAVIGATE_ACTION", 0) ?: 0
        val isInTvodFlow = arguments?.getBoolean("IsInTvodFlow", false) ?: false
        // Destinations that take DETAIL_ID; the detail branch below runs only for these with a
        // non-empty id.
        val isDetailDestination = navigateAction == R.id.moreWebviewGame
                || navigateAction == R.id.detailsFragment
                || navigateAction == R.id.shortVideoPlayerFragment
                || navigateAction == R.id.videoPlayerVodFragment
                || navigateAction == R.id.liveStreamDetailFragment

        if (isInTvodFlow) {
            // getBackStackEntry expects the popbackAction destination to be on the back stack; the
            // flag is written into that entry's arguments so the screen sees it when it returns.
            val popUpCurrentFragment = findNavControllerSafe(this)
                ?.getBackStackEntry(popbackAction)
                ?.arguments
            popUpCurrentFragment?.putBoolean("MP_SIGN_UP_PAYMENT_TVOD", true)
        }

        val detailId = arguments?.getString("DETAIL_ID", "") ?: ""

        // Check if we need to show lobby screen
        if (arguments?.getBoolean("register_show_lobby", false) == true) {
            val bundle = bundleOf(
                Pair("MP_TOAST_MESSAGE", getSuccessMessage()),
                Pair("IS_ENABLE_BIO_METRIC", enableBiometric),
                Pair("login_qr_code", loginQrCode),
            )
            findNavControllerSafe(this)?.navigateSafe(
                R.id.action_to_lobbyFragment,
                bundle
            )
            return
        }

        when {
            // Handle different navigation scenarios
            popbackAction == R.id.accountFragment || fromSource == "FROM_FORCE_BIND_PHONE" -> {
                // With distinct ids this is reachable only on the force-bind source, since
                // popbackAction is not the account screen here.
                if (popbackAction == R.id.paymentFragment) {
                    showToast(getSuccessMessage())
                    findNavController().popBackStack(popbackAction, false)
                } else {
                    val bundle = bundleOf(
                        Pair("MP_TOAST_MESSAGE", getSuccessMessage()),
                        Pair("IS_ENABLE_BIO_METRIC", enableBiometric),
                        Pair("POPBACK_ACTION", popbackAction),
                        Pair("NAVIGATE_ACTION", navigateAction),
                        Pair("NAVIGATION_REQUEST", arguments?.getInt("NAVIGATION_REQUEST", 0) ?: 0),
                        Pair("DETAIL_ID", arguments?.getString("DETAIL_ID") ?: ""),
                        Pair("login_qr_code", loginQrCode),
                    )
                    findNavControllerSafe(this)?.navigateSafe(
                        R.id.action_to_lobbyFragment,
                        bundle
                    )
                }
            }

            popbackAction == R.id.userInfoFragment -> {
                val toastMessage = if (arguments?.getBoolean("IS_ACCOUNT_LINK", false) == true)
                    getString(R.string.account_link_update_phone_success)
                else
                    getSuccessMessage()
                showToast(toastMessage)
                notifyLoginQrCode()
                // Falls back to a single pop when the user info screen is not on the back stack.
                if (!findNavController().popBackStack(popbackAction, false)) findNavController().popBackStack()
            }

            fromSource == "FROM_UPDATE_PHONE_NUMBER" -> {
                showToast(getSuccessMessage())
                // popBackStack returns false when home is not on the stack, in which case home is
                // opened fresh.
                if (findNavControllerSafe(this)?.popBackStack(R.id.homeFragment, false) == false) {
                    findNavControllerSafe(this)?.navigate(R.id.homeFragment, null, null)
                }
            }

            navigateAction == R.id.moreWebviewGame -> {
                // The URL is the DETAIL_ID argument with the user id and profile token appended as
                // a query; for example, base "g" gives "g?uuid=U&profile=P".
                val bundleNavigate = bundleOf(
                    Pair(
                        "TITLE",
                        "game",
                    ),
                    Pair(
                        "URL",
                        "${arguments?.getString("DETAIL_ID", "")}?uuid=${preferenceStorage.userId}&profile=${preferenceStorage.profileToken}",
                    )
                )
                // Tries the requested screen first, otherwise returns to home before opening the
                // game on top.
                if (!findNavController().popBackStack(popbackAction, false)) {
                    findNavController().popBackStack(R.id.homeFragment, false)
                }
                findNavController().navigate(R.id.moreWebviewGame, bundleNavigate, null)
            }

            detailId.isNotEmpty() && isDetailDestination -> {
                val bundleNavigate = bundleOf(
                    Pair("NAVIGATION_REQUEST", navigateAction),
                    Pair("DETAIL_ID", detailId),
                    Pair("REQUESTED_ACTION", arguments?.getString("REQUESTED_ACTION")),
                    Pair(
                        "MP_TOAST_MESSAGE",
                        getSuccessMessage()
                    ),
                )
                // Live stream details get no episode id; every other detail destination does.
                if (navigateAction != R.id.liveStreamDetailFragment) {
                    bundleNavigate.putString("EPISODE_ID", arguments?.getString("EPISODE_ID"))
                }
                if (isInTvodFlow) {
                    notifyLoginQrCode()
                    if (navigateAction != R.id.shortVideoPlayerFragment) {
                        showToast(getSuccessMessage())
                    }
                    // In the rental flow the existing screen is reused: its arguments are changed
                    // in place and the stack is popped back to it. The short video player gets the
                    // toast text in its arguments instead of a toast here.
                    val pop = NavigationUtils.findDestination(findNavController(), navigateAction)
                    pop?.arguments?.apply {
                        putString("REQUESTED_ACTION", "ui/ribbon/item/rent")
                        if (navigateAction == R.id.shortVideoPlayerFragment) {
                            putString("MP_TOAST_MESSAGE", getSuccessMessage())
                        }
                    }
                    findNavControllerSafe(this)?.popBackStack(navigateAction, false)
                } else {
                    notifyLoginQrCode()
                    if (navigateAction == R.id.videoPlayerVodFragment) {
                        // The video player entry already on the stack gets the current detail and
                        // episode ids so it shows the right item after the pop.
                        val pops = NavigationUtils.findDestination(findNavController(), navigateAction)
                        pops?.arguments?.apply {
                            putString("DETAIL_ID", arguments?.getString("DETAIL_ID"))
                            putString("EPISODE_ID", arguments?.getString("EPISODE_ID"))
                        }
                    }
                    // A new screen with bundleNavigate is opened only when the target was not on
                    // the back stack.
                    if (findNavControllerSafe(this)?.popBackStack(navigateAction, false) == false) {
                        findNavControllerSafe(this)?.navigate(navigateAction, bundleNavigate, null)
                    }
                }
            }

            else -> {
                notifyLoginQrCode()
                // Stores an event for later handling through CacheHolder rather than acting on it
                // here.
                CacheHolder.store(EventProperties().apply {
                    eventName = "global_event/generate_profile_default_token"
                })
                if (popbackAction == R.id.paymentFragment || isInTvodFlow) {
                    showToast(getSuccessMessage())
                }
                // Marks the payment screen's arguments so it knows more payment info was requested
                // when it becomes visible again.
                if (popbackAction == R.id.paymentFragment && preferenceStorage.isMoreInfoRequired()) {
                    findNavControllerSafe(this)?.let { NavigationUtils.findDestination(it, popbackAction) }
                        ?.arguments?.putBoolean("MP_REQUEST_PAYMENT", true)

                }
                if (navigateAction == R.id.moreWebviewGame) {
                    val bundleNavigate = bundleOf(
                        Pair(
                            "TITLE",
                            "game",
                        ), Pair(
                            "URL",
                            "${arguments?.getString("DETAIL_ID", "")}?uuid=${preferenceStorage.userId}&profile=${preferenceStorage.profileToken}",
                        )
                    )
                    findNavController().popBackStack(R.id.homeFragment, false)
                    findNavController().navigate(R.id.moreWebviewGame, bundleNavigate, null)

                } else {
                    // Pops to popbackAction. If that is not on the stack, it removes the entry
                    // below this one inclusive, and if that fails too it returns to home.
                    if (!findNavController().popBackStack(popbackAction, false)) {
                        val currentDestinationId = findNavController().previousBackStackEntry?.destination?.id ?: 0
                        if (!findNavController().popBackStack(currentDestinationId, true)) {
                            findNavController().popBackStack(R.id.homeFragment, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs the sign-up event, hides both keyboards and shows the loading dialog. It then passes
     * the confirmation number, OTP and password to the view model, whose results reach the
     * observers set up in onViewCreated.
     */
    fun submitRegistration() {
        firebaseAnalyticHelper.trackEvent(
            EventProperties().apply {
                eventName = "sign_up"
                params["sign_up_method"] = "mobile"
            }
        )
        CommonUtils.hideKeyboard(requireContext(), etPass?.inputTextView)
        CommonUtils.hideKeyboard(requireContext(), etPassConfirm?.inputTextView)
        loadingDialog?.show()
        // Kept in the field so handleSignUpSuccess can use it for the biometric offer.
        password = etPass?.text.toString()
        etPassConfirm?.text
        if (preferenceStorage.isMoreInfoRequired()) {
            // Convert the date of birth from dd/MM/yyyy to yyyy-MM-dd
            val isoDate =
                etDateOfBirth?.text?.takeIf { it.isNotEmpty() }
                    ?.let { dateStr ->
                        val parts = dateStr.split("/")
                        "${parts.getOrNull(2)}-${parts.getOrNull(1)}-${parts.getOrNull(0)}"
                    }.orEmpty()


            // Uses the id of the first checked option parsed as an Int, or 0 when none is checked
            // or the id is not numeric.
            val genderValue = viewModel.optionalObjects.value?.firstOrNull {
                it.isChecked
            }?.id?.let { it.toString().toIntOrNull() } ?: 0

            viewModel.submitCredentials(
                confirmationNo,
                otp,
                password,
                genderValue,
                isoDate
            )
        } else {
            // Without the extra info step, the fixed gender value 3 and an empty birth date are
            // sent.
            viewModel.submitCredentials(
                confirmationNo,
                otp,
                password,
                3,
                ""
            )
        }
    }

    /**
     * Stores an update-user event on every call, so each toast or bundle that asks for the text
     * also queues one. The payment or rental text wins over the phone-update text, which wins over
     * the plain registration text.
     */
    fun getSuccessMessage(): String {
        //user update profile after sign up success
        CacheHolder.store(
            EventProperties().apply {
                eventName = "global_event/update_user"
            }
        )
        val popbackAction = arguments?.getInt("POPBACK_ACTION") ?: 0
        return if (popbackAction == R.id.paymentFragment || arguments?.getBoolean("IsInTvodFlow") == true)
            getString(R.string.register_continue_payment)
        else if (popbackAction == R.id.userInfoFragment || fromSource == "FROM_UPDATE_PHONE_NUMBER")
            getString(R.string.update_phone_number_success)
        else
            getString(R.string.register_success)
    }

    override fun isBottomNavVisible() = false

    override fun getLayoutId() = R.layout.create_password_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // findNavController throws IllegalStateException when no NavController is reachable; -1 is
        // then stored, as when there is no previous entry.
        previousDestinationId = try {
            findNavController().previousBackStackEntry?.destination?.id ?: -1
        } catch (_: IllegalStateException) {
            -1
        }
        resultCallback = {}
        loginQrCode = arguments?.getString("login_qr_code", "").orEmpty()
    }

    override fun isToolbarVisible() = false

    override fun isBackEnabled() = true

    override fun onDestroyView() {
        // Clears both password inputs before the view is torn down.
        etPass?.inputTextView?.setText("")
        etPassConfirm?.inputTextView?.setText("")
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appContext = view.context.applicationContext
        // Built from the application context; handleSignUpSuccess later reads it for enrolment and
        // suggestion checks.
        authenticator = BiometricAuthenticator(appContext, this)
        flowName = arguments?.getString("FLOW_NAME", "").orEmpty()
        confirmationNo = arguments?.getString("CONFIRMATION_NO", "").orEmpty()
        otp = arguments?.getString("OTP", "").orEmpty()
        userName = arguments?.getString("USER_NAME", "").orEmpty()
        fromSource = arguments?.getString("FROM").orEmpty()
        toolbar?.let { view ->
            view.setNavigationIcon(R.drawable.ic_back_small)
            view.setNavigationOnClickListener { onBackPressed() }
            view.setTitle(
                if (fromSource == "FROM_FORCE_BIND_PHONE")
                    getString(R.string.login)
                else if (fromSource == "FROM_UPDATE_PHONE_NUMBER")
                    getString(R.string.title_update_phone)
                else
                    getString(R.string.register_account)
            )
        }
        // Format the account shown to the user
        val formattedAccount = if (Pattern.compile(
                "^[\\w\\-+]([\\.\\w\\-+]*[\\w\\-+])?@([\\w\\-]+\\.)+[A-Z]{2,}$",
                Pattern.CASE_INSENSITIVE
            ).matcher(userName).matches()
        ) {
            userName
        } else {
            if (activityViewModel.dialingCode == "+1") {
                "${activityViewModel.dialingCode} $userName"
            } else {
                if (userName.length > 1) "${activityViewModel.dialingCode} ${userName.substring(1)}" else ""
            }
        }
        // Force-bind and phone update show an HTML message that includes the account and leave the
        // number line empty; the regular flow names the account type in the message and shows the
        // account on its own line.
        when (fromSource) {
            "FROM_FORCE_BIND_PHONE", "FROM_UPDATE_PHONE_NUMBER" -> {
                tvMessageRegister?.text = HtmlCompat.fromHtml(
                    String.format(
                        getString(R.string.please_input_password_update_phone),
                        formattedAccount,
                    ),
                    HtmlCompat.FROM_HTML_MODE_COMPACT,
                )
                tvNumberPhone?.text = ""
            }

            else -> {
                tvMessageRegister?.text = String.format(
                    getString(R.string.please_input_password),
                    if (Pattern.compile(
                            "^[\\w\\-+]([\\.\\w\\-+]*[\\w\\-+])?@([\\w\\-]+\\.)+[A-Z]{2,}$",
                            Pattern.CASE_INSENSITIVE
                        ).matcher(userName).matches()
                    ) getString(R.string.email).lowercase() else getString(R.string.phone_number).lowercase()
                )
                tvNumberPhone?.text = formattedAccount
            }
        }
        etPassConfirm?.inputTextView?.apply {
            imeOptions = EditorInfo.IME_ACTION_DONE
            // Returning true consumes the Done action. A short password shows a toast and returns
            // false. Otherwise the method submits and returns true only when the passwords match,
            // and returns false on a mismatch.
            setOnEditorActionListener { _, _, _ ->
                if (!isPasswordLengthValid()) {
                    showToast(getString(R.string.msg_length_password))
                    false
                } else !validateReEnteredPassword().also {
                    if (!it) {
                        submitRegistration()
                    }
                }
            }
        }
        etPass?.addTextChangedCallback(PasswordInputWatcher(this))
        etPassConfirm?.addTextChangedCallback(CreatePasswordFormAction(this))
        etPass?.let { input ->
            lifecycleScope.launch(Dispatchers.Main) {
                // Focus is requested after a short delay rather than at once.
                delay(200L)
                input.inputTextView?.requestFocus()
            }
        }

        // The age condition row is shown only for regular sign-ups.
        llAgeCondition?.visibility = if (isRegularRegistration()) View.VISIBLE else View.GONE
        tvSupport?.let { setLoginSupportText(it, { openSupport(context) }, { openSupportChat(preferenceStorage, context, activityViewModel.dialingCode) }) }

        //get link term of use, policy
        val webUrl = fromJson(remoteConfigsProvider.getString("app_config_url"), AppConfigUrl::class.java)
        val webUrlRegisterText: String = resources.getString(R.string.register_terms_of_use)
        val webUrlRegisterSS = SpannableString(webUrlRegisterText)

        // The span covers fixed character offsets of the register_terms_of_use string, so the
        // clickable part depends on that string's wording.
        webUrlRegisterSS.setSpan(
            TermsClickableSpan(webUrl, this@CreatePasswordFragment),
            15,
            37,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvTermsOfUse?.text = webUrlRegisterSS
        // LinkMovementMethod is required for the clickable span to receive taps.
        tvTermsOfUse?.movementMethod = LinkMovementMethod.getInstance()

        context?.let {
            loadingDialog = LoadingDialog(it).apply {
                setCanceledOnTouchOutside(false)
            }
        }


        // The extra birth date and gender inputs are set up only for regular sign-ups when the
        // preferences say more info is required.
        if (preferenceStorage.isMoreInfoRequired() && isRegularRegistration()) {
            viewModel.fetchGenders()
            var datePickerDialog: DatePickerDialog?
            Calendar.getInstance().apply {
                val year = get(Calendar.YEAR)
                val month = get(Calendar.MONTH)
                val day = get(Calendar.DAY_OF_MONTH)

                // Opens on today's date, with the result handled by the listener built from this
                // fragment.
                datePickerDialog = DatePickerDialog(
                    requireContext(),
                    AlertDialog.THEME_HOLO_LIGHT,
                    DateOfBirthListener(this@CreatePasswordFragment),
                    year, month, day
                ).apply {
                    // Inside apply, this is the dialog itself, which serves as the click listener
                    // for the exit button.
                    setButton(
                        DialogInterface.BUTTON_NEGATIVE,
                        getString(R.string.exit),
                        this
                    )
                    // Dates after the current moment cannot be picked.
                    datePicker.maxDate = System.currentTimeMillis()
                    window?.setBackgroundDrawable(ColorDrawable(0))

                }
            }

            clMoreInfo.visibility = View.VISIBLE
            etDateOfBirth?.onClick = {
                datePickerDialog?.show()
            }
            // An empty birth date field gets the white hint colour; a filled one gets the martini
            // colour.
            if (etDateOfBirth?.inputTextView?.text.isNullOrEmpty()) {
                etDateOfBirth?.setHintColor(R.color.white)
            } else {
                etDateOfBirth?.setHintColor(R.color.martini)
            }
            // An empty gender field shows the undisclosed text, and a down-arrow marks it as a
            // picker.
            if (etGender?.inputTextView?.text.isNullOrEmpty()) {
                etGender?.setHintColor(R.color.martini)
                etGender?.setInputTextView(getString(R.string.desc_gender_undisclosed))
                etGender?.textViewMask
                    ?.setText(getString(R.string.desc_gender_undisclosed))
                etGender?.setDrawEndTvMask(R.drawable.ic_arrow_down)
            }
            etGender?.onClick = OptionalProfilesAction(this)
        }

        // Call when click button register
        btnRegister?.apply {
            // The vertical_player event is logged on every click, whether or not validation
            // passed; it reads the lowercase flow_name argument.
            setOnDebouncedClickListener {
                // Submits only when both lengths pass and validateReEnteredPassword reports no
                // mismatch, as on the keyboard Done path.
                if (!isPasswordLengthValid()) {
                    showToast(getString(R.string.msg_length_password))
                } else if (!validateReEnteredPassword()) submitRegistration()
                if (arguments?.getString("flow_name", "") == "vertical_player") {
                    AnalyticsManager.trackEvent(
                        EventProperties().apply {
                            eventName = "sign_up_button_selected"
                            params["flow_name"] = "vertical_player"
                        }
                    )
                }
            }
        }

        // Call if checkbox enable
        cbAgree?.setOnCheckedChangeListener { _, isChecked ->
            btnRegister?.isEnabled = isChecked
        }
        // A tap on the background clears focus from both password fields.
        layoutParent?.apply {
            setOnDebouncedClickListener {
                etPass?.clearFocus()
                etPassConfirm?.clearFocus()
            }
        }

        // Each LiveData gets its own observer instance, told apart by the integer argument; they
        // are bound to the view lifecycle so they stop when the view is destroyed.
        viewModel.optionalObjects.observe(viewLifecycleOwner, CreatePasswordObserver(this, 0))
        viewModel.loadingEvents.observe(viewLifecycleOwner, CreatePasswordObserver(this, 2))
        viewModel.loginResponse.observe(viewLifecycleOwner, CreatePasswordObserver(this, 1))

        //track sign up event
        AnalyticsManager.trackEvent(
            EventProperties().apply {
                eventName = "sign up"
                // Reads the label of the destination below this one on the back stack.
                params["referal"] =
                    findNavController().previousBackStackEntry?.destination?.label
            }
        )

        if ((fromSource == "FROM_FORCE_BIND_PHONE") || fromSource == "FROM_UPDATE_PHONE_NUMBER") {
            btnRegister?.text = getString(R.string.confirm)
        }
    }

    /**
     * Returns early on a null profile. Otherwise it builds user properties and sends the same
     * object to both AnalyticsManager and the tracker dispatcher.
     */
    fun trackUserProfile(profile: Profile?) {
        profile ?: return
        val userEvent: UserProperties = UserProperties().apply {
            id = profile.id
            params["profile_id"] =
                preferenceStorage.currentUserProfileId.ifEmpty { profile.id }
            params["profile_type"] = preferenceStorage.currentUserProfileType
            params["profile_name"] = preferenceStorage.currentUserProfileName
            params["login"] = true
            params["vip"] = profile.is_premium == 1
            params["mobile"] = profile.mobile
            params["email"] = profile.email
            params["Platform"] = "Android"
            params["device_id"] = preferenceStorage.getDeviceId()
            // Date(long) treats created_at as milliseconds since the epoch; the pattern has no
            // separator between the day and the hour.
            params["created_at"] = profile.created_at?.let {
                SimpleDateFormat(
                    "yyyy-MM-ddHH:mm:ssZZZZZ",
                    Locale.getDefault()
                ).format(Date(it))
            }
        }
        AnalyticsManager.setUser(userEvent)
        analyticsTracking.dispatchUser(userEvent)
    }

    /**
     * Returns true when the passwords differ, which means true signals an error. There is no error
     * when either field is empty. An empty error string clears the field error; a non-empty one
     * also shakes the confirm field.
     */
    fun validateReEnteredPassword(): Boolean {
        val passwordText = etPass?.text.orEmpty()
        val verifyPasswordText = etPassConfirm?.text.orEmpty()
        var errorText = ""

        if (verifyPasswordText.isNotEmpty() && passwordText.isNotEmpty()) {
            if (verifyPasswordText != passwordText) {
                errorText = getString(R.string.input_error_re_enter_password)
            }
        }

        etPassConfirm?.setError(errorText)
        if (errorText.isNotEmpty()) {
            etPassConfirm?.let {
                it.startAnimation(
                    AnimationUtils.loadAnimation(it.context, R.anim.custom_shake)
                )
            }
        }
        tvErrorMsg?.visibility = View.INVISIBLE
        return errorText.isNotEmpty()
    }

    /**
     * Each field needs at least 6 characters; a missing field counts as length 0.
     */
    fun isPasswordLengthValid(): Boolean {
        return (etPass?.text?.length ?: 0) > 5 &&
                (etPassConfirm?.text?.length ?: 0) > 5
    }

    /**
     * Hands the QR login code to the host activity only when one was passed in and the fragment is
     * still attached; any other host activity is skipped.
     */
    fun notifyLoginQrCode() {
        if (loginQrCode.isNotEmpty() && isAdded) (activity as? DorviVioActivity)?.handleLoginQrCode(loginQrCode)
    }

    // Views of the screen by id, for its listeners
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    fun findCachedView(id: Int): View? = findCachedViewById(id)
}
