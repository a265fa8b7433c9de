/*
 * Pins the cursor to the end of the text after every selection change, so no range or middle
 * position stays selected.
 */
package dorvivio.phim.tv.customview.editext

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class BlockedSelectionEditText(context: Context, attrs: AttributeSet):
    AppCompatEditText(context, attrs) {

    public override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // Null text counts as length 0, so an empty box keeps the cursor at 0.
        setSelection(text?.length ?: 0)
    }
}
