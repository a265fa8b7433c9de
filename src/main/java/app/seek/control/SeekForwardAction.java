/*
 * Runs one of two steps for a SeekForwardButton, picked by the action code given at construction.
 * Code 0 plays the skip-forward feedback: the icon tilts and the "+10" label slides right, both
 * over 500 ms. Any other code reports the button's pending seekPosition to its listener and then
 * clears it.
 */
package app.seek.control;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import layout.SeekForwardButton;
import dorvivio.phim.tv.R;

public final class SeekForwardAction implements Runnable {
    public final int action;
    public final SeekForwardButton button;

    public SeekForwardAction(SeekForwardButton button, int action) {
        this.action = action;
        this.button = button;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                {
                    SeekForwardButton button = this.button;
                    // static read; the value is not used
                    int state = SeekForwardButton.DEFAULT_STATE;
                    // Pivot types of 1 mean RELATIVE_TO_SELF, so 0.5 and 0.5 rotate about the
                    // icon's centre; +30 degrees turns it clockwise.
                    RotateAnimation rotation = new RotateAnimation(0.0F, 30.0F, 1, 0.5F, 1, 0.5F);
                    // Without fill-after, the icon snaps back to its resting angle when the
                    // animation ends.
                    rotation.setFillAfter(false);
                    rotation.setDuration(500L);
                    ImageButton skipButton = (ImageButton) button.findCachedViewById(R.id.btn_skip_forward);
                    if (skipButton != null) {
                        skipButton.startAnimation(rotation);
                    }
                    // Moves the label 150 pixels right while slowing down; the attached listener
                    // receives this animation's start, repeat and end events.
                    TranslateAnimation translation = new TranslateAnimation(0.0F, 150.0F, 0.0F, 0.0F);
                    translation.setFillAfter(false);
                    translation.setDuration(500L);
                    translation.setInterpolator(new DecelerateInterpolator());
                    translation.setAnimationListener(new SkipForwardAnimationListener(button));
                    TextView label = (TextView) button.findCachedViewById(R.id.tv_skip_forward);
                    if (label != null) {
                        label.setText("+10");
                    }
                    // The label is looked up again by the same id, so the text set just above is
                    // what slides.
                    TextView animatedLabel = (TextView) button.findCachedViewById(R.id.tv_skip_forward);
                    if (animatedLabel != null) {
                        animatedLabel.startAnimation(translation);
                    }
                    return;
                }
            default:
                {
                    SeekForwardButton button = this.button;
                    OnSeekForwardListener listener = button.getListener();
                    if (listener != null) {
                        // Any non-zero action code reaches this branch and delivers the stored
                        // position.
                        listener.seekTo(button.seekPosition);
                    }
                    // The pending position is cleared even when no listener is set, so the same
                    // value is never delivered twice.
                    button.seekPosition = 0L;
                    return;
                }
        }
    }
}
