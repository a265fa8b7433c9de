/*
 * Runs a search screen. When the view is created it starts requests for most-searched items,
 * filter tags and, for logged-in users, a profile. It binds a one-column ribbon list and two
 * two-column grids to adapters, and observes view-model LiveData through SearchResultObserver
 * instances that differ only by an integer mode. Typed text passes through a debounced
 * PublishSubject whose subscription lives in searchDisposable until onDestroy. A remote-config
 * "always_on" banner, a filter dialog and a cast floating bar are wired up, and the companion
 * sends analytics events for result selection and banner actions.
 */
package dorvivio.phim.tv.ui.search

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import app.prefs.AppPreferences
import app.dispatch2.UiUtils
import androidx.lifecycle.Observer
import app.details.actions.ResultListener
import app.filter.FilterDialogFragment
import app.livetv.callbacks.ViewActionRunnable
import app.mapping.FilterMapper
import app.billing.DateFormats
import app.remoteconfig.RemoteConfigHolder
import app.remoteconfig.RemoteConfigSource
import app.ribbon.DetailsAdapter
import app.ribbon.RibbonAdapter
import app.talrilin.product.SearchScrollListener as ScrollChangeListener
import app.search.ui.FilterListObserver
import app.search.ui.HiltSearchNewFragment
import app.search.ui.MostestErrorObserver
import app.search.ui.ProfileObserver
import app.search.ui.SearchItemClick
import app.search.ui.SearchMultiClick
import app.search.ui.SearchQueryListener
import app.search.ui.SearchResultObserver
import app.search.ui.SearchTextClick
import app.search.ui.SearchViewModel
import app.search.ui.SearchScrollListener
import app.ui.applyIoMainSchedulers
import app.ui.fadeIn
import app.ui.setOnDebouncedClickListener
import app.ui.subscribeWithResult
import app.util.MiscUtils
import app.util2.findNavControllerSafe
import app.util2.fromJson
import app.sport.ImageLoader
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.search_new_fragment.*
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.Filter
import dorvivio.phim.tv.shared.models.always_on.AlwaysOn
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds
import dorvivio.phim.tv.v2.DorviVioActivity
import app.ui.hide
import app.ui.show

@AndroidEntryPoint
@Suppress("DEPRECATION")
class SearchNewFragment : HiltSearchNewFragment() {
    /**
     * Assigned in initViewModel with a plain constructor call; lateinit, so any read before that
     * throws.
     */
    lateinit var viewModel: SearchViewModel
    @Inject lateinit var preferenceStorage: AppPreferences
    @Inject lateinit var remoteConfigs: RemoteConfigSource
    @Inject lateinit var outStreamAds: OutStreamAds
    /**
     * Kept as a field so the same adapter instance is reused when the view is recreated;
     * onViewCreated empties it first.
     */
    var itemAdapter: RibbonAdapter? = null
    var searchResultAdapter: DetailsAdapter? = null

    override fun getLayoutId(): Int = R.layout.search_new_fragment
    override fun shouldShowBackButton(): Boolean = true
    override fun isFullScreen(): Boolean = false
    override fun keepsScreenOn(): Boolean = false
    /**
     * Back goes one step up the navigation graph rather than popping to a fixed destination.
     */
    override fun handleBackPressed() {
        NavHostFragment.findNavController(this).navigateUp()
    }

    /**
     * Only the two cast event names are handled; any other event is ignored. The shown bar's title
     * is filled from a format string with the activity's cast device name, which stays null when
     * the host is not a DorviVioActivity.
     */
    override fun onEventReceived(event: EventProperties) {
        when (event.eventName) {
            "cast_display_floating_bar" -> {
                castFloatingBar?.let { it.show() }
                val deviceName: String? = (activity as? DorviVioActivity)?.castDeviceName
                val textView = castFloatingBar?.findViewById<TextView>(R.id.tvTitleCast)
                if (textView != null) {
                    val format = getString(R.string.is_connected_with_device)
                    textView.text = String.format(format, deviceName)
                }
            }
            "cast_hide_floating_bar" -> {
                castFloatingBar?.let { it.hide() }
            }
            else -> {}
        }
    }

    override fun initViewModel() {
        viewModel = SearchViewModel()
    }

    var draftQuery: String? = null
    var latestQuery: String? = null
    var pendingKeyword: String? = null
    var currentPosition: Int = -1
    /** Index chosen in the filter dialog; -1 while no filter result has come back. */
    var scrollPosition: Int = -1
    /**
     * Insertion-ordered id-to-view cache; cleared by clearFindViewByIdCache so stale views from a
     * destroyed layout are not returned.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    // Finds a view in the fragment's root view, caching the lookups
    fun findCachedViewById(id: Int): View? {
        val cached = viewCache[id]
        if (cached != null) return cached
        // A missing root view or id returns null without caching, so a later call tries the lookup
        // again.
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    fun findCachedView(id: Int): View? = findCachedViewById(id)

    /** The most-searched list is loading until its first answer arrives (SearchResultObserver mode 2). */
    private fun setupInitialState() {
        showLoading()
    }

    override fun showLoading() {
        view?.findViewById<View>(R.id.progress)?.show()
    }

    override fun hideLoading() {
        view?.findViewById<View>(R.id.progress)?.hide()
    }
    override fun onDestroy() {
        super.onDestroy()
        searchDisposable?.dispose()
    }

    var searchDisposable: Disposable? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInitialState()
        // Clears ribbon items left over from an earlier view so the list starts empty until the
        // new most-searched answer arrives.
        itemAdapter?.let { adapter ->
            adapter.items.clear()
            adapter.notifyDataSetChanged()
        }
        // These subscriptions are handed to the view model's addDisposable instead of being held
        // by the fragment; the profile request is only made when logged in.
        viewModel.addDisposable(viewModel.searchApi.fetchSearchMostest().applyIoMainSchedulers().subscribeWithResult(MostestErrorObserver(viewModel)))
        viewModel.addDisposable(viewModel.searchApi.getTag().applyIoMainSchedulers().subscribeWithResult(FilterListObserver(viewModel)))
        if (preferenceStorage.isLoggedIn()) {
            viewModel.addDisposable(viewModel.searchApi.getProfile(preferenceStorage.appDeviceName, Build.MODEL, preferenceStorage.appDeviceType).applyIoMainSchedulers().subscribeWithResult(ProfileObserver(viewModel)))
        }
        if (itemAdapter == null) {
            itemAdapter = RibbonAdapter(SearchMultiClick(this))
        }
        val layoutManager = GridLayoutManager(context, 1, LinearLayout.VERTICAL, false)
        rv_item?.layoutManager = layoutManager
        rv_item?.adapter = itemAdapter
        rv_item?.addOnScrollListener(SearchScrollListener(layoutManager, this))
        viewModel.mostest.observe(this.viewLifecycleOwner, SearchResultObserver(this, 2))
        // Unlike searchResultAdapter, this grid adapter is rebuilt on every view creation and
        // lives only in this method and the mostestAlt observer. It stays null when the fragment
        // has no context.
        val detailsAdapter: DetailsAdapter? = context?.let { DetailsAdapter(SearchItemClick(this), false, it, preferenceStorage) }
        val gridLayoutManager = GridLayoutManager(context, 2, LinearLayout.VERTICAL, false)
        rvSearchNoResult?.layoutManager = gridLayoutManager
        rvSearchNoResult?.adapter = detailsAdapter
        viewModel.mostestAlt.observe(this.viewLifecycleOwner, Observer { detailsAdapter?.setItems(it?.items) })
        if (searchResultAdapter == null) {
            context?.let {
                searchResultAdapter = DetailsAdapter(SearchTextClick(this), false, it, preferenceStorage)
            }
        }
        val searchResultLayout = GridLayoutManager(context, 2, LinearLayout.VERTICAL, false)
        rvSearchResult?.layoutManager = searchResultLayout
        rvSearchResult?.adapter = searchResultAdapter
        viewModel.searchResults.observe(this.viewLifecycleOwner, SearchResultObserver(this, 1))
        viewModel.suggestions.observe(this.viewLifecycleOwner, SearchResultObserver(this, 3))
        val config = RemoteConfigHolder.getInstance()?.config
        val alwaysOnConfig = config?.getString("always_on")

        val alwaysOn = fromJson(alwaysOnConfig, AlwaysOn::class.java)

        val userType = alwaysOn?.search?.userType

        // The banner logic runs only when the stored date differs from today's formatted date.
        // Closing the banner stores today's date, which suppresses it for the rest of that day.
        if (preferenceStorage.alwaysOnSearchDateShow != DateFormats.isoDateFormat.format(Date())) {
            // The user is mapped to one label: not logged in gives "guest", logged in but not VIP
            // gives "free", otherwise "vip". The label must match a configured userType
            // case-insensitively. The user must also fail isVipUser(), and today's date string
            // must compare greater than the stored one. A null userType list counts as no match.
            val isSelectedUserType =
                !preferenceStorage.isVipUser() &&
                userType?.any { it.lowercase(Locale.ROOT) == (if (!preferenceStorage.isLoggedIn()) "guest" else if (!preferenceStorage.userIsVIP) "free" else "vip") } ?: false &&
                DateFormats.isoDateFormat.format(Date()) > preferenceStorage.alwaysOnSearchDateShow

            // The image is compared only to an empty string, so a null image still lets the banner
            // through.
            if (isSelectedUserType && alwaysOn?.search?.image != "") {
                bannerAlwaysTrigger?.let {
                    it.fadeIn()
                }
                alwaysOn?.search?.image.let { imageUrl ->
                    iv_always_trigger?.let {
                        ImageLoader.loadThumbnailSimple(it, imageUrl)
                    }
                }

                iv_always_trigger?.let {
                    it.setOnDebouncedClickListener(action = {
                        UiUtils.hideKeyboard(requireContext(), searchView)
                        trackAlwaysOnEvent(this, "always_on_trigger_selected")
                        val deeplink = alwaysOn?.search?.navigateUrl
                        if (deeplink?.startsWith("http") == true || deeplink?.startsWith("https") == true) {
                            try {
                                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
                                startActivity(browserIntent)
                            } catch (e: ActivityNotFoundException) {
                                e.printStackTrace()
                            }
                        } else if (!deeplink.isNullOrEmpty()) {
                            findNavControllerSafe(this)?.navigate(Uri.parse(deeplink))
                        }
                    })
                }

                ic_close_always_trigger?.let {
                    it.setOnDebouncedClickListener(action = {
                        trackAlwaysOnEvent(this, "always_on_trigger_closed")
                        preferenceStorage.alwaysOnSearchDateShow = DateFormats.isoDateFormat.format(Date())
                        bannerAlwaysTrigger?.clearAnimation()
                        bannerAlwaysTrigger?.let { it.hide() }
                    })
                }
            }
        }

        val auditSearch = PublishSubject.create<String>()
        searchView.setOnQueryTextListener(SearchQueryListener(auditSearch))

        // Keystrokes are debounced so only text that stays unchanged for 800 ms is passed on. For
        // example, typing "abc" quickly emits only "abc", 800 ms after the last key.
        // distinctUntilChanged then drops a value equal to the one emitted just before it.
        searchDisposable = auditSearch.debounce(800L, TimeUnit.MILLISECONDS).distinctUntilChanged().applyIoMainSchedulers()
            .subscribe(SearchResultObserver(this, 0))

        imgBack?.let {
            it.setOnDebouncedClickListener(action = {
                MiscUtils.findNavController(this).navigateUp()
                UiUtils.hideKeyboard(requireContext(), searchView)
            })
        }

        tvTitleResult?.let {
            it.setOnDebouncedClickListener(action = {
                UiUtils.hideKeyboard(context, searchView)
                var itemFactory = FilterMapper.INSTANCE.fromSearchFilter(viewModel.filters.value)
                var chosenItem = 0
                if (!itemFactory.isNullOrEmpty()) {
                    val filter = Filter("", resources.getString(R.string.search_result_all), "")
                    val filterList = ArrayList(itemFactory)
                    filterList.add(DEFAULT_INDEX, filter)
                    itemFactory = filterList
                }
                childFragmentManager.setFragmentResultListener("FILTER_RESULT_KEY", viewLifecycleOwner, ResultListener(this))
                if (itemFactory != null) {
                    val listSelect = ArrayList(itemFactory)
                    // The preselected row is the view model's selectedIndex unless it is -1, in
                    // which case row 0 ("all") is used. With selectedIndex 2 in [All, A, B], B is
                    // preselected. If the mapped list is null, no dialog is shown.
                    if (viewModel.selectedIndex != -1) {
                        chosenItem = viewModel.selectedIndex
                    }
                    FilterDialogFragment.newInstance("FILTER_RESULT_KEY", listSelect, chosenItem).show(childFragmentManager, "FILTER_RESULT_KEY")
                }
            })
        }

        if (pendingKeyword.isNullOrEmpty()) {
            // The runnable is posted to the search view's queue, so it runs after the current
            // layout pass. It is skipped when a pending keyword is already set.
            searchView?.post(ViewActionRunnable(this))
        }

        scrollView?.setOnScrollChangeListener(ScrollChangeListener(this))

        // A "KEYWORD" argument is written into the search view and submitted at once, since the
        // second setQuery argument is true.
        arguments?.getString("KEYWORD")?.let { keyword ->
            searchView?.setQuery(keyword, true)
        }

        val dorviVioActivity = activity as? DorviVioActivity
        if (dorviVioActivity != null) {
            // The cast bar is shown at start-up only when the activity reports a cast session
            // without media. Its click handler is attached whenever the host is a
            // DorviVioActivity.
            if (dorviVioActivity.isCastWithoutMedia()) {
                castFloatingBar?.let { it.show() }
                val deviceName: String? = dorviVioActivity.castDeviceName
                val tvTitleCast: TextView? = castFloatingBar?.findViewById<TextView>(R.id.tvTitleCast)
                if (tvTitleCast != null) {
                    val format = getString(R.string.is_connected_with_device)
                    tvTitleCast.text = String.format(format, deviceName)
                }
            }
            castFloatingBar?.let {
                it.setOnDebouncedClickListener(action = {
                    dorviVioActivity.showCastDialog()
                })
            }
        }
    }


    companion object {
        @JvmStatic
        fun trackSearchResultSelected(fragment: SearchNewFragment, item: DetailsItem, currentPage: String?, position: Int) {
            // The current query text and a one-based source id are stored on the view model before
            // tracking. Position 0 becomes sourceId 1, while content_position keeps the zero-based
            // value.
            val searchInput: String = fragment.searchView.query.toString()
            fragment.viewModel.query = searchInput
            fragment.viewModel.sourceId = position + 1
            val properties = EventProperties()
            properties.eventName = "select search result"
            properties.params["content_title"] = item.title
            // Numeric item types map to analytics labels; for example, type 2 is sent as "show".
            // Any type not listed is sent as an empty string.
            properties.params["content_type"] = when (item.type) {
                0 -> "livestream"
                1 -> "movie"
                2 -> "show"
                3 -> "season"
                4 -> "episode"
                5 -> "channel"
                6 -> "trailer"
                7 -> "epg"
                -2 -> "artist"
                else -> ""
            }
            properties.params["content_id"] = item.id
            properties.params["current_page"] = currentPage
            properties.params["content_position"] = position
            AnalyticsManager.trackEvent(properties)
        }

        /**
         * Insertion index of the "all" entry in the filter dialog list, so the first row is always
         * that entry when tags exist.
         */
        const val DEFAULT_INDEX = 0
        @JvmStatic
        fun trackAlwaysOnEvent(fragment: SearchNewFragment, eventName: String) {
            // Both banner events carry the same fixed flow name and "search" position; only the
            // event name differs between open and close.
            val properties = EventProperties()
            properties.eventName = eventName
            properties.params["flow_name"] = "always_on_trigger"
            properties.params["banner_position"] = "search"
            AnalyticsManager.trackEvent(properties)
        }
    }
}
