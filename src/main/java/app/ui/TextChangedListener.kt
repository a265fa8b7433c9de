package app.ui

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher whose callbacks all do nothing unless overridden; onTextChanged hands the text to
 * onTextChange.
 */
interface TextChangedListener : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}

    /**
     * A null s arrives as the string "null".
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = onTextChange(s.toString())

    fun onTextChange(text: String) {}

}
