/*
 * Waits the given delay, then starts rentButtonCoroutine in the supplied scope to label and select
 * the play-now button for a rental.
 */
package app.details.actions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.ui.details.SimplePlayerIntroFragment

internal suspend fun playNowCoroutine(
    coroutineScope: CoroutineScope,
    delayMillis: Long,
    fragment: SimplePlayerIntroFragment,
    data: TVODBilling,
): Unit {
    // A zero or negative delay skips the wait and launches at once.
    if (delayMillis > 0) {
        delay(delayMillis)
    }
    coroutineScope.launch {
        rentButtonCoroutine(this, fragment, data)
    }
}
