package dorvivio.phim.tv.loopingviewpager.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import loop.FragmentLoopAdapter
import loop.FragmentStateLoopAdapter
import loop.ListenerWrapper
import loop.LoopAdapter
import app.ui.pager.AdapterDataObserver
import app.ui.pager.LoopingPageScrollListener
import ui.widget.DurationScroller

/**
 * LoopingViewPager wraps adapters with more than two pages so that the pages loop: index 0
 * stands for the last page and index count + 1 for the first one.
 *
 * getCurrentItem returns the index in the original adapter; getSuperCurrentItem returns the
 * underlying one.
 */
class LoopingViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    // These are used to wrap the adapter and return the correct index to the outside.
    // originalAdapter is the last non-null adapter passed to setAdapter.
    private var originalAdapter: PagerAdapter? = null
    var loopAdapter: PagerAdapter? = null
        private set

    private val wrappedListeners = HashMap<OnPageChangeListener, ListenerWrapper>()

    var onPageScrolledCallBack: (Int) -> Unit = {}

    override fun addOnPageChangeListener(listener: OnPageChangeListener) {
        // Decided by the adapter set at the time of the call; a listener added before a wrapped
        // adapter is set stays unwrapped.
        if ((adapter?.count ?: 0) > 2) {
            val wrapper =
                ListenerWrapper(listener) { originalAdapter }
            wrappedListeners[listener] = wrapper
            super.addOnPageChangeListener(wrapper)
        } else {
            super.addOnPageChangeListener(listener)
        }
    }

    override fun getAdapter(): PagerAdapter? = originalAdapter

    override fun getCurrentItem(): Int {
        val o = originalAdapter
        val count = if (o == null) 0 else o.count
        val current = super.getCurrentItem()
        // With 3 pages the underlying indices are 0 to 4: 0 maps to 2, 4 maps to 0, and 2 maps to
        // 1.
        return if (count <= 2) current else if (current == 0) count - 1 else if (current == count + 1) 0 else current - 1
    }

    fun getSuperCurrentItem() = super.getCurrentItem()

    override fun removeOnPageChangeListener(listener: OnPageChangeListener) {
        val wrapper = wrappedListeners.remove(listener)
        if (wrapper != null) {
            // Only the wrapper was registered with the list, so the wrapper object is what gets
            // removed.
            super.removeOnPageChangeListener(wrapper)
        } else {
            super.removeOnPageChangeListener(listener)
        }
    }

    /*
     * Moving from the last page to the first one goes to the wrapped copy at count + 1.
     * Otherwise the index is shifted by one past the wrapped page at index 0 when the adapter
     * has more than two pages.
     */
    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {

        //Correct item according to conditions above
        val count = if (adapter == null) 0 else adapter!!.count

        // Moving from the last page to the first one
        if (count > 2 && item == 0 && currentItem == count - 1) {
            // With 3 pages, moving from page 2 to page 0 goes to underlying index 4, the copy
            // after the last page, so the scroll keeps its direction.
            super.setCurrentItem(count + 1, smoothScroll)
        } else {
            originalAdapter?.let {
                // With more than two pages, item 0 goes to underlying index 1, past the copy at
                // index 0.
                super.setCurrentItem(if (it.count > 2) item + 1 else item, smoothScroll)
                it.notifyDataSetChanged()
            }
        }
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        dataObserver?.let { originalAdapter?.unregisterDataSetObserver(it) }
        dataObserver = null
        if (adapter == null) {
            super.setAdapter(null)
            return
        }

        // One or two pages are used as is, with no copies and no looping.
        if (adapter.count > 2) {
            loopAdapter =
                if (adapter is FragmentPagerAdapter) FragmentLoopAdapter(adapter, getFragmentManager(adapter))
                else if (adapter is FragmentStatePagerAdapter) FragmentStateLoopAdapter(adapter, getFragmentManager(adapter))
                else LoopAdapter(adapter)
            originalAdapter = adapter
            super.setAdapter(loopAdapter)
            // Changes to the original adapter are passed on to the loop adapter through this
            // observer.
            dataObserver = AdapterDataObserver(loopAdapter!!).also { adapter.registerDataSetObserver(it) }

            //new adapter, reset at first "real" index
            super.setCurrentItem(1, false)
        } else {
            super.setAdapter(adapter)
            originalAdapter = adapter
        }
    }

    override fun setCurrentItem(item: Int) =
        super.setCurrentItem((if ((originalAdapter?.count ?: 0) > 2) item + 1 else item))

    private var dataObserver: AdapterDataObserver? = null

    fun setScrollDurationFactor(durationFactor: Double) {
        scroller?.setDurationScale(durationFactor)
    }

    private fun getFragmentManager(adapter: PagerAdapter): FragmentManager {
        // mFragmentManager is declared in the library base class, so it is looked up there.
        val base = if (adapter is FragmentPagerAdapter) FragmentPagerAdapter::class.java else FragmentStatePagerAdapter::class.java
        val f = base.getDeclaredField("mFragmentManager")
        f.isAccessible = true
        return f[adapter] as FragmentManager
    }

    // Moves without the index correction of setCurrentItem
    private fun superSetCurrentItem(item: Int, smoothScroll: Boolean) =
        super.setCurrentItem(item, smoothScroll)

    private var scroller: DurationScroller? = null

    init {
        super.addOnPageChangeListener(LoopingPageScrollListener(this))
        // Any failure leaves scroller null, and setScrollDurationFactor then has no effect.
        try {
            val scrollerField =
                ViewPager::class.java.getDeclaredField(StringBuilder("mScroller").toString())
            scrollerField.isAccessible = true
            val interpolatorField =
                ViewPager::class.java.getDeclaredField(StringBuilder("sInterpolator").toString())
            interpolatorField.isAccessible = true
            scroller = DurationScroller(
                this.context,
                interpolatorField[null] as Interpolator,
                1
            )
            scrollerField[this] = scroller
        } catch (e: java.lang.Exception) {
        }
    }

    companion object {
        /**
         * Positions 0 and count are the edge copies; they are swapped for count - 1 and 1 without
         * animation, so the jump is not visible.
         */
        fun correctPosition(position: Int, pager: LoopingViewPager, count: Int) = when (position) {
            0 -> pager.superSetCurrentItem(count - 1, false)
            count -> pager.superSetCurrentItem(1, false)
            else -> Unit
        }
    }
}
