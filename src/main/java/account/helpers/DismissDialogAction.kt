/*
 * Dismisses the dialog held in the shared reference, if the reference was set by the time this
 * runs.
 */
package account.helpers

import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class DismissDialogAction(val dialog: Ref.ObjectRef<AlertDialog>) : () -> Unit {
    override fun invoke() {
        dialog.element?.dismiss()
    }
}
