package app.tutorial

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A coach mark over the whole window: a tinted layer (setLayout) with a tip (show) placed next to
 * the anchor view. display() puts it on the window, dismiss() takes it off and tells listener.
 */
class TutorialPresenter private constructor(private val activity: Activity) {

    var anchorView: View? = null
    var gravity: Int = Gravity.CENTER_HORIZONTAL
    var xOffset: Float = 0f
    var backgroundColor: Int = Color.TRANSPARENT

    /** Told once when the coach mark is dismissed; cleared by callers that dismiss on their own. */
    var listener: (() -> Unit)? = null

    private var overlay: FrameLayout? = null

    private fun overlay(): FrameLayout = overlay ?: FrameLayout(activity).also {
        it.isClickable = true
        overlay = it
    }

    /** The layer under the tip (e.g. the "got it" button). */
    fun setLayout(layoutRes: Int) {
        val layer = overlay()
        layer.setBackgroundColor(backgroundColor)
        LayoutInflater.from(activity).inflate(layoutRes, layer, true)
    }

    /** The tip, below the anchor by yOffset pixels, aligned by tipGravity and xOffset. */
    fun show(layoutRes: Int, tipGravity: Int, yOffset: Float) {
        val layer = overlay()
        layer.setBackgroundColor(backgroundColor)
        val tip = LayoutInflater.from(activity).inflate(layoutRes, layer, false)
        val location = IntArray(2)
        anchorView?.getLocationInWindow(location)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            tipGravity or gravity
        )
        params.topMargin = location[1] + (anchorView?.height ?: 0) + yOffset.toInt()
        params.leftMargin = xOffset.toInt()
        layer.addView(tip, params)
    }

    fun setButtonListener(id: Int, onClick: View.OnClickListener) {
        overlay?.findViewById<View>(id)?.setOnClickListener(onClick)
    }

    fun display() {
        val layer = overlay ?: return
        if (layer.parent != null) return
        val root = activity.window?.decorView as? ViewGroup ?: return
        root.addView(layer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun dismiss() {
        val layer = overlay ?: return
        (layer.parent as? ViewGroup)?.removeView(layer)
        overlay = null
        listener?.invoke()
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity): TutorialPresenter = TutorialPresenter(activity)
    }
}
