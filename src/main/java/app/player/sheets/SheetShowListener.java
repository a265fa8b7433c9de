/*
 * Expands a bottom sheet dialog as soon as it appears, using one of two shared instances as its
 * DialogInterface.OnShowListener. onShow acts only when the dialog is a BottomSheetDialog holding
 * the design_bottom_sheet view. It then takes that view's BottomSheetBehavior, sets one flag and
 * moves the sheet to STATE_EXPANDED.
 */
package app.player.sheets;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import ui.bottomsheet.CommentBottomSheet;
import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.R;

/**
 * OnShowListener that expands the bottom sheet once the dialog is shown. The two modes differ
 * only in which behavior flag they set before expanding.
 */
public final class SheetShowListener implements DialogInterface.OnShowListener {
    /**
     * FIT_TO_CONTENT holds mode 0, which calls setFitToContents(false). SKIP_COLLAPSED holds mode
     * 1. Both are shared, since their state is only the final mode.
     */
    public static final SheetShowListener FIT_TO_CONTENT = new SheetShowListener(0);
    public static final SheetShowListener SKIP_COLLAPSED = new SheetShowListener(1);

    public final int mode;

    public SheetShowListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // v stays null when the dialog is not a BottomSheetDialog or lacks the sheet view, and
        // nothing is then changed.
        View v = null;
        BottomSheetDialog sheetDialog;
        // Mode 0 turns fit-to-contents off and mode 1 skips the collapsed state; any mode other than
        // 0 takes the second path.
        switch (this.mode) {
            case 0:
                int sheetDefaultIndex = AudioSubtitleSheet.DEFAULT_INDEX;
                sheetDialog = dialog instanceof BottomSheetDialog ? (BottomSheetDialog) dialog : null;
                if (sheetDialog != null) {
                    v = sheetDialog.findViewById(R.id.design_bottom_sheet);
                }
                if (v != null) {
                    // BottomSheetBehavior.from throws IllegalArgumentException when the view's
                    // layout params carry no BottomSheetBehavior.
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(v);
                    Intrinsics.checkNotNullExpressionValue(behavior, "from(v)");
                    behavior.setFitToContents(false);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;
            default:
                int commentDefaultValue = CommentBottomSheet.defaultValue;
                sheetDialog = dialog instanceof BottomSheetDialog ? (BottomSheetDialog) dialog : null;
                if (sheetDialog != null) {
                    v = sheetDialog.findViewById(R.id.design_bottom_sheet);
                }
                if (v != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(v);
                    Intrinsics.checkNotNullExpressionValue(behavior, "from(v)");
                    // With skipCollapsed set, a sheet dragged down from expanded goes straight to
                    // hidden instead of stopping at collapsed.
                    behavior.setSkipCollapsed(true);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
        }
    }
}
