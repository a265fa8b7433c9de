/*
 * Turns a popup result bundle into a plain callback. The wrapped function runs only when the
 * bundle's ACTION equals ACTION_POSITIVE.
 */
package app.talsaria

import android.os.Bundle
import app.ui.dialog.PopupDialogConfig

class FragmentResultCallback(private val callback: () -> Unit) : Function1<Bundle, Unit> {
    override fun invoke(result: Bundle) {
        val action = result.getInt(PopupDialogConfig.ACTION)
        when (action) {
            PopupDialogConfig.ACTION_POSITIVE -> callback()
        }
    }
}
