/*
 * Shows one ribbon's products in a three-column grid and loads further pages as the user reaches
 * the end. The ribbon slug comes from the RIBBON_SLUG argument. The fragment's own
 * VieShopPageViewModel fetches pages, and a CallbackDispatcher observer renders each published
 * state. Tapping a product navigates to the detail screen with its slug. InfiniteScrollListener
 * advances the view model's currentPage and requests the next page once the last item is visible.
 */
package dorvivio.phim.tv.features.vieshop

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics4.ClickDispatcher
import app.dispatch2.CallbackDispatcher
import app.shop.HiltProductListFragment
import app.shop.ProductAdapter
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar

class VieShopProductListFragment : HiltProductListFragment() {

    companion object {
        private const val initialPage = 0 // page start with 0
    }

    /**
     * Stays empty when the argument is missing, and loadRibbon then receives the empty slug.
     */
    var ribbonSlug: String = ""
    val viewModel by viewModels<VieShopPageViewModel>()
    /**
     * Created only while null, so the same adapter is reused when the view is recreated.
     */
    var adapter: ProductAdapter? = null
    override fun getLayoutResId() = R.layout.fragment_vieshop_product_list

    override fun shouldShowActionBar(): Boolean = false

    override fun shouldShowBottomNav(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<CenteredToolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_back_small)
            setNavigationOnClickListener(ClickDispatcher(this@VieShopProductListFragment))
        }

        arguments?.apply {
            this.getString("RIBBON_SLUG")?.let{
                ribbonSlug = it
            }

        }

        if (adapter == null) {
            adapter = ProductAdapter(
                { print ->
                    print.productSlug.let { productSlug ->

                        val bundle = bundleOf(
                            "PRODUCT_SLUG" to productSlug
                        )
                        findNavController().navigate(
                            R.id.action_vieshopProductListFragment_to_vieshopDetailFragment,
                            bundle,
                            null
                        )
                    }
                },
            )
        }
        view.findViewById<RecyclerView>(R.id.rvListProduct).adapter =
            adapter
        val layoutManager = GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rvListProduct)?.layoutManager = layoutManager
        view.findViewById<RecyclerView>(R.id.rvListProduct)
            ?.addOnScrollListener(InfiniteScrollListener(layoutManager, this))
        // currentPage belongs to the view model, which outlives the view, so a recreated view
        // requests the latest page reached rather than page 0.
        viewModel.loadRibbon(ribbonSlug, viewModel.currentPage)
        viewLifecycleOwner.let {
            viewModel.liveState().observe(
                it,
                CallbackDispatcher(
                    this
                )
            )
        }
        // title is filled asynchronously when a response arrives, so this read shows the value
        // from an earlier load, which is empty on first creation.
        view.findViewById<CenteredToolbar>(R.id.toolbar).title = viewModel.title


    }

    override fun hideLoading() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.GONE
    }



    private class InfiniteScrollListener(
        private val manager: GridLayoutManager,
        private val fragment: VieShopProductListFragment
    ) : RecyclerView.OnScrollListener() {

        /**
         * -1 never matches a real item count, so the first end-of-list reach is always allowed.
         * Afterwards it blocks repeat requests at the same count.
         */
        private var requestedAtCount = -1

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val lastPosition = manager.findLastVisibleItemPosition()
            val scrollY = recyclerView.computeVerticalScrollOffset()

            // Requires more than 200 px of scroll offset, so a first page that fits on screen
            // without scrolling never triggers another load.
            if (scrollY > 200) {
                val itemCount = fragment.adapter?.itemCount ?: 0

                // With 30 items and item 29 as the last visible one, page 1 is requested and
                // requestedAtCount becomes 30. Later scroll events ignore the end until the item
                // count changes.
                if (itemCount > 0 && itemCount != requestedAtCount && lastPosition == fragment.adapter?.itemCount?.minus(1)) {
                    requestedAtCount = itemCount
                    // Khi người dùng cuộn đến item cuối cùng, tải thêm dữ liệu (items mới)
                    fragment.viewModel.currentPage++
                    fragment.viewModel.loadRibbon(fragment.ribbonSlug, fragment.viewModel.currentPage)
                }
            }
        }
    }
}
