/*
 * Turns a ViewPager's pages on a fixed interval by posting a Runnable to a Handler, which re-posts
 * itself. The running flag gates every reschedule. Page selection, window attach and lifecycle
 * resume each cancel the pending task and post a new one, so the countdown restarts. Detach and
 * pause only cancel it. paused is a separate public flag that startScrolling and pauseScrolling
 * set alongside running.
 */
package dorvivio.phim.tv.loopingviewpager.scroller

import android.os.Handler
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager.widget.ViewPager

class AutoScroller(private val viewPager: ViewPager, lifecycle: Lifecycle?, private var interval: Long) : LifecycleObserver {
    var paused = false
    private var currentPage = 0
    private var running = true
    val isRunning: Boolean get() = running

    /**
     * Handler() with no Looper binds to the constructing thread's looper, so the scroller must be
     * created on a thread that has one, usually the main thread.
     */
    private val handler = Handler()
    private val scrollTask = object : Runnable {
        override fun run() {
            if (running) {
                scrollToNext()
                // Posting itself again keeps the loop going, and clearing running ends it after
                // the current run.
                handler.postDelayed(this, interval)
            }
        }
    }

    init {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPage = position
                if (running) {
                    // Cancelling before posting makes a swipe or programmatic move restart the
                    // full interval instead of keeping the old deadline.
                    stopScrolling()
                    handler.postDelayed(scrollTask, interval)
                }
            }
        })
        viewPager.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (running) {
                    stopScrolling()
                    handler.postDelayed(scrollTask, interval)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                stopScrolling()
            }
        })
        lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        stopScrolling()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        if (running) {
            stopScrolling()
            handler.postDelayed(scrollTask, interval)
        }
    }

    /** Whether the pages turn by themselves (started and not paused). */
    val isAutoScrolling: Boolean
        get() = running && !paused

    fun stopScrolling() {
        handler.removeCallbacks(scrollTask)
    }

    fun scrollToNext() {
        if (!running) return
        if (viewPager.childCount < 2) return

        if (viewPager.childCount == 2) {
            // With exactly two child views the pager is on its first or last page: it steps from page 0 to 1, otherwise wraps to 0.
            currentPage = if (currentPage == 0) 1 else 0
        } else {
            val adapter = viewPager.adapter
            if (!running) return
            if (adapter == null) return
            if (adapter.count < 2) return
            // Example: with an adapter count of 5, page 4 wraps to 0 and page 2 moves to 3.
            currentPage = if (currentPage >= adapter.count - 1) 0 else currentPage + 1
        }

        viewPager.setCurrentItem(currentPage, true)
    }

    fun setRunning(running: Boolean) {
        this.running = running
        if (running) {
            stopScrolling()
            handler.postDelayed(scrollTask, interval)
        } else {
            stopScrolling()
        }
    }

    fun startScrolling() {
        setRunning(true)
        paused = false
    }

    fun pauseScrolling() {
        setRunning(false)
        paused = true
    }
}
