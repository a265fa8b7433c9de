package payment.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.payment.PaymentSuccessFragment

/** Clears the email error and enables the update button only while the field holds text. */
class EmailTextWatcher(private val fragment: PaymentSuccessFragment) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        fragment.clearErrors()
        fragment.view?.findViewById<Button>(R.id.btn_update)?.isEnabled = !editable?.toString()?.trim().isNullOrEmpty()
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
