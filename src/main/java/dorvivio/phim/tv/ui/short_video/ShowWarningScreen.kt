package dorvivio.phim.tv.ui.short_video

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.show
import dorvivio.phim.tv.R
import shortvideo.WarningLayoutCoroutine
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

/** How long the age warning stays over the player before it hides and playback resumes. */
private const val WARNING_SCREEN_MILLIS = 5000L

/**
 * Shows the age warning over the player and pauses it; the warning hides itself after
 * [WARNING_SCREEN_MILLIS] and playback resumes.
 */
suspend fun CoroutineScope.showWarningScreen(fragment: ShortVideoPlayerFragment, rootView: View) {
    val clWarningC18 = fragment.findCachedViewById(R.id.clWarningC18) as ConstraintLayout? ?: return
    clWarningC18.show()
    fragment.getPlayerById(fragment.currentItemId)?.playWhenReady = false
    WarningLayoutCoroutine(WARNING_SCREEN_MILLIS, fragment, rootView).run(this)
}
