/*
 * Custom view that paints a BouncingDotsDrawable inside its padding and runs it only while it is
 * visible and attached. show() and hide() post delayed tasks and track their state in four public
 * fields, and visibility changes start or stop the animation. The actual start of the drawable is
 * deferred to the next onDraw.
 */
package dorvivio.phim.tv.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import ui.widget.BouncingDotsDrawable
import ui.widget.LoadingIndicatorTask
import ui.widget.ValueAnimatorDrawable

/**
 * Loading indicator: draws an animated [ValueAnimatorDrawable] (three pulsing dots) while visible.
 * show() makes it appear only after a short delay, and hide() keeps a shown indicator up for a
 * minimum time, so fast loads do not flash it.
 */
class AVLoadingIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** When the indicator became visible, or -1 while it is not shown. */
    @JvmField
    var startTime: Long = -1

    /** A delayed hide is posted. */
    @JvmField
    var started = false

    /** A delayed show is posted. */
    @JvmField
    var delayPending = false

    /** hide() was called after the last show(); a pending show then does nothing. */
    @JvmField
    var cancelled = false

    private val delayedHide = LoadingIndicatorTask(this, 0)
    private val delayedShow = LoadingIndicatorTask(this, 1)

    private val indicator: ValueAnimatorDrawable = BouncingDotsDrawable().also {
        it.paint.color = Color.WHITE
        it.callback = this
    }
    private var shouldStartAnimation = false

    fun show() {
        // A new show cancels any delayed hide and clears startTime; a show that is already pending
        // is not posted twice.
        startTime = -1
        cancelled = false
        removeCallbacks(delayedHide)
        started = false
        if (!delayPending) {
            postDelayed(delayedShow, MIN_DELAY)
            delayPending = true
        }
    }

    fun hide() {
        cancelled = true
        removeCallbacks(delayedShow)
        delayPending = false
        val shownFor = System.currentTimeMillis() - startTime
        // Example: shown at 1000 ms and hidden at 1200 ms gives shownFor 200, so the hide is
        // posted 300 ms later; if it was never shown (startTime -1), it hides at once.
        if (startTime == -1L || shownFor >= MIN_SHOW_TIME) {
            visibility = GONE
        } else if (!started) {
            postDelayed(delayedHide, MIN_SHOW_TIME - shownFor)
            started = true
        }
    }

    override fun setVisibility(visibility: Int) {
        // Only a real change acts, so repeated calls do not restart the drawable.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility)
            if (visibility == VISIBLE) startAnimation() else stopAnimation()
        }
    }

    /**
     * This also fires when an ancestor's visibility changes, which keeps the animation in step
     * with whether the view can be seen.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) startAnimation() else stopAnimation()
    }

    private fun startAnimation() {
        if (visibility != VISIBLE) return
        shouldStartAnimation = true
        postInvalidate()
    }

    private fun stopAnimation() {
        indicator.stop()
        shouldStartAnimation = false
        postInvalidate()
    }

    /**
     * Lets the drawable's invalidation requests, sent through its callback, redraw this view.
     */
    override fun verifyDrawable(who: Drawable): Boolean = who === indicator || super.verifyDrawable(who)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The bounds cover the content area, and onDraw shifts the canvas by the left and top
        // padding, so a 100x100 view with 10 px padding draws the dots in 80x80.
        indicator.setBounds(0, 0, w - paddingLeft - paddingRight, h - paddingTop - paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val saveCount = canvas.save()
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
        indicator.draw(canvas)
        canvas.restoreToCount(saveCount)
        // Starting the drawable here, after startAnimation set the flag and asked for a redraw,
        // means it starts once the view is really drawing.
        if (shouldStartAnimation) {
            indicator.start()
            shouldStartAnimation = false
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // At density 2 the dots take 96 px plus padding, unless the measure spec limits the size.
        val size = (DEFAULT_SIZE_DP * resources.displayMetrics.density).toInt()
        setMeasuredDimension(
            resolveSizeAndState(size + paddingLeft + paddingRight, widthMeasureSpec, 0),
            resolveSizeAndState(size + paddingTop + paddingBottom, heightMeasureSpec, 0)
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
        // Pending show and hide tasks are dropped on both attach and detach.
        removeCallbacks(delayedHide)
        removeCallbacks(delayedShow)
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
        removeCallbacks(delayedHide)
        removeCallbacks(delayedShow)
    }

    companion object {
        private const val MIN_SHOW_TIME = 500L
        private const val MIN_DELAY = 500L
        private const val DEFAULT_SIZE_DP = 48
    }
}
