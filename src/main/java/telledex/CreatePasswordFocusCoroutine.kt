/*
 * After an optional delay, launches a child coroutine that focuses the create-password input and
 * shows the keyboard for its inner text view. Callers must invoke run inside a CoroutineScope.
 */
package telledex

import app.dispatch2.UiUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput

internal class CreatePasswordFocusCoroutine(
    private val delayInMillis: Long,
    private val input: CustomInput
) {
    suspend fun CoroutineScope.run() {
        // A zero or negative delay skips the wait entirely.
        if (delayInMillis > 0L) delay(delayInMillis)
        launch {
            input.requestFocus()
            UiUtils.showKeyboard(input.context, input.inputTextView)
            cancel()
        }
    }
}
