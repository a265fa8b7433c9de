/*
 * Shows the account's watch-later list in a three-column grid and loads 15 items per page as the
 * user scrolls. The scroll listener sets currentPage and calls loadPage. loadPage requests that
 * page and hands the response to ResultDispatcher, which reads views back through findCachedView.
 * Tapping an item fills ContentNavigator's shared fields and then navigates. Only the most recent
 * request is kept in requestDisposable, and onDestroy disposes it.
 */
package dorvivio.phim.tv.ui.watchlater

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.ContentNavigator
import app.multiprofile.callbacks.FragmentClickListener
import app.popup.ResultDispatcher
import app.prefs.AppPreferences
import app.ribbon.PreviewRibbonAdapter
import javax.inject.Inject
import ui.widget.EndlessScrollListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.api.API
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import dorvivio.phim.tv.v2.ActivityViewModel
import watchlater.nav.WatchLaterBaseFragment
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui.show

class WatchLaterFragment : WatchLaterBaseFragment() {

    /**
     * Connects EndlessScrollListener's page callback to the fragment. The page numbers come from
     * the base listener, which reads positions from the same grid manager.
     */
    private class PaginationScrollListener(
        manager: GridLayoutManager,
        val fragment: WatchLaterFragment
    ) : EndlessScrollListener(manager) {
        override fun onLoadMore(page: Int) {
            // This must be stored before loadPage, because loadPage reads currentPage when it
            // builds the request.
            fragment.currentPage = page
            fragment.loadPage()
        }
    }

    @Inject
    lateinit var preferenceStorage: AppPreferences
    val activityViewModel: ActivityViewModel by activityViewModels()
    companion object {
        // Paging begins at page 0, so the first request asks for items 0–14 with a page size of
        // 15.
        const val INITIAL_PAGE = 0
        const val STATUS = 0
    }

    override fun getLayoutResId() = R.layout.more_frag
    var adapter: PreviewRibbonAdapter? = null
    val pageSize = 15
    var currentPage = INITIAL_PAGE
    var items: ArrayList<DetailsItem> = ArrayList()
    /**
     * Each loadPage call replaces this reference, so onDestroy disposes only the latest request.
     */
    var requestDisposable: io.reactivex.disposables.Disposable? = null

    /** The view of this screen with that id, for its result dispatcher. */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    override fun keepsScreenOn(): Boolean {
        return false
    }

    /**
     * Shows the progress bar. Results go to ResultDispatcher, and errors are printed and hide the
     * progress bar.
     */
    fun loadPage() {
        view?.findViewById<ProgressBar>(R.id.progressBar)?.let {
            it.show()
        }
        // Load in the background, deliver the result on the main thread
        requestDisposable = API.createApi(requireActivity())
            .getWatchLater(pageSize, currentPage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResultDispatcher(this), {
                it.printStackTrace()
                view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
            })
    }

    override fun showsBottomNavigation(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once this is disposed, neither ResultDispatcher nor the error handler is called for that
        // request.
        requestDisposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<CenteredToolbar>(R.id.iv_more)?.setTitle(getString(R.string.my_wish_list))
        view.findViewById<CenteredToolbar>(R.id.iv_more)
            ?.setNavigationIcon(R.drawable.ic_back_small)
        view.findViewById<CenteredToolbar>(R.id.iv_more)
            ?.setNavigationOnClickListener(FragmentClickListener(this))
        // The grid is vertical with three columns. The same manager instance goes to the scroll
        // listener so its page math matches the grid.
        val manager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rv).layoutManager = manager
        // ContentNavigator holds static shared state. Every field is reassigned on each tap just
        // before navigate(), so nothing left over from an earlier caller is used. trackingSearch
        // is reset to null here.
        adapter = PreviewRibbonAdapter({ item, order ->
            ContentNavigator.navController = findNavController()
            ContentNavigator.extras = hashMapOf<String, Any?>().apply {
                // The order value comes from the adapter's click callback and is merged with the
                // activity's analytics menu parameters.
                put("content_order", order)
                putAll(activityViewModel.buildAnalyticsMenuParams())
            }
            ContentNavigator.item = item
            ContentNavigator.trackingSearch = null
            ContentNavigator.userGroup = preferenceStorage.userGroup
            ContentNavigator.navigate()
        }, preferenceStorage)
        view.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        view.findViewById<RecyclerView>(R.id.rv).addOnScrollListener(PaginationScrollListener(manager, this))
        // Requests currentPage, which is INITIAL_PAGE when the fragment is first created. Later
        // pages are requested only by the scroll listener.
        loadPage()
    }

}
