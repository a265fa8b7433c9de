/*
 * Shows one shop product page. It reads the product slug from the arguments and requests the
 * product through the view model's service, and results reach LiveData that VieShopObserver
 * instances watch while the view lives. The page hosts a ShopPlayerFragment in the video
 * container, a CommentFragment under a two-tab bar, and a horizontal list of related products
 * whose taps open a link and log an analytics event. An OrientationManager created in onCreate
 * maps device rotation onto the view model's expanded flag. updateVideoLayout switches the video
 * between a 16:9 box and full screen and locks orientation to match.
 */
package dorvivio.phim.tv.features.vieshop

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.BaseFragment
import com.google.android.material.tabs.TabLayout
import app.billing.DisplayUtils
import app.ui.applyIoMainSchedulers
import app.ui.enableImmersiveMode
import app.ui.hide
import app.ui.setFullscreen
import app.ui.subscribeWithResult
import org.json.JSONObject
import app.shop.CommentFragment
import app.shop.ProductDetailHandler
import app.shop.ProductViewModel
import app.shop.RelatedProductAdapter
import app.shop.ScrollTabColorListener
import app.shop.ShopPlayerFragment
import app.shop.TabSelectionListener
import app.shop.VieShopObserver
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.commons.OrientationManager
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.shop.Product
import dorvivio.phim.tv.shared.models.shop.RelatedProduct

class VieShopDetailFragment : BaseFragment() {

    private var viewModel: ProductViewModel? = null
    /**
     * Adapter for the related-products row; created in onViewCreated, so it is null before the
     * first view exists.
     */
    var relatedAdapter: RelatedProductAdapter? = null
    private var commentFragment: Fragment? = null
    private var orientationManager: OrientationManager? = null

    private var productSlug: String = ""

    /**
     * Maps a view id to the view found for it in the current hierarchy; clearViewCache empties it
     * in onDestroyView so views from a destroyed hierarchy are never handed back.
     */
    private var viewCache = mutableMapOf<Int, View>()

    // Video container sized 16:9 inside the page
    private val portraitVideoParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply {
        // With height 0 the ratio derives height from width, so a 1920 px wide container becomes
        // 1080 px tall.
        dimensionRatio = "16:9"
    }

    // Video container filling the whole screen
    private val fullscreenVideoParams = ConstraintLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )

    override fun getLayoutId() = R.layout.fragment_vieshop_detail

    override fun shouldShowBackButton() = true

    override fun isToolbarVisible() = false

    override fun isBottomNavVisible() = false

    override fun clearViewCache() {
        viewCache.clear()
    }

    /** Lays the page out again after a rotation. */
    fun refreshLayout() {
        view?.requestLayout()
    }

    fun findViewCached(id: Int): View? {
        // The return inside getOrPut leaves the whole function, so a missing view or a missing
        // fragment view is not stored and is looked up again on the next call.
        return viewCache.getOrPut(id) {
            view?.findViewById(id) ?: return null
        }
    }

    fun findCachedView(id: Int): View? = findViewCached(id)

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(ProductViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orientationManager = OrientationManager(hostActivity, hostActivity, object : OrientationManager.OrientationCallback {
            override fun onOrientationStateChanged(
                prevOrien: Orientation,
                nextOrien: Orientation
            ) {
                val manager = orientationManager
                // Rotation is ignored while the fragment is hidden or while the system auto-rotate
                // lock is on.
                if (manager == null || !isVisible || manager.autoRotateLocked) return

                val hasVideo: Boolean = viewModel?.productName?.isNotEmpty()!!
                if (!hasVideo) return

                handleOrientationChange(this@VieShopDetailFragment, nextOrien)
            }

            override fun onAutoRotateChanged(
                prevAutoRotateIsLocked: Boolean,
                currentAutoRotateIsLocked: Boolean
            ) {
                // Goes on only when auto-rotate changes from unlocked to locked, and then applies
                // the orientation the manager last recorded.
                if (prevAutoRotateIsLocked || !currentAutoRotateIsLocked) return

                val manager = orientationManager
                if (manager == null || !isVisible) return

                val currentOrientation = manager.orientationState
                handleOrientationChange(this@VieShopDetailFragment, currentOrientation)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        // After onDestroyView the fragment has no view and the cache is empty, so here the layout
        // lookups find nothing and mainly the portrait lock takes effect.
        updateVideoLayout(false)

        orientationManager?.lockPortrait()
        orientationManager = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // Without this argument the slug keeps its initial value.
        arguments?.getString("PRODUCT_SLUG")?.let { slug ->
            productSlug = slug
        }

        findViewCached(R.id.tlMain)?.let { it as TabLayout }?.addOnTabSelectedListener(TabSelectionListener(this))

        // The tab bar's custom tab views are assumed present; each chained safe call skips the
        // step quietly if a tab or its title view is missing.
        findViewCached(R.id.tlMain)?.let { it as TabLayout }
            ?.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tvTabTitle)
            ?.setText(getString(R.string.detail_tab_info))
        findViewCached(R.id.tlMain)?.let { it as TabLayout }
            ?.getTabAt(0)?.customView?.findViewById<View>(R.id.divider)
            ?.let {
                it.hide()
            }
        // Finds the first view with this id in the page, which is cached under that id for later
        // calls.
        findViewCached(R.id.tvTabTitle)?.let { it as TextView }?.setText(getString(R.string.detail_tab_info))
        findViewCached(R.id.tlMain)?.let { it as TabLayout }
            ?.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tvTabTitle)
            ?.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))

        findViewCached(R.id.tlMain)?.let { it as TabLayout }
            ?.getTabAt(1)?.customView?.findViewById<TextView>(R.id.tvTabTitle)
            ?.setText(getString(R.string.detail_tab_comment))
        findViewCached(R.id.svMain)?.let { it as NestedScrollView }?.setOnScrollChangeListener(ScrollTabColorListener(this))

        commentFragment = CommentFragment()
        childFragmentManager.beginTransaction().apply {
            // commentFragment was just assigned, so the commit always runs, while replace runs
            // only if the comment frame is found.
            commentFragment?.also { fragment ->
                findViewCached(R.id.frComment)?.let { it as FrameLayout }?.let {
                    replace(
                        it.id,
                        fragment
                    )
                }
                commit()
            }
        }

        viewModel?.let { vm ->
            vm.productJob?.let { vm.removeDisposable(it) }
            // The request body is a JSON object with a single field, product_slug.
            val requestBodyObject = JSONObject()
            requestBodyObject.put("product_slug", productSlug)
            val request = vm.service.getProductsBySlug(requestBodyObject.toString())
            vm.productJob = request?.let {
                it.applyIoMainSchedulers().subscribeWithResult { result -> ProductDetailHandler(vm)(result) }
            }
        }
        // Each LiveData gets its own observer with a distinct index; binding to viewLifecycleOwner
        // stops delivery when the view is destroyed.
        viewModel?.eventLiveData?.observe(viewLifecycleOwner, VieShopObserver(this, 0))
        viewModel?.productLiveData?.observe(viewLifecycleOwner, VieShopObserver(this, 1))
        viewModel?.expandedLiveData?.observe(viewLifecycleOwner, VieShopObserver(this, 2))
        viewModel?.commentLiveData?.observe(viewLifecycleOwner, VieShopObserver(this, 3))

        addVideoFragment()

        findViewCached(R.id.rvRelated)?.let { it as RecyclerView }?.layoutManager = (
            LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
            )

        // A tap opens the item's link and logs the open with the source "related".
        relatedAdapter = RelatedProductAdapter { item: RelatedProduct ->
            openUrl(this, item.uri)
            trackProductOpen(this, "related")
        }
        findViewCached(R.id.rvRelated)?.let { it as RecyclerView }?.adapter = relatedAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Expanding on a phone that is already in landscape first puts the container back to 16:9 and
     * locks portrait, then locks landscape. On a tablet it locks landscape directly, and in both
     * cases enters immersive full screen. Collapsing only locks portrait. Either way the container
     * then gets the matching layout params and is laid out again.
     */
    fun updateVideoLayout(isExpanded: Boolean) {
        if (isExpanded) {
            if (!DisplayUtils.isTablet(requireContext())) {
                if (orientationManager?.orientationState == Orientation.LANDSCAPE) {
                    findViewCached(R.id.video_container)?.let { it as FrameLayout }?.layoutParams =
                        portraitVideoParams
                    orientationManager?.lockPortrait()
                }
            }
            orientationManager?.lockLandscape()
            hostActivity?.enableImmersiveMode()
            hostActivity?.setFullscreen()
        } else {
            orientationManager?.lockPortrait()
        }
        val layoutParams = if (!isExpanded) portraitVideoParams else fullscreenVideoParams
        findViewCached(R.id.video_container)?.let { it as FrameLayout }?.layoutParams = layoutParams
        findViewCached(R.id.video_container)?.let { it as FrameLayout }?.requestLayout()
    }

    fun addVideoFragment() {
        childFragmentManager.beginTransaction().apply {
            replace(
                findViewCached(R.id.video_container)?.let { it as FrameLayout }!!.id,
                ShopPlayerFragment()
            )
            commit()
        }
    }

    override fun handleBack() {
        viewModel?.apply {
            // While the video is expanded, back collapses it instead of leaving the page; with no
            // view model it always leaves.
            if (expanded) {
                setExpanded(false)
            } else {
                findNavController().popBackStack()
            }
        } ?: findNavController().popBackStack()
    }

    companion object {

        const val DEFAULT_VALUE = 0

        /**
         * Empty links are skipped; any other link is handed to the system as a view intent.
         */
        fun openUrl(fragment: VieShopDetailFragment, url: String) {
            if (url.isNotEmpty()) {
                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }

        // Offset of the view from the top of the main scroll view, or 0 if it is not found within 10 ancestors
        @JvmStatic
        fun getScrollOffset(fragment: VieShopDetailFragment, view: View): Int = computeScrollOffset(fragment, view)

        /**
         * Adds each ancestor's top to the view's own top until the main scroll view is reached.
         * For example, a view at top 40 inside a parent at top 300 whose parent is svMain gives
         * 340. At most 10 ancestors are checked.
         */
        fun computeScrollOffset(fragment: VieShopDetailFragment, view: View): Int {
            var computedDy = view.top
            var parent: ViewParent = view.parent
            var iter = 0
            while (iter++ < 10) {
                val parentView = parent as View
                if (parentView.id == R.id.svMain) {
                    return computedDy
                }
                computedDy += parentView.top
                parent = parentView.parent
            }
            return 0
        }

        fun updateTabColors(fragment: VieShopDetailFragment, tab: TabLayout.Tab) {
            // The selected tab shows a white title and a softer white comment count; unselected
            // tabs use the muted colors.
            if (tab.isSelected) {
                tab.customView?.findViewById<TextView>(R.id.tvTabTitle)?.setTextColor(ResourcesCompat.getColor(fragment.resources, R.color.white, null))
                tab.customView?.findViewById<TextView>(R.id.tvCommentCount)?.setTextColor(ResourcesCompat.getColor(fragment.resources, R.color.white_70, null))
            } else {
                tab.customView?.findViewById<TextView>(R.id.tvTabTitle)?.setTextColor(ResourcesCompat.getColor(fragment.resources, R.color.tab_title_not_select, null))
                tab.customView?.findViewById<TextView>(R.id.tvCommentCount)?.setTextColor(ResourcesCompat.getColor(fragment.resources, R.color.gray_80, null))
            }
        }

        /**
         * Landscape or upside-down portrait expands the video if it is collapsed, or frees the
         * orientation lock if it is already expanded. Portrait collapses an expanded video, or
         * frees the lock if it is already collapsed. Any other value only triggers a fresh layout.
         */
        private fun handleOrientationChange(fragment: VieShopDetailFragment, nextOrien: Orientation?) {
            fragment.refreshLayout()
            if (nextOrien == Orientation.LANDSCAPE || nextOrien == Orientation.PORTRAIT_UPDOWN) {
                if (fragment.viewModel?.expanded == true) {
                    fragment.orientationManager?.unlockOrientation()
                } else {
                    fragment.viewModel?.apply {
                        setExpanded(true)
                    }
                }
            }
            if (nextOrien == Orientation.PORTRAIT) {
                if (fragment.viewModel?.expanded == true) {
                    fragment.viewModel?.apply {
                        setExpanded(false)
                    }
                } else {
                    fragment.orientationManager?.unlockOrientation()
                }
            }
        }

        fun trackProductOpen(fragment: VieShopDetailFragment, fromWhere: String) {
            // Reads whatever product is currently loaded, so each product field is logged as null
            // if the product has not arrived yet.
            val product: Product? = fragment.viewModel?.productLiveData?.value
            val event = EventProperties().apply {
                eventName = "product open"
                params.apply {
                    put("product_id", product?.id)
                    put("product_name", product?.title)
                    put("product_url", product?.uri)
                    // The source of the open, such as "related" from the related-products row, is
                    // recorded under select_form.
                    put("select_form", fromWhere)
                }
            }
            AnalyticsManager.trackEvent(event)
        }
    }
}
