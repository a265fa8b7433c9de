/*
 * A full-screen dialog that shows one ribbon's items in a three-column grid. It loads pages
 * through TouchPointViewModel and passes a tapped item to ContentNavigator, and it takes its title
 * and header image from the fragment arguments. The ViewModel's popupState keeps the load status
 * and the page counter across view recreations, so the first page is requested only while the
 * status is INIT. The grid's scroll state is written to BundleCache under a per-ribbon key in
 * onDestroyView and read back in onViewCreated.
 */
package app.popup

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.BundleCache
import app.dispatch2.CallbackDispatcher
import app.dispatch2.ContentNavigator
import app.player.sheets.ActionClickListener
import app.prefs.AppPreferences
import app.ribbon.MainItemAdapter
import ui.widget.EndlessScrollListener
import app.util.MiscUtils
import javax.inject.Inject
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import app.ui.getResourceIdentifier

class TouchPointDialog : HiltBaseDialog() {
    @Inject
    lateinit var preferenceStorage: AppPreferences
    private val viewModel: TouchPointViewModel by viewModels()
    var adapter: MainItemAdapter? = null
    /**
     * This list must be non-empty for the saved scroll state to be restored.
     */
    var ribbonList: ArrayList<DetailsItem> = arrayListOf()
    private var ribbonId: String = ""

    companion object {
        const val defaultIndex = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.popup_touch_point
    }

    override fun getTheme(): Int {
        return R.style.DialogThemeFullScreen
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // A missing RIBBON_ID becomes an empty string, and that string is then passed to every
        // loadRibbon call.
        ribbonId = arguments?.getString("RIBBON_ID") ?: ""

        arguments?.let {
            val ribbonName = it.getString("RIBBON_NAME")
            // Without RIBBON_NAME, the title keeps whatever text the layout gives it.
            ribbonName ?: return@let

            val tvTitle = requireView().findViewById<TextView>(R.id.tv_title)
            tvTitle?.text = ribbonName
        }

        arguments?.let {
            val randomColor = it.getString("RANDOM_COLOR")
            randomColor ?: return@let

            // The drawable is looked up by name, so a RANDOM_COLOR of "blue" selects
            // bg_touch_point_header_blue.
            val resourceId = requireContext().getResourceIdentifier("bg_touch_point_header_$randomColor", "drawable"
            )
            val imTop = requireView().findViewById<ImageView>(R.id.im_top)
            imTop?.setImageResource(resourceId)
        }

        adapter = MainItemAdapter(
            onItemClick = { item, position ->
                val userType = when {
                    !preferenceStorage.isLoggedIn() -> "guest"
                    preferenceStorage.isVipUser() -> "VIP"
                    else -> "free"
                }
                ContentNavigator.navController = MiscUtils.findNavController(this)
                ContentNavigator.item = item
                ContentNavigator.userGroup = preferenceStorage.userGroup
                val recommendedContentOrder = arguments?.getLong("RIBBON_POSITION")?.toInt()
                val recommendedContentId = arguments?.getString("RIBBON_ID")
                val recommendedContentName = arguments?.getString("RIBBON_NAME")
                ContentNavigator.isRecommendation = true
                ContentNavigator.contentOrder = position
                ContentNavigator.recommendedContentOrder = recommendedContentOrder
                ContentNavigator.recommendedContentId = recommendedContentId
                ContentNavigator.recommendedContentName = recommendedContentName
                val userId = preferenceStorage.userId
                ContentNavigator.userType = userType
                ContentNavigator.userId = userId
                ContentNavigator.navigate()
            },
            preferenceStorage
        )

        viewModel.ribbonLiveData?.observe(viewLifecycleOwner, CallbackDispatcher(this))

        val popupLayoutState =
            BundleCache.bundles["POPUP_LAYOUT_STATE_" + arguments?.getString("RIBBON_ID")]?.getParcelable<Parcelable>("POPUP_LAYOUT_STATE")
        val manager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)

        // The restore happens only when a saved state exists for this ribbon and ribbonList
        // already holds items.
        if (popupLayoutState != null && ribbonList.isNotEmpty()) {
            adapter?.items = ribbonList
            adapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.rv_touch_point_detail)?.let {
                // The state is restored onto the new manager, which is attached to the grid
                // further down.
                manager.onRestoreInstanceState(popupLayoutState)
            }
        }

        // Once a page has loaded, the status is LOADED and a recreated view skips this request. A
        // load that never delivered data leaves the status at INIT, so the current page is
        // requested again.
        if (viewModel.popupState.uiState == LoadState.INIT) {
            viewModel.loadRibbon(ribbonId, viewModel.popupState.page)
        }

        val rvGridView = requireView().findViewById<RecyclerView>(R.id.rv_touch_point_detail)
        rvGridView?.adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.rv_touch_point_detail)?.layoutManager =
            manager

        requireView().findViewById<RecyclerView>(R.id.rv_touch_point_detail)?.addOnScrollListener(object : EndlessScrollListener(manager) {
            override fun onLoadMore(page: Int) {
                // The page is incremented before the request, so after the initial page 0, the
                // first scroll to the end loads page 1.
                viewModel.popupState.page++
                viewModel.loadRibbon(ribbonId, viewModel.popupState.page)
            }
        })

        val imClose = requireView().findViewById<ImageView?>(R.id.im_close)
        imClose?.setOnClickListener(ActionClickListener(this))
    }

    override fun onDestroyView() {
        // Remember the grid scroll position per ribbon so it can be restored on reopen.
        val rvGrid = requireView().findViewById<RecyclerView>(R.id.rv_touch_point_detail)
        val layoutState: Parcelable? = rvGrid?.layoutManager?.onSaveInstanceState()
        // A null state stores nothing and leaves any earlier entry for this ribbon in place.
        if (layoutState != null) {
            val popupLayoutState = Bundle()
            popupLayoutState.putParcelable("POPUP_LAYOUT_STATE", layoutState)
            // This is the same key as the lookup in onViewCreated. A missing RIBBON_ID makes the
            // key "POPUP_LAYOUT_STATE_null" in both places.
            BundleCache.bundles["POPUP_LAYOUT_STATE_" + arguments?.getString("RIBBON_ID")] =
                popupLayoutState
        }
        super.onDestroyView()
    }
}
