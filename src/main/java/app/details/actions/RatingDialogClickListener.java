/*
 * Closes the rating dialog from its buttons and reports the outcome to the intro fragment's
 * listener. Mode 0 dismisses the dialog and calls onDismiss. Other modes read the dialog's rating
 * bar, pass whole stars to onRate, then dismiss without calling onDismiss.
 */
package app.details.actions;

import android.app.Dialog;
import android.view.View;
import android.widget.RatingBar;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.ratingbar.RatingBarSvg;
import dorvivio.phim.tv.ui.details.VideoIntroFragment;

/**
 * Click listener for the rating dialog buttons.
 * Mode 0 closes the dialog and notifies the callback; any other mode passes the selected rating first.
 */
public final class RatingDialogClickListener implements View.OnClickListener {

    public final int mode;
    public final Dialog dialog;
    public final VideoIntroFragment fragment;
    public final VideoIntroFragment.Listener callback;

    public RatingDialogClickListener(final Dialog dialog, final VideoIntroFragment fragment, final VideoIntroFragment.Listener callback, final int mode) {

        this.mode = mode;
        this.dialog = dialog;
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void onClick(
            final View view
    ) {
        switch (mode) {
            case 0: {
                Dialog ratingDialog = dialog;
                VideoIntroFragment.Listener callback = this.callback;
                ratingDialog.dismiss();
                callback.onDismiss();
                return;
            }
            default: {
                Dialog ratingDialog = dialog;
                VideoIntroFragment.Listener callback = this.callback;
                // The bar is looked up by id inside the dialog; when it is absent, onRate is
                // skipped but the dialog still closes.
                RatingBar ratingBar = (RatingBarSvg) ratingDialog.findViewById(R.id.ratingBar);
                if (ratingBar != null) {
                    RatingBar it = ratingBar;
                    // The cast drops any fraction, so 3.5 stars is reported as 3.
                    int rating = (int) it.getRating();
                    callback.onRate(rating);
                }

                // Dismissal comes after onRate, so the listener receives the rating while the
                // dialog is still showing.
                ratingDialog.dismiss();
                return;
            }
        }

    }
}
