/*
 * Passes every touch event the RecyclerView intercepts to a gesture detector, which can react to
 * taps or flings. The listener never claims the gesture itself.
 */
package app.ribbon

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

internal class RecyclerTouchListener(
    private val gestureDetector: GestureDetector,
) : RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(e)
        // Returning false keeps the RecyclerView and its children handling the touch normally, so
        // onTouchEvent here is not called.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
