/*
 * Shows the user's continue-watching list as a three-column grid, loaded one page at a time from
 * ContinueWatchingViewModel. onViewCreated sets up the toolbar and builds a DetailsRibbonAdapter
 * with three item callbacks. It then attaches endless scrolling that steps the view model's page
 * counter, and observes viewModel.items through ResultDispatcher. Tapping an item either opens the
 * details screen with a rent request, for TVOD items that PopupFormatter says are not purchasable,
 * or fills ContentNavigator's shared fields and calls navigate() last. A userGroup of "B" switches
 * each navigation to its alternative destination.
 */
package dorvivio.phim.tv.ui.resume

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing3.PopupFormatter
import app.bottomsheet.BottomSheetMenuBuilder
import app.dispatch2.ContentNavigator
import app.bytes.navigateSafe
import app.player.sheets.ActionClickListener
import app.popup.ResultDispatcher
import app.prefs.AppPreferences
import app.resume.ContinueWatchingFragmentBase
import app.resume.ContinueWatchingMenuListener
import app.resume.ContinueWatchingViewModel
import app.ribbon.DetailsRibbonAdapter
import app.ui.hide
import app.ui.setOnDebouncedClickListener as setDebouncedClick
import app.ui.show
import app.util2.findNavControllerSafe
import javax.inject.Inject
import ui.widget.EndlessScrollListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import androidx.core.os.bundleOf

/**
 * Screen lịch sử xem
 */

class ContinueWatchingFragment : ContinueWatchingFragmentBase() {
    /**
     * Read for userGroup while the adapter is built in onViewCreated; as a lateinit it must be
     * injected before then or access throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var preferenceStorage: AppPreferences
    /**
     * Assigned only in onViewCreated; reading it before the first view is created throws.
     */
    lateinit var adapter: DetailsRibbonAdapter
    val viewModel: ContinueWatchingViewModel by viewModels()

    companion object {
        // Restored on every onViewCreated, so a recreated view starts again from the first page.
        const val defaultPage = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun hasBottomNavigation(): Boolean {
        return false
    }

    override fun shouldShowActionBar(): Boolean {
        return false
    }

    /**
     * The layout is expected to hold iv_more, rv, btnOk and progressBar; each lookup below uses a
     * safe call, so a missing id only skips that setup step.
     */
    override fun getLayoutId(): Int {
        return R.layout.more_frag
    }

    /** The view of this screen with that id, for the list observer. */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model can outlive the view, so without this reset a returning screen would
        // continue from the last page it had reached instead of page 0.
        viewModel.page = defaultPage
        requireView().findViewById<CenteredToolbar>(R.id.iv_more)?.setTitle(getString(R.string.watching))
        requireView().findViewById<CenteredToolbar>(R.id.iv_more)?.setNavigationIcon(R.drawable.ic_back_small)
        requireView().findViewById<CenteredToolbar>(R.id.iv_more)
            ?.setNavigationOnClickListener(ActionClickListener(this))
        adapter = DetailsRibbonAdapter(
            onWatchNowAction = { item ->
                if (PopupFormatter.isTvodItem(item) && !PopupFormatter.isTvodPurchasable(item)) {
                    //show popup thuê phim/series
                    val episodeId = if (item.type == 4) item.id else null
                    // Type 4 items are treated as episodes: item id 55 with groupId 10 gives
                    // DETAIL_ID 10 and EPISODE_ID 55, while any other type gives DETAIL_ID 55 and
                    // EPISODE_ID null.
                    val detailId =
                        if (item.type == 4) item.groupId else item.id
                    val args = bundleOf(
                        "DETAIL_ID" to detailId,
                        "EPISODE_ID" to episodeId,
                        "REQUESTED_ACTION" to "ui/ribbon/item/rent",
                        "ALLOW_SOCIAL_LOGIN" to true
                    )
                    // Only the exact value "B" selects detailsFragmentVersionB; any other value,
                    // including null, uses detailsFragment.
                    val destination =
                        if (preferenceStorage.userGroup == "B") R.id.detailsFragmentVersionB else R.id.detailsFragment
                    // When no NavController is found the safe call skips navigation and the tap
                    // does nothing.
                    findNavControllerSafe()?.navigate(destination, args, null)
                } else {
                    // Non-rental taps go through ContentNavigator instead; group B lands on the
                    // details screen, others go straight to the VOD player action.
                    val destination =
                        if (preferenceStorage.userGroup == "B") R.id.action_to_detailsFragmentVersionB else R.id.action_to_videoPlayerVodFragment
                    ContentNavigator.navController = findNavControllerSafe()
                    val extras = hashMapOf<String, Any?>()
                    // Position of the item in the current list, or -1 when the list is null or no
                    // longer contains it.
                    extras["content_order"] = viewModel.items.value?.indexOf(item) ?: -1
                    ContentNavigator.extras = extras
                    extras["current_page"] = getString(R.string.watching)
                    ContentNavigator.setMenuName(getString(R.string.account))
                    ContentNavigator.pendingActionId = destination
                    ContentNavigator.item = item
                    // Reset to null so no search-tracking value left by an earlier screen remains
                    // when navigate() runs.
                    ContentNavigator.trackingSearch = null
                    ContentNavigator.navigate()
                }

            },
            onItemMoreInfo = { item ->
                ContentNavigator.navController = findNavControllerSafe()
                val extras = hashMapOf<String, Any?>()
                extras["content_order"] = viewModel.items.value?.indexOf(item) ?: -1
                ContentNavigator.extras = extras
                extras["current_page"] = getString(R.string.watching)
                ContentNavigator.setMenuName(getString(R.string.account))
                ContentNavigator.item = item
                ContentNavigator.trackingSearch = null
                ContentNavigator.navigate()
            },
            onItemMoreAction = { item: DetailsItem ->
                val context = requireContext()
                val builder = BottomSheetMenuBuilder(context)
                builder.addTitle(item.title)
                builder.addItem(
                    1,
                    context.getString(R.string.action_remove_from_continuous_watching),
                    ContextCompat.getDrawable(context, R.drawable.ic_menu_remove)
                )
                builder.expandOnStart = true
                builder.itemListener = ContinueWatchingMenuListener(this@ContinueWatchingFragment, item)
                builder.build().show()
            },
            userGroup = preferenceStorage.userGroup,
            preferenceStorage = preferenceStorage
        )
        // The same layout manager instance is handed to EndlessScrollListener below, so the
        // listener reads positions from the grid actually attached to the list.
        val layoutManger = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv)?.layoutManager = layoutManger
        requireView().findViewById<RecyclerView>(R.id.rv)?.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv)?.addOnScrollListener(object : EndlessScrollListener(layoutManger) {
            // The page argument is ignored; the view model's own counter is used, so the first
            // trigger moves it from 0 to 1 and loads that page.
            override fun onLoadMore(page: Int) {
                viewModel.page++
                viewModel.load()
            }
        })
        // Button on the empty layout that leads to the home screen.
        requireView().findViewById<Button>(R.id.btnOk)?.setDebouncedClick {
            findNavControllerSafe()?.navigateSafe(R.id.action_to_homeFragment)


        }
        // Each page hides the progress bar; page 0 fills the grid or shows the empty layout, later
        // pages are appended.
        viewModel.items.observe(viewLifecycleOwner, ResultDispatcher(this))
        // The bar is shown before the first load; the observer registered just above hides it when
        // a page arrives.
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.show()
        viewModel.load()
    }
}
