package account.helpers

import android.view.WindowManager
import androidx.fragment.app.Fragment

/**
 * Gives the activity's window back the platform's keyboard handling after a screen that set its
 * own soft input mode.
 */
fun Fragment.resetSoftInputMode() {
    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED)
}
