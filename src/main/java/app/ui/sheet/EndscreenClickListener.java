package app.ui.sheet;

import android.view.View;

/**
 * Kind 0 sets callbackPending before dismissing. Any other kind only dismisses; onDismiss then runs
 * once, from the dialog's onDestroyView as the hidden sheet goes.
 */
public final class EndscreenClickListener implements View.OnClickListener {
    public final int kind;
    public final TvodBenefitDialog dialog;

    @Override
    public final void onClick(View view) {
        int listenerKind = this.kind;
        TvodBenefitDialog tvodBenefitDialog = this.dialog;
        int defaultFlag = TvodBenefitDialog.defaultFlag;
        switch (listenerKind) {
            case 0:
                // Set before dismissSheet so the flag is already true while dismissal runs.
                tvodBenefitDialog.callbackPending = true;
                tvodBenefitDialog.dismissSheet();
                return;
            default:
                tvodBenefitDialog.dismissSheet();
                return;
        }
    }

    public EndscreenClickListener(TvodBenefitDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }
}
