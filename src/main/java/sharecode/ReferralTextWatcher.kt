/*
 * Keeps the confirm button and the error text in step with the code field after each edit; the two
 * earlier change callbacks do nothing.
 */
package sharecode

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.share_code.InputReferralCodeFragment

/**
 * The confirm button is enabled while a code is typed; editing hides the last error.
 */
class ReferralTextWatcher(private val fragment: InputReferralCodeFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Whitespace alone counts as blank, matching the trimmed check before validateReferral is
        // called.
        fragment.view?.findViewById<Button>(R.id.btnConfirm)?.isEnabled = !s.isNullOrBlank()
        // INVISIBLE keeps the error's space in the layout, so the screen does not shift.
        fragment.view?.findViewById<View>(R.id.tvError)?.visibility = View.INVISIBLE
    }
}
