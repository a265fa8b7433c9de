/*
 * Shows a horizontal list of products in the current scene, all products in the video, or brands.
 * The lists come from a view model shared with the parent fragment. The mode is read from the
 * arguments set by newInstance. Clicking the last scene item switches to all products, and back
 * undoes that switch, falls to EmptyProductFragment, or hides the overlay. Other clicks log
 * analytics and replace the parent's frRight container with a ProductOrBrandFragment for the
 * clicked position.
 */
package app.talrilin.product

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import app.shop.ViewModelUtils
import app.tracking2.TrackingSession
import app.ui.hide
import app.ui.setOnDebouncedClickListener as setOnSafeClickListener
import app.ui.show
import javax.inject.Inject
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.video_indexing.IndexingVideoObject
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel

class ProductListFragment : ProductListHiltFragment() {

    /**
     * Views found by findViewCached; cleared in onDestroyView so a recreated view tree is looked
     * up afresh.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Created in onViewCreated and null before that, which is why every use goes through ?.
     */
    private var adapter: ProductAdapter? = null
    val viewModel: VideoPlayerVodViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * True while listing every product of the video instead of the scene's products. It decides
     * the footer, the title, the back icon and which list a click position indexes.
     */
    private var showingAllProducts = false
    /**
     * False selects brand mode: the adapter gets featured objects through setBrandItems and clicks
     * log no analytics.
     */
    private var displayProductItem = true

    fun getParentViewModel(): VideoPlayerVodViewModel? =
        parentFragment?.let { ViewModelUtils.getViewModel(it, VideoPlayerVodViewModel::class.java) as VideoPlayerVodViewModel? }

    @Inject
    lateinit var preferenceStorage: AppPreferences

    companion object {
        /**
         * The bundle keys must match the ones read in onCreate.
         */
        fun newInstance(displayProductItem: Boolean, listAllProduct: Boolean): ProductListFragment {
            val fragment = ProductListFragment()
            val bundle = bundleOf(
                "DISPLAY_PRODUCT_ITEM" to displayProductItem,
                "LIST_ALL_PRODUCT" to listAllProduct
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> findViewCached(viewId: Int): T? {
        var cached = viewCache[viewId]
        if (cached == null) {
            cached = view?.findViewById<View>(viewId) ?: return null
            viewCache[viewId] = cached
        }
        return cached as? T
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key falls back to product mode showing scene products, the same as the field
        // defaults used when there are no arguments.
        arguments?.let { args ->
            displayProductItem = args.getBoolean("DISPLAY_PRODUCT_ITEM", true)
            showingAllProducts = args.getBoolean("LIST_ALL_PRODUCT", false)
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_list_products_or_brands

    /**
     * Empty until the LiveData holds a value.
     */
    fun getSceneProducts(): List<IndexingVideoObject> {
        return viewModel.brandObjectsLiveData.value ?: emptyList()
    }

    fun getAllProducts(): List<IndexingVideoObject> {
        return viewModel.productObjectsLiveData.value ?: emptyList()
    }

    fun allowsBackNavigation(): Boolean = true
    fun isHorizontalScrollEnabled(): Boolean = false
    fun isVerticalScrollEnabled() = false
    fun onResetState() {
        viewCache.clear()
    }
    override fun onBackPressed() {
        handleBack()
    }

    /**
     * In all-products mode with 0 or 1 scene products there is no scene list to go back to, so
     * EmptyProductFragment takes over. With more, the scene list, its footer and title come back,
     * the list scrolls to the start and the back icon hides. Outside that mode, back hides the
     * parent's overlay.
     */
    override fun handleBack() {
        if (showingAllProducts) {
            when {
                getSceneProducts().size <= 1 -> {
                    showFragment(EmptyProductFragment())
                }
                else -> {
                    adapter?.showFooter = true
                    adapter?.setItems(getSceneProducts())
                    findViewCached<RecyclerView?>(R.id.rcvProducts)?.scrollToPosition(0)
                    showingAllProducts = false
                    findViewCached<AppCompatTextView?>(R.id.tvTitle)?.setText(getString(R.string.indexing_product_in_scene))
                    findViewCached<AppCompatImageButton?>(R.id.iconBack)?.hide()
                }
            }
        } else {
            getParentViewModel()?.hideOverlay()
        }
    }

    /**
     * A null fragment is ignored. The replace targets the parent's frRight container, so with no
     * such view the transaction is empty. The player controls are then hidden if this view holds a
     * playerView.
     */
    fun showFragment(fragment: Fragment?) {
        if (fragment == null) return
        parentFragmentManager.commit {
            parentFragment?.view?.findViewById<FrameLayout>(R.id.frRight)?.let {
                replace(it.id, fragment, null)
            }
        }
        findViewCached<CustomExoPlayerView?>(R.id.playerView)?.hideController()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both filters run before the observers attach and before the adapter's first fill.
        viewModel.filterProductObjects()
        viewModel.filterBrandObjects()

        // Observers are tied to viewLifecycleOwner, so they stop with this view. Indices 0, 1 and
        // 2 tag the brand, featured and product lists.
        viewModel.brandObjectsLiveData.observe(viewLifecycleOwner, SearchListObserver(this, 0))
        viewModel.featuredObjectsLiveData.observe(viewLifecycleOwner, SearchListObserver(this, 1))
        viewModel.productObjectsLiveData.observe(viewLifecycleOwner, SearchListObserver(this, 2))

        // The footer shows only in scene mode.
        adapter = ProductAdapter(showFooter = !showingAllProducts, clickCallback = { position, type ->
            // The last item of the scene list switches to the list of all products in the video
            if (displayProductItem && position == getSceneProducts().size - 1 && !showingAllProducts) {
                val properties = EventProperties()
                properties.eventName = "show_all_product_in_content"
                viewModel.playerDetailsLiveData.value?.let { contentDetail ->
                    val params = properties.params
                    params["content_id"] = contentDetail.id
                    params["content_title"] = viewModel.getContentTitle(preferenceStorage.userGroup == "B", true)
                    params["session_id"] = TrackingSession.params["session_id"] ?: ""
                }
                AnalyticsManager.trackEvent(properties)
                // The flag is set before the list swap so later clicks index into getAllProducts.
                adapter?.showFooter = false
                showingAllProducts = true
                findViewCached<AppCompatImageButton?>(R.id.iconBack)?.show()
                adapter?.setItems(getAllProducts())
                findViewCached<RecyclerView?>(R.id.rcvProducts)?.scrollToPosition(0)
                findViewCached<AppCompatTextView?>(R.id.tvTitle)?.setText(getString(R.string.indexing_all_product_in_video))
                return@ProductAdapter
            }

            if (displayProductItem) {
                val properties = EventProperties()
                properties.eventName = "product_selected"
                viewModel.playerDetailsLiveData.value?.let { contentDetail ->
                    val params = properties.params
                    params["content_id"] = contentDetail.id
                    params["content_title"] = viewModel.getContentTitle(preferenceStorage.userGroup == "B", true)
                    params["session_id"] = TrackingSession.params["session_id"] ?: ""
                    // getOrNull leaves the name null when the position lies outside the list of
                    // the current mode.
                    params["product_name"] = if (showingAllProducts) getAllProducts().getOrNull(position)?.name else getSceneProducts().getOrNull(position)?.name
                    params["brand_name"] = if (showingAllProducts) getAllProducts().getOrNull(position)?.props?.brand?.name else getSceneProducts().getOrNull(position)?.props?.brand?.name
                }
                AnalyticsManager.trackEvent(properties)
            }

            val fragment = ProductOrBrandFragment.newInstance(position, true, type, showingAllProducts)
            showFragment(fragment)
        })

        findViewCached<RecyclerView?>(R.id.rcvProducts)?.adapter = adapter
        // Items run left to right in one row.
        findViewCached<RecyclerView?>(R.id.rcvProducts)?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        // First fill, using the mode from the arguments.
        refreshAdapter()

        // All-products mode takes precedence over the product/brand choice.
        findViewCached<AppCompatTextView?>(R.id.tvTitle)?.text = when {
            showingAllProducts -> getString(R.string.indexing_all_product_in_video)
            displayProductItem -> getString(R.string.indexing_product_in_scene)
            else -> getString(R.string.indexing_brand_in_scene)
        }

        // The back icon is only useful in all-products mode, where handleBack returns to the scene
        // list.
        if (showingAllProducts) findViewCached<AppCompatImageButton?>(R.id.iconBack)?.show()
        else findViewCached<AppCompatImageButton?>(R.id.iconBack)?.hide()

        findViewCached<AppCompatImageButton?>(R.id.iconBack)?.setOnSafeClickListener {
            handleBack()
        }

        // Close always hides the overlay, unlike back, which may first step back to the scene
        // list.
        findViewCached<AppCompatImageButton?>(R.id.iconClose)?.setOnSafeClickListener {
            getParentViewModel()?.hideOverlay()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    /**
     * Chooses the list by the same precedence as the title: all products, then scene products,
     * then featured objects as brands.
     */
    fun refreshAdapter() {
        when {
            showingAllProducts -> adapter?.setItems(getAllProducts())
            displayProductItem -> adapter?.setItems(getSceneProducts())
            else -> adapter?.setBrandItems(viewModel.featuredObjectsLiveData.value ?: emptyList())
        }
    }

}
