/*
 * Runs on each change to the phone text. The accept button is enabled only at 10 or more
 * characters; below that the confirm error label is also hidden, for example after a digit is
 * deleted.
 */
package app.talrilin.product

import android.text.Editable
import android.widget.Button
import android.widget.TextView
import app.ui.hide
import dorvivio.phim.tv.R

class PhoneInputWatcher(
    private val fragment: ProductOrBrandFragment
) : (Editable?) -> Unit {
    override fun invoke(editText: Editable?) {
        val inputText = editText?.toString() ?: ""
        fragment.view?.findViewById<Button>(R.id.btnAccept)?.isEnabled = inputText.length >= 10
        if (inputText.length < 10) {
            fragment.view?.findViewById<TextView>(R.id.tvErrorConfirm)?.hide()
        }
    }
}
