/*
 * Closes a QualityMenuSheet on click. The kind fixed at construction decides whether the sheet's
 * onDismiss callback runs as well.
 */
package app.player.sheets;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kotlin.jvm.internal.Intrinsics;

/** OnClickListener for the quality-menu dialog's close/dismiss buttons. */
public final class SheetActionListener implements View.OnClickListener {
    public final QualityMenuSheet owner;

    public final int kind;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            // Kind 0 calls dismiss first and invokes getOnDismiss() after it. Any other kind only
            // dismisses.
            case 0:
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                this.owner.dismiss();
                this.owner.getOnDismiss().invoke();
                return;
            default:
                Intrinsics.checkNotNullParameter((BottomSheetDialogFragment) this.owner, "this$0");
                ((BottomSheetDialogFragment) this.owner).dismiss();
                return;
        }
    }

    public SheetActionListener(QualityMenuSheet qualityMenuSheet, int i) {
        this.kind = i;
        this.owner = qualityMenuSheet;
    }
}
