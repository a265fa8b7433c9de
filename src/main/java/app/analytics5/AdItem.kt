package app.analytics5

import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.LivestreamMode

/**
 * One tooltip of the live stream player (premiere, fullscreen or comment), shown in a popup under
 * its anchor view. onShown runs each time it shows (it records the tooltip as seen); message null
 * means the mode's own text.
 */
class AdItem(
    val type: LivestreamMode,
    private val anchor: View?,
    private val onShown: () -> Unit,
    private val message: CharSequence?,
) {
    private var popup: PopupWindow? = null

    fun show() {
        val view = anchor ?: return
        if (popup?.isShowing == true || view.windowToken == null) return
        val context = view.context
        val text = TextView(context).apply {
            text = message ?: context.getString(
                when (type) {
                    LivestreamMode.LIVESTREAM_PREMIERE -> R.string.livestream_tooltip_premiere
                    LivestreamMode.LIVESTREAM_FULLSCREEN -> R.string.livestream_tooltip_fullscreen
                    LivestreamMode.LIVESTREAM_COMMENT -> R.string.livestream_tooltip_comment
                }
            )
            setBackgroundResource(R.drawable.bg_livestream_tooltip)
            setTextColor(0xFF000000.toInt())
            val pad = (8 * context.resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        popup = PopupWindow(text, -2, -2, false).apply {
            isOutsideTouchable = true
            setOnDismissListener { popup = null }
            showAsDropDown(view, 0, 0, Gravity.START)
        }
        onShown()
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }
}
