package dorvivio.phim.tv.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import api.ApiClient2
import api.DorviVioApi
import app.billing2.TvodBillingRepository
import app.common2.DisposableViewModel
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigSource
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dagger.hilt.android.lifecycle.HiltViewModel
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.const_.HomeBlockType
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.MasterBanner
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.cnwatch.WatchResponse
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.tvod.TvodPopupConfig
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds
import io.reactivex.Observable
import javax.inject.Inject
import app.action.ActionDispatcher as RibbonEventHandler
import submenu.DetailsResultHandler
import submenu.SectionLoadHandler
import submenu.SubMenuScrollDefaults

/**
 * The ribbons of one sub-menu page (SubMenuChildFragment): the page's sections, their item pages
 * and the small states the fragment and its handlers keep here.
 */
@HiltViewModel
class SubMenuChildViewModel @Inject constructor(
    val preferenceStorage: AppPreferences,
    val remoteConfigs: RemoteConfigSource,
    val outStreamAds: OutStreamAds,
    val tvodRepository: TvodBillingRepository
) : DisposableViewModel(), SubMenuScrollDefaults {

    val api: DorviVioApi = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)

    /** The page id the sections were requested for. */
    var requestId: String? = null
    var ribbonId: String? = null
    /** The page (menu slug) shown, e.g. trang-chu-new-ui for the home page. */
    val currentPage: String?
        get() = slug
    var slug: String? = null
    var hasSubMenu: Boolean = false
    var loadMode: Int = 0
    var loadOffset: Int = 0

    /** The sections of the page, in order; sectionsLiveData shows them. */
    val sections = ArrayList<SectionWrapper>()
    val sectionsLiveData = MutableLiveData<List<SectionWrapper>>()
    /** One section changed: second = -1 removed, 0 updated, 1 appended, 2 banner updated. */
    val sectionUpdateLiveData = MutableLiveData<Pair<SectionWrapper, Int>>()
    val moreSections = MutableLiveData<RibbonResponseItem>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<Boolean>()

    /** The page's UI events (show/hide loading, ribbon empty or not, TVOD onboarding ...). */
    val errorState = MutableLiveData<EventProperties>()
    /** Place of the ZalteVan voting ribbon (type 104) among the sections, -1 without one. */
    val zalteVanPosition: LiveData<Int> = sectionsLiveData.map { list ->
        list.indexOfFirst { (it.data as? RibbonResponseItem)?.type == 104 }
    }

    /** The package offered when a guest starts the login or payment flow from this page. */
    var packageId: Int = 0

    /** The master banner's native ad slot (id, 1-based position, whether it shows). */
    val nativeAdsBanner: MasterBanner?
        get() {
            outStreamAds.resolveAdConfig()
            return outStreamAds.config?.masterBanner
        }
    /** True while a TVOD onboarding popup waits to be shown over this page. */
    val tvodPopupLiveData = MutableLiveData<Boolean>()

    /** Whether the banner's item is on the user's watch-later list. */
    var isAddedToList = false
    /** The watch-later state of the banner's item, shown without animation. */
    val actionEvent = MutableLiveData<Boolean>()
    /** A watch-later change the user made, shown animated. */
    val addListState = MutableLiveData<Boolean>()
    /** The reminder state of the banner's live item: 1 set, 0 not set. */
    val reminderState = MutableLiveData<Int>()
    /** Fires when a reminder was set, for the "subscribed" toast. */
    val paymentEvent = MutableLiveData<Boolean>()

    val isMastheadShowing = MutableLiveData<Boolean>()
    var masterBannerPosition: Int? = null
    var isShowInstruction: Boolean = true
    var firstLoad: Boolean = true
    var adsLoaded: Boolean = false
    /** Whether the watch-later tip of the banner's item shows; tipLiveData shows it. */
    var tipVisible: Boolean = false
    val tipLiveData = MutableLiveData<Boolean>()
    val scrollPositionSource = MutableLiveData<Int>()
    /** 1 when the item of the last flag check is subscribed, else 0; shown through scrollPositionSource. */
    var scrollPosition: Int?
        get() = scrollPositionSource.value
        set(value) {
            scrollPositionSource.value = value
        }

    /**
     * Loads the ribbons of page requestId. Each ribbon comes with its first items, so a ribbon with
     * items is LOADED at once; one without items waits for loadSectionsBetween. A ribbon whose type
     * is the view type of one of the user's lists (USER_SECTIONS) is that list's section, filled by
     * loadUserSections.
     */
    fun loadSubMenu(requestId: String, menuType: Int) {
        this.requestId = requestId
        this.ribbonId = requestId
        loadMode = menuType
        if (menuType == 2) {
            // A grid page is one ribbon shown page by page (moreSections).
            loadOffset = 0
            loadFirstRibbonItems(requestId, 0)
            return
        }
        loadingLiveData.value = true
        postUiEvent("ui/sub_menu/show_loading")
        addDisposable(
            api.fetchRibbonPage(requestId).applyIoMainSchedulers().subscribeWithResult { result ->
                loadingLiveData.value = false
                postUiEvent("ui/sub_menu/hide_loading")
                if (result.status == Result.Status.SUCCESS) {
                    sections.clear()
                    // The page's master banner row comes first; BannerLoadHandler fills it (or marks it EMPTY).
                    sections.add(SectionWrapper(id = "MASTER_BANNER", type = HomeBlockType.BANNER, state = LoadState.LOADING))
                    result.data?.forEach { ribbon ->
                        assignItemIndexes(ribbon.items, 0)
                        sections.add(
                            SectionWrapper(
                                id = ribbon.id,
                                type = USER_SECTIONS[ribbon.type] ?: HomeBlockType.RIBBON,
                                data = ribbon,
                                name = ribbon.name,
                                state = if (ribbon.items.isNullOrEmpty()) LoadState.INIT else LoadState.LOADED
                            )
                        )
                    }
                    sectionsLiveData.value = ArrayList(sections)
                    loadUserSections()
                    addDisposable(api.fetchPageBanners(requestId, "v5", "page_banners", 10).applyIoMainSchedulers()
                        .subscribeWithResult(submenu.BannerLoadHandler(this)))
                    postUiEvent(if (sections.size <= 1) "ui/sub_menu/ribbon_empty" else "ui/sub_menu/ribbon_not_empty")
                } else {
                    errorLiveData.value = true
                    postUiEvent("ui/sub_menu/ribbon_empty")
                }
            }
        )
    }

    /** Loads the sections again, from the first. */
    fun refresh() {
        val id = requestId ?: return
        loadSubMenu(id, loadMode)
    }

    fun reload() = refresh()

    /** After a lost connection: loads the page again (the offline view stays until it arrives). */
    fun handleNoInternet() = refresh()

    /**
     * Loads the first page of each not yet loaded ribbon section from startKey to endKey (section
     * ids, both included); a null key stands for the first or last section.
     */
    fun loadSectionsBetween(startKey: String?, endKey: String?) {
        val start = sections.indexOfFirst { it.id == startKey }.takeIf { it >= 0 } ?: 0
        val end = sections.indexOfFirst { it.id == endKey }.takeIf { it >= 0 } ?: (sections.size - 1)
        for (i in start..end) {
            val section = sections[i]
            if (section.type == HomeBlockType.RIBBON && section.state == LoadState.INIT) {
                loadRibbonPage(section.id, 0)
            }
        }
    }

    /** Requests page `page` of ribbon section sectionId; SectionLoadHandler applies the result. */
    fun loadRibbonPage(sectionId: String, page: Int) {
        sections.find { it.id == sectionId }?.state = LoadState.LOADING
        addDisposable(
            api.fetchRibbonItem(sectionId, limit = RIBBON_PAGE_LIMIT, page = page)
                .applyIoMainSchedulers()
                .subscribeWithResult(SectionLoadHandler(this, sectionId, page, RIBBON_PAGE_LIMIT))
        )
    }

    /** Loads page `page` of every ribbon section again (after a change that their items show). */
    fun loadRibbonWithDefaults(page: Int = 0) {
        sections.filter { it.type == HomeBlockType.RIBBON }.forEach { loadRibbonPage(it.id, page) }
    }

    /** The page's sections of the user's lists, each from its own list; one without items goes (EMPTY). */
    private fun loadUserSections() {
        loadContinueWatching(RIBBON_PAGE_LIMIT, 0)
        loadMoreVod(RIBBON_PAGE_LIMIT, 0)
        if (sections.any { it.type == HomeBlockType.CURRENT_RENTED_TVOD }) addDisposable(api.fetchTvodList("expiry", 0, 0, 0)
            .applyIoMainSchedulers().subscribeWithResult(submenu.RentedSectionHandler(this)))
        if (sections.any { it.type == HomeBlockType.CURRENT_PURCHASED_TVOD }) addDisposable(api.fetchTvodList("expiry", 0, 0, 1)
            .applyIoMainSchedulers().subscribeWithResult(submenu.RibbonResultHandler(this)))
    }

    /** Page `page` of the user's continue-watching list into the CONTINOUS_WATCH section. */
    fun loadContinueWatching(limit: Int, page: Int) =
        loadUserList(HomeBlockType.CONTINOUS_WATCH, api.fetchWatchMore(limit, page), page)

    /** Page `page` of the user's watch-later list into the VOD_FAVORITE section. */
    fun loadMoreVod(limit: Int, page: Int) =
        loadUserList(HomeBlockType.VOD_FAVORITE, api.fetchWatchLater(limit, page), page)

    /**
     * Page 0 replaces the section's items, later pages append; an empty first page makes it EMPTY.
     * A section not shown (EMPTY or ERROR) that gets items comes back with the page's sections.
     */
    private fun loadUserList(type: HomeBlockType, source: Observable<WatchResponse>, page: Int) {
        val section = sections.find { it.type == type } ?: return
        addDisposable(source.applyIoMainSchedulers().subscribeWithResult { result ->
            val ribbon = section.data as? RibbonResponseItem ?: return@subscribeWithResult
            val hidden = section.state == LoadState.EMPTY || section.state == LoadState.ERROR
            if (result.status == Result.Status.SUCCESS) {
                val items = result.data?.items
                if (!items.isNullOrEmpty()) {
                    if (page == 0) ribbon.items = ArrayList(items) else ribbon.items.addAll(items)
                    section.state = LoadState.LOADED
                } else if (page == 0) {
                    section.state = LoadState.EMPTY
                }
            } else {
                section.state = LoadState.ERROR
            }
            if (hidden && section.state == LoadState.LOADED) sectionsLiveData.value = ArrayList(sections) else postSectionUpdate(section)
        })
    }

    /** Page page of ribbon id, for the grid (moreSections). */
    fun loadFirstRibbonItems(id: String?, page: Int) {
        if (id == null) return
        addDisposable(
            api.fetchRibbonItem(id, limit = RIBBON_PAGE_LIMIT, page = page)
                .applyIoMainSchedulers()
                .subscribeWithResult { result ->
                    if (result.status == Result.Status.SUCCESS) {
                        result.data?.let {
                            assignItemIndexes(it.items, page)
                            moreSections.value = it
                        }
                    } else if (page == 0) {
                        postUiEvent("ui/sub_menu/ribbon_empty")
                    }
                }
        )
    }

    fun reloadFavorites() = loadMoreVod(RIBBON_PAGE_LIMIT, 0)

    fun reloadContinueWatching() = loadContinueWatching(RIBBON_PAGE_LIMIT, 0)

    /** Puts item id on the watch-later list. */
    fun addToList(id: String) = toggleWatchLater(id, true)

    /** Takes item id off the watch-later list (the watch-later call toggles the item). */
    fun removeFromList(id: String) = toggleWatchLater(id, false)

    private fun toggleWatchLater(id: String, added: Boolean) {
        addDisposable(api.addToWatchLater(id).applyIoMainSchedulers().subscribeWithResult { result ->
            if (result.status == Result.Status.SUCCESS) {
                isAddedToList = added
                addListState.value = added
                reloadFavorites()
            }
        })
    }

    /** Asks for a notification when live item id starts; a set reminder shows the toast. */
    fun subscribeReminder(id: String) {
        addDisposable(
            api.subscribeContent(
                preferenceStorage.appDeviceName,
                preferenceStorage.appDeviceId,
                preferenceStorage.getFcmToken(),
                id
            ).applyIoMainSchedulers().subscribeWithResult { result ->
                if (result.status == Result.Status.SUCCESS) {
                    reminderState.value = 1
                    paymentEvent.value = true
                }
            }
        )
    }

    /**
     * Shows the TVOD onboarding (remote config tvod_popup_config: guests and logged-in users each
     * have their own) until the user acts on it: only between its date_start and date_end
     * (yyyy-MM-dd), at most max_appearance times per campaign and frequency_per_day times on a
     * showing day, a new showing day coming repeat_day days after the last one. Then runs onDone.
     */
    fun showTvodOnboarding(onDone: () -> Unit) {
        val config = remoteConfigs.getValue("tvod_popup_config", TvodPopupConfig::class.java)
        val detail = if (preferenceStorage.isLoggedIn()) config?.user_logined else config?.user_guest
        val format = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
        val now = System.currentTimeMillis()
        val today = format.format(java.util.Date(now))
        if (!preferenceStorage.tvodOnboardingAction && detail != null && today >= detail.date_start &&
            (detail.date_end.isEmpty() || today <= detail.date_end)
        ) {
            // A new campaign (another start date) counts from zero.
            if (preferenceStorage.tvodDateStartLocal != detail.date_start) {
                preferenceStorage.tvodDateStartLocal = detail.date_start
                preferenceStorage.tvodCountAppearance = 0
                preferenceStorage.tvodCountFrequencyPerDay = 0
                preferenceStorage.tvodDateShowed = 0L
            }
            val lastDay = preferenceStorage.tvodDateShowed / DAY_MILLIS
            val day = now / DAY_MILLIS
            val sameDay = preferenceStorage.tvodDateShowed > 0L && day == lastDay
            val dayDue = preferenceStorage.tvodDateShowed == 0L || day - lastDay >= maxOf(detail.repeat_day, 1)
            val showsLeft = preferenceStorage.tvodCountAppearance < detail.max_appearance
            if (showsLeft && ((sameDay && preferenceStorage.tvodCountFrequencyPerDay < detail.frequency_per_day) || (!sameDay && dayDue))) {
                preferenceStorage.tvodCountFrequencyPerDay = if (sameDay) preferenceStorage.tvodCountFrequencyPerDay + 1 else 1
                preferenceStorage.tvodCountAppearance = preferenceStorage.tvodCountAppearance + 1
                preferenceStorage.tvodDateShowed = now
                tvodPopupLiveData.value = true
                errorState.value = EventProperties().apply {
                    eventName = "ui/tvod_show_onboading_dialog"
                    params["config"] = detail
                }
            }
        }
        onDone()
    }

    /** The master banner page picked last; the next banner update starts there. */
    var selectedPosition: Int? = null

    /** Asks for a notification about item (a coming-soon or live title); onDone gets it once set. */
    fun handleSubscribe(item: DetailsItem, onDone: (DetailsItem) -> Unit) {
        addDisposable(
            api.subscribeContent(preferenceStorage.appDeviceName, preferenceStorage.appDeviceId, preferenceStorage.getFcmToken(), item.id)
                .applyIoMainSchedulers()
                .subscribeWithResult { result ->
                    if (result.status == Result.Status.SUCCESS) {
                        item._isSubscribed = true
                        onDone(item)
                    }
                }
        )
    }

    /** Stops the notification about item; onDone gets it once cleared. */
    fun handleUnSubscribe(item: DetailsItem, onDone: (DetailsItem) -> Unit) {
        addDisposable(
            api.unsubscribeContent(preferenceStorage.appDeviceName, preferenceStorage.appDeviceId, preferenceStorage.getFcmToken(), item.id)
                .applyIoMainSchedulers()
                .subscribeWithResult { result ->
                    if (result.status == Result.Status.SUCCESS) {
                        item._isSubscribed = false
                        onDone(item)
                    }
                }
        )
    }

    /** Shows the watch-later state of the master banner's item. */
    fun handleWatchLater(item: DetailsItem) {
        isAddedToList = item.isWatchlater
        actionEvent.value = isAddedToList
    }

    /** Puts item id on the watch-later list, or takes it off when it is there. */
    fun toggleFavorite(id: String) {
        if (isAddedToList) removeFromList(id) else addToList(id)
    }

    /** Loads the details of content id, then its playable data, and hands both to onPlayable. */
    fun loadContent(id: String, onPlayable: (PlayableData, Details) -> Unit) =
        checkPackageAndWatch(id, null, onPlayable)

    /**
     * Loads the details of movieId (and of its episode vodId), then the playable data with the
     * packages that can play it, and hands both to onPlayable.
     */
    fun checkPackageAndWatch(movieId: String, vodId: String?, onPlayable: (PlayableData, Details) -> Unit) {
        addDisposable(
            api.fetchContentDetail(movieId).applyIoMainSchedulers()
                .subscribeWithResult(DetailsResultHandler(this, movieId, vodId ?: "", onPlayable))
        )
    }

    /** The playable data of content slug (episode section, "" for none), handed with details to onPlayable. */
    fun playContent(slug: String, section: String, details: Details, onPlayable: (PlayableData, Details) -> Unit) {
        addDisposable(
            api.fetchPlayableContent(slug, section, APP_VERSION).applyIoMainSchedulers()
                .subscribeWithResult { result ->
                    val data = result.data
                    if (result.status == Result.Status.SUCCESS && data != null) {
                        onPlayable(data, details)
                    }
                }
        )
    }

    /** Shows the master banner again (its native ad slot is asked for again by the banner). */
    fun reloadAdsMasterBanner() {
        sections.find { it.type == HomeBlockType.BANNER }?.let { postSectionUpdate(it, 2) }
    }

    /**
     * The repay / first-pay banner's buttons: a purchase or extension opens payment (package of the
     * banner's payload, else this page's), dismiss takes the banner away, and a shown banner is
     * counted for its display limits.
     */
    fun handleRepayBannerAction(action: ActionWrapper) {
        when (action.name) {
            "ui/repay_banner/dismiss" -> removeRepayBanner()
            "ui/repay_banner/banner_loaded" -> {
                preferenceStorage.repayBannerDisplayCount = preferenceStorage.repayBannerDisplayCount + 1
                preferenceStorage.repayBannerLastShowTimeInMillis = System.currentTimeMillis()
            }
            else -> errorState.value = EventProperties().apply {
                eventName = "ui/navigate/payment"
                params["package_id"] = action.payload as? Int ?: packageId
                params["referal"] = action.name
            }
        }
    }

    /** Takes the bind-account banner out of the sections. */
    fun removeBindAccountSection() {
        sections.removeAll { it.id == "BIND_ACCOUNT" }
    }

    /** Takes the repay banner out of the sections, if one is there. */
    fun removeRepayBanner() {
        val banner = sections.find { it.type == HomeBlockType.REPAY_BANNER } ?: return
        sections.remove(banner)
        postSectionUpdate(banner, -1)
    }

    private fun postUiEvent(name: String) {
        errorState.value = EventProperties().apply { eventName = name }
    }

    /** The "content selected" event of an item picked from ribbon ribbonId at place ribbonOrder. */
    fun trackContentSelected(item: DetailsItem, ribbonName: String?, ribbonId: String?, ribbonOrder: Int) {
        AnalyticsManager.trackEvent(EventProperties().apply {
            eventName = "content selected"
            params["content_id"] = item.id
            params["content_name"] = item.title
            params["ribbon_id"] = ribbonId
            params["ribbon_name"] = ribbonName
            params["ribbon_order"] = ribbonOrder
        })
    }

    /** Numbers the items of one ribbon page by their place in the whole ribbon. */
    fun assignItemIndexes(items: List<DetailsItem>?, page: Int) {
        items?.forEachIndexed { index, item -> item._mappedIndex = page * RIBBON_PAGE_LIMIT + index }
    }

    /** The place of section id among the sections, -1 if it is not listed. */
    fun indexOfSection(id: String?): Int = sections.indexOfFirst { it.id == id }

    fun getRibbonOrder(id: String?): Int = indexOfSection(id)

    /** Shows a changed section: kind -1 removes it, 0 updates it, 1 appends it, 2 updates a banner. */
    fun postSectionUpdate(wrapper: SectionWrapper, kind: Int = 0) {
        sectionUpdateLiveData.value = Pair(wrapper, kind)
    }

    companion object {
        const val RIBBON_PAGE_LIMIT = 30
        /** A page ribbon of one of these types (HomeSectionAdapter's view type of the section) is the user's list. */
        private val USER_SECTIONS = mapOf(100 to HomeBlockType.CONTINOUS_WATCH, 200 to HomeBlockType.VOD_FAVORITE,
            111 to HomeBlockType.CURRENT_RENTED_TVOD, 113 to HomeBlockType.CURRENT_PURCHASED_TVOD)
        private const val DAY_MILLIS = 86_400_000L
        private const val APP_VERSION = "30.5.8"

        @JvmStatic
        fun postSectionUpdate(model: SubMenuChildViewModel, wrapper: SectionWrapper, kind: Int) =
            model.postSectionUpdate(wrapper, kind)
    }
}
