/*
 * A four-box PIN entry view: it inflates its layout, then, in a posted task, gives each box a text
 * watcher, a key listener and an input filter built with the box's index. Entered digits are read
 * from the four PinValue holders in `pins`, and getPinCode joins them in order. The boxes are
 * looked up again by id on every access to pinEditTexts. The onInputting, onNextPinComponent and
 * onCompleted callbacks and autoClearText are plain fields that other code may replace.
 */
package dorvivio.phim.tv.ui.user.multi_profile

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import app.multiprofile.callbacks.ClearPinTextCoroutine
import app.multiprofile.callbacks.EmptyAction
import app.multiprofile.callbacks.IgnoreStringAction
import app.multiprofile.callbacks.NoopAction
import app.multiprofile.callbacks.PinDigitWatcher
import app.multiprofile.callbacks.PinKeyListener
import app.dispatch2.UiUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R

class InputPinWidget @JvmOverloads constructor(context: Context, attr: AttributeSet?) : LinearLayoutCompat(context, attr, 0) {
    /**
     * Mutable holder for one box's digit; the four entries in `pins` follow the order etPin1 to
     * etPin4.
     */
    data class PinValue(var value: String = "")

    val pins = listOf(PinValue(), PinValue(), PinValue(), PinValue())

    var onInputting: () -> Unit = NoopAction
    var onNextPinComponent: () -> Unit = EmptyAction
    var onCompleted: (String) -> Unit = IgnoreStringAction
    var autoClearText = false

    /**
     * Builds a new list on every read; an entry is null when that id is not in the inflated
     * layout.
     */
    val pinEditTexts: List<AppCompatEditText?>
        get() = listOf(
            findViewById<AppCompatEditText>(R.id.etPin1),
            findViewById<AppCompatEditText>(R.id.etPin2),
            findViewById<AppCompatEditText>(R.id.etPin3),
            findViewById<AppCompatEditText>(R.id.etPin4)
        )

    init {
        addView(LayoutInflater.from(context).inflate(R.layout.input_pin_widget, this, false))
        // Runs on the UI thread after the constructor returns, once the inflated child has been
        // added.
        post { pinEditTexts.attachListeners() }
    }

    /**
     * Joins the slots in order, so empty slots are skipped: "1", "2", "", "4" gives "124", which
     * is shorter than four digits.
     */
    fun getPinCode(): String {
        var pinCode = ""
        pins.forEach { pinCode += it.value }
        return pinCode
    }

    fun moveCursorToEnd(edt: AppCompatEditText?) {
        if (edt?.hasFocus() == true) {
            // Puts the cursor after the text, so a box holding one digit gets selection index 1.
            edt.setSelection((edt.text?.length ?: 0))
        }
    }

    private fun List<AppCompatEditText?>.attachListeners() {
        this.forEachIndexed { idx, edt ->
            edt?.addTextChangedListener(PinDigitWatcher(this@InputPinWidget, idx))

            edt?.setOnKeyListener(PinKeyListener(idx, this@InputPinWidget))

            // A digit typed into a filled box moves on to the next empty box.
            edt?.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
                if (source.isNotEmpty() && dest.isNotEmpty()) {
                    // Example: box 0 holds "3" and "5" is typed, so box 1 gets focus and the text
                    // "5". If the next box is filled, or this is the last box, the digit is
                    // dropped. Returning "" always rejects the edit in this box.
                    if (idx < pinEditTexts.lastIndex && pinEditTexts[idx + 1]?.text.isNullOrEmpty()) {
                        pinEditTexts[idx + 1]?.requestFocus()
                        pinEditTexts[idx + 1]?.setText(source)
                        moveCursorToEnd(pinEditTexts[idx + 1])
                    }
                    ""
                } else {
                    // Null keeps the edit as typed, which covers deletions and a first digit typed
                    // into an empty box.
                    null
                }
            })
        }

    }

    /**
     * Each call launches on a new main-dispatcher scope, so the clearing coroutine runs on the UI
     * thread.
     */
    fun clearPinText(delayMs: Long = 300, block: () -> Unit = {}) {
        CoroutineScope(Dispatchers.Main).launch { ClearPinTextCoroutine(delayMs, block) }
    }

    fun focusFirstPin() {
        pinEditTexts[INITIAL_INDEX]?.requestFocus()
        moveCursorToEnd(pinEditTexts[INITIAL_INDEX])

        // The keyboard is shown only when the first box exists.
        pinEditTexts[INITIAL_INDEX]?.let { UiUtils.showKeyboard(context, it) }
    }

    fun configureLastPinImeAction() {
        // Only the fourth box gets the Done action; getOrNull and ?. skip it when that box is
        // missing.
        pinEditTexts.getOrNull(pinEditTexts.lastIndex)?.imeOptions = EditorInfo.IME_ACTION_DONE
    }

    companion object {
        private const val INITIAL_INDEX = 0

        /** Attaches the PIN fields' listeners (what the widget posts after construction). */
        @JvmStatic
        fun attachListeners(widget: InputPinWidget) = with(widget) { pinEditTexts.attachListeners() }
        const val initialInt = 0
    }
}
