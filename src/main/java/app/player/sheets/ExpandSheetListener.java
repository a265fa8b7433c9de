package app.player.sheets;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.R;

/** Expands the quality-menu bottom sheet as soon as the dialog is shown. */
public final class ExpandSheetListener implements DialogInterface.OnShowListener {
    /**
     * Stateless, so one shared instance serves every dialog.
     */
    public static final ExpandSheetListener INSTANCE = new ExpandSheetListener();

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        View v;
        int i = QualityMenuSheet.DEFAULT_INDEX;
        // Dialogs that are not a BottomSheetDialog, and dialogs without design_bottom_sheet, are
        // ignored.
        BottomSheetDialog sheetDialog = dialogInterface instanceof BottomSheetDialog ? (BottomSheetDialog) dialogInterface : null;
        if (sheetDialog != null) {
            v = sheetDialog.findViewById(R.id.design_bottom_sheet);
        } else {
            v = null;
        }
        if (v != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(v);
            Intrinsics.checkNotNullExpressionValue(behavior, "from(v)");
            // Same steps as mode 0 of SheetShowListener: fit-to-contents is turned off, then the
            // sheet is expanded (state 3).
            behavior.setFitToContents(false);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
