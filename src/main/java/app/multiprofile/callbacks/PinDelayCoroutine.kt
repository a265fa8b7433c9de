/*
 * Shows the maximum-invalid-PIN popup after an optional delay. launchDelay waits and then launches
 * PinErrorDialogCoroutine in the caller's scope. run acts only for key code 112 once
 * failedAttempts has reached 5; it resets the counter, hides the keyboard, waits 200 ms and shows
 * a PopupDialog wired to PinDialogCallback.
 */
package app.multiprofile.callbacks

import app.popup.PopupDialog
import app.dispatch2.UiUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R.id as ViewIds
import dorvivio.phim.tv.ui.user.multi_profile.InputPinFragment
import dorvivio.phim.tv.ui.user.multi_profile.InputPinWidget

class PinDelayCoroutine(
    private val delayMillis: Long,
    private val keyCode: Int,
    private val fragment: InputPinFragment
) {

    suspend fun launchDelay(scope: CoroutineScope) {
        if (delayMillis > 0L) delay(delayMillis)
        scope.launch {
            PinErrorDialogCoroutine(keyCode, fragment).run(this)
        }
    }

    class PinErrorDialogCoroutine(
        private val keyCode: Int,
        private val fragment: InputPinFragment
    ) {
        suspend fun run(scope: CoroutineScope) {
            // Any other key ends the coroutine without touching the counter.
            if (keyCode != 112) {
                scope.cancel()
                return
            }
            // With failedAttempts at 4 this returns; at 5 or more the popup path runs.
            if (fragment.failedAttempts < 5) {
                scope.cancel()
                return
            }

            // The counter is reset before the popup opens, and PinDialogCallback resets it again
            // on confirm or cancel.
            fragment.failedAttempts = 0
            val input = fragment.findCachedViewById(ViewIds.edt_input_pin) as InputPinWidget?
            UiUtils.hideKeyboard(input!!.context, input)
            delay(200L)
            // The fragment may have been detached during the 200 ms wait, and in that case no
            // popup is shown.
            if (fragment.isAdded) {
                fragment.popupDialog = PopupDialog.newInstance(false).apply {
                    // When there is no selected profile name, an empty string is sent.
                    params = mapOf("mp_user_name" to (fragment.viewModel.selectedProfile?.name ?: ""))
                    listener = PinDialogCallback(fragment)
                    setPopupType("MULTI_PROFILE_INVALID_PIN_MAXIMUM")
                }
                fragment.popupDialog?.show(fragment.parentFragmentManager, "")
            }
            scope.cancel()
        }
    }
}
