/*
 * Adapts a ValueAnimator update listener to one of two static methods on p0_2. On every animation
 * update it passes the stored callback, the view and the animator. Mode 0 chooses a, and any other
 * mode chooses b.
 */
package app.dispatch6;

import android.animation.ValueAnimator;
import android.view.View;

import com.inmobi.media.k6_2;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {

    // Selects which update action onAnimationUpdate() performs.
    public final int mode;

    public final k6_2.a_2 callback;

    public final View view;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                com.inmobi.media.p0_2.a(this.callback, this.view, valueAnimator);
                return;
            default:
                com.inmobi.media.p0_2.b(this.callback, this.view, valueAnimator);
                return;
        }
    }

    public AnimatorUpdateHandler(k6_2.a_2 callback, View view, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.view = view;
    }
}
