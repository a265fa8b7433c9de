/*
 * Re-checks the field after every edit and sets the button's enabled state from it; the fragment
 * is read fresh each time, so the watcher holds no state.
 */
package app.payment

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.payment.tvod.TVODPaymentResultFragment

/** Enables the TVOD result screen's update button only while the email field holds text. */
class EmailInputWatcher(private val fragment: TVODPaymentResultFragment) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        // Trim makes whitespace-only text count as empty, e.g. "  " disables the button; with no
        // fragment view nothing changes.
        fragment.view?.findViewById<Button>(R.id.btn_update)?.isEnabled = !editable?.toString()?.trim().isNullOrEmpty()
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
