/*
 * Checks the phone number or email the user typed. When it is valid, the value goes into
 * pendingFlow and the account view model is asked to send an OTP; otherwise an error is shown. In
 * phone mode the check depends on the dialing code: "+84" numbers get a leading zero and are
 * checked against a fixed list and a pattern, while other codes only need more than nine
 * characters. Email mode checks a pattern and switches the email error label and underline.
 */
package telledex

import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.textfield.TextInputEditText
import app.ui.makeInvisible
import app.ui.show
import java.util.regex.Pattern
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.GlobalInputPhone
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment

internal class PhoneEmailSubmitAction(
    private val fragment: RegisterAccountOrLoginFragment
) : Function0<Unit> {
    override fun invoke() {
        if (fragment.usePhoneLogin) {
            // If the field or its text is absent, calling toString on the null value gives the
            // text "null", which then fails every check below.
            val phoneInput = (fragment.findViewCached(R.id.etInputPhone) as? GlobalInputPhone)
                ?.getEditText()
                ?.text
            val phone = phoneInput.toString()
            if (RegisterAccountOrLoginFragment.getActivityViewModel(fragment).dialingCode == "+84") {
                // For example, "912345678" becomes "0912345678", while "0912345678" stays
                // unchanged.
                fragment.pendingFlow = if (!phone.startsWith("0"))
                    "0${phoneInput.toString()}" else phoneInput.toString()
                val _phone = fragment.pendingFlow
                // Numbers accepted without checking the phone number format
                val list = arrayOf(
                    "0003111997",
                    "0005111995",
                    "0012091995",
                    "0002101996",
                    "0008061993",
                    "0018052022",
                    "0019052022",
                    "0020052022",
                    "0021052022",
                    "0001062021",
                    "0004032022",
                    "0003032022",
                    "0005032022",
                    "0025052023",
                    "0040123452",
                    "0020102024",
                    "0005112024"
                )
                // This accepts exactly ten digits starting with 09, 03, 07, 08 or 05. "0912345678"
                // matches. "0212345678" and the eleven-digit "09123456789" do not, because
                // matches() needs the whole string.
                val pattern = Pattern.compile("((09|03|07|08|05)([0-9]{8})\\b)", Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(_phone)
                if (list.contains(_phone) || matcher.matches()) {
                    // The OTP request uses the normalized number and the activity's country code,
                    // or an empty string when that code is null.
                    fragment.accountViewModel.requestOtp(
                        fragment.pendingFlow,
                        RegisterAccountOrLoginFragment.getActivityViewModel(fragment).countryCode.orEmpty()
                    )
                } else {
                    (fragment.findViewCached(R.id.etInputPhone) as? GlobalInputPhone)
                        ?.setError(
                            fragment.getString(
                                dorvivio.phim.tv.R.string.phone_invalid_number
                            )
                        )
                }
            } else {
                // Only the character count is checked here. For example, "123456789" (nine
                // characters) gets the input_error_phone error, while "1234567890" is sent.
                if (phone.length > 9) {
                    fragment.pendingFlow = phone
                    fragment.accountViewModel.requestOtp(
                        fragment.pendingFlow,
                        RegisterAccountOrLoginFragment.getActivityViewModel(fragment).countryCode.orEmpty()
                    )
                } else {
                    (fragment.findViewCached(R.id.etInputPhone) as? GlobalInputPhone)
                        ?.setError(
                            fragment.getString(
                                dorvivio.phim.tv.R.string.input_error_phone
                            )
                        )
                }
            }
        } else {
            val emailInput = (fragment.findViewCached(R.id.etInputEmail) as? TextInputEditText)
                ?.text
            val mText = emailInput.toString()
            // The email check is case-insensitive. It needs a top-level domain of at least 2 letters
            // and at least one character before the @.
            val pattern = Pattern.compile(
                "^[\\w\\-+]([\\.\\w\\-+]*[\\w\\-+])?@([\\w\\-]+\\.)+[A-Z]{2,}\$",
                Pattern.CASE_INSENSITIVE
            )
            val matcher = pattern.matcher(mText)
            if (matcher.matches()) {
                // The email is sent with an empty country code, and pendingFlow is set after the
                // request is made.
                fragment.accountViewModel.requestOtp(mText,"")
                (fragment.findViewCached(R.id.tvErrorEmail) as? AppCompatTextView)?.makeInvisible()
                fragment.pendingFlow = mText
            } else {
                (fragment.findViewCached(R.id.tvErrorEmail) as? AppCompatTextView)?.show()
                // Marks the underline as an error, passing whether the email field currently has
                // focus.
                fragment.updateInputUnderline(
                    true,
                    (fragment.findViewCached(R.id.etInputEmail) as? TextInputEditText)?.hasFocus() == true
                )
            }
        }
    }
}
