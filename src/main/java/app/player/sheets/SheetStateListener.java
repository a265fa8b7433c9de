/*
 * Expands a bottom sheet dialog when it is shown, through two shared
 * DialogInterface.OnShowListener instances. onShow changes nothing unless the dialog is a
 * BottomSheetDialog containing the design_bottom_sheet view. Otherwise it sets one flag on that
 * view's BottomSheetBehavior and then sets STATE_EXPANDED.
 */
package app.player.sheets;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.R;

/**
 * Shared OnShowListener that expands the bottom sheet once the dialog is shown. The two modes
 * differ only in which behavior flag they set before expanding.
 */
public final class SheetStateListener implements DialogInterface.OnShowListener {
    /**
     * FIT_TO_CONTENT carries mode 0, which calls setFitToContents(false), and SKIP_COLLAPSED
     * carries mode 1. The instances hold no other state, so they can be shared.
     */
    public static final SheetStateListener FIT_TO_CONTENT = new SheetStateListener(0);
    public static final SheetStateListener SKIP_COLLAPSED = new SheetStateListener(1);

    public final int mode;

    public SheetStateListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // Remains null if the dialog is some other DialogInterface or has no sheet view, so
        // neither branch then touches a behavior.
        View v = null;
        BottomSheetDialog sheetDialog;
        // Mode 0 turns fit-to-contents off and mode 1 skips the collapsed state before expanding; any mode
        // other than 0 takes the second path.
        switch (this.mode) {
            case 0:
                int playerDefaultIndex = SettingMenuBottomSheet.defaultValue;
                sheetDialog = dialog instanceof BottomSheetDialog ? (BottomSheetDialog) dialog : null;
                if (sheetDialog != null) {
                    v = sheetDialog.findViewById(R.id.design_bottom_sheet);
                }
                if (v != null) {
                    // BottomSheetBehavior.from throws IllegalArgumentException if the view is not
                    // backed by a BottomSheetBehavior.
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(v);
                    Intrinsics.checkNotNullExpressionValue(behavior, "from(v)");
                    behavior.setFitToContents(false);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;
            default:
                int dialogDefaultIndex = AudioSubtitleSheet.DEFAULT_INDEX;
                sheetDialog = dialog instanceof BottomSheetDialog ? (BottomSheetDialog) dialog : null;
                if (sheetDialog != null) {
                    v = sheetDialog.findViewById(R.id.design_bottom_sheet);
                }
                if (v != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(v);
                    Intrinsics.checkNotNullExpressionValue(behavior, "from(v)");
                    // skipCollapsed makes a downward drag from expanded hide the sheet instead of
                    // collapsing it.
                    behavior.setSkipCollapsed(true);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
        }
    }
}
