package guide

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout

/**
 * A coach mark over the whole activity: a dimmed overlay ([overlayColor]) with a clear hole around
 * [targetView], the [customViews] placed by their [gravities] and margins, and an optional close
 * button layout. Shown with [show], removed with [hide].
 */
class TouchPointGuide private constructor(val ownerActivity: Activity) {

    lateinit var targetView: View
    val customViews = ArrayList<View>()
    val gravities = ArrayList<Int>()
    val marginStarts = ArrayList<Float>()
    val marginTops = ArrayList<Float>()
    val marginEnds = ArrayList<Float>()
    val marginBottoms = ArrayList<Float>()
    /** Space in pixels between the target's bounds and the hole's edge. */
    var focusPadding = 0f
    var overlayColor = Color.argb(180, 0, 0, 0)
    /** 1 draws an oval hole, any other value a rectangle. */
    var shapeType = 2
    /** 1 fades the guide in and out, any other value shows it at once. */
    var animationType = 0

    private var closeButtonLayout = 0
    private val clickListeners = HashMap<Int, () -> Unit>()
    private var overlay: FrameLayout? = null

    fun setCloseButtonLayout(layoutId: Int) {
        closeButtonLayout = layoutId
    }

    /** Runs [action] when the view [id] in the guide's views is clicked. */
    fun setOnViewClickListener(id: Int, action: () -> Unit) {
        clickListeners[id] = action
    }

    fun show() {
        if (overlay != null) return
        val root = ownerActivity.window.decorView as? ViewGroup ?: return
        val hole = Rect()
        targetView.getGlobalVisibleRect(hole)
        val layout = GuideOverlay(ownerActivity, overlayColor, RectF(hole).apply { inset(-focusPadding, -focusPadding) }, shapeType)
        customViews.forEachIndexed { index, view ->
            (view.parent as? ViewGroup)?.removeView(view)
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                gravities.getOrElse(index) { 0 }
            )
            params.marginStart = marginStarts.getOrElse(index) { 0f }.toInt()
            params.topMargin = marginTops.getOrElse(index) { 0f }.toInt()
            params.marginEnd = marginEnds.getOrElse(index) { 0f }.toInt()
            params.bottomMargin = marginBottoms.getOrElse(index) { 0f }.toInt()
            layout.addView(view, params)
        }
        if (closeButtonLayout != 0) {
            LayoutInflater.from(ownerActivity).inflate(closeButtonLayout, layout, true)
        }
        clickListeners.forEach { (id, action) ->
            layout.findViewById<View>(id)?.setOnClickListener { action() }
        }
        // The overlay takes every touch, so the screen below stays still while the guide shows.
        layout.isClickable = true
        root.addView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (animationType == 1) {
            layout.startAnimation(AlphaAnimation(0f, 1f).apply { duration = 300 })
        }
        overlay = layout
    }

    fun hide() {
        val layout = overlay ?: return
        overlay = null
        (layout.parent as? ViewGroup)?.removeView(layout)
    }

    private class GuideOverlay(
        context: Context,
        private val color: Int,
        private val hole: RectF,
        private val shape: Int
    ) : FrameLayout(context) {
        private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        init {
            setWillNotDraw(false)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawColor(color)
            if (shape == 1) canvas.drawOval(hole, clearPaint) else canvas.drawRect(hole, clearPaint)
            super.onDraw(canvas)
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): TouchPointGuide = TouchPointGuide(activity)
    }
}
