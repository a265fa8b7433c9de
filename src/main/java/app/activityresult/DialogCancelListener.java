/*
 * Turns a dialog cancel into a call on that dialog's listener: a season dialog reports a season,
 * and a billing dialog reports a dismissal. The constructor used fixes both the kind and the
 * dialog held in wrapper, so the cast in onCancel matches.
 */
package app.activityresult;

import android.content.DialogInterface;

import seasons.ui.SeasonSelectionDialog;
import app.billing.tvod.TvodBillingDialog;
import dorvivio.phim.tv.shared.models.detailvod.Season;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final int kind;
    public final Object wrapper;

    public DialogCancelListener(SeasonSelectionDialog dialogWrapper){
        this.kind = 1;
        this.wrapper = dialogWrapper;
    }

    public DialogCancelListener(TvodBillingDialog dialogWrapper){
        this.kind = 2;
        this.wrapper = dialogWrapper;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Kind 1 is the season dialog; every other kind, here only 2, is handled as the billing
        // dialog.
        switch (kind) {
            case 1: {
                SeasonSelectionDialog this$0 = (SeasonSelectionDialog) wrapper;
                int i = SeasonSelectionDialog.INITIAL_VALUE;
                SeasonSelectionDialog.SeasonSelectedListener seasonSelectedListener = this$0.getListener();
                if (seasonSelectedListener != null) {
                    Season season = this$0.getSelectedSeason();
                    // With no season chosen in the dialog, the value from getSelected is reported
                    // instead.
                    if (season == null) {
                        season = this$0.getSelected();
                    }
                    seasonSelectedListener.onSeasonSelected(season);
                }
                break;
            }
            default: {
                final TvodBillingDialog this$0 = (TvodBillingDialog) wrapper;
                final int default_FLAGS1 = TvodBillingDialog.DEFAULT_FLAGS;
                final TvodBillingDialog.BillingDialogListener listener = this$0.getListener();
                // Without a registered listener a cancel has no effect.
                if (listener != null) {
                    listener.onDismiss();
                    break;
                }
                break;
            }
        }
    }
}
