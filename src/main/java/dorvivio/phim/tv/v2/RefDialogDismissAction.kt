/*
 * Function value that dismisses the referenced dialog, or does nothing while the reference is
 * empty.
 */
package dorvivio.phim.tv.v2

import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class RefDialogDismissAction(private val dialog: Ref.ObjectRef<AlertDialog>) :
    () -> Unit {
    /**
     * Invokes the function.
     */
    override fun invoke() {
        dialog.element?.dismiss()
    }

}
