package app.ui.sheet;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Kind 0 sets callbackPending before dismissing. Any other kind dismisses and then runs onDismiss.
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
                // onDismiss runs after dismissSheet returns; when it is null, the click only
                // dismisses.
                Function0<Unit> onDismiss = tvodBenefitDialog.onDismiss;
                if (onDismiss != null) {
                    onDismiss.invoke();
                    return;
                }
                return;
        }
    }

    public EndscreenClickListener(TvodBenefitDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }
}
