/*
 * Click listener that dismisses the dialog it was built with. Both mode branches call dismiss() in
 * the same way, so the mode value makes no difference.
 */
package submenu;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {

    public final int mode;
    /**
     * Dialog held from construction and dismissed on each click; the clicked view itself is
     * ignored.
     */
    public final android.app.Dialog dialog;


    public DialogDismissClickListener(android.app.Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch(mode) {
            case 0: {
                Dialog dialog = this.dialog;
                dialog.dismiss();
                return;
            }
            default: {
                Dialog dialog = this.dialog;
                dialog.dismiss();
                return;
            }
        }
    }
}
