/*
 * Fills the rating popup's texts on each rating change: the title from the popup config, and a
 * score caption picked from the config's description list by the chosen star count. Both modes run
 * the same steps. With no config the texts are left as they are, but the OK button is enabled
 * either way, so the popup can be confirmed after any change.
 */
package app.details.actions;

import android.app.Dialog;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.popup.PopupConfig;

/**
 * Updates the rating popup title and score text from the popup config, then enables the OK button.
 */
public final class RatingPopupListener implements RatingBar.OnRatingBarChangeListener {

    /**
     * Only selects between two branches whose steps are the same.
     */
    public final int mode;
    /**
     * May be null; then the title and score updates are skipped.
     */
    public final PopupConfig popupConfig;
    public final Dialog dialog;

    public RatingPopupListener(final PopupConfig popupConfig, final Dialog dialog, final int mode) {

        this.mode = mode;
        this.popupConfig = popupConfig;
        this.dialog = dialog;
    }

    @Override
    public final void onRatingChanged(RatingBar rating, float value, boolean fromUser) {
        switch (mode) {
            case 0: {
                PopupConfig popupConfig = this.popupConfig;
                Dialog ratingDialog = dialog;
                // Fractional ratings are cut down to whole stars, so 3.5 becomes 3, and that
                // number is used directly as the index into the description list.
                int position = (int) value;
                CharSequence scoreText;
                TextView textView;
                if (popupConfig != null) {
                    // The title does not depend on the rating, but it is rewritten on every
                    // change.
                    textView = (TextView) ratingDialog.findViewById(R.id.tvTitle);
                    if (textView != null) {
                        TextView it = textView;
                        it.setText(popupConfig.getPopupRating().getTitle());
                    }

                    // score texts are only used when one exists for every rating from 0 to 5
                    if (popupConfig.getPopupRating().getDescArr().size() == 6) {
                        // Ratings above zero take their own entry, so 4 stars shows entry 4; a
                        // value of zero or below shows entry 0.
                        if (position > 0) {
                            textView = (TextView) ratingDialog.findViewById(R.id.txtScore);
                            if (textView != null) {
                                // The list holds entries 0 to 5 here, so whole-star values 1 to 5
                                // map straight onto their own caption.
                                scoreText = (CharSequence) popupConfig.getPopupRating().getDescArr().get(position);
                                textView.setText(scoreText);
                            }
                        } else {
                            textView = (TextView) ratingDialog.findViewById(R.id.txtScore);
                            if (textView != null) {
                                scoreText = (CharSequence) popupConfig.getPopupRating().getDescArr().get(0);
                                textView.setText(scoreText);
                            }
                        }
                    }
                }

                // Runs whether or not the config was present, so enabling confirmation never
                // depends on the texts.
                Button btnOk = (Button) ratingDialog.findViewById(R.id.btnOkRating);
                if (btnOk != null) {
                    btnOk.setEnabled(true);
                }

                return;
            }
            default: {
                PopupConfig popupConfig = this.popupConfig;
                Dialog ratingDialog = dialog;
                // Same truncation as in mode 0, for example 2.5 gives index 2.
                int position = (int) value;
                CharSequence scoreText;
                TextView textView;
                if (popupConfig != null) {
                    textView = (TextView) ratingDialog.findViewById(R.id.tvTitle);
                    if (textView != null) {
                        TextView it = textView;
                        it.setText(popupConfig.getPopupRating().getTitle());
                    }

                    // score texts are only used when one exists for every rating from 0 to 5
                    if (popupConfig.getPopupRating().getDescArr().size() == 6) {
                        if (position > 0) {
                            textView = (TextView) ratingDialog.findViewById(R.id.txtScore);
                            if (textView != null) {
                                scoreText = (CharSequence) popupConfig.getPopupRating().getDescArr().get(position);
                                textView.setText(scoreText);
                            }
                        } else {
                            textView = (TextView) ratingDialog.findViewById(R.id.txtScore);
                            if (textView != null) {
                                scoreText = (CharSequence) popupConfig.getPopupRating().getDescArr().get(0);
                                textView.setText(scoreText);
                            }
                        }
                    }
                }

                Button btnOk = (Button) ratingDialog.findViewById(R.id.btnOkRating);
                if (btnOk != null) {
                    btnOk.setEnabled(true);
                }

                return;
            }
        }

    }
}
