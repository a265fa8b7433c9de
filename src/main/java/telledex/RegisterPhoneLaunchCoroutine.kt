/*
 * Focuses the register screen's phone field after an optional wait, then places any pendingAction
 * text into it.
 */
package telledex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.GlobalInputPhone
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment

suspend fun CoroutineScope.registerPhoneLaunchCoroutine(
    millisecondWaitToShowKeyboard: Long,
    fragment: RegisterAccountOrLoginFragment
) {
    // A zero or negative wait skips the delay. Because this function suspends, the caller resumes
    // only after the wait and the launch.
    if (millisecondWaitToShowKeyboard > 0L) {
        delay(millisecondWaitToShowKeyboard)
    }
    this.launch {
        fragment.view?.findViewById<GlobalInputPhone>(R.id.etInputPhone)?.apply {
            showKeyboard()
        }
        // After a 100 ms pause the text is set and pendingAction is emptied so it is applied only
        // once. The cursor then moves to the end, or to 0 when the field is missing.
        if(fragment.pendingAction.isNotEmpty()){
            delay(100L)
            fragment.view?.findViewById<GlobalInputPhone>(R.id.etInputPhone)?.getEditText()?.setText(fragment.pendingAction)
            fragment.pendingAction = ""
            fragment.view?.findViewById<GlobalInputPhone>(R.id.etInputPhone)?.getEditText()?.setSelection(
                fragment.view?.findViewById<GlobalInputPhone>(R.id.etInputPhone)?.getEditText()?.length() ?: 0)
        }
        // The receiver here is the launched coroutine's own scope, so this cancels only that child
        // after its work is done.
        cancel()
    }
}
