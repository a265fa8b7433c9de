/*
 * Function value that dismisses the dialog held in a shared reference, if one has been set.
 */
package dorvivio.phim.tv.v2

import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class DialogDismissAction(private val dialog: Ref.ObjectRef<AlertDialog>) :
    () -> Unit {
    /**
     * Invokes the function.
     */
    override fun invoke() {
        dialog.element?.dismiss()
    }
}
