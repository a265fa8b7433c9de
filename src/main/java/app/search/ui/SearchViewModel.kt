/*
 * Holds the search screens' state and runs their API calls. Each call is scheduled with
 * applyIoMainSchedulers, subscribed with subscribeWithResult and registered with addDisposable.
 * Its Result then goes to an observer that posts the data into one LiveData field. Only
 * loadSearchResults keeps a handle to its request, so a new search replaces the previous one while
 * the other calls may overlap.
 */
package app.search.ui

import androidx.lifecycle.MutableLiveData
import api.ApiClient2
import api.DorviVioApi
import app.common2.DisposableViewModel
import app.ribbon.RibbonAdapter
import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.SearchFilter
import dorvivio.phim.tv.shared.models.search.SearchForYou
import dorvivio.phim.tv.shared.models.search.SearchMostest
import dorvivio.phim.tv.shared.models.search.SearchResult
import dorvivio.phim.tv.shared.models.search.SearchSuggest
import dorvivio.phim.tv.shared.models.search.TopKeyWord
import dorvivio.phim.tv.shared.models.user.Profile

class SearchViewModel : DisposableViewModel() {
    /**
     * Sent with query as the search context when a result is opened. It stays 0 until a screen
     * sets it.
     */
    var sourceId: Int = 0
    /**
     * The latest search request, kept so that the next loadSearchResults call can remove it.
     */
    var currentRequest: io.reactivex.disposables.Disposable? = null
    var pendingRequest: io.reactivex.disposables.Disposable? = null

    val topKeyWords = SingleLiveEvent<TopKeyWord>()
    val searchResults = MutableLiveData<SearchResult>()
    val suggestions = MutableLiveData<SearchSuggest>()
    /**
     * Nullable because MostestErrorObserver posts null when its request fails.
     */
    val mostest = SingleLiveEvent<SearchMostest?>()
    /**
     * Filled by getMostest through MostestObserver.
     */
    val mostestAlt = SingleLiveEvent<SearchMostest>()
    val searchForYou = MutableLiveData<SearchForYou>()
    val filters = SingleLiveEvent<ArrayList<SearchFilter>>()
    val profile = SingleLiveEvent<Profile>()

    var selectedIndex: Int = -1
    var query: String = ""

    /**
     * A single API client serves every request of this view model.
     */
    val searchApi = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)

    fun loadSearchResults(limit: Int, key: String, page: Int, types: String) {
        // Drop the previous search request before starting a new one
        val previousRequest = currentRequest
        if (previousRequest != null) {
            removeDisposable(previousRequest)
        }
        val request = searchApi.searchContent(limit, key, page, types).applyIoMainSchedulers().subscribeWithResult {
            if (it.status == Result.Status.SUCCESS) {
                // Only SUCCESS with non-null data updates searchResults. Errors leave the last
                // value unchanged.
                val result = it.data ?: return@subscribeWithResult
                searchResults.setValue(result)
            }
        }
        addDisposable(request)
        // Stored only after it is registered, so the next search call can remove exactly this
        // request.
        currentRequest = request
    }

    /** Suggestions for a keyword that found results; SuggestObserver posts them. */
    fun renewKeywords(keyword: String) {
        // The keyword goes between the fixed values 10 and 0.
        addDisposable(searchApi.fetchSearchSuggestions(10, keyword, 0).applyIoMainSchedulers().subscribeWithResult(SuggestObserver(this)))
    }

    fun getTopKeyWord(limit: Int) {
        addDisposable(searchApi.fetchTopKeywords(limit).applyIoMainSchedulers().subscribeWithResult(TopKeyWordObserver(this)))
    }

    fun searchForYou(limit: Int) {
        // Passes the caller's limit and a fixed 0.
        addDisposable(searchApi.fetchSearchForYou(limit, 0).applyIoMainSchedulers().subscribeWithResult(SearchForYouObserver(this)))
    }

    /** The most-searched list for the no-result panel (mostestAlt). */
    fun getMostest() {
        addDisposable(searchApi.fetchSearchMostest().applyIoMainSchedulers().subscribeWithResult(MostestObserver(this)))
    }

    /** Fills the most-searched list; ads are inserted into it later, where they answer. */
    fun applyItemsWithAds(mostest: SearchMostest, adapter: RibbonAdapter?) {
        // With a null adapter, nothing is filled and no error is raised.
        adapter ?: return
        // Clearing first makes this a replacement, so calling it twice does not duplicate items.
        // Ads already inserted into the list are removed too.
        adapter.items.clear()
        adapter.items.addAll(mostest.items)
        // A full refresh is used because the whole content may have changed.
        adapter.notifyDataSetChanged()
    }
}
