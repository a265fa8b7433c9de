/*
 * Clears focus from the three password inputs of a change-password fragment, then hides the soft
 * keyboard through the window of its toolbar. A view missing from the fragment's cache is passed
 * as null to clearInputFocus, or skipped for the keyboard step.
 */
package updatepassword

import android.content.Context
import android.view.inputmethod.InputMethodManager
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput
import dorvivio.phim.tv.ui.user.updatepassword.ChangePasswordFragment

/**
 * Clears the focus of the password inputs and hides the soft keyboard.
 */
class ResetInputsAction(val fragment: ChangePasswordFragment) : () -> Unit {
    override fun invoke() {
        fragment.clearInputFocus(
            fragment.findCachedViewById(R.id.inputCurrentPwd) as CustomInput?,
            fragment.findCachedViewById(R.id.inputNewPwd) as CustomInput?,
            fragment.findCachedViewById(R.id.inputReEnterNewPwd) as CustomInput?
        )
        // The keyboard is hidden only when the toolbar is found and has a context; its window
        // token names the window to close input for, and flags 0 add no extra conditions.
        val toolbar = fragment.findCachedViewById(R.id.toolbar) as CenteredToolbar?
        toolbar?.context?.let { context ->
            val view = fragment.findCachedViewById(R.id.toolbar) as CenteredToolbar?
            if (view != null) {
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }
}
