package loop

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * LoopAdapter for a FragmentStatePagerAdapter. The end copies get the fragment of their real page from
 * [fragmentManager] (the saved page), so destroying a copy would take the real page's fragment
 * away: copies are never destroyed through the adapter.
 */
class FragmentStateLoopAdapter(adapter: FragmentStatePagerAdapter, val fragmentManager: FragmentManager) :
    LoopAdapter(adapter) {

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (isBoundary(position)) return
        super.destroyItem(container, position, obj)
    }
}
