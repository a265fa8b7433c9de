/*
 * This shows the end screen's back button after an optional delay, doing the view work in a child
 * coroutine of the calling scope.
 */
package app.shortvideo.endscreen

import androidx.appcompat.widget.AppCompatButton
import app.ui.show
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.short_video.endscreen_suggestion.EndScreenSuggestionShortContent

// Waits, then shows the back button in a child coroutine that cancels itself afterwards.
suspend fun CoroutineScope.buttonVisibilityCoroutine(delayMillis: Long, content: EndScreenSuggestionShortContent) {
    // A zero or negative delay skips waiting entirely, which is how EndScreenTimerTask calls this
    // with 0.
    if (delayMillis > 0) delay(delayMillis)
    launch {
        // If the cached view lookup returns null, the button is simply not shown.
        val backButton = content.findCachedView(R.id.btnBack) as AppCompatButton?
        if (backButton != null) backButton.show()
        cancel()
    }
}
