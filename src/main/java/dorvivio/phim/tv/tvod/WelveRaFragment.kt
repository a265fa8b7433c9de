/*
 * Shows the signed-in user's rented and purchased TVOD items in a tabbed pager. onCreate reads the
 * "action_from" argument. onViewCreated then sets up the toolbar, the pager adapter and the tab
 * styling, registers view-model observers for both lists, and starts the loads. When action_from
 * names one list, the tab strip is hidden and only that list is loaded. The tabs are bound to the
 * pager only after the adapter reports new data.
 */
package dorvivio.phim.tv.tvod

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.analytics4.ClickDispatcher
import app.prefs.AppPreferences as PreferenceStorage
import app.ui.hide
import app.util2.findNavControllerSafe
import app.util2.ifEmpty
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import dagger.hilt.android.AndroidEntryPoint
import androidx.core.content.res.ResourcesCompat
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_rented_tvod.*
import welvera.HiltWelveRaFragmentBase
import welvera.WelveRaAdapter
import welvera.WelveRaCallback
import welvera.RibbonDetailsViewModel
import dorvivio.phim.tv.R

@AndroidEntryPoint
class WelveRaFragment : HiltWelveRaFragmentBase() {

    @Inject
    internal lateinit var preferenceStorage: PreferenceStorage

    @JvmField var pagerAdapter: WelveRaAdapter? = null
    private val viewModel: RibbonDetailsViewModel by viewModels()
    /**
     * Set once in onCreate, before onViewCreated reads it. It decides whether the tabs are hidden
     * and which lists are requested, and it is "" when the argument is absent.
     */
    private var actionFrom: String = ""

    override fun getLayoutResId() = R.layout.fragment_rented_tvod

    override fun isHeaderVisible(): Boolean = false

    override fun isFullscreen(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getString falls back to "" when the key is missing, and orEmpty covers the case where
        // arguments itself is null.
        actionFrom = arguments?.getString("action_from", "").orEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = arguments?.getString("title", "").orEmpty()
        // An empty or missing "title" argument shows the owned_content string instead.
        iv_more?.setTitle(title.ifEmpty { getString(R.string.owned_content) })
        iv_more?.setNavigationIcon(R.drawable.ic_back_small)
        iv_more?.setNavigationOnClickListener(ClickDispatcher(this))

        // Opened from a single owned list: only that list is shown, without tabs
        val titleEnable = actionFrom == "ui/ribbon/item/view_rented_items" ||
            actionFrom == "ui/ribbon/item/view_purchased_items"
        val controller = findNavControllerSafe()
        // The adapter is created and assigned to the public pagerAdapter field before the
        // observers below are registered. titleEnable is passed in so the adapter also knows a
        // single list is shown.
        pagerAdapter = WelveRaAdapter(preferenceStorage, controller, titleEnable)
        vpOwnedContent?.adapter = pagerAdapter
        if (titleEnable) {
            tlOwnedContent?.hide()
        }
        // The TabLayoutMediator is built and attached inside this callback, so tabs reflect the
        // pager's pages only once the adapter has data.
        pagerAdapter?.onDataChanged = {
            TabLayoutMediator(tlOwnedContent, vpOwnedContent, WelveRaCallback(this, 2)).attach()
        }

        // Both fonts are loaded once here and captured by the tab listener below.
        val regularFont = ResourcesCompat.getFont(requireContext(), R.font.main_regular)
        val semiboldFont = ResourcesCompat.getFont(requireContext(), R.font.main_semibold)

        tlOwnedContent?.setTabRippleColorResource(android.R.color.transparent)
        tlOwnedContent?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                try {
                    // The label is taken as child 1 of the tab's LinearLayout. If the view or that
                    // child has another type, the as? casts yield null and the font is left
                    // unchanged.
                    val node = tab?.view as? LinearLayout
                    val tabLabel = node?.getChildAt(1) as? TextView
                    tabLabel?.setTypeface(semiboldFont)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                try {
                    val node = tab?.view as? LinearLayout
                    val tabLabel = node?.getChildAt(1) as? TextView
                    tabLabel?.setTypeface(regularFont)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        with(viewModel) {
            // The rented list is observed with callback index 0 and the purchased list with index
            // 1, tied to the view's lifecycle.
            rentedItems.observe(viewLifecycleOwner, WelveRaCallback(this@WelveRaFragment, 0))
            purchasedItems.observe(
                viewLifecycleOwner,
                WelveRaCallback(this@WelveRaFragment, 1)
            )
        }

        // Nothing is requested when the user is logged out. Otherwise the adapter's items are
        // cleared first so reloaded data does not stack on old entries. For example,
        // "ui/ribbon/item/view_rented_items" loads only rented items, while any other value loads
        // purchased and then rented.
        if (preferenceStorage.isLoggedIn()) {
            pagerAdapter?.items?.clear()
            when (actionFrom) {
                "ui/ribbon/item/view_rented_items" -> {
                    viewModel.loadRentedItems()
                }
                "ui/ribbon/item/view_purchased_items" -> {
                    viewModel.loadPurchasedItems()
                }
                else -> {
                    with(viewModel) {
                        loadPurchasedItems()
                        loadRentedItems()
                    }
                }
            }
        }
    }

    companion object {
        const val defaultIndex = 0
    }
}
