/*
 * Delays by delayTime when it is positive, then launches handleOnboardingAction, which cancels
 * this scope when it finishes.
 */
package dorvivio.phim.tv.v2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.onboardingDelay(
    delayTime: Long,
    activity: DorviVioActivity
) {
    if (delayTime > 0L) {
        delay(delayTime)
    }

    launch {
        handleOnboardingAction(activity)
    }
}
