/*
 * Touch listener that stops the fragment's auto-scroll as soon as any touch reaches the list,
 * without taking the touch itself.
 */
package submenu

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class FragmentTouchListener(val fragment: SubMenuChildFragment): RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(
        rv: RecyclerView,
        e: MotionEvent
    ): Boolean {
        fragment.autoScrollDisposable?.dispose()
        // Returning false leaves the event to the RecyclerView's normal handling, so onTouchEvent
        // below is not called for it.
        return false
    }

    override fun onTouchEvent(
        rv: RecyclerView,
        e: MotionEvent
    ) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
