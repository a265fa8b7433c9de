/*
 * Function value that opens this app's store listing with an ACTION_VIEW intent, first dismissing
 * the referenced dialog unless keepDialog is true.
 */
package dorvivio.phim.tv.v2

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class OpenPlayStoreAction(
    private val keepDialog: Boolean,
    private val dialog: Ref.ObjectRef<AlertDialog>,
    private val activity: DorviVioActivity
) :
    () -> Unit {
    /**
     * Invokes the function.
     */
    override fun invoke() {
        //dismiss current dialog
        if (!keepDialog) {
            // An empty reference is skipped, so the store still opens.
            dialog.element?.dismiss()
        }
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=dorvivio.phim.tv")))
    }
}
