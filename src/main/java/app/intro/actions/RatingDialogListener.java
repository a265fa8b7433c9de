/*
 * Handles the two buttons of a rating dialog. Kind 0 dismisses the dialog and reports the
 * dismissal, and any other kind reads the star rating, reports it and then dismisses the dialog.
 */
package app.intro.actions;

import android.app.Dialog;
import android.view.View;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.ratingbar.RatingBarSvg;
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment;

public final class RatingDialogListener implements View.OnClickListener {
    public final int kind;

    public final Dialog dialog;

    public final VideoIntroVersionBFragment fragment;

    public final VideoIntroVersionBFragment.PlaybackListener callback;

    public RatingDialogListener(Dialog dialog, VideoIntroVersionBFragment videoIntroVersionBFragment, VideoIntroVersionBFragment.PlaybackListener playbackListener, int n) {
        this.kind = n;
        this.dialog = dialog;
        this.fragment = videoIntroVersionBFragment;
        this.callback = playbackListener;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                dialog.dismiss();
                callback.onDismissed();
                return;
            }
            default: {
                // The rating bar is looked up in the dialog itself, and if it is absent the dialog
                // closes without calling onRatingSubmitted.
                RatingBarSvg ratingBar = (RatingBarSvg) dialog.findViewById(R.id.ratingBar);
                if (ratingBar != null) {
                    // The cast truncates the float rating, so a rating of 3.5 stars is submitted
                    // as 3.
                    callback.onRatingSubmitted((int) ratingBar.getRating());
                }
                dialog.dismiss();
                return;
            }
        }
    }
}
