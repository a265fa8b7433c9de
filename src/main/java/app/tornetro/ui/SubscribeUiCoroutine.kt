/*
 * Waits when the delay is positive, then starts the rent button update in the given scope.
 */
package app.tornetro.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.shared.models.billing.TVODBilling

suspend fun subscribeUiCoroutine(
        coroutineScope: CoroutineScope,
        delay: Long,
        fragment: EndscreenPlayerFragment,
        data: TVODBilling
) {
    if (delay > 0) {
        delay(delay)
    }
    // Inside launch the receiver is the new child scope, so the update's closing cancel ends only
    // that job.
    coroutineScope.launch {
        rentButtonUpdateCoroutine(fragment, data)
    }
}
