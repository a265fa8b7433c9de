/*
 * Makes every scroll last a set multiple of its requested time. startScroll multiplies the
 * duration by mScrollFactor before handing it to the platform Scroller, and setDurationScale
 * changes that factor for later scrolls.
 */
package ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
    public final int mode;
    /**
     * Starts at 1.0, leaving durations unchanged until setDurationScale is called.
     */
    public double mScrollFactor;

    public DurationScroller(Context context, Interpolator interpolator, int mode) {
        super(context, interpolator);
        this.mode = mode;
        switch (mode) {
            case 1:
                this.mScrollFactor = 1.0;
                return;
        }
        this.mScrollFactor = 1.0;
    }

    public void setDurationScale(double d) {
        switch (this.mode) {
            case 0:
                this.mScrollFactor = d;
                return;
            default:
                this.mScrollFactor = d;
                return;
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        switch (this.mode) {
            case 0:
                // The int cast truncates toward zero. For example, 250 ms with factor 2.5 becomes
                // 625 ms, and 250 ms with factor 0.001 becomes 0.
                super.startScroll(startX, startY, dx, dy, (int) (((double) duration) * this.mScrollFactor));
                return;
            default:
                super.startScroll(startX, startY, dx, dy, (int) (((double) duration) * this.mScrollFactor));
                return;
        }
    }
}
