/*
 * Injection hook the dialog's Hilt component must implement for ContentRestrictionDialog.
 */
package app.restriction.ui;

import dorvivio.phim.tv.ui.restriction.ContentRestrictionDialog;

public interface ContentRestrictionDialogInjector {
    void injectDialog(ContentRestrictionDialog dialog);
}
