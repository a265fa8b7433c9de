/*
 * Validates the typed email and, if it passes, asks the view model to update it, passing
 * EmailUpdateSuccessAction and EmailErrorHandler as the result callbacks.
 */
package update.email

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.ui.hide
import com.google.android.material.textfield.TextInputEditText
import java.util.regex.Pattern
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.update_email.UpdateEmailFragment

class SubmitEmailAction(
    val fragment: UpdateEmailFragment
) : () -> Unit {
    override fun invoke() {
        val email = fragment.view?.findViewById<TextInputEditText>(R.id.etInputEmail)?.text.toString()

        val isError = !Pattern.compile(
            "^[\\w\\-+]([\\.\\w\\-+]*[\\w\\-+])?@([\\w\\-]+\\.)+[A-Z]{2,}$",
            Pattern.CASE_INSENSITIVE
        ).matcher(email).matches() && email.isNotEmpty()

        fragment.view?.findViewById<AppCompatTextView>(R.id.tvErrorEmail)?.visibility =
            if (isError) View.VISIBLE else View.GONE

        fragment.updateUnderline(
            isError,
            fragment.view?.findViewById<TextInputEditText>(R.id.etInputEmail)?.isFocused == true
        )

        // An invalid address hides any stale API error, so only the format error is shown.
        if (isError) {
            fragment.view?.findViewById<AppCompatTextView>(R.id.tvErrorApi)?.hide()
        } else {
            val onSuccess = EmailUpdateSuccessAction(fragment)
            val onError = EmailErrorHandler(fragment)
            fragment.updateEmailViewModel.updateEmail(
                fragment.view?.findViewById<TextInputEditText>(R.id.etInputEmail)?.text.toString(),
                onSuccess,
                onError
            )
        }
    }
}
