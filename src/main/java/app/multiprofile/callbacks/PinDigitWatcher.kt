/*
 * Watches one digit box of a PIN widget. It copies a typed digit into the widget's pins and moves
 * focus to the next box, or moves focus back a box on deletion. After a digit is typed, a
 * main-thread coroutine replaces it with the mask character. The full code is then reported as
 * complete at four characters, or as still inputting otherwise.
 */
package app.multiprofile.callbacks

import android.text.Editable
import androidx.appcompat.widget.AppCompatEditText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui.TextChangedListener
import dorvivio.phim.tv.ui.user.multi_profile.InputPinWidget

class PinDigitWatcher(
    private val widget: InputPinWidget,
    private val index: Int
) : TextChangedListener {
    override fun onTextChange(string: String) = Unit

    override fun afterTextChanged(editable: Editable?) {
        val editText = widget.pinEditTexts[index]
        // A masked box shows the mask character, which is not a digit, so it must not overwrite
        // the stored pin value.
        val isChar = editText?.text.toString() != "\u2b24"

        if (isChar) {
            widget.pins[index].value = (widget.pinEditTexts[index] as AppCompatEditText).text.toString()
        }

        // An empty stored value means the digit was deleted: focus moves back one box with the
        // cursor at its end, except on the first box.
        if (widget.pins[index].value.isEmpty()) {
            if (index > 0) {
                widget.pinEditTexts[index - 1]?.requestFocus()
                widget.pinEditTexts[index - 1]?.let {
                    widget.moveCursorToEnd(it)
                }
                widget.onInputting()
            }
        } else if (isChar) {
            if (index < widget.pinEditTexts.size - 1) {
                widget.pinEditTexts[index + 1]?.requestFocus()
            }

            // Masks the entered digit after a short delay
            CoroutineScope(Dispatchers.Main).launch {
                delay(200)
                // Skips masking if the box was emptied during the 200 delay, so a deletion is not
                // turned back into a mask.
                if (widget.pinEditTexts[index]?.text.isNullOrEmpty()) return@launch
                widget.pinEditTexts[index]?.setText("\u2b24")
                widget.pinEditTexts[index]?.let {
                    widget.moveCursorToEnd(it)
                }
                if (widget.autoClearText) return@launch
            }

            // Runs right away without waiting for the masking coroutine; for example, four digits
            // held gives length 4 and onCompleted, three give onInputting.
            if (widget.getPinCode().length == 4) {
                widget.onCompleted(widget.getPinCode())
            } else {
                widget.onInputting()
            }
        }
    }
}
