/*
 * Waits delayMillis only when it is positive, so zero or a negative value skips the wait, then
 * launches a coroutine in this scope that submits the view model's stored otp.
 */
package app.ui.otp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment

internal suspend fun CoroutineScope.delayedLaunchCoroutine(delayMillis: Long, fragment: AuthenOtpFragment) {
    if (delayMillis > 0) delay(delayMillis)
    launch {
        with(fragment) {
            authenOtpViewModel.submitOtp(authenOtpViewModel.otp)
            cancel()
        }
    }
}
