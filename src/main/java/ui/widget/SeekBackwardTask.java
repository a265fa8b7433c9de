/*
 * Runnable that serves a SeekBackwardButton in one of two ways, chosen by mode. Mode 0 spins the
 * skip icon and slides a "-10" label to the left, attaching a SeekBackwardListener built on the
 * same button to the slide. Any other mode passes the button's position to its listener and then
 * resets the position to zero.
 */
package ui.widget;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.SeekBackwardButton;

public final class SeekBackwardTask implements Runnable {
    // 0 plays the skip animation, any other value applies the pending seek
    public final int mode;
    public final SeekBackwardButton button;

    public SeekBackwardTask(SeekBackwardButton seekBackwardButton, int mode) {
        this.mode = mode;
        this.button = seekBackwardButton;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                SeekBackwardButton seekBackwardButton = this.button;
                // Turns from 0 to -30 degrees, counter-clockwise. Pivot type 1 is
                // Animation.RELATIVE_TO_SELF, so 0.5, 0.5 is the icon's center.
                RotateAnimation rotateAnimation = new RotateAnimation(0.0f, -30.0f, 1, 0.5f, 1, 0.5f);
                // With fillAfter false, the icon returns to its resting angle after the 500 ms.
                rotateAnimation.setFillAfter(false);
                rotateAnimation.setDuration(500L);
                ((ImageButton) seekBackwardButton.findCachedViewById(R.id.btn_skip_backward)).startAnimation(rotateAnimation);
                // Moves the label 150 px to the left, slowing down as it goes. It snaps back when
                // finished because fillAfter is false.
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, -150.0f, 0.0f, 0.0f);
                translateAnimation.setFillAfter(false);
                translateAnimation.setDuration(500L);
                translateAnimation.setInterpolator(new DecelerateInterpolator());
                translateAnimation.setAnimationListener(new SeekBackwardListener(seekBackwardButton));
                ((TextView) seekBackwardButton.findCachedViewById(R.id.tv_skip_backward)).setText("-10");
                ((TextView) seekBackwardButton.findCachedViewById(R.id.tv_skip_backward)).startAnimation(translateAnimation);
                return;
            default:
                seekBackwardButton = this.button;
                // When there is no listener, the seek is dropped, but the position is still
                // cleared.
                SeekListener listener = seekBackwardButton.getListener();
                if (listener != null) {
                    listener.seekTo(seekBackwardButton.position);
                }
                // Clearing the position keeps a later run from applying the same value again.
                seekBackwardButton.position = 0;
                return;
        }
    }
}
