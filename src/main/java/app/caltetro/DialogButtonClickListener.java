/*
 * Click handler for the two buttons of a CalteTroDialog. It notifies the dialog's optional action
 * listener and then dismisses the dialog, whether or not a listener is set.
 */
package app.caltetro;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Variant 0 is the secondary (close) button; any other value is the primary (watch) button.
 */
public final class DialogButtonClickListener implements View.OnClickListener {
    public final int variant;
    public final CalteTroDialog dialog;

    public DialogButtonClickListener(CalteTroDialog calteTroDialog, int i) {
        this.variant = i;
        this.dialog = calteTroDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        switch (this.variant) {
            case 0: {
                CalteTroDialog dialog = this.dialog;
                int i = CalteTroDialog.defaultValue;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                // The listener is read at click time, so one assigned after this handler was built
                // is still used; when it is null, the callback is skipped but the dialog still
                // closes.
                DialogActionListener dialogActionListener = dialog.itemListener;
                if (dialogActionListener != null) {
                    dialogActionListener.onClose();
                }
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still showing.
                dialog.dismiss();

                break;
            }
            default: {
                CalteTroDialog dialog = this.dialog;
                int i = CalteTroDialog.defaultValue;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                DialogActionListener dialogActionListener = dialog.itemListener;
                if (dialogActionListener != null) {
                    dialogActionListener.onWatch();
                }
                // The watch path also dismisses the dialog.
                dialog.dismiss();
            }
        }
    }
}
