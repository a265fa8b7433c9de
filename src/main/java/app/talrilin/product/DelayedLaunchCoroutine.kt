/*
 * Waits for the given time, then moves focus to the phone input and opens the keyboard.
 * ConsultButtonClick calls it on the main dispatcher with 200 ms after clearing the field.
 */
package app.talrilin.product

import app.dispatch2.UiUtils.showKeyboard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput

// Focuses the phone input and opens the keyboard after an optional delay.
suspend fun delayedLaunchCoroutine(delayTime: Long, fragment: ProductOrBrandFragment) {
    // A delay of zero or less skips waiting.
    if (delayTime > 0) {
        delay(delayTime)
    }
    CoroutineScope(currentCoroutineContext()).launch {
        fragment.view?.findViewById<CustomInput>(R.id.inputPhone)?.run {
            requestFocus()
            showKeyboard(context, this)
        }
        cancel()
    }
}
