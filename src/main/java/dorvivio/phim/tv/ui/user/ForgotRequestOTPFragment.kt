/*
 * Shows a screen where the user enters a phone number to request a password reset code. In
 * onViewCreated it sets up the toolbar and shows a bold login prompt only to logged-out users. It
 * observes the profiles and event LiveData of a ProfileCallback, enables the send button once the
 * input is long enough, prefills the number and logs an analytics event. Clicks go to
 * ForgotRequestOtpClickListener and LiveData changes go to ForgotRequestOtpObserver; instances of
 * each class differ only by the integer passed with the fragment. Views are found through
 * findCachedViewById, whose cache is emptied in clearViews and onDestroyView.
 */
package dorvivio.phim.tv.ui.user

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import account.helpers.ForgotRequestOtpClickListener
import account.helpers.ForgotRequestOtpObserver
import account.helpers.HiltForgotRequestOtpFragmentBase
import account.helpers.ProfileCallback
import app.ui.TextChangedListener
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.prefs.AppPreferences
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput

@AndroidEntryPoint
class ForgotRequestOTPFragment : HiltForgotRequestOtpFragmentBase() {

    /**
     * Maps a view id to the view already found for it and is filled lazily by findCachedViewById;
     * it must be emptied whenever the view is destroyed, or a view from the old layout would be
     * returned.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    @JvmField var otpViewModel: ProfileCallback? = null

    @Inject
    lateinit var preferenceStorage: AppPreferences

    override fun isAnimated(): Boolean {
        return false
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun navigateUp() {
        findNavController().popBackStack()
    }

    /**
     * Each call creates a new ProfileCallback and replaces any earlier one, together with the
     * phone value it held.
     */
    override fun createViewModel() {
        otpViewModel = ProfileCallback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // By the time onViewCreated runs, the fragment's view property is set, so the findViewById
        // lookups below can succeed.
        super.onViewCreated(view, savedInstanceState)
        (findCachedViewById(R.id.txtToolbarTitle) as TextView?)?.text =
            resources.getString(R.string.forgot_password_title)
        (findCachedViewById(R.id.toolbar) as CenteredToolbar).setNavigationIcon(R.drawable.ic_back_small)
        (findCachedViewById(R.id.toolbar) as CenteredToolbar)
            .setNavigationOnClickListener(ForgotRequestOtpClickListener(this, 2))

        // Logged-in users have no need of the login prompt, so it is hidden; everyone else sees
        // the prompt text followed by a space and the bolded login-now text.
        if (preferenceStorage.isLoggedIn()) {
            (findCachedViewById(R.id.tvlogin) as TextView?)?.visibility = View.GONE
        } else {
            (findCachedViewById(R.id.tvlogin) as TextView?)?.visibility = View.VISIBLE
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the span is not
            // made bold, so only the login-now part is bold.
            val spannableBuilder = SpannableStringBuilder()
            spannableBuilder.append(resources.getString(R.string.forgot_password_remember))
            spannableBuilder.append(" ")
            spannableBuilder.append(
                resources.getString(R.string.forgot_password_login_now),
                StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            (findCachedViewById(R.id.tvlogin) as TextView?)?.text = spannableBuilder
        }


        // Observer 0 handles profiles and observer 1 handles event; both are tied to
        // viewLifecycleOwner, so they stop when the view is destroyed.
        otpViewModel?.profiles?.observe(
            viewLifecycleOwner,
            ForgotRequestOtpObserver(this, 0)
        )
        otpViewModel?.event?.observe(
            viewLifecycleOwner,
            ForgotRequestOtpObserver(this, 1)
        )

        (findCachedViewById(R.id.inputName) as CustomInput?)?.inputTextView
            ?.addTextChangedListener(object : TextChangedListener {
                override fun onTextChange(string: String) {
                }

                // The button is enabled only when the input holds at least 10 characters, so 9
                // digits keep it disabled and 10 enable it; a missing view or null text counts as
                // length 0.
                override fun afterTextChanged(editable: Editable?) {
                    (findCachedViewById(R.id.btnlogin) as Button?)?.let { buttonLogin ->
                        buttonLogin.isEnabled =
                            ((findCachedViewById(R.id.inputName) as CustomInput?)
                                ?.inputTextView?.text?.length ?: 0) >= 10
                    }

                }
            })

        // A non-empty PHONE_NUMBER argument overwrites viewmodel.phone; otherwise the phone
        // already on the view model is shown, and setText triggers the listener above, so a
        // prefilled 10-character number enables the button at once.
        otpViewModel?.let { viewmodel ->
            val agrument = arguments?.getString("PHONE_NUMBER", "") ?: ""
            if (agrument.isNotEmpty()) {
                viewmodel.phone = agrument
            }

            (findCachedViewById(R.id.inputName) as CustomInput?)?.inputTextView
                ?.setText(viewmodel.phone)
        }


        arguments?.getInt("ROOT_NAVIGATION_ID")

        (findCachedViewById(R.id.tvlogin) as TextView?)?.setOnClickListener(
            ForgotRequestOtpClickListener(
                this,
                0
            )
        )

        (findCachedViewById(R.id.btnlogin) as Button?)?.setOnClickListener(
            ForgotRequestOtpClickListener(
                this,
                1
            )
        )

        // This runs on every onViewCreated, so the event is logged again each time the view is
        // recreated.
        AnalyticsManager.trackEvent(EventProperties().apply {
            eventName = "forgot password flow started"
            params.put("referal", "Đăng nhập")
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun showsToolbar(): Boolean {
        return true
    }

    override fun showsBottomBar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.forgot_pass_request_otp
    }

    // Looks a view up once and keeps it until the view is destroyed.
    fun findCachedViewById(id: Int): View? {
        val cachedView = viewCache[id]
        if (cachedView != null) {
            return cachedView
        }
        // Nothing is cached when the fragment has no view or the id is not found, so a later call
        // looks the id up again.
        val foundView = view?.findViewById<View>(id) ?: return null
        viewCache[id] = foundView
        return foundView
    }

    companion object {
        /** Read by the screen's Java listeners and observers. */
        const val REQUEST_CODE = 0
    }
}
