package loop

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Wraps an adapter for LoopingViewPager: position 0 is a copy of the last page and position
 * count + 1 a copy of the first, so swiping past either end lands on a real page.
 */
open class LoopAdapter(val adapter: PagerAdapter) : PagerAdapter() {

    val realCount: Int
        get() = adapter.count

    override fun getCount(): Int = realCount + 2

    /** The original adapter's index for wrapped [position]: 0 gives the last, count + 1 the first. */
    fun toRealPosition(position: Int): Int {
        val count = realCount
        if (count == 0) return 0
        val real = (position - 1) % count
        return if (real < 0) real + count else real
    }

    fun isBoundary(position: Int): Boolean = position == 0 || position == count - 1

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        adapter.instantiateItem(container, toRealPosition(position))

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) =
        adapter.destroyItem(container, toRealPosition(position), obj)

    override fun isViewFromObject(view: View, obj: Any): Boolean = adapter.isViewFromObject(view, obj)

    override fun startUpdate(container: ViewGroup) = adapter.startUpdate(container)

    override fun finishUpdate(container: ViewGroup) = adapter.finishUpdate(container)

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) =
        adapter.setPrimaryItem(container, toRealPosition(position), obj)

    override fun saveState(): Parcelable? = adapter.saveState()

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) = adapter.restoreState(state, loader)

    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence? = adapter.getPageTitle(toRealPosition(position))
}
