/*
 * Dismisses whatever dialog the shared reference holds when invoked; the dialog may be stored
 * there after this action is built.
 */
package submenu

import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class DismissDialogAction(private val dialogRef: Ref.ObjectRef<AlertDialog?>) : () -> Unit {
    override fun invoke() {
        dialogRef.element?.dismiss()
    }
}
