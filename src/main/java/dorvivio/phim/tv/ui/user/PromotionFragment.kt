/*
 * Shows the fragment_promotion layout with a back icon in the toolbar, and ActionClickListener
 * handles taps on that icon. Views are looked up once through findCachedViewById and cached until
 * clearViews or onDestroyView empties the cache, so later view instances are never mixed with old
 * ones.
 */
package dorvivio.phim.tv.ui.user

import android.os.Bundle
import android.view.View
import app.common2.BaseFragment
import app.player.sheets.ActionClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar

class PromotionFragment : BaseFragment() {
    companion object {
        /** Read by the screen's Java listener. */
        const val DEFAULT_VALUE = 0
    }

    /**
     * Filled lazily by findCachedViewById and emptied together with the view.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun isAnimated(): Boolean = false
    override fun showsBottomBar(): Boolean {
        return false
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The toolbar is cast with as? handling, so a layout without it just leaves the icon and
        // click unset.
        super.onViewCreated(view, savedInstanceState)

        (findCachedViewById(R.id.toolbar) as CenteredToolbar?)?.setNavigationIcon(R.drawable.ic_back_small)
        (findCachedViewById(R.id.toolbar) as CenteredToolbar?)?.setNavigationOnClickListener(ActionClickListener(this))
    }


    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_promotion
    }

    // Looks a view up once and keeps it until the view is destroyed.
    fun findCachedViewById(id: Int): View? {
        val cachedView = viewCache[id]
        if (cachedView != null) {
            return cachedView
        }
        // Ids that are not found, or lookups made while there is no view, are not cached and are
        // retried on the next call.
        val foundView = view?.findViewById<View>(id) ?: return null
        viewCache[id] = foundView
        return foundView
    }
}
