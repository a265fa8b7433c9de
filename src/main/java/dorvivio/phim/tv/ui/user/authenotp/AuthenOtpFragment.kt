/*
 * Runs an OTP verification screen. It copies the flow parameters from the fragment arguments into
 * AuthenOtpViewModel, then sets the toolbar title and the phone or email text for each flow type.
 * Each view-model LiveData is passed to an AuthenOtpHandler built with its own integer index. An
 * SMS broadcast receiver, registered while the view exists, turns a retrieved-SMS broadcast into a
 * user-consent activity, and the result of that activity also goes to AuthenOtpHandler. A
 * TickTimer runs the resend-button countdown and is cancelled before navigating away and on
 * destroy. After verification, navigateAfterOtp and navigateToAction pop back to a recorded
 * destination or navigate to a requested one.
 */
package dorvivio.phim.tv.ui.user.authenotp

import app.common2.showToast
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import kotlinx.android.synthetic.main.fragment_auth_otp.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.regex.Pattern
import javax.inject.Inject
import app.crypto.Authenticator
import app.timeunit.DateTimeUtils
import io.reactivex.disposables.CompositeDisposable
import app.remoteconfig.CacheHolder
import app.dispatch2.UiUtils
import app.util2.findNavControllerSafe
import app.ui.otp.AuthenLinkSpan
import app.ui.otp.AuthenOtpHandler
import app.ui.otp.BaseAuthenOtpFragment
import app.ui.otp.ContactSupportSpan
import app.prefs.AppPreferences as PreferenceStorage
import account.helpers.ProfileEditViewModel
import app.bytes.NavigationUtils
import android.text.SpannableStringBuilder
import android.widget.TextView
import app.ui.makeInvisible
import app.ui.otp.OtpInputListener
import app.ui.otp.ResendOtpLambda
import support.openSupport
import app.dispatch2.TickTimer
import app.ui.setLoginSupportText
import app.ui.setOnDebouncedClickListener
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment
import dorvivio.phim.tv.v2.ActivityViewModel
import app.ui.hideKeyboard

/**
 * Overrides the BaseAuthenOtpFragment hooks for back handling, toolbar, bottom navigation and
 * layout. Many members are public so that AuthenOtpHandler, OtpInputListener and ResendOtpLambda,
 * which all receive this fragment, can reach them.
 */
class AuthenOtpFragment : BaseAuthenOtpFragment() {

    /**
     * Injected and lateinit, so reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    /**
     * Assigned in onViewCreated from the application context and this fragment, so reading it
     * before the view exists throws.
     */
    lateinit var authenticator: Authenticator

    val authenOtpViewModel: AuthenOtpViewModel by viewModels()
    val activityViewModel: ActivityViewModel by activityViewModels()
    /**
     * Scoped to the parent fragment, so requireParentFragment throws IllegalStateException if this
     * fragment is not nested in another; its otpResult is observed in onViewCreated.
     */
    val parentViewModel: ProfileEditViewModel by viewModels({ requireParentFragment() })

    /**
     * Created in onCreate, then cleared and set to null in onDestroy, so it is null outside that
     * span.
     */
    var disposables: CompositeDisposable? = null

    private var flowName: String? = null

    /**
     * Holds the running resend countdown; startResendCountdown cancels any previous one before
     * replacing it, and cancelResendTimer stops and clears it.
     */
    @JvmField var resendTimer: TickTimer? = null

    /**
     * Starts as an empty string and is overwritten in onViewCreated from the PASSWORD argument,
     * which can leave it null.
     */
    @JvmField var password: String? = ""

    /**
     * Registered in onViewCreated with SmsRetriever.SEND_PERMISSION, so only broadcasters holding
     * that permission reach it.
     */
    private val smsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == SmsRetriever.SMS_RETRIEVED_ACTION) {

                val bundle = intent.extras
                val status = bundle?.get(SmsRetriever.EXTRA_STATUS) as Status
                // Only a success status leads to the consent prompt; any other status code is
                // ignored.
                if (status.statusCode == CommonStatusCodes.SUCCESS) {
                    // Ask the user for consent to read the OTP message
                    val consentIntent =
                        bundle?.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                    consentLauncher.launch(consentIntent)
                }
            }
        }
    }

    /**
     * Registered as a property initializer so it exists before the fragment reaches the started
     * state, which registerForActivityResult requires. Only RESULT_OK with a non-null message is
     * forwarded, as the whole result, to AuthenOtpHandler index 0.
     */
    private val consentLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val message = result.data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
            if (message != null) {
                AuthenOtpHandler(this, 0).onActivityResult(result)
            }
        }
    }

    /**
     * The base back behaviour runs first; only the account-deletion flow also records an analytics
     * event.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (authenOtpViewModel.flowType == "FROM_ACCOUNT_DELETION") {
            authenOtpViewModel.trackEvent("authen_screen_back")
        }
    }

    /** Hides the error of the last OTP entered. */
    fun clearErrorState() {
        view?.findViewById<TextView>(R.id.tv_error)?.makeInvisible()
    }

    /**
     * retryLimit 1 marks this mode; the tvSendTo click handler in onViewCreated reads it to switch
     * between this and setupEmailOtpText. tvPhoneOrEmail gets the stored userEmail.
     */
    fun setupPhoneOtpText() {
        authenOtpViewModel.retryLimit = 1
        tvSendTo?.setText(getString(R.string.otp_sent_to, getString(R.string.phone_number)))
        tvMessage?.setText(getString(R.string.please_input_otp, getString(R.string.email).lowercase()))
        tvPhoneOrEmail?.text = preferenceStorage.userEmail
    }

    /**
     * retryLimit 2 marks this mode. The mobile number is shown only when it is longer than one
     * character. With dialing code "+1" it is shown whole; otherwise its first character is
     * dropped, e.g. "+84" and "0912345678" give "+84 912345678".
     */
    fun setupEmailOtpText() {
        authenOtpViewModel.retryLimit = 2
        tvSendTo?.setText(getString(R.string.otp_sent_to, getString(R.string.email)))
        tvMessage?.setText(getString(R.string.please_input_otp, getString(R.string.phone_number).lowercase()))
        preferenceStorage.userMobile?.let{
            if(it.length > 1) {
                tvPhoneOrEmail?.let { textView ->
                    val phoneText = if (activityViewModel.dialingCode == "+1") "${activityViewModel.dialingCode} ${preferenceStorage.userMobile}" else "${activityViewModel.dialingCode} ${preferenceStorage.userMobile?.substring(1)}"
                    textView.text = phoneText
                }
            }
        }
    }

    /**
     * Calling it again is harmless, since the second call finds null.
     */
    private fun cancelResendTimer() {
        resendTimer?.cancel()
        resendTimer = null
    }

    /**
     * Created per fragment instance rather than per view, so it survives view recreation until
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposables = CompositeDisposable()
    }

    override fun onDestroy() {
        try {
            // The receiver is registered in onViewCreated and released in onDestroyView, so it may
            // not be registered here.
            // unregisterReceiver then throws IllegalArgumentException, which this catch absorbs.
            requireContext().unregisterReceiver(smsReceiver)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        // Stops the countdown so its callbacks no longer update the button after destroy.
        cancelResendTimer()
        super.onDestroy()

        // Cleared only after super.onDestroy, then dropped to null so nothing is added to it
        // afterwards.
        disposables?.clear()
        activity?.let {
            it.hideKeyboard()
        }
        disposables = null
    }

    /**
     * Pairs with the registration in onViewCreated, so each view lifetime has one registration and
     * one release. unregisterReceiver throws IllegalArgumentException for an unregistered
     * receiver, which is only logged.
     */
    override fun onDestroyView() {
        try {
            requireContext().unregisterReceiver(smsReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        super.onDestroyView()
    }

    override fun onBackPressedEnabled(): Boolean = true

    override fun isToolbarVisible(): Boolean = false

    override fun isBottomNavVisible(): Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_auth_otp

    /**
     * Arguments are copied into the view model first, because the attempt text, the message text
     * and the countdown below all read those values.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        authenticator = Authenticator(view.context.applicationContext, this)
        arguments?.let {
            authenOtpViewModel.apply {
                flowType = it.getString("DESTINATION") ?: ""
                sourceFlow = it.getString("FLOW_NAME_RESTORE_ACCOUNT") ?: ""
                phone = it.getString("CONFIRMATION_NO") ?: ""
                // EXPIRES_IN is taken as seconds and turned into milliseconds for TickTimer, e.g.
                // 90 becomes 90000.
                lastRequestTime = it.getLong("EXPIRES_IN", 0) * 1000
                region = it.getString("USER_NAME") ?: ""
                // A nonzero attemptCount turns on the out-of-attempts text and stops the initial
                // countdown below.
                attemptCount = it.getInt("OTP_RETRY_AFTER_TIME", 0)
                flowType = arguments?.getString("DESTINATION", "") ?: ""
            }
        }

        authenOtpViewModel.countryCode = activityViewModel.countryCode

        setVisibleOtpTryAfterTimeTime()
        // region is matched against an email pattern. A match is shown as-is and asks for the
        // email OTP. Otherwise it is shown as a phone number with the dialing code: whole for
        // "+1", without its first character for other codes, and as empty text when it has zero or
        // one character.
        tvMessage?.setText(
            if (Pattern.compile(
                    "^[\\w\\-+]([\\.\\w+\\-])*@([\\w\\-]+\\.)+[A-Z]{2,}\$",
                    Pattern.CASE_INSENSITIVE
                ).matcher(authenOtpViewModel.region).matches()
            ) {
                tvPhoneOrEmail?.text = authenOtpViewModel.region
                String.format(getString(R.string.please_input_otp), getString(R.string.email).lowercase())
            } else {
                tvPhoneOrEmail?.let {
                    val phoneText = if (activityViewModel.dialingCode == "+1") "${activityViewModel.dialingCode} ${authenOtpViewModel.region}" else if (authenOtpViewModel.region.length > 1) "${activityViewModel.dialingCode} ${authenOtpViewModel.region.substring(1)}" else ""
                    it.text = phoneText
                }
                String.format(getString(R.string.please_input_otp), getString(R.string.phone_number).lowercase())
            }
        )

        toolbar?.setNavigationIcon(R.drawable.ic_back_small)
        toolbar?.setNavigationOnClickListener {
            onBackPressed()
        }
        val supportText = tvSupport
        if (supportText != null) {
            // Two actions for the support text: the first navigates to contactSupportFragment with
            // the recorded previous destination id, the second calls openSupport.
            setLoginSupportText(
                supportText,
                {
                    findNavControllerSafe(this)?.let {
                        NavigationUtils.navigate(
                            it,
                            R.id.contactSupportFragment,
                            bundleOf("PreviousDestinationId" to CreatePasswordFragment.previousDestinationId)
                        )
                    }
                },
                { openSupport(context) }
            )
        }

        // Each LiveData goes to an AuthenOtpHandler built with a different index, which picks how
        // the value is handled. The observers are tied to viewLifecycleOwner, so they stop with
        // the view.
        authenOtpViewModel.toastMessage.observe(viewLifecycleOwner) {
            AuthenOtpHandler(this, 1).onChanged(it)
        }
        authenOtpViewModel.eventLiveData.observe(viewLifecycleOwner) {
            AuthenOtpHandler(this, 2).onChanged(it)
        }
        authenOtpViewModel.profileResult.observe(viewLifecycleOwner) {
            AuthenOtpHandler(this, 3).onChanged(it)
        }
        authenOtpViewModel.deletionResult.observe(viewLifecycleOwner) {
            AuthenOtpHandler(this, 4).onChanged(it)
        }
        authenOtpViewModel.errorMessage.observe(viewLifecycleOwner) {
            // On an error the input is re-enabled and the resend countdown restarts from
            // lastRequestTime before the handler receives the message.
            edt_otp?.setEnable(true)
            startResendCountdown(authenOtpViewModel.lastRequestTime)
            AuthenOtpHandler(this, 5).onChanged(it)
        }
        authenOtpViewModel.bindResult.observe(viewLifecycleOwner) {
            AuthenOtpHandler(this, 0).onChanged(it)
        }
        parentViewModel.otpResult.observe(viewLifecycleOwner) {
            AuthenOtpHandler(this, 6).onChanged(it)
        }

        password = arguments?.getString("PASSWORD")

        btnResendOtp?.let {
            it.setOnDebouncedClickListener(action = ResendOtpLambda(this))
        }

        // The flow type picks the toolbar title, and two flows also call loginBindAccount at once.
        // An unknown flow type leaves the title unchanged.
        when (authenOtpViewModel.flowType) {
            "FROM_UPDATE_PASSWORD" -> {
                toolbar?.setTitle(getString(R.string.title_update_password))
                // The phone/email toggle is offered only when both values are stored and the email
                // is verified. Each click flips the mode: retryLimit 1 goes to email text,
                // anything else goes to phone text.
                if (!preferenceStorage.userEmail.isNullOrEmpty() && !preferenceStorage.userMobile.isNullOrEmpty() && preferenceStorage.userEmailVerified) {
                    tvSendTo?.setText(getString(R.string.otp_sent_to, getString(R.string.phone_number)))
                    tvSendTo?.show()
                    tvSendTo?.let {
                        it.setOnDebouncedClickListener {
                            if (authenOtpViewModel.retryLimit == 1) setupEmailOtpText() else setupPhoneOtpText()
                        }
                    }
                }
                // Sets the starting mode: phone text when a verified email exists, email text
                // otherwise.
                if (!preferenceStorage.userEmail.isNullOrEmpty() && preferenceStorage.userEmailVerified) {
                    setupPhoneOtpText()
                } else {
                    setupEmailOtpText()
                }
            }

            "FROM_RESTORE_ACCOUNT" -> toolbar?.setTitle(getString(R.string.restore_account))
            "REGISTER" -> toolbar?.setTitle(getString(R.string.otp_register_title))
            "FROM_ACCOUNT_DELETION" -> toolbar?.setTitle(getString(R.string.otp_authentication))
            "FROM_UPDATE_PHONE_NUMBER" -> {
                toolbar?.setTitle(getString(R.string.title_update_phone))
                authenOtpViewModel.loginBindAccount()
            }
            "FORGET_PASS" -> toolbar?.setTitle(getString(R.string.otp_forget_pass_title))
            "FROM_FORCE_BIND_PHONE" -> {
                toolbar?.setTitle(getString(R.string.otp_register_title))
                authenOtpViewModel.loginBindAccount()
            }
        }

        // The countdown starts only when no attempt block is shown; startResendCountdown itself
        // also ignores times of zero or below.
        if (authenOtpViewModel.attemptCount == 0) {
            startResendCountdown(authenOtpViewModel.lastRequestTime)
        }

        edt_otp?.callback = OtpInputListener(this)
        val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // Matched by unregisterReceiver in onDestroyView.
        requireContext().registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null)
        // Two consent requests are started with sender strings that differ only in letter case.
        SmsRetriever.getClient(requireActivity()).startSmsUserConsent("Moviebox")
        SmsRetriever.getClient(requireActivity()).startSmsUserConsent("MOVIEBOX")

        // An OTP already held by the view model, which outlives the view, is put back into the
        // input.
        if (authenOtpViewModel.otp.isNotEmpty()) {
            edt_otp?.setOtpFromMessage(authenOtpViewModel.otp)
        }
    }

    fun navigateAfterOtp() {
        val destinationId = CreatePasswordFragment.previousDestinationId
        if (arguments?.getBoolean("IsInTvodFlow", false) == true) {
            // The TVOD flag goes on the back stack entry of the recorded previous destination.
            // getBackStackEntry throws IllegalArgumentException if that destination is not on the
            // stack; the flag is then skipped.
            if (findNavControllerSafe(this)?.currentBackStackEntry?.destination?.id == destinationId)
                findNavControllerSafe(this)?.currentBackStackEntry?.arguments?.putBoolean("MP_SIGN_UP_PAYMENT_TVOD", true)
            else try {
                findNavControllerSafe(this)?.getBackStackEntry(destinationId)?.arguments?.putBoolean("MP_SIGN_UP_PAYMENT_TVOD", true)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        // -1 means no destination was recorded: the profile-token event is stored in CacheHolder
        // and one entry is popped. For accountFragment the screen goes to the lobby with the
        // login_qr_code argument. Any other destination stores the event and pops back to it. If
        // popBackStack returns false because the destination is not on the stack, a single pop is
        // done.
        if (destinationId != -1) {
            if (CreatePasswordFragment.previousDestinationId == R.id.accountFragment) {
                navigateWithBundle(
                    R.id.action_to_lobbyFragment,
                    bundleOf(
                        "login_qr_code" to
                                (arguments?.getString("login_qr_code", "") ?: "")
                    )
                )
            } else {
                CacheHolder.store(
                    EventProperties().apply {
                        eventName = "global_event/generate_profile_default_token"
                    }
                )
                if (findNavControllerSafe(this)?.popBackStack(destinationId, false)
                    == false) findNavControllerSafe(this)?.popBackStack()
            }
        } else {
            CacheHolder.store(
                EventProperties().apply {
                    eventName = "global_event/generate_profile_default_token"
                }
            )
            findNavControllerSafe(this)?.popBackStack()
        }
    }

    /**
     * Ticks every 1000 ms and disables the button until onFinish restores its label and enables
     * it. Above 60 seconds the remaining time goes to formatInVietnam with "mm:ss"; at 60 or below
     * it is shown as seconds, e.g. 45000 ms gives "45s".
     */
    fun startResendCountdown(time: Long) {
        if (time <= 0) return
        resendTimer?.cancel()
        resendTimer = object : TickTimer(time, 1000) {
            override fun onFinish() {
                btnResendOtp?.text = getString(R.string.otp_resend)
                btnResendOtp?.isEnabled = true
            }

            override fun onTick(l: Long) {
                val seconds = l / 1000
                if (seconds > ONE_MINUTE_SECONDS) {
                    btnResendOtp?.text = getString(
                        R.string.otp_resend_placeholder, DateTimeUtils.formatInVietnam(seconds, "mm:ss")
                    )
                } else {
                    btnResendOtp?.text = getString(
                        R.string.otp_resend_placeholder, "${seconds}s"
                    )
                }
            }
        }
        resendTimer?.start()
        btnResendOtp?.isEnabled = false
    }

    fun setVisibleOtpTryAfterTimeTime() {
        // An attempt block exists when attemptCount is positive. The message then embeds
        // attemptCount, read as a time value and formatted with the dateTime pattern. Two
        // clickable spans cover fixed character ranges, and LinkMovementMethod makes them respond
        // to taps.
        val showAttemptCountExpired = authenOtpViewModel.attemptCount > 0
        if (showAttemptCountExpired) {
            val builder = SpannableStringBuilder().apply {
                append(resources.getString(R.string.out_of_sending_otp_for_today1))
                append(" ${DateTimeUtils.formatWithPattern(authenOtpViewModel.attemptCount.toLong(), dateTime)}")
                append(resources.getString(R.string.out_of_sending_otp_for_today2))
            }
            val ss = SpannableString(builder)
            val linkClickListener = AuthenLinkSpan(this)
            val linkClickListener1 = ContactSupportSpan(this)
            ss.setSpan(linkClickListener, 113, 117, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(linkClickListener1, 123, 133, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvOutOfOtp?.text = ss
            tvOutOfOtp?.movementMethod =
                LinkMovementMethod.getInstance()
        }
        // tvSupport and tvOutOfOtp swap: exactly one of them is shown.
        tvSupport?.isGone = showAttemptCountExpired
        tvOutOfOtp?.isVisible = showAttemptCountExpired
        // Re-enable the OTP input and focus its first box after a short delay
        lifecycleScope.launch(Dispatchers.Main) {
            // lifecycleScope is cancelled when the fragment is destroyed, so this delayed work
            // does not run after that.
            delay(200)
            launch {
                edt_otp?.setEnable(true)
                UiUtils.showKeyboard(requireContext(), edt_otp?.edtList?.firstOrNull())
                cancel()
            }
        }
    }

    fun onRegisterSuccess(onFinished: (() -> Unit)?) {
        val isTvod = arguments?.getBoolean("IsInTvodFlow") ?: false
        // register_success is used unless the previous destination is paymentFragment or the flow
        // is TVOD; in those cases the continue-payment message is used.
        val message = if (CreatePasswordFragment.previousDestinationId != R.id.paymentFragment && !isTvod) {
            resources.getString(R.string.register_success)
        } else {
            resources.getString(R.string.register_continue_payment)
        }
        // With a callback, the message goes through showMessage, which receives the callback;
        // otherwise a plain toast is shown.
        if (onFinished != null)
            showMessage(message, 0, onFinished)
        else showToast(message)
        CacheHolder.store(
            EventProperties().apply {
                eventName = "global_event/update_user"
            }
        )
        arguments?.let {
            // A FLOW_NAME argument replaces the stored flowName only when present.
            flowName = it.getString("FLOW_NAME") ?: flowName
        }
        // The sign-up event is tracked for every flow name except this one fixed value.
        if (flowName != "T\u01b0\u0300 lu\u00f4\u0300ng b\u00e2\u0301m va\u0300o item k\u00eau go\u0323i \u0110\u0103ng ky\u0301 \u01a1\u0309 sau item th\u01b0\u0301 8 ho\u0103\u0323c item cu\u00f4\u0301i cu\u0300ng n\u00ea\u0301u s\u00f4\u0301 l\u01b0\u01a1\u0323ng item < 8  cu\u0309a ribbon Co\u0301 th\u00ea\u0309 ba\u0323n se\u0303 thi\u0301ch"){
            AnalyticsManager.trackEvent(
                EventProperties().apply {
                    eventName = "sign up successfully"
                    params["flow_name"] = flowName
                }
            )
        }
    }

    /**
     * Pops back first through navigateAfterOtp, then navigates on if NAVIGATE_ACTION was given.
     */
    fun navigateToAction() {
        navigateAfterOtp()
        val navigateId: Int = arguments?.getInt("NAVIGATE_ACTION", -1) ?: -1
        if (navigateId != -1) {
            // Details and the VOD player get detail, episode, requested action and TVOD flag; live
            // stream gets the same without the episode. Any other id, or a missing DETAIL_ID,
            // gives a null bundle.
            val actionBundle: Bundle? = when (navigateId) {
                R.id.detailsFragment, R.id.videoPlayerVodFragment -> {
                    val detailId = arguments?.getString("DETAIL_ID")
                    detailId?.let {
                        val episodeId = arguments?.getString("EPISODE_ID")
                        val requestedAction = arguments?.getString("REQUESTED_ACTION")
                        bundleOf(
                            "DETAIL_ID" to it,
                            "EPISODE_ID" to episodeId,
                            "REQUESTED_ACTION" to requestedAction,
                            "IsInTvodFlow" to arguments?.getBoolean("IsInTvodFlow", false)
                        )
                    }
                }
                R.id.liveStreamDetailFragment -> {
                    val detailId = arguments?.getString("DETAIL_ID")
                    detailId?.let {
                        val requestedAction = arguments?.getString("REQUESTED_ACTION")
                        bundleOf(
                            "DETAIL_ID" to it,
                            "REQUESTED_ACTION" to requestedAction,
                            "IsInTvodFlow" to arguments?.getBoolean("IsInTvodFlow", false)
                        )
                    }
                }
                else -> null
            }
            cancelResendTimer()
            findNavControllerSafe(this)?.let {
                // launchSingleTop keeps a second copy of the destination from stacking on top when
                // it is already shown.
                NavigationUtils.navigate(it, navigateId, actionBundle, NavOptions.Builder()
                    .setLaunchSingleTop(true)
                    .build())
            }
        }
    }

    fun navigateWithBundle(navigateId: Int, bundle: Bundle?) {
        // The timer is cancelled before leaving so its ticks stop touching this screen's button.
        cancelResendTimer()
        findNavControllerSafe(this)?.let {
            NavigationUtils.navigate(it, navigateId, bundle)
        }
    }

    /** The view of this screen with that id, for the OTP handlers. */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    companion object {
        const val DEFAULT_INDEX = 0
        // Seconds threshold that startResendCountdown uses to choose between "mm:ss" and
        // plain-seconds display.
        private const val ONE_MINUTE_SECONDS = 60
        // Pattern used to format the time in the out-of-attempts message.
        const val dateTime = "HH:mm - dd/MM/yyyy"
    }
}
