/*
 * Shows a three-column grid of content matching a tag string passed in the "TAGS" argument, with
 * pages from RibbonByTagsViewModel. onViewCreated builds a ContentRibbonAdapter whose click
 * listener fills ContentNavigator with analytics extras from the activity-scoped
 * ActivityViewModel. It then checks the network before observing tagRibbons through
 * TagPageObserver, requests page 0, and attaches endless scrolling for later pages.
 * ribbonViewModel is only reached through safe calls, so anything done before initViewModel
 * creates it is skipped. When the view is destroyed, the grid's scroll state is stored through
 * saveSavedState.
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
import app.common.NetworkUtils
import app.dispatch2.ContentNavigator
import app.util2.findNavControllerOrNull as navControllerOrNull
import app.player.sheets.ActionClickListener
import app.prefs.AppPreferences
import app.ribbon.ContentRibbonAdapter
import app.ribbon.DetailsListener
import app.ui.hide
import app.ui.setOnDebouncedClickListener as setDebouncedClick
import app.ui.show
import com.airbnb.lottie.LottieAnimationView
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.EntryPointAccessors
import javax.inject.Inject
import ribbon.viewmodel.HiltRibbonListByTagsFragmentBase
import ribbon.viewmodel.RibbonByTagsViewModel
import ui.widget.EndlessScrollListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import dorvivio.phim.tv.v2.ActivityViewModel

@AndroidEntryPoint
class RibbonListByTagsFragment : HiltRibbonListByTagsFragmentBase() {
    /**
     * Set to 3 before the GridLayoutManager is built, which requires a span count of at least 1.
     */
    var spanCount = 0
    var items = ArrayList<DetailsItem>()
    /**
     * Scoped to the activity, so it is shared with other fragments; here it only supplies the
     * analytics menu parameters for clicks.
     */
    private val viewModel: ActivityViewModel by activityViewModels()
    var ribbonViewModel: RibbonByTagsViewModel? = null

    @Inject
    lateinit var preferenceStorage: AppPreferences
    private var tags: String = ""
    /**
     * Highest page requested so far; restarted at 0 in onViewCreated.
     */
    private var page = defaultPage

    companion object {
        const val defaultPage = 0
    }

    override fun hasBottomNavigation(): Boolean {
        return false
    }

    override fun shouldShowActionBar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ribbon_list
    }

    /**
     * Built with a plain constructor and held only in this field, so it lives as long as this
     * fragment instance.
     */
    override fun initViewModel() {
        ribbonViewModel = RibbonByTagsViewModel()
    }

    private fun observeRibbons(renderer: ContentRibbonAdapter) {
        // When offline, the no-internet layout is shown and no observer is added; btnReConnect
        // calls this again to retry.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            requireView().findViewById<View>(R.id.layout_internet)?.show()
            return
        }
        requireView().findViewById<View>(R.id.layout_internet)?.hide()
        // Guards against a fragment that is no longer attached to a context.
        if (getContext() != null) {
            ribbonViewModel?.apply {
                ribbonViewModel?.tagRibbons?.observe(
                    viewLifecycleOwner,
                    TagPageObserver(this@RibbonListByTagsFragment, renderer)
                )

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nothing is saved when the RecyclerView or its layout manager is missing; otherwise the
        // state goes under "LAYOUT_STATE" in a bundle keyed by the class name.
        val layoutState = requireView().findViewById<RecyclerView>(R.id.rv_ribbon)?.layoutManager?.onSaveInstanceState()
        layoutState?.let { state ->
            Bundle().let {
                it.putParcelable("LAYOUT_STATE", state)
                saveSavedState("RibbonListByTagsFragment", it)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CenteredToolbar>(R.id.toolbar)
            .setNavigationIcon(R.drawable.ic_back_small)
        requireView().findViewById<CenteredToolbar>(R.id.toolbar)
            .setNavigationOnClickListener(ActionClickListener(this))
        // Fetched through a Hilt entry point on the application context, not through field
        // injection.
        val adsProvider = EntryPointAccessors.fromApplication(
            requireContext().applicationContext,
            OutStreamAdsProvider::class.java
        )
        val listener = object : DetailsListener {
            override fun onItemClicked(item: DetailsItem, position: Int) {
                ContentNavigator.navController = navControllerOrNull()
                val extras = hashMapOf<String, Any?>()
                extras.putAll(viewModel.buildAnalyticsMenuParams())
                // Uses the first tag's name from the loaded metadata, or an empty string when the
                // data, metadata or tag list is missing or empty.
                extras.put(
                    "ribbon_name", ribbonViewModel?.tagRibbons?.value?.metadata?.tags?.firstOrNull()?.name
                        ?: ""
                )
                extras.put("content_order", position)
                // Label of the current back stack destination, or an empty string when there is
                // none.
                extras.put("current_page",
                    NavHostFragment.findNavController(this@RibbonListByTagsFragment)
                        .currentBackStackEntry?.destination?.label ?: "")
                ContentNavigator.extras = extras
                ContentNavigator.item = item
                ContentNavigator.trackingSearch = null
                ContentNavigator.navigate()
            }

            override fun onPositionChanged(index: Int) {

            }
        }

        val adapter = ContentRibbonAdapter(listener, true, adsProvider, preferenceStorage)
        // A bundle without the "TAGS" key gives the empty default.
        tags = arguments?.getString("TAGS", "").toString()
        (requireView().findViewById<LottieAnimationView>(R.id.loading))?.setVisibility(View.VISIBLE)

        // The observer is registered before the first request, so page 0 is delivered through
        // TagPageObserver.
        observeRibbons(adapter)
        page = defaultPage
        ribbonViewModel?.loadByTags(tags, page, null)

        // Retry only repeats the network check and observer setup; it does not call loadByTags
        // again.
        requireView().findViewById<FrameLayout>(R.id.btnReConnect)?.setDebouncedClick {
            observeRibbons(adapter)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_ribbon)?.let {
            it.adapter = adapter
            spanCount = 3
        }
        val layoutManger = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.rv_ribbon)?.layoutManager = layoutManger
        requireView().findViewById<RecyclerView>(R.id.rv_ribbon)
            ?.addOnScrollListener(object : EndlessScrollListener(layoutManger) {
                override fun onLoadMore(page: Int) {
                    // maxOf keeps the page from moving backwards: with page at 3 and the listener
                    // reporting 2, page 3 is requested again; from 0 with a report of 1, page 1 is
                    // loaded.
                    this@RibbonListByTagsFragment.page = maxOf(this@RibbonListByTagsFragment.page, page)
                    ribbonViewModel?.loadByTags(tags, this@RibbonListByTagsFragment.page, null)
                }
            })
    }
}
