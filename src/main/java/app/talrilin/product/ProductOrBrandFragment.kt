package app.talrilin.product

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.bumptech.glide.Glide
import javax.inject.Inject
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.video_indexing.IndexingVideoObject
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel

/**
 * The page of one product or brand picked in ProductListFragment, over the player. A product page
 * offers a phone consultation and its web page; a brand page lists the brand's products, and the
 * one picked there (selectedBrandProduct) gets the same buttons.
 */
class ProductOrBrandFragment : ProductOrBrandHiltFragment() {

    @Inject
    lateinit var preferenceStorage: AppPreferences

    /** Scoped to the player screen, shared with ProductListFragment. */
    val viewModel: VideoPlayerVodViewModel by viewModels(ownerProducer = { requireParentFragment() })

    val parentViewModel: VideoPlayerVodViewModel?
        get() = parentFragment?.let { ViewModelUtils.getViewModel(it, VideoPlayerVodViewModel::class.java) as VideoPlayerVodViewModel? }

    /**
     * Scroll offset of the page (mainContent), saved while no brand product is open and restored
     * by ViewActionRunnable.
     */
    @JvmField
    var position: Int = 0

    /** Index of the picked item in the list it came from. */
    private var itemIndex: Int = 0
    var fromList: Boolean = false
    @JvmField
    var isProductType: Boolean = true
    private var showingAllProducts: Boolean = false
    private var objectId: String? = null

    /** True while a product of the brand is open on a brand page. */
    @JvmField
    var brandSelected: Boolean = false

    /** The brand's products, listed on a brand page. */
    @JvmField
    var brandList: List<IndexingVideoObject> = emptyList()
    private var brandAdapter: ProductAdapter? = null

    /** The picked product, or for a brand page the brand itself. */
    var selectedProduct: IndexingVideoObject? = null

    /** On a brand page, the product picked from the brand's list; null until one is picked. */
    var selectedBrandProduct: IndexingVideoObject? = null

    companion object {
        fun newInstance(position: Int = 0, fromList: Boolean = false, type: String = "product", showingAllProducts: Boolean = false): ProductOrBrandFragment {
            val fragment = ProductOrBrandFragment()
            fragment.arguments = bundleOf(
                "POSITION" to position,
                "FROM_LIST" to fromList,
                "TYPE" to type,
                "LIST_ALL_PRODUCT" to showingAllProducts
            )
            return fragment
        }

        /** The page of the object [initObjectId] tagged on screen, of type [typeScreen]. */
        fun newInstance(typeScreen: String, initObjectId: String?): ProductOrBrandFragment {
            val fragment = newInstance(type = typeScreen)
            fragment.arguments?.putString("OBJECT_ID", initObjectId)
            return fragment
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_product_or_brand

    fun findCachedView(id: Int): View? = view?.findViewById(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            itemIndex = args.getInt("POSITION", 0)
            fromList = args.getBoolean("FROM_LIST", false)
            isProductType = args.getString("TYPE", "product") != "brand"
            showingAllProducts = args.getBoolean("LIST_ALL_PRODUCT", false)
            objectId = args.getString("OBJECT_ID")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        resolveSelectedItem()

        findCachedView(R.id.btnConsult)?.setOnSafeClickListener(action = ConsultButtonClick(this))
        findCachedView(R.id.btnCancel)?.setOnSafeClickListener(action = ConsultCancelClick(this))
        findCachedView(R.id.btnAccept)?.setOnSafeClickListener(action = ConsultConfirmClick(this))
        findCachedView(R.id.btnExploreBrand)?.setOnSafeClickListener(action = ExploreBrandClick(this))
        findCachedView(R.id.btnGoProductPage)?.setOnSafeClickListener(action = GoProductPageClick(this))
        findCachedView(R.id.ibQualityClose)?.setOnSafeClickListener(action = ProductPageCloseAction(this))
        findCachedView(R.id.iconBack)?.setOnSafeClickListener(action = ProductSelectionResetAction(this))
        (findCachedView(R.id.inputPhone) as CustomInput?)?.addTextChangedCallback(PhoneInputWatcher(this))

        (findCachedView(R.id.mainContent) as NestedScrollView?)?.setOnScrollChangeListener(SearchScrollListener(this, 0))
        view.viewTreeObserver.addOnGlobalLayoutListener(SearchLayoutListener(this))

        brandAdapter = ProductAdapter(showFooter = false, clickCallback = { index, _ ->
            selectedBrandProduct = brandList.getOrNull(index)
            brandSelected = selectedBrandProduct != null
            trackProductEvent("product_selected")
            refreshContent()
        })
        (findCachedView(R.id.rcvProducts) as RecyclerView?)?.apply {
            adapter = brandAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        }
        if (!isProductType) {
            selectedProduct?.id?.let { viewModel.filterProductsByBrand(it) }
        }
        // The brand's products, then the scene, featured and all-products lists of the video.
        viewModel.filteredObjectsLiveData.observe(viewLifecycleOwner, SearchObserver(this, 0))
        viewModel.brandObjectsLiveData.observe(viewLifecycleOwner, SearchObserver(this, 1))
        viewModel.featuredObjectsLiveData.observe(viewLifecycleOwner, SearchObserver(this, 2))
        viewModel.productObjectsLiveData.observe(viewLifecycleOwner, SearchObserver(this, 3))
        // The answer to a consultation request (ConsultConfirmClick): booked, or failed.
        viewModel.hasBrandsLiveData.observe(viewLifecycleOwner, SearchObserver(this, 4))
        viewModel.hasProductsLiveData.observe(viewLifecycleOwner, SearchObserver(this, 5))
        refreshContent()
    }

    /**
     * The picked item: the tagged object by id, or by index in the list it came from (all products
     * of the video, the scene's objects, or the featured brands).
     */
    fun resolveSelectedItem() {
        val type = if (isProductType) "product" else "brand"
        val products = viewModel.productObjectsLiveData.value.orEmpty()
        val scene = viewModel.brandObjectsLiveData.value.orEmpty()
        val featured = viewModel.featuredObjectsLiveData.value.orEmpty()
        selectedProduct = when {
            objectId != null -> (products + scene + featured).firstOrNull { it.id == objectId }
            showingAllProducts -> products.getOrNull(itemIndex)
            else -> scene.getOrNull(itemIndex)?.takeIf { it.type == type } ?: featured.getOrNull(itemIndex)
        } ?: selectedProduct
    }

    /** Lists the brand's products ([brandList]) on a brand page. */
    fun showBrandProducts() {
        brandAdapter?.setItems(brandList)
        refreshContent()
    }

    /**
     * Shows how a consultation request ended: a booked one switches the button to cancelling it; a
     * failed one shows [message] under the phone field.
     */
    fun setPhoneConsultState(success: Boolean, message: String) {
        val product = if (isProductType) selectedProduct else selectedBrandProduct
        product?.props?.consultationSuccess = success
        if (success) {
            resetPhoneButton()
        } else if (message.isNotEmpty()) {
            (findCachedView(R.id.tvErrorConfirm) as TextView?)?.apply {
                text = message
                show()
            }
        }
    }

    /** Shows the product the buttons act on: the picked product, or the brand (or its picked product). */
    fun refreshContent() {
        val shown = if (isProductType) selectedProduct else selectedBrandProduct ?: selectedProduct
        (findCachedView(R.id.tvProductName) as AppCompatTextView?)?.text = shown?.name
        (findCachedView(R.id.tvProductDescription) as AppCompatTextView?)?.text = shown?.shortDescription
        (findCachedView(R.id.imgProduct) as AppCompatImageView?)?.let {
            Glide.with(it).load(shown?.thumbnailUrl).into(it)
        }
        resetPhoneButton()
        // A brand page lists its products until one is picked; consultation and the product page
        // are for a product, the brand's page for a brand.
        val brandListShown = !isProductType && selectedBrandProduct == null
        listOf(R.id.btnConsult, R.id.btnGoProductPage).forEach {
            if (brandListShown) findCachedView(it)?.hide() else findCachedView(it)?.show()
        }
        if (brandListShown) findCachedView(R.id.rcvProducts)?.show() else findCachedView(R.id.rcvProducts)?.hide()
        if (isProductType) findCachedView(R.id.btnExploreBrand)?.hide() else findCachedView(R.id.btnExploreBrand)?.show()
        if (fromList || selectedBrandProduct != null) findCachedView(R.id.iconBack)?.show() else findCachedView(R.id.iconBack)?.hide()
    }

    /** The consult button tells whether a consultation is already booked for the shown product. */
    fun resetPhoneButton() {
        val product = if (isProductType) selectedProduct else selectedBrandProduct
        (findCachedView(R.id.btnConsult) as Button?)?.text = getString(
            if (product?.props?.consultationSuccess == true) R.string.indexing_cancel_consultation
            else R.string.indexing_consultation
        )
        (findCachedView(R.id.layoutInputNumberPhone) as ConstraintLayout?)?.hide()
        findCachedView(R.id.layoutButtonProductChild)?.show()
        findCachedView(R.id.tvErrorConfirm)?.hide()
    }

    fun trackProductEvent(eventName: String) {
        val properties = EventProperties()
        properties.eventName = eventName
        val product = if (isProductType) selectedProduct else selectedBrandProduct ?: selectedProduct
        viewModel.playerDetailsLiveData.value?.let { contentDetail ->
            val params = properties.params
            params["content_id"] = contentDetail.id
            params["content_title"] = viewModel.getContentTitle(preferenceStorage.userGroup == "B", true)
            params["session_id"] = TrackingSession.params["session_id"] ?: ""
            params["product_name"] = product?.name
            params["brand_name"] = product?.props?.brand?.name
        }
        AnalyticsManager.trackEvent(properties)
    }

    /** Puts [fragment] in the player's right pane, in place of this page; null opens nothing. */
    fun openFragmentOnRight(fragment: Fragment?) {
        if (fragment == null) return
        parentFragmentManager.commit {
            parentFragment?.view?.findViewById<FrameLayout>(R.id.frRight)?.let {
                replace(it.id, fragment, null)
            }
        }
        (findCachedView(R.id.playerView) as CustomExoPlayerView?)?.hideController()
    }

    /**
     * Back leaves a picked brand product for the brand's list, a page opened from the list for
     * that list, and otherwise closes the overlay.
     */
    override fun handleBack() {
        when {
            !isProductType && selectedBrandProduct != null -> {
                selectedBrandProduct = null
                brandSelected = false
                refreshContent()
            }
            fromList -> openFragmentOnRight(ProductListFragment.newInstance(true, showingAllProducts))
            else -> parentViewModel?.hideOverlay()
        }
    }

    override fun onBackPressed() {
        handleBack()
    }
}
