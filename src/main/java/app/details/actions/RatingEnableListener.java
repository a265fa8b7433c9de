/*
 * Switches the rating dialog's OK button on whenever the rating bar reports a change. Both modes
 * run the same steps and ignore the new value and whether the user made the change, so even a
 * change to zero enables the button.
 */
package app.details.actions;

import android.app.Dialog;
import android.widget.Button;
import android.widget.RatingBar;

import dorvivio.phim.tv.R;

/**
 * Enables the OK button of the rating dialog once a rating is chosen.
 */
public final class RatingEnableListener implements RatingBar.OnRatingBarChangeListener {

    public final int mode;
    public final Dialog dialog;

    public RatingEnableListener(final Dialog dialog, final int mode) {

        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        switch (mode) {
            case 0: {
                Dialog ratingDialog = dialog;
                // The button is looked up in the dialog on every change, and a missing button is
                // skipped silently.
                Button okButton = (Button) ratingDialog.findViewById(R.id.btnOkRating);
                if (okButton != null) {
                    Button it = okButton;
                    it.setEnabled(true);
                }

                return;
            }
            default: {
                Dialog ratingDialog = dialog;
                Button okButton = (Button) ratingDialog.findViewById(R.id.btnOkRating);
                if (okButton != null) {
                    Button it = okButton;
                    it.setEnabled(true);
                }

                return;
            }
        }

    }
}
