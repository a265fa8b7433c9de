/*
 * Drives the search screen from two inputs: accept takes each query string and starts a load of
 * results, and onChanged renders LiveData values whose type is fixed by mode. accept stores the
 * query in fragment.pendingKeyword, which the result and most-searched branches later read to
 * decide what to show and what to log. An empty result can register further observers: mode 4 for
 * top keywords and a for-you observer, each added only after the old ones are removed. The
 * most-searched branch fills the item list and starts ad requests whose callbacks insert ads into
 * that same adapter.
 */
package app.search.ui

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import kotlin.jvm.internal.Ref
import dorvivio.phim.tv.shared.models.search.SearchForYou
import app.player.sheets.ActionClickListener
import app.ribbon.EpisodeAdapter
import app.ui.hide
import app.ui.show
import ui.listeners.ViewClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.ConfigOutStreamsAds
import dorvivio.phim.tv.shared.models.SearchAdItem
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.search.SearchMostest
import dorvivio.phim.tv.shared.models.search.SearchResult
import dorvivio.phim.tv.shared.models.search.SearchSuggest
import dorvivio.phim.tv.shared.models.search.TopKeyWord
import dorvivio.phim.tv.ui.search.SearchNewFragment

/**
 * Receives the typed query and the search screen's results; [mode] selects the result type:
 * 1 search result, 2 most searched, 3 suggestions, anything else top keywords.
 */
class SearchResultObserver(
        val fragment: SearchNewFragment,
        val mode: Int
) : io.reactivex.functions.Consumer<Any?>, Observer<Any?> {
    /**
     * A null query does not trigger the reset below, because null is not equal to "", but it still
     * loads with an empty keyword.
     */
    override fun accept(t: Any?) {
        val text = t as String?
        if (text == "") {
            // An empty query resets the screen: the scroll view goes back to the top, the result
            // panel gives way to the most-searched panel, and the item list returns to its first
            // row.
            fragment.view?.findViewById<NestedScrollView>(R.id.scrollView)
                    ?.scrollTo(0, 0)
            fragment.view?.findViewById<SearchView>(R.id.searchView)
                    ?.setQuery("", true)
            fragment.view?.findViewById<LinearLayout>(R.id.lnSearchResult)?.hide()
            fragment.view?.findViewById<LinearLayout>(R.id.lnSearchMostest)?.show()
            fragment.view?.findViewById<RecyclerView>(R.id.rv_item)?.scrollToPosition(0)
            // Both query fields are cleared, so the load below gets "" as its last argument.
            fragment.draftQuery = null
            fragment.latestQuery = null
            // -1 is the state the result branch checks. selectedIndex -1 makes the result title
            // the generic "all" string, and scrollPosition -1 makes an empty result show top
            // keywords instead of the filter message.
            fragment.scrollPosition = -1
            fragment.viewModel.selectedIndex = -1
        }
        // Set before the load so the result and most-searched observers read the keyword that
        // produced the value they receive.
        fragment.pendingKeyword = text
        fragment.viewModel.loadSearchResults(
                60,
                text ?: "",
                0,
                fragment.draftQuery ?: ""
        )
    }

    override fun onChanged(t: Any?) {
        // Mode 1 receives SearchResult, 2 SearchMostest, 3 SearchSuggest, and any other value
        // TopKeyWord; a value of the wrong type fails the cast.
        when (mode) {
            1 -> {
                val searchResult = t as SearchResult
                // Logs a "search" event with the pending keyword and the number of items; a null
                // item list logs 0.
                val event = EventProperties().apply {
                    eventName = "search"
                    params["keyword"] = fragment.pendingKeyword
                    params["result_no"] = searchResult.items?.size ?: 0
                }
                AnalyticsManager.trackEvent(event)
                // A null pendingKeyword also passes this test, so only an explicitly empty keyword
                // keeps the most-searched panel in front.
                if (fragment.pendingKeyword != "") {
                    fragment.view?.findViewById<LinearLayout>(R.id.lnSearchMostest)?.hide()
                    fragment.view?.findViewById<LinearLayout>(R.id.lnSearchResult)?.visibility =
                            View.VISIBLE
                }
                if (fragment.viewModel.selectedIndex == -1) {
                    fragment.view?.findViewById<AppCompatTextView>(R.id.tvTitleResult)
                            ?.text = fragment.resources.getString(R.string.search_result_all)
                } else {
                    fragment.view?.findViewById<AppCompatTextView>(R.id.tvTitleResult)
                            ?.text = fragment.latestQuery
                }
                // Results found: the keyword is handed to renewKeywords, and the list and title
                // are shown while the empty, no-result and top-keyword views are hidden.
                if (searchResult.items != null && searchResult.items!!.isNotEmpty()) {
                    fragment.viewModel.renewKeywords(fragment.pendingKeyword ?: "")
                    fragment.view?.findViewById<View>(R.id.empty)?.hide()
                    fragment.view?.findViewById<RecyclerView>(R.id.rvSearchResult)
                            ?.visibility = View.VISIBLE
                    fragment.view?.findViewById<LinearLayout>(R.id.lnSearchNoResult)
                            ?.hide()
                    fragment.view?.findViewById<AppCompatTextView>(R.id.tvTopKey)
                            ?.hide()
                    fragment.view?.findViewById<ChipGroup>(R.id.rvTopKey)?.hide()
                    fragment.view?.findViewById<AppCompatTextView>(R.id.tvTitleResult)
                            ?.visibility = View.VISIBLE

                } else {
                    // No results, whether items is null or empty: the empty view replaces the
                    // result list.
                    fragment.view?.findViewById<View>(R.id.empty)?.visibility = View.VISIBLE
                    fragment.view?.findViewById<RecyclerView>(R.id.rvSearchResult)?.hide()
                    // scrollPosition -1 is set by the empty-query reset. Only then are top
                    // keywords and recommendations shown; otherwise just the search_empty_filter
                    // text is set.
                    if (fragment.scrollPosition ==  -1) {
                        // Requests 7 top keywords; the mode 4 observer added next turns them into
                        // chips.
                        fragment.viewModel.getTopKeyWord(7)
                        // SingleLiveEvent wraps every observer, so the one an earlier empty result
                        // added is removed first.
                        fragment.viewModel.topKeyWords.removeObservers(fragment.viewLifecycleOwner)
                        fragment.viewModel.topKeyWords.observe(
                                fragment.viewLifecycleOwner,
                                SearchResultObserver(fragment, 4)
                        )
                        fragment.view?.findViewById<AppCompatTextView>(R.id.tvTitleResult)
                                ?.hide()
                        fragment.view?.findViewById<LinearLayout>(R.id.lnSearchNoResult)
                                ?.visibility = View.VISIBLE
                        fragment.view?.findViewById<AppCompatTextView>(R.id.tvTopKey)
                                ?.visibility = View.VISIBLE
                        fragment.view?.findViewById<ChipGroup>(R.id.rvTopKey)?.visibility =
                                View.VISIBLE
                        fragment.view?.findViewById<AppCompatTextView>(R.id.tvTitleSuggest)
                                ?.hide()
                        fragment.view?.findViewById<ChipGroup>(R.id.rvSearchSuggest)?.hide()
                        fragment.view?.findViewById<TextView>(R.id.txtTitleEmpty)
                                ?.text = fragment.getString(R.string.search_empty_result)
                        // The two-column for-you grid is shown only when the profile has
                        // haveWatchmore set to true and the preference is enabled; otherwise the
                        // most-searched list is loaded.
                        if (fragment.viewModel.profile.value?.haveWatchmore == true && fragment.preferenceStorage.isSearchForYouEnabled()) {
                            val layoutManager = GridLayoutManager(
                                    fragment.context,
                                    2,
                                    GridLayoutManager.VERTICAL,
                                    false
                            )
                            fragment.view?.findViewById<RecyclerView>(R.id.rvSearchNoResult)
                                    ?.layoutManager = layoutManager
                            // Shared with the observer, which fills the adapter once results arrive
                            val adapterHolder = Ref.ObjectRef<EpisodeAdapter?>()
                            if (adapterHolder.element == null) {
                                adapterHolder.element = EpisodeAdapter(
                                        SearchNotFoundClick(fragment),
                                        false,
                                        fragment.preferenceStorage,
                                        2
                                )
                                fragment.view?.findViewById<RecyclerView>(R.id.rvSearchNoResult)
                                        ?.adapter = adapterHolder.element
                                // Up to 60 items are requested, and any earlier for-you observer
                                // is removed first so only this adapter receives them.
                                fragment.viewModel.searchForYou(limit = 60)
                                fragment.viewModel.searchForYou.removeObservers(fragment.viewLifecycleOwner)
                                fragment.viewModel.searchForYou.observe(
                                        fragment.viewLifecycleOwner, Observer<SearchForYou> { forYou ->
                                            adapterHolder.element?.apply {
                                                // Each emission replaces the adapter's whole content
                                                // instead of appending, followed by a full refresh.
                                                items.clear()
                                                items.addAll(forYou.items)
                                                notifyDataSetChanged()
                                            }
                                        }
                                )
                            }
                        } else {
                            // The title is set to fixed text, and getMostest delivers its value to
                            // the mode 2 observer.
                            fragment.view?.findViewById<AppCompatTextView>(R.id.tvTitle)
                                    ?.text = "Tìm kiếm nhiều nhất"
                            fragment.viewModel.getMostest()
                        }
                    } else {
                        fragment.view?.findViewById<TextView>(R.id.txtTitleEmpty)
                                ?.text = fragment.getString(R.string.search_empty_filter)
                    }
                }
                // Runs for both found and empty results, so the adapter receives items even when
                // the list is null or empty.
                fragment.searchResultAdapter?.setItems(searchResult.items)
                fragment.view?.findViewById<NestedScrollView>(R.id.scrollView)
                        ?.scrollTo(0, 0)
            }
            2 -> {
                // The loading indicator is hidden for every value, but rendering happens only
                // while no keyword is pending, null or "". This keeps a most-searched value from
                // covering an active search.
                val mostest = t as SearchMostest?
                fragment.hideLoading()
                if (fragment.pendingKeyword == null || fragment.pendingKeyword == "") {
                    if (mostest != null) {
                        // Fills itemAdapter with the most-searched items; ad callbacks later
                        // insert into this same adapter through fragment.itemAdapter.
                        fragment.viewModel.applyItemsWithAds(mostest, fragment.itemAdapter)
                        val remoteConfig = fragment.remoteConfigs.getValue(
                                "outstreams_ads_gam",
                                ConfigOutStreamsAds::class.java
                        )
                        val searchItem = remoteConfig?.searchItem
                        // Ads are requested only when the remote config has a search entry with a
                        // non-empty adsList and ads are enabled in preferences.
                        if (searchItem != null && !searchItem.adsList.isNullOrEmpty() && fragment.preferenceStorage.isAdsEnabled()) {
                            // Only the first three list positions take ads
                            val requestList: List<SearchAdItem>? =
                                    searchItem.adsList?.filter { 1 <= it.adsPosition && it.adsPosition < 4 }
                            // One holder is shared by every callback in this batch, and the
                            // callbacks compare its size with requestList.size. For example,
                            // configured positions 1, 2 and 5 give a request list of two, so the
                            // second ad to arrive triggers the insert.
                            val adList = Ref.ObjectRef<ArrayList<Pair<Any, Int>>>()
                            adList.element = ArrayList()
                            // Empty ids and ids starting with "vallavik" go to the second loader;
                            // all others are requested as native ads.
                            requestList?.forEachIndexed { _, searchAdItem ->
                                if (searchAdItem.adsId.isNotEmpty() && !searchAdItem.adsId.startsWith("vallavik")) {
                                    fragment.outStreamAds.loadNativeAdsWithCallback(
                                            searchAdItem.adsId,
                                            NativeAdCollector(adList, searchAdItem, requestList, fragment),
                                            null
                                    )
                                } else {
                                    fragment.outStreamAds.loadVallaVikMasterBannerWithCallback(
                                            searchAdItem.adsId,
                                            SearchAdInsertion(adList, searchAdItem, requestList, fragment),
                                            null
                                    )
                                }
                            }
                        }
                        // Rebinds the item list to itemAdapter without removing and recycling its
                        // existing views.
                        fragment.view?.findViewById<RecyclerView>(R.id.rv_item)
                                ?.swapAdapter(fragment.itemAdapter, false)
                    }
                    // The panel is shown even when mostest is null, as long as no keyword is
                    // pending.
                    fragment.view?.findViewById<LinearLayout>(R.id.lnSearchMostest)?.visibility =
                            View.VISIBLE
                }
            }
            3 -> {
                // A null item list leaves the suggestion views untouched. An empty list hides the
                // title and chip group but still clears the old chips below.
                val searchSuggest = t as SearchSuggest
                searchSuggest.items?.let {
                    if (!it.isNullOrEmpty()) {
                        fragment.view?.findViewById<AppCompatTextView>(R.id.tvTitleSuggest)
                                ?.visibility = View.VISIBLE
                        fragment.view?.findViewById<ChipGroup>(R.id.rvSearchSuggest)
                                ?.visibility = View.VISIBLE
                    } else {
                        fragment.view?.findViewById<AppCompatTextView>(R.id.tvTitleSuggest)
                                ?.hide()
                        fragment.view?.findViewById<ChipGroup>(R.id.rvSearchSuggest)?.hide()

                    }
                    // The non-null assertion throws if the fragment has no view when the value
                    // arrives.
                    val chipGroup: ChipGroup =
                            fragment.view?.findViewById<ChipGroup>(R.id.rvSearchSuggest)!!
                    chipGroup.removeAllViews()
                    // Only one chip in the group can be selected at a time.
                    chipGroup.isSingleSelection = true
                    // Each suggestion string becomes a chip, with the string as both its text and
                    // its tag. Chips are inflated unattached and then added, so the layout params
                    // come from the group.
                    it.forEach { item ->
                        val chip = fragment.layoutInflater.inflate(
                                R.layout.layout_search_key_word_item,
                                chipGroup,
                                false
                        ) as? Chip
                        // A layout root that is not a Chip is skipped here, while the top-keyword
                        // branch below casts without this check.
                        if (chip != null) {
                            chip.text = item
                            chip.tag = item
                            chip.setOnClickListener(ActionClickListener(fragment))
                            chipGroup.addView(chip)
                        }
                    }
                    // The suggestion row scrolls back to its start so the first new chip is
                    // visible.
                    fragment.view?.findViewById<HorizontalScrollView>(R.id.horScrollView)
                            ?.scrollTo(0, 0)

                }
            }
            else -> {
                // Reached for mode 4, which the empty-result path registers, and for any other
                // mode value.
                val topKeyWord = t as TopKeyWord
                topKeyWord.items?.let {
                    if (!it.isNullOrEmpty()) {
                        fragment.view?.findViewById<AppCompatTextView>(R.id.tvTopKey)
                                ?.visibility = View.VISIBLE
                        fragment.view?.findViewById<ChipGroup>(R.id.rvTopKey)?.visibility =
                                View.VISIBLE
                    } else {
                        fragment.view?.findViewById<AppCompatTextView>(R.id.tvTopKey)
                                ?.hide()
                        fragment.view?.findViewById<ChipGroup>(R.id.rvTopKey)?.hide()
                    }
                    // Fails like the suggestion branch when the view is gone. An empty keyword
                    // list still clears the group.
                    val chipGroup: ChipGroup = fragment.view?.findViewById<ChipGroup>(R.id.rvTopKey)!!
                    chipGroup.removeAllViews()
                    chipGroup.isSingleSelection = true
                    it.forEach { item ->
                        (fragment.layoutInflater.inflate(
                                R.layout.layout_search_key_word_item,
                                chipGroup,
                                false
                        ) as Chip).apply {
                            // The chip shows the keyword and carries it as its tag.
                            text = item.keyword
                            tag = item.keyword
                            // The click listener gets the fragment, the whole keyword list and
                            // this item.
                            setOnClickListener(ViewClickListener(fragment, it, item))
                            chipGroup.addView(this)
                        }
                    }
                }
            }
        }
    }

}
