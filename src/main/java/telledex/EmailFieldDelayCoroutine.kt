/*
 * Focuses the e-mail field after an optional delay and opens the keyboard; if the fragment holds
 * pendingAction text, it fills the field with it after a further 100 ms, clears pendingAction and
 * moves the cursor to the end.
 */
package telledex

import com.google.android.material.textfield.TextInputEditText
import app.dispatch2.UiUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment

suspend fun CoroutineScope.emailFieldDelay(delayTime: Long, fragment: RegisterAccountOrLoginFragment) {
    // Zero or negative delays skip the wait.
    if (delayTime > 0) delay(delayTime)
    launch {
        (fragment.findCachedViewById(R.id.etInputEmail) as TextInputEditText?)?.requestFocus()
        (fragment.findCachedViewById(R.id.etInputEmail) as TextInputEditText?)?.let { UiUtils.showKeyboard(it.context, it) }

        if (fragment.pendingAction.length > 0) {
            delay(100)
            (fragment.findCachedViewById(R.id.etInputEmail) as TextInputEditText?)?.setText(fragment.pendingAction)
            fragment.pendingAction = ""
            (fragment.findCachedViewById(R.id.etInputEmail) as TextInputEditText?)?.let {
                val length = it.length()
                (fragment.findCachedViewById(R.id.etInputEmail) as TextInputEditText?)?.setSelection(length)
            }
        }
        // Cancels the launched coroutine's own job once the work is done.
        cancel()
    }
}
