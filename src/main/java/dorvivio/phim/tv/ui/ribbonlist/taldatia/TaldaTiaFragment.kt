/*
 * Shows the ribbon tied to the DETAIL_ITEM_ID argument as a three-column grid that loads more
 * pages on scroll and opens an item's details on tap. onViewCreated gets a fragment-scoped
 * RibbonViewModel, observes its ribbonItems through ResultDispatcher and requests page 0. It then
 * builds the adapter, grid and scroll listener and attaches AppBarOffsetListener to the app bar.
 * From then on the scroll listener stores each new page in currentPage and asks the view model for
 * that page with the same detail id.
 */
package dorvivio.phim.tv.ui.ribbonlist.taldatia

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.devicemanagement.AppBarOffsetListener
import app.dispatch2.ContentNavigator
import app.player.sheets.ActionClickListener
import app.popup.ResultDispatcher
import app.prefs.AppPreferences
import app.ribbon.PreviewRibbonAdapter
import app.util.MiscUtils
import com.google.android.material.appbar.AppBarLayout
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import taldatia.TaldaTiaFragmentBase
import taldatia.RibbonViewModel
import ui.widget.EndlessScrollListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import dorvivio.phim.tv.v2.ActivityViewModel

@AndroidEntryPoint
class TaldaTiaFragment : TaldaTiaFragmentBase() {


    companion object {
        const val INITIAL_PAGE = 0
    }


    /**
     * Set by the scroll listener from the page it reports.
     */
    private var currentPage = INITIAL_PAGE

    lateinit var adapter: PreviewRibbonAdapter
    /**
     * Null until onViewCreated assigns it, hence the safe calls wherever it is used.
     */
    var viewModel: RibbonViewModel? = null

    /**
     * Filled in from the arguments in onViewCreated and reused by every page request.
     */
    private var detailItemId: String = ""

    val items = ArrayList<DetailsItem>()

    @Inject
    lateinit var preferenceStorage: AppPreferences

    private val activityViewModel: ActivityViewModel by activityViewModels()

    override fun getLayoutId() = R.layout.fragment_collection_list

    /** The view of this screen with that id, for its list observer and app bar listener. */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    override fun isBottomBarVisible(): Boolean {
        return false
    }
    override fun isFullScreen(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    protected class TaldaTiaScrollListener(
        manager: GridLayoutManager,
        private val fragment: TaldaTiaFragment
    ) : EndlessScrollListener(manager) {

        /**
         * Unlike a self-counting listener, this trusts the page number that EndlessScrollListener
         * computes.
         */
        override fun onLoadMore(page: Int) {
            fragment.currentPage = page
            fragment.viewModel?.loadRibbon(fragment.detailItemId, page)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so the instance survives view recreation while the fragment is
        // kept.
        viewModel = ViewModelProvider(this)[RibbonViewModel::class.java]
        // If the argument is missing, calling toString on the null gives the text "null", which is
        // then sent as the id.
        detailItemId = arguments?.getString("DETAIL_ITEM_ID").toString()

        requireView().findViewById<CenteredToolbar>(R.id.toolbar)!!.setNavigationIcon(R.drawable.ic_back_small)
        requireView().findViewById<CenteredToolbar>(R.id.toolbar)!!.setNavigationOnClickListener(ActionClickListener(this@TaldaTiaFragment))
        // LiveData delivers values only once viewLifecycleOwner is at least STARTED, which is
        // after this method returns, so any field the dispatcher may read, such as adapter, is
        // assigned by then.
        viewModel?.ribbonItems?.observe(viewLifecycleOwner, ResultDispatcher(this@TaldaTiaFragment))
        // Page 0 is requested on every view creation, without checking what the view model already
        // holds.
        viewModel?.loadRibbon(detailItemId, INITIAL_PAGE)

        adapter = PreviewRibbonAdapter({ detailsItem, position ->
            ContentNavigator.setNavController(MiscUtils.findNavController(this@TaldaTiaFragment))
                .setExtras(hashMapOf<String, Any?>().apply {
                    // The id and name come from the loaded ribbon value, not from the arguments,
                    // and fall back to "" before any load arrives.
                    put("ribbon_id", viewModel?.ribbonItems?.value?.id ?: "")
                    put("ribbon_name", viewModel?.ribbonItems?.value?.name ?: "")
                    put("content_order", position)    //vi tri
                    // The menu parameters are added last, so they override ribbon_id, ribbon_name
                    // or content_order if they contain the same keys.
                    putAll(activityViewModel.buildAnalyticsMenuParams())
                })
                .setDetailItem(detailsItem, null)
                .navigate()
        }, preferenceStorage)

        // Three columns, vertical scrolling and no reversed layout; the scroll listener gets this
        // same manager.
        val layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.rv)!!.adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.rv)!!.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv)?.addOnScrollListener(
            TaldaTiaScrollListener(
                layoutManager,
                this
            )
        )
        // The listener is bound to this fragment, which exposes findCachedView so it can look up
        // views.
        requireView().findViewById<AppBarLayout>(R.id.appbarLayout)!!
            .addOnOffsetChangedListener(AppBarOffsetListener(this@TaldaTiaFragment))


    }
}
