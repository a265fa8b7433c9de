package loop

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Hands page events of a LoopingViewPager to [listener] with the original adapter's positions:
 * the end copies report the real page they stand for.
 */
class ListenerWrapper(
    private val listener: ViewPager.OnPageChangeListener,
    private val originalAdapter: () -> PagerAdapter?
) : ViewPager.OnPageChangeListener {

    private fun toRealPosition(position: Int): Int {
        val count = originalAdapter()?.count ?: 0
        if (count == 0) return 0
        val real = (position - 1) % count
        return if (real < 0) real + count else real
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
        listener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels)

    override fun onPageSelected(position: Int) = listener.onPageSelected(toRealPosition(position))

    override fun onPageScrollStateChanged(state: Int) = listener.onPageScrollStateChanged(state)
}
