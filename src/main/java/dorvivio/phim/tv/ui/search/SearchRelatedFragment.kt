/*
 * Shows a two-column grid of search results related to a title passed in the fragment arguments,
 * adding each page of results to the rows already shown. When the view is created, it reads the
 * title, asks SearchViewModel for results and shows a progress spinner. The observer on
 * searchResults hides the spinner, appends new items to suggestItems and hands the whole list to
 * the adapter. Destroying the view clears the list and resets the page, so a recreated view starts
 * again from page zero.
 */
package dorvivio.phim.tv.ui.search

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Observer
import app.player.sheets.ActionClickListener
import app.prefs.AppPreferences as PreferenceStorage
import app.ribbon.DetailsAdapter
import app.search.ui.HiltSearchRelatedFragment
import app.search.ui.RelatedItemClick
import app.search.ui.SearchRelatedScrollListener
import app.search.ui.SearchViewModel
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar

class SearchRelatedFragment: HiltSearchRelatedFragment() {

    companion object {
        const val DEFAULT_PAGE = 0
    }

    lateinit var viewModel: SearchViewModel

    lateinit var preferenceStorage: PreferenceStorage

    override fun isAnimated(): Boolean = false

    override fun getLayoutId(): Int = R.layout.search_suggest_fragment

    /**
     * Passed to loadSearchResults as the page number, and set back to DEFAULT_PAGE in
     * onDestroyView.
     */
    var currentPage = DEFAULT_PAGE
    var searchTitle: String = ""
    var suggestItems: ArrayList<DetailsItem> = arrayListOf()
    /**
     * Remembers the last result object appended, so that the same instance delivered again is not
     * added twice.
     */
    private var lastSearchResult: Any? = null

    override fun isTopLevel(): Boolean = false

    override fun handleBackPressed() {
        NavHostFragment.findNavController(this).navigateUp()
    }

    override fun initViewModel() {
        viewModel = SearchViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, a recreated view would load page zero again and append its rows after the
        // old ones.
        suggestItems.clear()
        currentPage = DEFAULT_PAGE
    }

    override fun isToolbarVisible(): Boolean = true

    override fun showLoading() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.GONE
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CenteredToolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_back_small)
            setNavigationOnClickListener(ActionClickListener(this@SearchRelatedFragment))
        }

        searchTitle = arguments?.getString("TITLE_SUGGEST") ?: ""
        requireView().findViewById<TextView>(R.id.tvDesc)?.apply {
            text = searchTitle
        }
        // The spinner shown next stays visible until the observer below receives a result.
        viewModel.loadSearchResults(30, searchTitle, currentPage, "")
        showLoading()

        // This is null when there is no context, so the later adapter calls are skipped.
        val suggestAdapter = context?.let {
            DetailsAdapter(RelatedItemClick(this),false, it, preferenceStorage)
        }
        // The scroll listener gets this same instance, so it reads positions from the grid
        // actually in use.
        val suggestContentLayoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.rvSearchSuggest)?.apply {
            layoutManager = suggestContentLayoutManager
            adapter = suggestAdapter
            addOnScrollListener(SearchRelatedScrollListener(suggestContentLayoutManager, this@SearchRelatedFragment))
        }

        viewModel.searchResults.observe(viewLifecycleOwner, Observer {
            hideLoading()
            // Each page adds to the rows already shown.
            if (it !== lastSearchResult) {
                lastSearchResult = it
                it.items?.let { items -> suggestItems.addAll(items) }
            }
            suggestAdapter?.setItems(suggestItems)
        })

    }

}
