/*
 * Closes an AudioSubtitleSheet on click. The kind passed at construction picks plain dismissal, or
 * dismissal followed by the sheet's onDismiss callback.
 */
package app.player.sheets;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click listener of {@link AudioSubtitleSheet}: dismisses the sheet, and in the second mode also
 * runs its {@code onDismiss} callback.
 */
public final class SheetDismissListener implements View.OnClickListener {
    public final AudioSubtitleSheet owner;

    public final int kind;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            // Kind 0 only dismisses; every other kind takes the default branch. This mapping is
            // the reverse of SheetActionListener, where kind 0 is the one that also runs the
            // callback.
            case 0:
                Intrinsics.checkNotNullParameter((BottomSheetDialogFragment) this.owner, "this$0");
                ((BottomSheetDialogFragment) this.owner).dismiss();
                return;
            default:
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                this.owner.dismiss();
                this.owner.getOnDismiss().invoke();
                return;
        }
    }

    public SheetDismissListener(AudioSubtitleSheet sheet, int i) {
        this.kind = i;
        this.owner = sheet;
    }
}
