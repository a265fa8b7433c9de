/*
 * Shows a screen where the user enters the code sent by SMS along with a new password and its
 * confirmation, then submits all three with the register session id to confirmPhoneUpdateOtp. The
 * RegisterResponse argument supplies the phone number for the prompt and the session id for the
 * request. The three fields share otpTextWatcher, which decides whether the submit button is
 * enabled, and a 60-second resendTimer keeps the resend link disabled. An SMS consent receiver
 * registered in onViewCreated and unregistered in onDestroyView launches the system consent
 * screen, and its result goes to OtpFragmentObserver 0. Observers 1 and 2 watch the view model's
 * toastEvent and loginOtpResult, and LoginOtpResultHandler receives the submit result.
 */
package dorvivio.phim.tv.ui.user

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import account.helpers.HiltOtpFragmentBase
import account.helpers.LoginOtpResultHandler
import account.helpers.OtpClickListener
import account.helpers.OtpFragmentObserver
import account.helpers.ProfileEditViewModel
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import app.ui.applyIoMainSchedulers
import app.ui.setOnDebouncedClickListener
import app.ui.subscribeWithResult
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.prefs.AppPreferences
import app.dispatch2.TickTimer
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.editext.CustomEditText
import dorvivio.phim.tv.shared.models.register.RegisterResponse
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar

@AndroidEntryPoint
class OtpFragment : HiltOtpFragmentBase() {

    @Inject
    lateinit var preferenceStorage: AppPreferences
    /**
     * Set only when the REGISTER_RESPONE argument is a RegisterResponse; otherwise it stays null
     * and the submit sends an empty session id.
     */
    var registerResponse: RegisterResponse? = null

    var otpViewModel: ProfileEditViewModel? = null

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun isAnimated(): Boolean {
        return false
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun showsBottomBar(): Boolean {
        return false
    }

    /**
     * Each call replaces the view model and with it any optionsDisposable it was tracking.
     */
    override fun createViewModel() {
        otpViewModel = ProfileEditViewModel()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        otpViewModel?.toastEvent?.observe(
            viewLifecycleOwner,
            OtpFragmentObserver(this, 1)
        )
        otpViewModel?.loginOtpResult?.observe(
            viewLifecycleOwner,
            OtpFragmentObserver(this, 2)
        )
        // getSerializable returns null when the key is missing, and the type check drops a value
        // of any other type instead of failing.
        arguments?.let { it ->
            it.getSerializable("REGISTER_RESPONE")?.let { serializer ->
                if (serializer is RegisterResponse) {
                    registerResponse = serializer
                }
            }
        }

        (findCachedViewById(R.id.toolbar) as CenteredToolbar).setNavigationIcon(R.drawable.ic_back_small)
        (findCachedViewById(R.id.toolbar) as CenteredToolbar)
            .setNavigationOnClickListener(OtpClickListener(this, 1))
        (findCachedViewById(R.id.cvOTP) as CardView?)?.visibility = View.VISIBLE

        (findCachedViewById(R.id.tv1) as TextView?)?.text =
            "Vui lòng nhập mã xác thực được gửi đến số điện thoại của bạn. Và đồng thời đặt mật khẩu để có thể đăng nhập tài khoản DorviVio với\nsố điện thoại ${registerResponse?.phoneNumber}"

        (findCachedViewById(R.id.etpass) as CustomEditText?)?.addTextChangedListener(
            otpTextWatcher
        )
        (findCachedViewById(R.id.etpass1) as CustomEditText?)?.addTextChangedListener(
            otpTextWatcher
        )
        (findCachedViewById(R.id.etShield) as CustomEditText?)?.addTextChangedListener(
            otpTextWatcher
        )

        // The timer belongs to the fragment, not its view, so it is cancelled before being
        // started; a recreated view then counts down from a fresh 60 seconds instead of running
        // two countdowns.
        resendTimer.cancel()
        resendTimer.start()
        (findCachedViewById(R.id.btnUpdateOTPPhone) as Button)
            .setOnDebouncedClickListener(action = {
                otpViewModel?.let { ViewModel ->

                    val shielCode =
                        (findCachedViewById(R.id.etShield) as CustomEditText?)?.text?.toString() ?: ""
                    // If there is no register response, an empty session id is sent, just as empty
                    // fields send empty strings.
                    val sessionId = registerResponse?.register_session_id ?: ""
                    val password =
                        (findCachedViewById(R.id.etpass) as CustomEditText?)?.text?.toString() ?: ""
                    val confirmPassword =
                        (findCachedViewById(R.id.etpass1) as CustomEditText?)?.text?.toString() ?: ""


                    // The previous request's disposable goes to removeDisposable before the new
                    // request starts, so optionsDisposable only ever refers to the latest submit.
                    ViewModel.optionsDisposable?.let { ViewModel.removeDisposable(it) }
                    // The arguments go in the order code, session id, password, confirmation, and
                    // LoginOtpResultHandler receives the result together with the view model.
                    val disposable = ViewModel.accountApi.confirmPhoneUpdateOtp(
                        shielCode,
                        sessionId,
                        password,
                        confirmPassword
                    )
                        .applyIoMainSchedulers()
                        .subscribeWithResult(LoginOtpResultHandler(ViewModel))
                    // The disposable is stored twice: in the view model's general collection, and
                    // as optionsDisposable so the next tap can find and remove it.
                    ViewModel.addDisposable(disposable)
                    ViewModel.optionsDisposable = disposable
                }

            })

        (findCachedViewById(R.id.tvResend) as TextView?)
            ?.setOnClickListener(OtpClickListener(this, 0))


        // This registration is paired with the unregisterReceiver call in onDestroyView, and each
        // view creation registers the receiver exactly once.
        val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        requireContext().registerReceiver(smsReceiver, intentFilter)


        // Consent listening is started twice, with a different sender value each time.
        SmsRetriever.getClient(requireActivity()).startSmsUserConsent("DorviVio")
        SmsRetriever.getClient(requireActivity()).startSmsUserConsent("DORVIVIO")
    }


    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered, so this relies on onViewCreated having registered it.
     */
    override fun onDestroyView() {
        requireContext().unregisterReceiver(smsReceiver)
        super.onDestroyView()
        viewCache.clear()
    }

    /**
     * Receives the SMS user consent broadcast and opens the consent screen
     */
    private val smsReceiver = object : BroadcastReceiver() {
        // Only CommonStatusCodes.SUCCESS is acted on, and other status codes are ignored; on
        // success, the consent intent from the extras is launched and its result is delivered to
        // OtpFragmentObserver 0.
        override fun onReceive(context: Context, intent: Intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val extras = intent.extras
                val smsRetrieverStatus = extras?.get(SmsRetriever.EXTRA_STATUS) as Status
                when (smsRetrieverStatus.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        val messageIntent =
                            extras?.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                        consentLauncher.launch(messageIntent, null)
                    }
                }
            }
        }
    }

    /**
     * registerForActivityResult has to be called before the fragment is created, and a property
     * initializer runs during construction, which satisfies that rule.
     */
    private val consentLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            OtpFragmentObserver(this, 0) as ActivityResultCallback<ActivityResult>
        )

    /**
     * Countdown before the OTP can be sent again
     */
    val resendTimer = object : TickTimer(60 * 1000L, 1000L) {
        // On each one-second tick the link shows the remaining whole seconds by integer division,
        // so 59400 ms shows 59, and stays disabled; the isAdded check skips updates once the
        // fragment is detached.
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            if (!isAdded) return

            (findCachedViewById(R.id.tvResend) as TextView?)?.setText("Gửi lại OTP (${millisUntilFinished / 1000})")
            (findCachedViewById(R.id.tvResend) as TextView?)
                ?.setTextColor(resources.getColor(R.color.white_70))
            (findCachedViewById(R.id.tvResend) as TextView?)?.setEnabled(false)

        }

        // When the 60 seconds end, the link gets its plain text and main color back and can be
        // tapped again.
        override fun onFinish() {
            if (!isAdded) return
            (findCachedViewById(R.id.tvResend) as TextView?)?.setText("Gửi lại OTP")
            (findCachedViewById(R.id.tvResend) as TextView?)
                ?.setTextColor(resources.getColor(R.color.main_color))
            (findCachedViewById(R.id.tvResend) as TextView?)?.setEnabled(true)
        }
    }
    /**
     * Attached to the two password fields and the code field, so the button state is re-checked
     * on each of their edits.
     */
    private val otpTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // The submit button is enabled only when both passwords are longer than 3 characters and
        // equal and the code has exactly 4 characters; for example, "abcd"/"abcd" with "1234"
        // enables it, while "abc" or a code "12345" keeps it disabled.
        override fun afterTextChanged(s: Editable?) {
            val shielCode =
                (findCachedViewById(R.id.etShield) as CustomEditText?)?.text.toString()
            val password = (findCachedViewById(R.id.etpass) as CustomEditText?)?.text.toString()
            val confirmPassword =
                (findCachedViewById(R.id.etpass1) as CustomEditText?)?.text.toString()



            (findCachedViewById(R.id.btnUpdateOTPPhone) as Button?)?.isEnabled =
                password.length > 3 && confirmPassword.length > 3 && password == confirmPassword
                        && shielCode.length == 4


        }
    }

    override fun getLayoutId(): Int {
        return R.layout.otp_fragment
    }

    // Looks a view up once and keeps it until the view is destroyed.
    fun findCachedViewById(id: Int): View? {
        val cachedView = viewCache[id]
        if (cachedView != null) {
            return cachedView
        }
        // Nothing is cached when there is no view or the id is absent, so later calls retry the
        // lookup.
        val foundView = view?.findViewById<View>(id) ?: return null
        viewCache[id] = foundView
        return foundView
    }

    companion object {
        /** Read by the screen's Java listeners and observers. */
        const val REQUEST_CODE = 0
    }
}
