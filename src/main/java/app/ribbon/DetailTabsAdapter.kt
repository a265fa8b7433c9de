/*
 * Supplies a two-page pager: page 0 is a LiveStreamInfoFragment and page 1 a
 * LiveStreamCommentFragment, each made new in getItem whenever the state adapter needs it.
 * instantiateItem records the attached fragment for each position and destroyItem removes it. Tab
 * titles come from hostView's context, so hostView must be set before the tab strip asks for them.
 */
package app.ribbon

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.details.actions.LiveStreamCommentFragment
import app.details.actions.LiveStreamInfoFragment
import dorvivio.phim.tv.R

internal class DetailTabsAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager, 0) {
    private val fragments = SparseArray<Fragment>()
    var hostView: View? = null

    /**
     * Any position other than 0 or 1 reaches null!! and throws; getCount of 2 keeps the pager to
     * those two.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> LiveStreamInfoFragment()
        1 -> LiveStreamCommentFragment()
        else -> null
    }!!

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    /**
     * Returns null while hostView or its context is missing, and every position except 0 gets the
     * comment title.
     */
    override fun getPageTitle(position: Int) = if (position == 0) hostView?.context?.getString(R.string.detail_tab_info) else hostView?.context?.getString(R.string.detail_tab_comment)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }

    override fun getCount() = 2
}
