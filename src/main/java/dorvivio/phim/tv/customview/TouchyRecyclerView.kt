/*
 * RecyclerView that asks its parents to stop intercepting touches on each touch event it receives,
 * keeping gestures inside the list.
 */
package dorvivio.phim.tv.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class TouchyRecyclerView(context: Context, attrs: AttributeSet) :
    RecyclerView(
        context,
        attrs
    ) {
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // disable parent touch event
        requestDisallowInterceptTouchEvent(true)

        // handle the recycler view touch events
        return super.onTouchEvent(event)
    }

    fun setMarginTop(marginTop: Int) {
        // Sets only the top padding and zeroes the other three sides, despite the margin name.
        setPadding(0, marginTop, 0, 0)
    }
}
