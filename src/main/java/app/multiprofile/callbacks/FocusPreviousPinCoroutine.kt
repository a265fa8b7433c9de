/*
 * After 50 ms, moves focus back one PIN field when the cursor sits at the start of the field at
 * position, putting the cursor at the previous field's end.
 */
package app.multiprofile.callbacks

import androidx.appcompat.widget.AppCompatEditText
import kotlinx.coroutines.delay
import dorvivio.phim.tv.ui.user.multi_profile.InputPinWidget

suspend fun InputPinWidget.FocusPreviousPinCoroutine(position: Int){
    delay(50)
    val editTextAt = pinEditTexts[position]
    // A null field gives a null selectionEnd, so nothing moves, and position 0 never moves.
    if (editTextAt?.selectionEnd == 0 && position > 0) {
        pinEditTexts[position - 1]?.requestFocus()
        pinEditTexts[position - 1]?.let { pinEditTextAt ->
            moveCursorToEnd(pinEditTextAt)
        }
    }
}
