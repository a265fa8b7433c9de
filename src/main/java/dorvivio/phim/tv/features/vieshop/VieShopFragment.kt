/*
 * Builds the shop landing page. On view creation it asks VieShopPageViewModel to load the page for
 * the companion slug and binds a retained ShopMainAdapter to a vertical list. It then routes
 * ribbon actions from that adapter to in-app navigation, external deep links and analytics events.
 * State published by the view model reaches the UI through a CallbackDispatcher observer tied to
 * the view lifecycle. Pull-to-refresh drops the view model's subscriptions and reloads the current
 * id. On view destruction the list's layout state and per-ribbon scroll states go to the parent
 * fragment manager as a fragment result.
 */
package dorvivio.phim.tv.features.vieshop

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.action.ActionDispatcher
import app.dispatch2.CallbackDispatcher
import app.ui.hide
import app.ui.show
import javax.inject.Inject
import app.common.RibbonActionListener
import app.prefs.AppPreferences
import app.shop.HiltVieShopFragment
import app.shop.ShopMainAdapter
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.shop.ProductItem
import dorvivio.phim.tv.shared.models.shop.Ribbon
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds

class VieShopFragment : HiltVieShopFragment(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * Lives in the companion, so every instance shares it. onViewCreated passes it unchanged
         * as the page id, so it has to be set before the view is created.
         */
        var slug = ""
    }

    @Inject lateinit var preferenceStorage: AppPreferences
    @Inject lateinit var outStreamAds: OutStreamAds

    /**
     * Survives view recreation because it is created only while null, so a returning view reuses
     * the same adapter and its ribbon scroll states.
     */
    var adapter: ShopMainAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    val viewModel by viewModels<VieShopPageViewModel>()

    /**
     * Unknown event names are ignored. viewEmpty is shown only when is_showed is exactly Boolean
     * true, so a missing or non-Boolean value hides it.
     */
    override fun onEventReceived(event: EventProperties) {
        when (event.eventName) {
            "ui/sub_menu/scroll_to_top" -> {
                val scrollView = view?.findViewById<RecyclerView>(R.id.rv_home_section)
                scrollView?.scrollToPosition(0)
            }
            "IS_SHOWED_MASTHEAD_ADS" -> {
                if (event.params["is_showed"] == true) {
                    view?.findViewById<View>(R.id.viewEmpty)?.show()
                } else {
                    view?.findViewById<View>(R.id.viewEmpty)?.hide()
                }
            }
        }
    }

    override fun shouldShowActionBar(): Boolean = true

    override fun shouldShowBottomNav(): Boolean = true

    override fun shouldShowToolbar(): Boolean = true

    /**
     * Publishes the layout manager's saved state plus any ribbon scroll states under
     * "SubMenuChildFragment_" followed by the current id. For id "abc" the key is
     * "SubMenuChildFragment_abc". Nothing is published when the list or its saved state is
     * missing. Clearing the list's adapter afterwards lets the retained adapter outlive this view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_home_section)
        val scrollY = recyclerView?.layoutManager?.onSaveInstanceState()
        if (recyclerView != null && scrollY != null) {
            val result = Bundle().apply {
                putParcelable("SCROLL_Y", scrollY)
                adapter?.scrollStates?.let { putSerializable("RIBBONS_STATE", it) }
            }
            parentFragmentManager.setFragmentResult("SubMenuChildFragment_${viewModel.currentId}", result)
        }
        recyclerView?.adapter = null
    }

    override fun getLayoutResId() = R.layout.fragment_vieshop

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts before the observer is attached; LiveData still delivers the latest value
        // to the observer once it is registered.
        viewModel.loadPage(slug)

        val actionDispatcher = ActionDispatcher(
            object : RibbonActionListener {
                override fun onAction(actionWrapper: ActionWrapper) {
                    val payload = actionWrapper.payload

                    // Only three action names are handled and all others fall through. For a
                    // detail item, navigation and tracking are checked separately: it navigates
                    // only when the dispatched context is a String slug, and it tracks "product
                    // selected" only when the payload is a Pair of ProductItem and Ribbon.
                    when (actionWrapper.name) {
                        "ui/ribbon/item/shop_detail_item" -> {

                            // Product slug from the action context
                            val shopDetailItemDispatchedContext = actionWrapper.dispatchedContext
                            if (shopDetailItemDispatchedContext is String) {
                                val bundle = bundleOf(
                                    "PRODUCT_SLUG" to shopDetailItemDispatchedContext,
                                )
                                findNavController().navigate(
                                    R.id.action_vieshopFragment_to_vieshopDetailFragment,
                                    bundle,
                                    null,
                                )
                            }

                            // Tracking
                            if (payload is Pair<*, *>) {
                                val (product, ribbon) = payload
                                if (product is ProductItem && ribbon is Ribbon) {
                                    val e = EventProperties().apply {
                                        eventName = "product selected"
                                        params.apply {
                                            put("product_id", product.productId)
                                            put("product_name", product.title)
                                            put("product_order", product.odr)
                                            put("ribbon_id", ribbon.id)
                                            put("ribbon_name", ribbon.name)
                                            put("ribbon_order", ribbon.odr)
                                        }
                                    }
                                    AnalyticsManager.trackEvent(e)
                                }
                            }
                        }
                        "ui/ribbon/item/shop_more_item" -> {
                            // The ribbon slug is passed as RIBBON_SLUG, which is the argument
                            // VieShopProductListFragment reads.
                            if (payload is Ribbon) {
                                val ribbonSlug = payload.slug
                                 val bundle = bundleOf(
                                    "RIBBON_SLUG" to ribbonSlug
                                )

                                findNavController().navigate(
                                    R.id.action_vieshopFragment_to_vieshopProductListFragment,
                                    bundle,
                                    null
                                )
                            }

                        }
                        "ui/ribbon/item/shop_url" -> {
                            // Opens the product's uri through an external view intent and then
                            // records a product-open event for it.
                            if (payload is ProductItem) {
                                gotoVieShopDetail(payload.uri)
                                trackEventTrackProductClick(payload)
                            }
                        }
                    }
                }
            }
        )
        // The adapter needs a context. If the fragment has none, the adapter stays null and the
        // list is bound with no adapter.
        if (adapter == null) {
            adapter = context?.let {
                ShopMainAdapter(actionDispatcher, it)
            }
        }
        // A new layout manager is built for every view, unlike the retained adapter.
        layoutManager = context?.let { LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false) }
        view.findViewById<RecyclerView>(R.id.rv_home_section)?.apply {
            adapter = this@VieShopFragment.adapter
            layoutManager = this@VieShopFragment.layoutManager
        }
        view.findViewById<View>(R.id.vTop)?.setBackgroundResource(R.drawable.bg_actionbar)
        // Observe state changes to update UI
        viewModel.liveState().observe(
            viewLifecycleOwner,
            CallbackDispatcher(this)
        )

        // Setup swipe refresh
        view.findViewById<SwipeRefreshLayout>(R.id.refresh)?.setOnRefreshListener(this)

        // Remove masthead ad banner for VIP
        if (!preferenceStorage.isVipUser()) {
            // Only non-VIP users load the masthead ad into its container, with ibClose as its
            // close button. Returning when there is no context ends onViewCreated, and this is its
            // last step.
            val context = context ?: return
            val adViewMasthead = view.findViewById<FrameLayout>(R.id.adView_masthead_container)
            val ibClose = view.findViewById<AppCompatImageButton>(R.id.ibClose)
            outStreamAds.loadAdWhenLaidOut(context, adViewMasthead, ibClose)
        }
    }

    /**
     * The spinner is cleared at once rather than when loading finishes. The view model's
     * subscriptions are disposed, currentPage is reset to 0, and the same id is reloaded.
     */
    override fun onRefresh() {
        view?.findViewById<SwipeRefreshLayout>(R.id.refresh)?.isRefreshing = false
        with(viewModel) {
            getDisposables()?.dispose()
            currentPage = 0
            loadPage(currentId)
        }
    }

    /**
     * select_form is always "master banner", whichever ribbon the item came from.
     */
    private fun trackEventTrackProductClick(item: ProductItem) {
        val properties = EventProperties().apply {
            eventName = "product open"
            params.apply {
                put("product_id", item.productId)
                put("product_name", item.title)
                put("product_url", item.uri)
                put("select_form", "master banner")
            }
        }
        AnalyticsManager.trackEvent(properties)
    }

    /**
     * This is a member extension on Fragment, so it is callable only inside this class. An empty
     * link does nothing.
     */
    fun Fragment.gotoVieShopDetail(deepLink: String) {
        if (deepLink.isNotEmpty()) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))
            startActivity(intent)
        }

    }
}
