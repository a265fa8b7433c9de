package app.ui

import android.text.TextWatcher

/**
 * Implementers must still provide beforeTextChanged and afterTextChanged.
 */
interface TextChangedListener : TextWatcher {

    /**
     * A null s arrives as the string "null".
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = onTextChange(s.toString())

    abstract fun onTextChange(text: String)

}
