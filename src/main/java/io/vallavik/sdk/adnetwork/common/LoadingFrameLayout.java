/*
 * Draws a shimmer drawable on top of its children and runs the drawable's animator while the view
 * is attached and visible. The constructor reads a styleable flag to choose a color or alpha
 * shimmer builder, and setShimmer installs that configuration on the drawable by setting its
 * transfer mode, rebuilding its shader and animator, and choosing the layer type. dispatchDraw
 * paints the children first and the shimmer over them, while onLayout keeps the drawable's bounds
 * equal to the view. Attach, detach and visibility changes start and stop the animator, and
 * animationPending records an animation that was paused by hiding so it resumes when the view is
 * shown again.
 */
package io.vallavik.sdk.adnetwork.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import kotlin.Unit;

import io.vallavik.sdk.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import loading.AlphaShimmerBuilder;
import loading.ColorShimmerBuilder;
import loading.LoadingShimmer;
import loading.LoadingShimmerDrawable;

public final class LoadingFrameLayout extends FrameLayout {

    /**
     * Used only as the layer paint when the shimmer asks for a hardware layer.
     */
    public final Paint paint;

    public final LoadingShimmerDrawable shimmerDrawable;

    /**
     * Starts true; when false, dispatchDraw draws the children without the shimmer.
     */
    public boolean drawShimmer;

    /**
     * Set only when hiding stops a running animator, and cleared once it is restarted on becoming
     * visible.
     */
    public boolean animationPending;

    public LoadingFrameLayout(Context context) {
        this(context, null, 0, 6, (DefaultConstructorMarker) null);
    }

    public LoadingFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }

    public LoadingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        shimmerDrawable = new LoadingShimmerDrawable();
        drawShimmer = true;
        // Clears the no-draw flag so the view still takes part in drawing without a background.
        setWillNotDraw(false);
        // With this view as callback, invalidateSelf on the drawable invalidates the view;
        // verifyDrawable accepts the drawable so those invalidations are honoured.
        shimmerDrawable.setCallback(this);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingFrameLayout, 0, 0);
            try {
                // The color builder is chosen only if the colored attribute is present and true;
                // otherwise the alpha builder is used. Attributes are read before the finally
                // block recycles the array, which runs even if building throws.
                setShimmer((a.hasValue(R.styleable.LoadingFrameLayout_aus_loading_frame_colored) &&
                        a.getBoolean(R.styleable.LoadingFrameLayout_aus_loading_frame_colored,
                                false) ? new ColorShimmerBuilder() : new AlphaShimmerBuilder()).readAttributes(a).build());
            } finally {
                a.recycle();
            }
        } else {
            setShimmer(new AlphaShimmerBuilder().build());
        }
    }

    public LoadingFrameLayout(Context context, AttributeSet attrs, int defStyle, int mask,
            DefaultConstructorMarker defConstructMarker) {
        // Bit 2 of the mask replaces attrs with null and bit 4 replaces defStyle with 0; the
        // one-argument constructor passes 6 to default both.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    public final void setShimmer(LoadingShimmer shimmer) {
        shimmerDrawable.shimmer = shimmer;
        if (shimmer != null) {
            // DST_IN keeps the pixels already drawn and masks them with the shimmer's alpha, while
            // SRC_IN paints the shimmer's colour only where content already exists.
            PorterDuff.Mode mode = shimmer.alphaHighlight ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.SRC_IN;
            shimmerDrawable.paint.setXfermode(new PorterDuffXfermode(mode));
        }
        shimmerDrawable.updateShader();
        LoadingShimmer current = shimmerDrawable.shimmer;
        if (current != null) {
            // Replace the animator with one built from the new settings, restarting it if it was running
            ValueAnimator oldAnimator = shimmerDrawable.animator;
            boolean started;
            Unit cancelled;
            if (oldAnimator != null) {
                started = oldAnimator.isStarted();
                oldAnimator.cancel();
                oldAnimator.removeAllUpdateListeners();
                cancelled = Unit.INSTANCE;
            } else {
                started = false;
                cancelled = null;
            }
            // The new animator is started only if an older one existed and had been started, so
            // setting a shimmer on an idle view does not begin animating.
            boolean restart = cancelled == null ? false : started;
            // The value runs from 0 to 1 plus the ratio of repeat delay to duration over a total
            // time of duration plus delay, so the part above 1 covers the pause between sweeps.
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, current.repeatDelay / current.animationDuration + 1.0F);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatMode(current.repeatMode);
            animator.setRepeatCount(current.repeatCount);
            animator.setStartDelay(current.startDelay);
            animator.setDuration(current.animationDuration + current.repeatDelay);
            animator.addUpdateListener(shimmerDrawable.updateListener);
            shimmerDrawable.animator = animator;
            if (restart) {
                animator.start();
            }
        }
        shimmerDrawable.invalidateSelf();
        LoadingShimmer result = shimmerDrawable.shimmer;
        Unit unit;
        if (result != null) {
            // When a shimmer is set without useHardwareLayer, the existing layer type is left
            // unchanged.
            if (result.useHardwareLayer) {
                // 2 = View.LAYER_TYPE_HARDWARE
                LoadingFrameLayout.this.setLayerType(2, paint);
            }
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        if (unit == null) {
            // Clearing the shimmer resets the layer type to LAYER_TYPE_NONE.
            LoadingFrameLayout.this.setLayerType(0, (Paint)null);
        }
    }

    public final LoadingShimmer getShimmer() {
        return shimmerDrawable.shimmer;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the shimmer is composited over them.
        super.dispatchDraw(canvas);

        if (drawShimmer && canvas != null) {
            shimmerDrawable.draw(canvas);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        shimmerDrawable.maybeStartAnimation();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        shimmerDrawable.stopAnimation();
    }

    @Override
    public final boolean verifyDrawable(Drawable who) {
        return (super.verifyDrawable(who) || Intrinsics.areEqual(who, shimmerDrawable));
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The shimmer always covers the whole view, recalculated on every layout pass.
        shimmerDrawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility other than VISIBLE (0) counts as hidden, and the animator is stopped only
        // if it was running.
        if (visibility != 0) {
            ValueAnimator valueAnimator = shimmerDrawable.animator;
            if ((valueAnimator != null && valueAnimator.isStarted())) {
                animationPending = false;
                shimmerDrawable.stopAnimation();
                // Marked pending after the stop so that becoming visible again restarts the
                // animation.
                animationPending = true;
            }
            return;
        }
        // A view that becomes visible restarts the shimmer only if hiding had stopped it.
        if (animationPending) {
            shimmerDrawable.maybeStartAnimation();
            animationPending = false;
        }
    }

}
