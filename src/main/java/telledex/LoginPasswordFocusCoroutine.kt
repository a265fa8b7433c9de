/*
 * After an optional delay, launches a child coroutine that focuses the login password input's
 * inner text view and shows the keyboard for it.
 */
package telledex

import app.dispatch2.UiUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput

internal class LoginPasswordFocusCoroutine(
    private val delayInMillis: Long,
    private val input: CustomInput
) {
    suspend fun CoroutineScope.run() {
        if (delayInMillis > 0L) delay(delayInMillis)
        launch {
            // Focus goes to the inner text view rather than to the CustomInput wrapper.
            input.inputTextView.requestFocus()
            UiUtils.showKeyboard(input.context, input.inputTextView)
            cancel()
        }
    }
}
