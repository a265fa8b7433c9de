/*
 * Shows the send button while the comment field has text and hides it once the field is empty,
 * checking on every text change.
 */
package app.details.actions

import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageButton
import dorvivio.phim.tv.R
import app.ui.hide
import app.ui.show

class SendButtonTextWatcher(private val host: LiveStreamCommentFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * The button is looked up on each change, and the call does nothing when the view or the
     * button is missing.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!s.isNullOrEmpty()) {
            host.view?.findViewById<ImageButton>(R.id.imgSend)?.let {
                it.show()
            }
        } else {
            host.view?.findViewById<ImageButton>(R.id.imgSend)?.let {
                it.hide()
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
