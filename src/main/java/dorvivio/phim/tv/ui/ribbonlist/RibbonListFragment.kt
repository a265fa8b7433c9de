/*
 * Shows one ribbon's items as a three-column grid that loads more pages as the user scrolls and
 * opens an item's details on tap. onViewCreated reads the RIBBON_ID argument and loads page 0
 * while the view model is still in INIT. It then sets up the adapter, the grid, the endless scroll
 * listener and a retry button, and passes ribbonLiveData to RibbonPageObserver. The scroll
 * listener and onDestroyView share the view model's currentPage: the listener raises it and
 * onDestroyView stores it with the grid's scroll state.
 */
package dorvivio.phim.tv.ui.ribbonlist

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.OutStreamAdsProvider
import app.dispatch2.ContentNavigator
import app.player.sheets.ActionClickListener
import app.prefs.AppPreferences
import app.ribbon.ContentRibbonAdapter
import app.ribbon.DetailsListener
import app.util.MiscUtils
import com.airbnb.lottie.LottieAnimationView
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.EntryPointAccessors
import javax.inject.Inject
import ribbon.viewmodel.HiltRibbonListFragmentBase
import ribbon.viewmodel.RibbonListViewState
import ribbon.viewmodel.RibbonViewModel
import ui.widget.EndlessScrollListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import dorvivio.phim.tv.v2.ActivityViewModel
import app.ui.setOnDebouncedClickListener

@AndroidEntryPoint
class RibbonListFragment : HiltRibbonListFragmentBase() {

    companion object {
        /**
         * The page used for the first load and for the retry button.
         */
        const val INITIAL_PAGE = 0
    }


    /**
     * Injected by Hilt before onViewCreated runs; it supplies userGroup for navigation and is also
     * passed to the adapter.
     */
    @Inject
    lateinit var preferenceStorage: AppPreferences

    /**
     * Activity-scoped, so every fragment of the activity reads the same analytics menu parameters
     * from it.
     */
    private val activityViewModel: ActivityViewModel by activityViewModels()

    override fun getLayoutId() = R.layout.fragment_ribbon_list


    override  fun isBottomBarVisible(): Boolean {
        return false
    }
    override fun isFullScreen(): Boolean {
        return false
    }

    /**
     * Built directly rather than through a ViewModelProvider, so it lives exactly as long as this
     * fragment object: it outlasts onDestroyView and a later view recreation, but a new fragment
     * instance starts with a fresh one.
     */
    private val ribbonViewModel = RibbonViewModel()
    override fun onDestroyView() {
        super.onDestroyView()
        // Save state cho ribbon fragment
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.rv_ribbon)?.layoutManager
        // The layout manager may be absent, in which case only the page number goes into the
        // bundle.
        val stateParcelable = layoutManager?.onSaveInstanceState()
        val state = Bundle().apply {
            stateParcelable?.let {
                putParcelable("LAYOUT_STATE", it)
            }
            putInt("CURRENT_PAGE", ribbonViewModel.currentPage)
        }
        // With no ribbon loaded yet the template yields the key "RibbonListFragment_null", so the
        // key is only tied to a ribbon once ribbonLiveData has a value.
        val ribbonId = "RibbonListFragment_${ribbonViewModel.ribbonLiveData.value?.id}"
        saveSavedState(ribbonId,state)
    }

    protected class RibbonScrollListener(
        manager: GridLayoutManager,
        private val fragment: RibbonListFragment,
        private val ribbonId: String
    ) : EndlessScrollListener(manager) {

        /**
         * The page argument from EndlessScrollListener is not used; the pre-increment makes the
         * first load-more after page 0 request page 1, then 2, and so on, and stores the new count
         * in the view model.
         */
        override fun onLoadMore(page: Int) {
            fragment.ribbonViewModel.loadRibbon(ribbonId, ++fragment.ribbonViewModel.currentPage)
        }
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CenteredToolbar>(R.id.toolbar)!!.setNavigationIcon(R.drawable.ic_back_small)
        // The back click goes to ActionClickListener, which is bound to this fragment.
        requireView().findViewById<CenteredToolbar>(R.id.toolbar)!!.setNavigationOnClickListener(ActionClickListener(this@RibbonListFragment))
        // Fetches OutStreamAdsProvider from the application-level Hilt component, because the
        // adapter is created by hand and not injected.
        val entryPoint = EntryPointAccessors.fromApplication(
            requireContext().applicationContext, OutStreamAdsProvider::class.java
        )
        val contentRibbonAdapter = ContentRibbonAdapter(
            object : DetailsListener {
                override fun onItemClicked(item: DetailsItem, position: Int) {
                    ContentNavigator.setNavController(MiscUtils.findNavController(this@RibbonListFragment))
                        .setExtras(hashMapOf<String, Any?>().apply {
                            // The menu parameters go in first, so any of them that share a key
                            // with the ribbon fields below are overwritten by those fields.
                            putAll(activityViewModel.buildAnalyticsMenuParams())
                            put("ribbon_name", ribbonViewModel.ribbonLiveData.value?.name ?: "")
                            put("content_order", position)
                            // This is the current destination's label, not a page number, and it
                            // falls back to "" when no label is set.
                            put("current_page", NavHostFragment.findNavController(this@RibbonListFragment).currentBackStackEntry?.destination?.label ?: "")
                            put("ribbon_id", arguments?.getString("RIBBON_ID") ?: "")
                        })
                        .setDetailItem(item, null)
                        .setUserGroup(preferenceStorage.userGroup)
                        .navigate()
                }

                // Intentionally empty; only clicks are acted on here.
                override fun onPositionChanged(position: Int) {

                }
            }, true, entryPoint, preferenceStorage
        )

        // Without a RIBBON_ID argument nothing below runs: no adapter, no grid, no loading and no
        // observer.
        arguments?.getString("RIBBON_ID")?.let { ribbonId ->

            requireView().findViewById<LottieAnimationView>(R.id.loading)?.visibility = View.VISIBLE

            // Loads page 0 only from INIT, so a recreated view keeps already loaded data.
            if (ribbonViewModel.screenState.uiState == LoadState.INIT) {
                ribbonViewModel.loadRibbon(ribbonId, INITIAL_PAGE)
            }


            // A retry always requests page 0 again, whatever the current state is, and leaves
            // currentPage as it is.
            requireView().findViewById<FrameLayout>(R.id.btnReConnect)?.let { btnRefresh ->
                btnRefresh.setOnDebouncedClickListener {
                    ribbonViewModel.loadRibbon(ribbonId, INITIAL_PAGE)
                }
            }

            requireView().findViewById<RecyclerView>(R.id.rv_ribbon)?.adapter = contentRibbonAdapter

            // Three columns, vertical scrolling and no reversed layout; the scroll listener below
            // gets this same manager.
            val layoutManage = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rv_ribbon)?.layoutManager = layoutManage

            // The listener is added to the RecyclerView of each newly created view, so it is
            // discarded together with that view.
            requireView().findViewById<RecyclerView>(R.id.rv_ribbon)?.addOnScrollListener(
                RibbonScrollListener(layoutManage, this, ribbonId))

            // Observing with viewLifecycleOwner removes the observer when the view is destroyed,
            // so a recreated view registers exactly one new observer.
            ribbonViewModel.ribbonLiveData
                .observe(viewLifecycleOwner,
                    RibbonPageObserver(
                        fragment = this,
                        contentRibbonAdapter
                    )
                )
        }
    }
}
