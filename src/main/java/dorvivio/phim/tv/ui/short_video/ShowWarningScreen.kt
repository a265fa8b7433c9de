package dorvivio.phim.tv.ui.short_video

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun CoroutineScope.showWarningScreenAfterDelay(
    milliSecond: Long,
    fragment: ShortVideoPlayerFragment,
    rootView: View
) {
    // A zero or negative delay skips the wait, so the screen is shown right away.
    if (milliSecond > 0) {
        // This suspends the caller itself; the warning is only launched after the wait ends.
        delay(milliSecond)
    }

    // Runs in a new child coroutine of the receiver scope, so this function returns without
    // waiting for the screen.
    launch {
        showWarningScreen(fragment, rootView)
    }
}
