/*
 * Sets up a dialog when it is first shown, choosing one of three setups by kind; each constructor
 * fixes kind and the runtime types of first and second. Kind 0 passes the activity, the
 * interstitial ad and the shown dialog on to InterstitialAd.onDialogShown. Kinds 1 and 2 find the
 * bottom-sheet container in the shown dialog, make its background transparent and expand it, then
 * attach a cancel listener for the fragment to the stored dialog. Kind 2 also turns off dragging.
 */
package ui.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import seasons.ui.SeasonSelectionDialog;

import androidx.core.content.ContextCompat;

import app.billing.tvod.TvodBillingDialog;

import androidx.appcompat.app.AppCompatDialog;

import app.activityresult.DialogCancelListener;

import io.vallavik.sdk.adnetwork.ads.InterstitialAd;

import dorvivio.phim.tv.R;

public final class DialogShowListener
implements DialogInterface.OnShowListener {
    /**
     * Picks the onShow branch: 0 for the ad and 1 for season selection; any other value, including
     * the 2 set for billing, takes the default branch.
     */
    public final int kind;
    /**
     * first and second are kept as Object, and onShow casts them back by kind, so only the
     * pairings the constructors build cast without error.
     */
    public final Object first;
    public final Object second;

    public DialogShowListener(Activity activity, InterstitialAd interstitialAd) {
        this.kind = 0;
        this.first = activity;
        this.second = interstitialAd;
    }

    public DialogShowListener(BottomSheetDialog dialog, SeasonSelectionDialog seasonSelectionDialog) {
        this.kind = 1;
        this.first = dialog;
        this.second = seasonSelectionDialog;
    }

    public DialogShowListener(BottomSheetDialog dialog, TvodBillingDialog tvodBillingDialog) {
        this.kind = 2;
        this.first = dialog;
        this.second = tvodBillingDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int kind = this.kind;
        View view = null;
        switch (kind) {
            case 0: {
                InterstitialAd.onDialogShown((Activity) this.first, (InterstitialAd) this.second, dialogInterface);
                return;
            }
            case 1: {
                Dialog dialog = (BottomSheetDialog) this.first;
                SeasonSelectionDialog fragment = (SeasonSelectionDialog) this.second;
                AppCompatDialog compatDialog;
                // The shown interface need not be a BottomSheetDialog; if it is not, view stays
                // null and the styling is skipped, but the cancel listener below is still set.
                if (dialogInterface instanceof BottomSheetDialog) {
                    compatDialog = (BottomSheetDialog) dialogInterface;
                } else {
                    compatDialog = null;
                }
                if (compatDialog != null) {
                    view = compatDialog.findViewById(R.id.design_bottom_sheet);
                }
                if (view != null) {
                    Context context = fragment.requireContext();
                    // Clearing the container's background leaves only the sheet content's own
                    // background drawn.
                    view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(view);
                    // Expanding at show time opens the sheet at full height instead of the
                    // behavior's collapsed state.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                // The listener goes on the stored dialog rather than on dialogInterface, so
                // cancelling reaches the fragment even when the shown interface was not a bottom
                // sheet.
                dialog.setOnCancelListener(new DialogCancelListener(fragment));
                return;
            }
            default: {
                Dialog dialog = (BottomSheetDialog) this.first;
                TvodBillingDialog fragment = (TvodBillingDialog) this.second;
                AppCompatDialog compatDialog;
                if (dialogInterface instanceof BottomSheetDialog) {
                    compatDialog = (BottomSheetDialog) dialogInterface;
                } else {
                    compatDialog = null;
                }
                if (compatDialog != null) {
                    view = compatDialog.findViewById(R.id.design_bottom_sheet);
                }
                if (view != null) {
                    Context context = fragment.requireContext();
                    view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(view);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    // Unlike kind 1, dragging is turned off, so the billing sheet stays expanded
                    // and cannot be swiped down.
                    bottomSheetBehavior.setDraggable(false);
                }
                dialog.setOnCancelListener(new DialogCancelListener(fragment));
                return;
            }
        }
    }
}
