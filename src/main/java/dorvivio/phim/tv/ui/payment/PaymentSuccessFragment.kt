/*
 * Shows the result screen after a successful purchase: it reads the payment response, permission
 * notice, referral and navigation action from the fragment arguments, fills the receipt views and
 * sends an analytics event. onViewCreated picks one of the nested click listeners from the
 * NAVIGATE_ACTION argument and attaches it to the continue button. Each listener either goes
 * through navigateAfterPayment or pops the payment stack, and asks the view model to refresh the
 * user. The receipt fields read mPaymentResponse, so the BUNDLE_PAYMENT_RESPONSE argument must
 * hold a PaymentCallBackGgResponse before they run. The email section either shows the saved
 * verified address or wires up the input watcher and submit action.
 */
package dorvivio.phim.tv.ui.payment

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.prefs.AppPreferences
import app.remoteconfig.CacheHolder
import app.timeunit.DateTimeUtils
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import com.airbnb.lottie.LottieAnimationView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import payment.ui.BasePaymentSuccessFragment
import payment.ui.EmailTextWatcher
import payment.ui.PaymentSuccessObserver
import payment.ui.SubmitEmailAction
import app.text.HtmlText
import android.text.SpannableStringBuilder
import android.text.Spanned
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.const_.EpgStatus
import dorvivio.phim.tv.shared.models.billing.PaymentCallBackGgResponse
import dorvivio.phim.tv.shared.models.billing.PaymentPermission
import dorvivio.phim.tv.shared.models.event.EventProperties

@AndroidEntryPoint
class PaymentSuccessFragment : BasePaymentSuccessFragment() {

    /**
     * Set from the BUNDLE_PAYMENT_RESPONSE argument in onViewCreated, then read by the receipt
     * fields and by getPaymentResponse.
     */
    private lateinit var mPaymentResponse: PaymentCallBackGgResponse
    override fun onInitialized() {}

    companion object {
        const val NOT_SET = 0
    }

    /**
     * Scoped to this fragment; the nested listeners reach it through the fragment to refresh the
     * user on continue.
     */
    val viewModel by viewModels<PaymentSuccessViewModel>()

    @Inject
    lateinit var preferenceStorage: AppPreferences

    @SuppressLint("CheckResult", "SetTextI18n")
    override fun onViewCreated(view: View, saveInstanceState: Bundle?) {
        super.onViewCreated(view, saveInstanceState)

        // The permission notice has two forms: type 2 shows the cancel row with its message and
        // optional button text, and type 1 shows the double-package row. Both rows are hidden
        // first, so any other type or an empty message leaves neither visible.
        arguments?.getSerializable("PAYMENT_PERMISSION")?.let {
            if (it is PaymentPermission) {
                requireView().findViewById<RelativeLayout>(R.id.rlCancelVip)?.hide()
                requireView().findViewById<RelativeLayout>(R.id.rl_payment_double)
                    ?.hide()
                if (it.getPaidMessageType() == 2) {
                    // getPaidMessageNeed is compared with true, so a null value counts as not
                    // needed.
                    if (it.getPaidMessageNeed() == true && it.getPaidMessage().isNotEmpty()) {
                        requireView().findViewById<RelativeLayout>(R.id.rlCancelVip)?.visibility =
                            View.VISIBLE
                        if (it.getPrimaryButtonMessage().isNotEmpty()) {
                            requireView().findViewById<AppCompatTextView>(R.id.txtCancel)
                                ?.text = it.getPrimaryButtonMessage()
                        }
                        requireView().findViewById<AppCompatTextView>(R.id.txtMessagePermission)
                            ?.text =
                            HtmlText.toSpanned(it.getPaidMessage(), 63)
                    }
                } else if (it.getPaidMessageType() == 1) {
                    if (it.getPaidMessage().isNotEmpty()) {
                        requireView().findViewById<RelativeLayout>(R.id.rl_payment_double)?.visibility =
                            View.VISIBLE
                        // The paid message is inserted into the payment_double_package string
                        // template, and the result is converted from HTML to styled text.
                        requireView().findViewById<AppCompatTextView>(R.id.tv_double_message)
                            ?.text = HtmlText.toSpanned(
                            getString(R.string.payment_double_package, it.getPaidMessage()),
                            63
                        )
                    }
                }
            }
        }
        // Only a value of the right type is stored. The event reports a succeeded checkout for a
        // VIP user, with the referral string from the arguments, which may be null.
        arguments?.getSerializable("BUNDLE_PAYMENT_RESPONSE")?.let {
            if (it is PaymentCallBackGgResponse) {
                mPaymentResponse = it
                EventProperties().apply {
                    eventName = "checkout result page loaded"
                    params["transaction_id"] = mPaymentResponse.txnRef
                    params["checkout_result"] = "succeed"
                    params["referal"] = arguments?.getString("REFERAL")
                    params["user_type"] = "VIP"
                    params["package_duration"] = mPaymentResponse.displayDuration
                }.also(AnalyticsManager::trackEvent)
            }
        }

        arguments?.apply {
            // getInt returns 0 when NAVIGATE_ACTION is absent. That matches no action id here, so
            // it falls through to the else branch.
            when (getInt("NAVIGATE_ACTION")) {
                // For this action the button does not navigate anywhere new;
                // DoublePaymentContinueClickListener only pops back past the payment fragment.
                R.id.action_paymentSuccessFragment_pop_including_zaltevan -> {
                    requireView().findViewById<Button>(R.id.btn_continue)
                        ?.setOnClickListener(
                            DoublePaymentContinueClickListener(this@PaymentSuccessFragment)
                        )
                }
                R.id.action_paymentSuccessFragment_pop_including_shortPlayerFragment,
                R.id.action_paymentSuccessFragment_pop_including_playerFragment,
                R.id.action_paymentSuccessFragment_pop_including_detailsFragment,
                R.id.action_detailsFragmentVersionB_pop_including_detailsFragment,
                R.id.action_paymentSuccessFragment_pop_including_detailsFragmentVersionB -> {
                    val navigateAction: Int = getInt("NAVIGATE_ACTION")
                    // When DETAIL_ID is missing the bundle is null and navigation runs without
                    // arguments; EPISODE_ID may still be null inside a non-null bundle.
                    val bundle = getString("DETAIL_ID")?.let { detailId ->
                        bundleOf(
                            "DETAIL_ID" to detailId,
                            "EPISODE_ID" to getString("EPISODE_ID")
                        )
                    }

                    // Only the plain detailsFragment action asks its target to re-init, and only
                    // when there is a bundle to carry the flag.
                    if (navigateAction == R.id.action_paymentSuccessFragment_pop_including_detailsFragment && bundle != null) {
                        bundle.putBoolean("MP_HAS_RE_INIT_FRAGMENT", true)
                    }
                    requireView().findViewById<Button>(R.id.btn_continue)
                        ?.setOnClickListener(
                            DetailsContinueClickListener(
                                this@PaymentSuccessFragment,
                                navigateAction,
                                bundle
                            )
                        )
                }
                R.id.action_paymentSuccessFragment_pop_including_liveTvFragment -> {
                    val navigateAction: Int = getInt("NAVIGATE_ACTION")
                    // The channel is opened live from the start: catch-up is off, there is no
                    // programme id or slug, and the status is UNKNOWN.
                    val bundle = getString("CHANNEL_ID")?.let { channelId ->
                        bundleOf(
                            "CHANNEL_ID" to channelId,
                            "EPG_CATCH_UP" to false,
                            "EPG_ID" to null,
                            "EPG_SLUG" to null,
                            "EPG_STATUS" to EpgStatus.UNKNOWN
                        )
                    }
                    requireView().findViewById<Button>(R.id.btn_continue)
                        ?.setOnClickListener(
                            LiveTvContinueClickListener(
                                this@PaymentSuccessFragment,
                                navigateAction,
                                bundle
                            )
                        )
                }
                // The action id is passed as a literal, since this branch has already matched it.
                R.id.action_paymentSuccessFragment_including_liveStream -> {
                    val bundle = getString("DETAIL_ID")?.let { detailId ->
                        bundleOf("DETAIL_ID" to detailId)
                    }
                    requireView().findViewById<Button>(R.id.btn_continue)
                        ?.setOnClickListener(
                            ReminderContinueClickListener(
                                this@PaymentSuccessFragment,
                                R.id.action_paymentSuccessFragment_including_liveStream,
                                bundle
                            )
                        )
                }
                else -> {
                    // Any other action, including none, relabels the button and returns to the
                    // lobby.
                    requireView().findViewById<Button>(R.id.btn_continue)?.text =
                        getString(R.string.payment_continue_watching_dorvivio)
                    requireView().findViewById<Button>(R.id.btn_continue)?.setOnClickListener(
                        PaymentSuccessClickListener(this@PaymentSuccessFragment)
                    )
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tv_package_name)?.text =
            mPaymentResponse.packageName
        // The amount is grouped with US separators and joined to the currency by a non-breaking
        // space, so 150000 becomes "150,000 VND" and never wraps between number and unit.
        requireView().findViewById<TextView>(R.id.tv_price)?.text = String.format(
            Locale.US,
            "%,d",
            mPaymentResponse.amount
        ) + "\u00A0VND"

        requireView().findViewById<TextView>(R.id.tvTxnRef)?.text =
            "#" + mPaymentResponse.txnRef

        // The start date shown is the device's date when the view is created, not a date taken
        // from the response.
        val date = Calendar.getInstance().time
        val formatter = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val today = formatter.format(date)
        requireView().findViewById<TextView>(R.id.tv_start_date)?.text = today
        requireView().findViewById<TextView>(R.id.tv_duration)?.text =
            mPaymentResponse.displayDuration

        // A non-zero recurring value treats the package as a subscription. The expiry row then
        // shows the default recurring text, and the response's expiry date moves to the
        // next-period row. Otherwise the expiry date goes in the expiry row and both period rows
        // are hidden.
        if (mPaymentResponse.recurring != 0) {
            requireView().findViewById<TextView>(R.id.tv_expired_date)?.text =
                getString(R.string.payment_recurring_default_exp)
            requireView().findViewById<TextView>(R.id.tv_next_period)?.text =
                DateTimeUtils.reformatDate(mPaymentResponse.expiryDate, "dd/MM/yyyy")
            requireView().findViewById<TextView>(R.id.tv_next_period)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_period)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_expired_date)?.text =
                DateTimeUtils.reformatDate(mPaymentResponse.expiryDate, "dd/MM/yyyy")
            requireView().findViewById<TextView>(R.id.tv_next_period)?.hide()
            requireView().findViewById<TextView>(R.id.tv_period)?.hide()
        }

        // With a saved email, the input listeners are never attached. The confirmation text only
        // appears when userEmail is non-null.
        if (preferenceStorage.userEmailVerified) {
            preferenceStorage.userEmail?.let(::showEmailUpdated)
        } else {
            requireView().findViewById<EditText>(R.id.etEmail)
                ?.addTextChangedListener(EmailTextWatcher(this))
            requireView().findViewById<Button>(R.id.btn_update)?.setOnDebouncedClickListener(
                action = SubmitEmailAction(this)
            )
        }
        // Asks for a user refresh as soon as the screen opens; the continue listeners ask again on
        // click.
        viewModel.freshUser()
        requireView().findViewById<LottieAnimationView>(R.id.animSuccess).playAnimation()

        // Both streams use the same observer class, told apart by its second argument.
        viewModel.eventData.observe(viewLifecycleOwner, PaymentSuccessObserver(this, 0))
        viewModel.finishedFlag.observe(viewLifecycleOwner, PaymentSuccessObserver(this, 1))

        // Opens the store's subscription page for this app's package. If no app can handle the
        // link, the exception is only printed.
        requireView().findViewById<AppCompatTextView>(R.id.txtCancel)?.setOnDebouncedClickListener(
            action = {
                val packageName = context?.packageName
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/account/subscriptions?package=$packageName")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    anfe.printStackTrace()
                }
            }
        )

            // Only a non-empty referral is passed on; the view model decides whether it came from
            // an expiry reminder.
            arguments?.getString("REFERAL")?.let {referal->
            if (referal.isNotEmpty()) {
                viewModel.saveExpireReminderTime(referal)
            }
        }

    }

    override fun getLayoutResId(): Int =
        R.layout.payment_respone
    override fun isFullScreen(): Boolean =
        false
    val requiresLogin: Boolean
        get() = false
    override fun shouldShowBackButton(): Boolean =
        true

    /**
     * Throws if called before onViewCreated has stored the response.
     */
    fun getPaymentResponse(): PaymentCallBackGgResponse {
        return mPaymentResponse
    }

    /**
     * In the sign-in flow the requested action is not run directly. It is stored under
     * NAVIGATION_REQUEST in the bundle (a new bundle if none was given), the payment stack is
     * popped, and the lobby opens flagged for re-init. Otherwise the action runs directly, and a
     * navigation failure is only printed.
     */
    fun navigateAfterPayment(actionId: Int, bundle: Bundle?) {
        if (arguments?.getBoolean("MP_PAYMENT_SIGN_IN", false) == true) {
            val bundleData = bundle ?: bundleOf()
            bundleData.putBoolean("MP_HAS_RE_INIT_FRAGMENT", true)
            bundleData.putInt("NAVIGATION_REQUEST", actionId)
            findNavController().popBackStack(R.id.paymentFragment, true)
            findNavController().navigate(R.id.action_to_lobbyFragment, bundleData)
        } else {
            try {
                findNavController().navigate(actionId, bundle)
            } catch (anfe: Exception) {
                anfe.printStackTrace()
            }
        }

        // After navigating, a pending permission message is handed to CacheHolder as a global
        // event. The check is the need-and-non-empty test, regardless of message type.
        arguments?.getSerializable("PAYMENT_PERMISSION")?.let {
            if (it is PaymentPermission &&
                it.getPaidMessageNeed() == true && it.getPaidMessage().isNotEmpty()
            ) {
                CacheHolder.store(
                    EventProperties().apply { eventName = "global_event/payment_permission_request" }
                )
            }
        }
    }

    // Drops the error shown on the email field by an earlier attempt.
    fun clearErrors() {
        view?.findViewById<EditText>(R.id.etEmail)?.error = null
    }

    /**
     * Hides the email input block and replaces the prompt with the success text, a space, and the
     * address in bold.
     */
    fun showEmailUpdated(email: String) {
        view?.findViewById<RelativeLayout>(R.id.layout_email_action)?.visibility = View.GONE
        val message = SpannableStringBuilder()
        message.append(getString(R.string.payment_update_email_success))
        message.append(" ")
        message.append(email, StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view?.findViewById<TextView>(R.id.tv_enter_email)?.text = message
    }

    /**
     * The live TV, reminder and details listeners share this shape: navigate first, then show
     * loading and refresh the user.
     */
    class LiveTvContinueClickListener(
        val fragment: PaymentSuccessFragment,
        val navigateAction: Int,
        val bundle: Bundle?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.navigateAfterPayment(navigateAction, bundle)
            fragment.showLoading()
            fragment.viewModel.freshUser()
        }
    }

    /**
     * Same steps as LiveTvContinueClickListener, used for the live stream action.
     */
    class ReminderContinueClickListener(
        val fragment: PaymentSuccessFragment,
        val navigateAction: Int,
        val bundle: Bundle?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.navigateAfterPayment(navigateAction, bundle)
            fragment.showLoading()
            fragment.viewModel.freshUser()
        }
    }

    /**
     * Skips navigateAfterPayment, so neither the sign-in redirect nor the permission event
     * happens. It only pops the payment fragment and everything above it.
     */
    class DoublePaymentContinueClickListener(val fragment: PaymentSuccessFragment) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.showLoading()
            fragment.viewModel.freshUser()
            fragment.findNavController().popBackStack(R.id.paymentFragment, true)
        }
    }

    /**
     * Same steps as LiveTvContinueClickListener, used for the details actions.
     */
    class DetailsContinueClickListener(
        val fragment: PaymentSuccessFragment,
        val navigateAction: Int,
        val bundle: Bundle?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.navigateAfterPayment(navigateAction, bundle)
            fragment.showLoading()
            fragment.viewModel.freshUser()
        }
    }

    /**
     * Unlike the other listeners, loading and refresh happen before navigation, and any exception
     * on the way is caught and printed.
     */
    class PaymentSuccessClickListener(val fragment: PaymentSuccessFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            try {
                fragment.showLoading()
                fragment.viewModel.freshUser()
                // Sign-in flow: the payment stack is popped, then the lobby is opened flagged for
                // re-init. Otherwise it goes straight to the lobby destination.
                if (fragment.arguments?.getBoolean("MP_PAYMENT_SIGN_IN", false) == true) {
                    val bundle = bundleOf("MP_HAS_RE_INIT_FRAGMENT" to true)
                    val navController = fragment.findNavController()
                    navController.popBackStack(R.id.paymentFragment, true)
                    navController.navigate(R.id.action_to_lobbyFragment, bundle)
                } else {
                    // Navigates by destination id rather than by an action, and pops nothing.
                    fragment.findNavController().navigate(R.id.lobbyFragment)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
