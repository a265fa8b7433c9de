/*
 * Base Drawable animated by ValueAnimators that a subclass supplies once. The first start builds
 * them, each start attaches any listener stored for each animator in updateListeners and starts
 * them, and draw hands every frame to drawFrame with a shared white, filled, anti-aliased Paint.
 * Running state is judged from the first animator alone, so start does nothing while that one is
 * started. stop ends every started animator and strips its listeners. Bounds and alpha are only
 * recorded here, for subclasses to read.
 */
package ui.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class ValueAnimatorDrawable extends Drawable implements Animatable {
    /**
     * Shared empty Rect used until the first bounds change, so bounds is never null.
     */
    public static final Rect EMPTY_BOUNDS = new Rect();
    public ArrayList<ValueAnimator> animators;
    public boolean animatorsCreated;
    /**
     * Listeners keyed by animator. An animator without an entry is started with no listener added
     * here.
     */
    public final HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();
    public final Paint paint = new Paint();
    public Rect bounds = EMPTY_BOUNDS;
    public int alpha = 255;

    public abstract ArrayList<ValueAnimator> createAnimators();

    public abstract void drawFrame(Canvas canvas, Paint paint);

    @Override
    public int getOpacity() {
        // -1 is PixelFormat.OPAQUE.
        return -1;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    public ValueAnimatorDrawable() {
        // -1 is 0xFFFFFFFF, opaque white.
        paint.setColor(-1);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        drawFrame(canvas, paint);
    }

    @Override
    public void setAlpha(int value) {
        alpha = value;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Keeps a copy, so later changes to the passed Rect do not alter the stored bounds.
        this.bounds = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void start() {
        // createAnimators runs at most once. If it returns null, the flag stays true and every
        // later start returns early.
        if (!animatorsCreated) {
            animators = createAnimators();
            animatorsCreated = true;
        }
        ArrayList<ValueAnimator> animators = this.animators;
        if (animators == null) {
            return;
        }
        // Already running if the first animator has been started
        if (animators.iterator().hasNext() ? animators.iterator().next().isStarted() : false) {
            return;
        }
        // Each start adds the mapped listener again. stop removes all listeners from started
        // animators before ending them, so one stop and start cycle leaves one copy attached.
        for (int i = 0; i < this.animators.size(); i++) {
            ValueAnimator animatorSet = this.animators.get(i);
            ValueAnimator.AnimatorUpdateListener animatorUpdateListener = updateListeners.get(animatorSet);
            if (animatorUpdateListener != null) {
                animatorSet.addUpdateListener(animatorUpdateListener);
            }
            animatorSet.start();
        }
        // Asks for a redraw so the first animated frame is drawn at once.
        invalidateSelf();
    }

    @Override
    public void stop() {
        ArrayList<ValueAnimator> animators = this.animators;
        if (animators != null) {
            for (ValueAnimator animatorSet : animators) {
                if (animatorSet != null && animatorSet.isStarted()) {
                    animatorSet.removeAllUpdateListeners();
                    // end jumps the animator to its final value rather than freezing it mid-way.
                    animatorSet.end();
                }
            }
        }
    }

    @Override
    public boolean isRunning() {
        ArrayList<ValueAnimator> animators = this.animators;
        if (animators != null) {
            Iterator<ValueAnimator> it = animators.iterator();
            // Only the first animator is checked, and an empty list counts as not running.
            return it.hasNext() && it.next().isRunning();
        } else {
            return false;
        }
    }
}
