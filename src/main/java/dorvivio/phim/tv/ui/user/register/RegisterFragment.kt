/*
 * Runs a phone-and-password sign-up screen. Field edits turn the register button on or off.
 * Submitting calls the view model, and its three LiveData streams decide what happens next: an
 * inline error, a prompt to log in instead, or a result that either opens the OTP screen or ends
 * sign-up. On success it pops back to the destination saved in onCreate and may open a follow-up
 * screen. This fragment's own arguments bundle is changed in place and passed on to the login and
 * OTP screens, so values written there are seen again when this screen resumes.
 */
package dorvivio.phim.tv.ui.user.register

import app.common2.showToast
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.core.common.analytics.AnalyticsHelper
import app.core.common.analytics.EventTracker
import app.core.common.data.events.GlobalEvents
import app.core.common.data.events.RemoteConfigs
import app.core.common.data.extensions.showToast
import app.prefs.AppPreferences as PreferenceStorage
import app.core.common.ui.screens.base.BaseFragment
import app.ui.hideKeyboard
import app.core.common.widget.LoadingDialog
import app.core.common.widget.SpanBuilder
import com.bumptech.glide.Glide
import com.google.gson.Gson
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import app.ui.show
import javax.inject.Inject
import kotlinx.android.synthetic.main.dialog_normal.view.*
import kotlinx.android.synthetic.main.register_fragment.*
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.configs.AppConfigUrl
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.register.RegisterResponse

/**
 * The fragment is itself the TextWatcher for both input fields, so one listener serves both, and
 * only afterTextChanged does any work.
 */
class RegisterFragment : BaseFragment(), TextWatcher {
    /**
     * Created in onViewCreated, so every use goes through a safe call.
     */
    private var viewModel: RegisterViewModel? = null

    /**
     * Holds the last submitted phone number; onResume puts it back into the field when no
     * PHONE_NUMBER argument is set.
     */
    private var phoneNumber: String = ""

    /**
     * Holds the last submitted password, which is passed on to the OTP screen as PASSWORD.
     */
    private var password: String = ""


    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    @Inject
    lateinit var remoteConfigsProvider: RemoteConfigs

    @Inject
    lateinit var firebaseAnalyticHelper : AnalyticsHelper

    /**
     * Shown by submitRegistration and dismissed by each of the three view model outcomes.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Copied from the FLOW_NAME argument. It is sent on to OTP, added to the success event, and
     * decides whether the cancel event is sent on back.
     */
    private var flowName: String? = null

    override fun getLayoutId(): Int = R.layout.register_fragment

    override fun shouldShowBottomBar(): Boolean = false

    override fun shouldShowAppBar(): Boolean = true

    override fun shouldShowStatusBar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // When preferences say login is required, the register entry is popped and the login
        // screen opened, and onCreate then carries on.
        if (preferenceStorage.isLoginRequired()) {
            findNavController().popBackStack()
            findNavController().navigate(R.id.loginNewFragment)
        }
        // Saves the destination below this one, which success and back handling return to. If no
        // NavController can be found, findNavController throws IllegalStateException and the id
        // becomes -1.
        try {
            previousDestinationId = findNavController().previousBackStackEntry?.destination?.id ?: -1
        } catch (e: IllegalStateException) {
            previousDestinationId = -1
        }
    }

    override fun onBackPressed() {
        // Handle back button.
        handleBackNavigation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Only FLOW_NAME is read here; the other keys are read later where they are used.
        arguments?.apply {
            getString("FLOW_NAME")?.let {
                flowName = it
            }
        }
        viewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        // Apply toolbar setup
        toolbar.apply {
            setNavigationIcon(R.drawable.ic_back_small)
            txtToolbarTitle.text = this@RegisterFragment.resources.getText(R.string.regsiger)
            setNavigationOnClickListener {
                handleBackNavigation()
            }
        }
        // Logs the event, pops the register screen and opens login with this fragment's own
        // arguments. ALLOW_SOCIAL_LOGIN keeps its value, or true when the key is missing.
        tvlogin.setOnClickListener {
            EventTracker.trackEvent(EventProperties().apply {
                eventName = "login button selected"
                params["current_page"] = findNavController().previousBackStackEntry?.destination?.label
            })
            findNavController().popBackStack()
            findNavController().navigate(
               R.id.action_to_loginNewFragment, arguments?.apply {
                putBoolean(
                    "ALLOW_SOCIAL_LOGIN",
                    arguments?.getBoolean("ALLOW_SOCIAL_LOGIN", true) ?: true
                )
            })

        }

        //Phone number
        etphone.getInputTextView().addTextChangedListener(this)
        //password
        etpass.getInputTextView().addTextChangedListener(this)

        // Plain prompt text followed by a bold call to action.
        val login = SpanBuilder()
        login.append("Bạn đã có tài khoản? ")
        login.appendSpan("Đăng nhập ngay",StyleSpan(Typeface.BOLD))
        with(tvlogin){
            text = login
        }

       val spanBuilder = SpanBuilder()
            .append("Bằng cách đăng ký, bạn đã đồng ý với\n")
            .appendSpan("Điều khoản sử dụng", StyleSpan(Typeface.BOLD))
            .append(" của StreamBox")

        val color =  Color.parseColor("#FFFFFF")
        // Colours the index range 37 inclusive to 55 exclusive, 18 characters, in white. The
        // indices are fixed, so editing the text above moves what gets coloured.
        spanBuilder.setSpan(ForegroundColorSpan(color), 37, 55, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        tvpolicy.apply {
            text = spanBuilder
            setOnClickListener { onTermsClick(it) }
        }

        Glide.with(this)
            .load("https://static.media.example/images/login-bg-app.jpg").into(bg_authen)
        // A touch outside does not dismiss it while the request is running.
        loadingDialog = LoadingDialog(requireContext()).apply { setCanceledOnTouchOutside(false) }
        btn_register.setOnClickListener{
            onRegisterButtonClick(it)
        }
        // Tied to viewLifecycleOwner, so the observers detach when the view is destroyed and are
        // added again when it is rebuilt.
        viewModel?.errorMessage?.observe(viewLifecycleOwner, Observer { showError(it) })
        viewModel?.registerResult?.observe(viewLifecycleOwner, Observer { onRegisterResult(it) })
        viewModel?.existingAccountError?.observe(viewLifecycleOwner,
            Observer { showRequiredLoginDialog(it) })

        // The Done action starts sign-up through onPasswordEditorAction, but only while the button
        // is enabled.
        etpass.getInputTextView().imeOptions = EditorInfo.IME_ACTION_DONE

        etpass.getInputTextView().setOnEditorActionListener { _, actionId, _ ->
            onPasswordEditorAction(
                actionId
            )
        }

        // Logs the screen view, using the current destination label as the referral.
        EventTracker.trackEvent(EventProperties().apply {
            eventName = "sign up"
            params["referal"] = findNavController().currentBackStackEntry?.destination?.label
        })
    }

    override fun onResume() {
        super.onResume()
        // A PHONE_NUMBER argument takes priority over the last submitted number. onRegisterResult
        // writes that argument before going to OTP, so coming back refills the number.
        val phoneTmp =  if(arguments?.getString("PHONE_NUMBER").isNullOrEmpty()){
            phoneNumber
        } else{
            arguments?.getString("PHONE_NUMBER")
        }
        if (!phoneTmp.isNullOrEmpty() && phoneTmp.isNotEmpty()) etphone?.getInputTextView()
            ?.setText(phoneTmp)
        // The password is cleared on every resume, so coming back from OTP means typing it again.
        etpass?.getInputTextView()?.setText("")
    }

    /**
     * The pair holds the server response and a flag that, when true, opens personalization after
     * sign-up.
     */
    private fun onRegisterResult(result: Pair<RegisterResponse, Boolean>) {
        val response = result.first
        val fromHomeFlow = result.second
        loadingDialog?.dismiss()
        // A non-empty session id means OTP verification is still needed. The same arguments bundle
        // gets the phone, session, DESTINATION "REGISTER", flow and password, and is then sent to
        // OTP.
        if (!response.register_session_id.isNullOrEmpty()) {
            arguments?.apply {
                putString("PHONE_NUMBER", etphone.text)
                putString("SESSION_ID", response.register_session_id)
                putString("DESTINATION", "REGISTER")
                putString("FLOW_NAME", flowName)
                putString("PASSWORD", password)

            }.also {
                findNavController().navigate(
                   R.id.action_to_otpFragment, it
                )
            }
        } else {
            // No session id is treated as a finished sign-up.
            EventTracker.trackEvent(EventProperties().apply {
                eventName = "sign up successfully"
                params["flow_name"] = flowName
            })
            // A toast about continuing payment appears only when the saved destination is the
            // payment screen. If that destination is no longer on the stack, popBackStack returns
            // false and a single pop is done instead.
            if (previousDestinationId != -1) {
                when (previousDestinationId) {
                    R.id.paymentFragment -> {
                        showToast(resources.getString(R.string.register_continue_payment))
                    }
                    else -> {
                        showToast(resources.getString(R.string.register_success))
                    }
                }
                GlobalEvents.updateUser(EventProperties().apply {
                    eventName = "global_event/update_user"
                })
                if (!findNavController().popBackStack(previousDestinationId, false)) {
                    findNavController().popBackStack()
                }
            } else {
                findNavController().popBackStack()
            }

            // NAVIGATE_ACTION is an optional follow-up destination, with -1 meaning none. For
            // example, detailsFragment with DETAIL_ID gets DETAIL_ID, EPISODE_ID and
            // REQUESTED_ACTION. Without DETAIL_ID it still navigates, with null args.
            val navigateAction = arguments?.getInt("NAVIGATE_ACTION", -1) ?: -1
            if (navigateAction != -1) {
                val navigateActionArgs = when (navigateAction) {
                    R.id.detailsFragment, R.id.videoPlayerVodFragment -> {
                        val detailId = arguments?.getString("DETAIL_ID")
                        if (detailId != null) bundleOf(
                            "DETAIL_ID" to detailId,
                            "EPISODE_ID" to arguments?.getString("EPISODE_ID"),
                            "REQUESTED_ACTION" to arguments?.getString("REQUESTED_ACTION")
                        ) else null
                    }
                    R.id.liveStreamDetailFragment -> {
                        val detailId = arguments?.getString("DETAIL_ID")
                        if (detailId != null) bundleOf(
                            "DETAIL_ID" to detailId,
                            "REQUESTED_ACTION" to arguments?.getString("REQUESTED_ACTION")
                        ) else null
                    }
                    else -> null
                }
                // Single-top stops a duplicate entry when that destination is already on top.
                findNavController().navigate(
                    navigateAction,
                    navigateActionArgs,
                    NavOptions.Builder().setLaunchSingleTop(true).build()
                )
            }
            // Runs after any NAVIGATE_ACTION navigation, and CANCELABLE false is passed to the
            // personalization screen.
            if (fromHomeFlow){
                findNavController().navigate(
                    R.id.genrePersonalizeFragment,
                    bundleOf("CANCELABLE" to false)
                )
            }
        }
    }

    /**
     * Also the path for failed requests: it closes the loading dialog and shows the message until
     * the next text edit hides it.
     */
    private fun showError(message: String?) {
        loadingDialog?.dismiss()
        tv_error.text = message
        tv_error.show()
    }

    /**
     * Clears the password before the view is torn down.
     */
    override fun onDestroyView() {
        etpass?.getInputTextView()?.setText("")
        super.onDestroyView()
    }

    /**
     * Asks an existing user to log in. The dialog cannot be cancelled; OK opens login with the
     * arguments bundle, and Skip only closes the dialog.
     */
    private fun showRequiredLoginDialog(msg: String?) {
        loadingDialog?.dismiss()
        val defaultMessagse = getString(R.string.required_login)
        // Declared before the click listeners so their lambdas capture it; it is only assigned
        // after create().
        var dialog: Dialog? = null
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        val inflater = layoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.dialog_normal, null)
        dialogBuilder.setView(dialogLayout)
        dialogBuilder.setCancelable(false)
        dialogLayout.findViewById<TextView>(R.id.tvMessage).text = defaultMessagse
        dialogLayout.btnSkip.text = getString(R.string.action_cancel)
        dialogLayout.btnOk.text = getString(R.string.login)
        dialogLayout.btnOk.setOnDebouncedClickListener {
            dialog?.cancel()
           findNavController().navigate(
               R.id.action_to_loginNewFragment, arguments?.apply {
                   putBoolean(
                       "ALLOW_SOCIAL_LOGIN",
                       arguments?.getBoolean("ALLOW_SOCIAL_LOGIN", true) ?: true
                   )
               }
           )
        }
        dialogLayout.btnSkip.setOnDebouncedClickListener {
            dialog?.cancel()
        }
        dialog = dialogBuilder.create()
        dialog?.show()

    }


    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    /**
     * Any edit to either field checks the rule again: a phone of at least 10 characters and a
     * password of at least 6. For example, a 9-digit phone keeps the button disabled. Any error
     * message is hidden as well.
     */
    override fun afterTextChanged(s: Editable?) {
        btn_register.isEnabled =
            etphone.text.length >= 10 && etpass.text.length > 5
        tv_error.hide()
    }


    /**
     * Reads the app_config_url remote config as JSON into AppConfigUrl and opens the in-app web
     * view with the terms title and url_privacy. A null parse returns early, and any exception is
     * caught, so the tap then does nothing.
     */
    private fun onTermsClick(view: View?) {
        try {
            val config = remoteConfigsProvider.getConfig<String>("app_config_url")
            val urls = Gson().fromJson(config, AppConfigUrl::class.java) ?: return
            val args = bundleOf(
                "TITLE" to getString(R.string.term),
                "URL" to urls.browse_in_app.url_privacy
            )
            findNavController().navigate(
                R.id.action_to_moreWebviewFragment, args
            )
        } catch (e: Exception) {

        }
    }

    companion object {
        /**
         * Shared by every instance and kept when the fragment is recreated. Each onCreate
         * overwrites it.
         */
        var previousDestinationId: Int = -1
    }

    /**
     * Logs two analytics events, then submits. It is also called from the Done action, with a null
     * view.
     */
    private fun onRegisterButtonClick(view: View?) {
        EventTracker.trackEvent(EventProperties().apply {
            eventName = "registration button selected"
            params["current_page"] = findNavController().previousBackStackEntry?.destination?.label
            params["popup_name"] = "Màn hình đăng ký"
        })

        firebaseAnalyticHelper.trackEvent(EventProperties().apply {
            eventName = "sign_up"
            params["sign_up_method"] = "mobile"
        })

        submitRegistration()
    }

    private fun onPasswordEditorAction(actionId: Int): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE && btn_register.isEnabled) {
            onRegisterButtonClick(null)
        }
        // Returning false leaves the action unconsumed, so the keyboard's default Done handling
        // still runs.
        return false
    }

    /**
     * Hides the keyboard for both fields, shows the loading dialog, saves both texts into fields
     * and passes them to register with an empty third argument.
     */
    private fun submitRegistration() {
        requireContext().hideKeyboard(etphone.getInputTextView())
        requireContext().hideKeyboard(etpass.getInputTextView())
        loadingDialog?.show()
        phoneNumber = etphone.text
        password = etpass.text
        viewModel?.register(phoneNumber, password, "")
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so popBackAction is non-null whenever arguments
     * exist. A value of 0 acts like having no arguments; any other value is a destination id to
     * pop back to, keeping that destination.
     */
    private fun handleBackNavigation() {
        val popBackAction = arguments?.getInt("POPBACK_ACTION")
        if (arguments != null && popBackAction != null) {
            if (arguments?.getInt("POPBACK_ACTION") == 0) {
                // User clicked back button.
                if (previousDestinationId != -1) {
                    if (!findNavController().popBackStack(previousDestinationId, false)) {
                        findNavController().popBackStack()
                    }
                } else {
                    // With no saved destination, register is popped and login opened, passing
                    // ALLOW_SOCIAL_LOGIN from the arguments.
                    findNavController().popBackStack()
                    findNavController().navigate(
                        R.id.action_to_loginNewFragment, bundleOf(
                            "ALLOW_SOCIAL_LOGIN" to arguments?.getBoolean("ALLOW_SOCIAL_LOGIN")
                        )
                    )
                }

            } else {
                // User clicked back button.
                findNavController().popBackStack(
                    requireArguments().getInt("POPBACK_ACTION"),
                    false
                )
            }
        } else {
            if (previousDestinationId != -1) {
                if (!findNavController().popBackStack(previousDestinationId, false)) {
                    findNavController().popBackStack()
                }
            } else {
                findNavController().popBackStack()
                findNavController().navigate(
                    R.id.action_to_loginNewFragment, bundleOf(
                        "ALLOW_SOCIAL_LOGIN" to arguments?.getBoolean("ALLOW_SOCIAL_LOGIN")
                    )
                )
            }
        }
        // The cancel event is sent only when a non-empty flow name came in the arguments.
        if (!flowName.isNullOrEmpty() && flowName?.isNotEmpty() == true) {
            EventTracker.trackEvent(EventProperties().apply {
                eventName = "sign_up_cancel"
                params["cancel"] = "user b\u00e2\u0301m Back ho\u0103\u0323c icon back \u1edf m\u00e0n h\u00ecnh \u0110\u0103ng ky\u0301 ta\u0300i kho\u1ea3n \u1edf App"
                params["flow_name"] = flowName
            })
        }
    }

}
