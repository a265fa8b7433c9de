/*
 * Handles clicks on TvodPurchasedBenefitDialog, with kind choosing the action. Both kinds first
 * ask the bottom sheet to hide. Kind 0 then turns on the dialog's hidden callback. Any other kind
 * then invokes onConfirm, if one is set.
 */
package app.ui.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SheetClickListener implements View.OnClickListener {
    public final int kind;
    public final TvodPurchasedBenefitDialog dialog;

    @Override
    public final void onClick(View view) {
        int listenerKind = this.kind;
        TvodPurchasedBenefitDialog tvodPurchasedBenefitDialog = this.dialog;
        int defaultFlag = TvodPurchasedBenefitDialog.defaultFlag;
        switch (listenerKind) {
            case 0:
                BottomSheetBehavior<View> bottomSheetBehavior = tvodPurchasedBenefitDialog.getBottomSheetBehavior();
                // Without a behavior the sheet is not hidden, but the hidden callback is still
                // enabled.
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                tvodPurchasedBenefitDialog.setHiddenCallbackEnabled(true);
                return;
            default:
                BottomSheetBehavior<View> bottomSheetBehavior2 = tvodPurchasedBenefitDialog.getBottomSheetBehavior();
                if (bottomSheetBehavior2 != null) {
                    bottomSheetBehavior2.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                // With no onConfirm set, this click only hides the sheet.
                Function0<Unit> onConfirm = tvodPurchasedBenefitDialog.onConfirm;
                if (onConfirm != null) {
                    onConfirm.invoke();
                    return;
                }
                return;
        }
    }

    public SheetClickListener(TvodPurchasedBenefitDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }
}
