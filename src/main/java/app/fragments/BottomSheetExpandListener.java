/*
 * Acts as a shared show listener that opens a bottom sheet dialog straight to its expanded state
 * with the collapsed step skipped. A dialog that is not a BottomSheetDialog, or that has no
 * design_bottom_sheet view, is left unchanged.
 */
package app.fragments;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import dorvivio.phim.tv.R;

public final class BottomSheetExpandListener implements DialogInterface.OnShowListener {
    public static final BottomSheetExpandListener instance = new BottomSheetExpandListener();

    @Override
    public final void onShow(DialogInterface dialog) {
        int i = ShortCommentDialog.INITIAL_POSITION;
        BottomSheetDialog bottomDialog = (BottomSheetDialog) (dialog instanceof BottomSheetDialog ? dialog : null);
        View v = bottomDialog != null ? bottomDialog.findViewById(R.id.design_bottom_sheet) : null;
        if (v != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(v);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(behavior, "from(v)");
            // With skipCollapsed set, dragging down from expanded goes to hidden without stopping
            // at the collapsed height.
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
