/*
 * Runs when the change-password form is submitted. It logs an analytics event, clears the old
 * error text, drops input focus and hides the keyboard, then compares the new password with its
 * re-entry. Only when they match, or either is empty, does it build a request from the fragment's
 * confirmation number, OTP and the current and new passwords and send it. The response goes to
 * ConfirmOtpResultHandler, which fills the view model's result or error event.
 */
package updatepassword

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatTextView
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.user.ConfirmOtpRequest
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput
import dorvivio.phim.tv.ui.user.updatepassword.ChangePasswordFragment

/**
 * Submit action of [ChangePasswordFragment]: tracks the event, hides the keyboard, checks that the
 * re-entered password matches and sends the change request.
 */
class SubmitPasswordChangeAction(val fragment: ChangePasswordFragment) : () -> Unit {
    override fun invoke() {
        val properties = EventProperties()
        properties.eventName = "change_password_accept"
        properties.params["flow_name"] = "change_password_in_account"
        AnalyticsManager.trackEvent(properties)
        (fragment.findCachedViewById(R.id.tvErrorMsg) as AppCompatTextView?)?.text =
            ""
        fragment.clearInputFocus(
            fragment.findCachedViewById(R.id.inputCurrentPwd) as CustomInput?,
            fragment.findCachedViewById(R.id.inputNewPwd) as CustomInput?,
            fragment.findCachedViewById(R.id.inputReEnterNewPwd) as CustomInput?
        )
        // Hide the soft keyboard using the toolbar's window
        val toolbar = fragment.findCachedViewById(R.id.toolbar) as CenteredToolbar?
        toolbar?.context?.let { context ->
            val view = fragment.findCachedViewById(R.id.toolbar) as CenteredToolbar?
            if (view != null) {
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
        // A missing view and null text both become "", so the checks below never see null.
        val pwd =
            (fragment.findCachedViewById(R.id.inputNewPwd) as CustomInput?)?.text
                .orEmpty()
        val reEnterPwd =
            (fragment.findCachedViewById(R.id.inputReEnterNewPwd) as CustomInput?)?.text
                .orEmpty()
        // The mismatch error is set only when both fields are filled and differ: "abc1" against
        // "abc2" gives the message, while "abc1" against "" gives "" and the request still goes
        // out.
        val message: String = if (reEnterPwd.isNotEmpty() && pwd.isNotEmpty() && reEnterPwd != pwd) {
            fragment.getString(R.string.input_error_re_enter_password)
        } else {
            ""
        }
        (fragment.findCachedViewById(R.id.inputReEnterNewPwd) as CustomInput?)?.setError(
            message)
        // An empty message has already cleared the re-entry error above and here lets the request
        // through.
        if (message.isEmpty()) {
            // The passwords are read again from their views; the argument order is confirmation
            // number, OTP, current password, new password.
            val request = ConfirmOtpRequest(
                fragment.confirmationNo,
                fragment.otp,
                (fragment.findCachedViewById(R.id.inputCurrentPwd) as CustomInput?)?.text
                    .orEmpty(),
                (fragment.findCachedViewById(R.id.inputNewPwd) as CustomInput?)?.text
                    .orEmpty()
            )
            val viewModel = fragment.viewModel
            // The call runs on an IO thread and its result is handled on the main thread; the
            // subscription is kept by the view model through addDisposable.
            viewModel.addDisposable(
                viewModel.authApi.confirmOtpLogin(request)
                    .applyIoMainSchedulers()
                    .subscribeWithResult(ConfirmOtpResultHandler(viewModel))
            )
        }
    }
}
