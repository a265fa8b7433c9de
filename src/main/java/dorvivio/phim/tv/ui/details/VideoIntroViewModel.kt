/*
 * Drives a video-intro screen: it loads a title's details, related rows, episodes and playable
 * data through DorviVioApi and publishes them in LiveData fields for the screen to observe.
 * setContent (or refresh) stores contentId and episodeId, then starts the related, episode and
 * detail loads. loadDetails sets isSecondarySource and then either loads playable data for the
 * title itself or hands off to loadEpisodes, which fills contentDetails only while
 * isSecondarySource is false. handlePlayRequest reads contentDetails and playableData to play,
 * open a dialog or store a global event. Favorites, the watchlist and TVOD billing and purchases
 * are separate request paths; a preference listener registered in init reloads the content until
 * onCleared.
 */
package dorvivio.phim.tv.ui.details

import app.analytics4.PipelineDispatcher
import android.content.SharedPreferences
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.details.actions.BooleanResponseHandler
import app.details.actions.PlayableResultCallback
import app.details.actions.VideoIntroDataHandler
import app.details.actions.VideoIntroDataHandlerAlt
import app.details.actions.VideoIntroDefaults
import analytics.VideoDetailAnalytics
import api.ApiClient2
import api.DorviVioApi
import checkout.BillingPurchaseCallback
import app.common2.DisposableViewModel
import app.common.ErrorParser
import app.remoteconfig.CacheHolder
import payment.ApiResult
import payment.BillingInfo
import payment.BillingRequest
import payment.PaymentItem
import payment.PaymentType
import app.billing3.PopupFormatter
import app.prefs.AppPreferences
import app.prefs.PrefsChangeListener
import billing.PaymentProtocol
import io.reactivex.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.Scheduler
import app.billing2.TvodBillingRepository
import app.ui.SingleLiveEvent
import java.util.Locale
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.billing.TvodBusinessModel
import dorvivio.phim.tv.shared.models.detailvod.AddOnParams
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.shared.models.player.Package
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import app.ui.subscribeWithResult
import app.ui.subscribeWrapper
import app.ui.applyIoMainSchedulers
import app.ui.retryWithDelay

/**
 * Both billing repositories have the same type: watchRepository serves fetchBilling and
 * favoriteRepository serves createTransaction. The override methods come from VideoIntroDefaults.
 */
class VideoIntroViewModel(
    val preferenceStorage: AppPreferences,
    val watchRepository: TvodBillingRepository,
    val favoriteRepository: TvodBillingRepository,
    val ioScheduler: Scheduler,
    val biz: VideoDetailAnalytics,
    val mainScheduler: Scheduler,
) : DisposableViewModel(), VideoIntroDefaults {

    /**
     * Each load removes the request held here before starting a new one, so an older, slower
     * answer cannot overwrite a newer one.
     */
    var detailsDisposable: Disposable? = null
    var relatedDisposable: Disposable? = null
    var relatedEpisodesDisposable: Disposable? = null
    /**
     * addFavorite and removeFavorite share this field, so a new toggle removes the one still
     * pending.
     */
    var favoriteDisposable: Disposable? = null

    /**
     * Only setPlaying writes this flag.
     */
    @JvmField
    var isPlaying: Boolean = false
    /** The Java callers' reading of isPlaying (a plain field beside setPlaying). */
    fun isPlaying(): Boolean = isPlaying
    var isLoggedIn: Boolean = false
    /**
     * Chooses the links that play: when true, onPlay gets (secondaryLink, null); when false, it
     * gets (primaryLink, secondaryLink). It also stops loadEpisodes from publishing episode
     * details. setContent sets a first guess, and a successful loadDetails replaces it.
     */
    var isSecondarySource: Boolean = false
    var lastPosition: Long = 0L
    /**
     * Set true or false only after a favorite request succeeds, never optimistically.
     */
    var isFavorite: Boolean = false
    var isResumed: Boolean = false
    var isLoaded: Boolean = false
    /** The intro was opened from (or switched to) the full-screen player; the screen reads and sets it. */
    var isFullScreen: Boolean = false
    /**
     * Set by reloadDetails and read once by the next loadDetails, which clears it before its
     * request starts. Only that one load takes the default-episode path.
     */
    var isReloading: Boolean = false
    /** The intro's info line shows the runtime of a title without seasons. */
    var showRuntime: Boolean = true
    /**
     * Kept so that refresh, reloadDetails and the preference listener can reload the same title.
     */
    var contentId: String = ""
    /**
     * Starts as "" and not null; a reload of type-3 content may replace it with the id of the
     * default episode.
     */
    var episodeId: String? = ""

    /** The end screen's replay is under way; the intro has not started playing again yet. */
    @JvmField
    var isReplay: Boolean = false
    @JvmField
    var isStarted: Boolean = false

    /** An SVOD trial can be offered: the content has a trial duration and the user is not VIP. */
    fun canSvodTrial(): Boolean = (contentDetails.value?.trialDuration ?: 0L) > 0L && !preferenceStorage.isVipUser()

    /**
     * Stays INIT until a detail answer succeeds and passes the kids check, then becomes LOADED.
     */
    @JvmField
    var viewState: LoadState
    /**
     * The flag must be set before setContent because loadDetails reads it and clears it at once.
     */
    fun reloadDetails() {
        isReloading = true
        setContent(contentId, episodeId)
    }

    /**
     * playableData and contentDetails are cleared first, so handlePlayRequest returns and
     * isPreviewAvailable gives false until the new answers arrive. Details are reloaded without
     * add-on params, and episodes are requested for the stored episodeId directly.
     */
    override fun refresh() {
        playableData.value = null
        contentDetails.value = null
        loadDetails(contentId, null)
        loadRelated(contentId)
        loadRelatedEpisodes(contentId)
        loadEpisodes(contentId, episodeId)
    }

    // True when a windowing message is set and the user is not exempt from it.
    override fun isPlayable(): Boolean = !detailsLive.value?.windowingMessage.isNullOrEmpty() && !preferenceStorage.isVipUser()

    /**
     * Items from fetchRelatedVideos, with at most 30 requested; null when the answer has no data.
     */
    val relatedLive = MutableLiveData<List<DetailsItem>?>()
    /**
     * Items from fetchRelated for the same content id, also with a limit of 30.
     */
    val episodesLive = MutableLiveData<List<DetailsItem>?>()
    /**
     * Holds the top-level title as loadDetails received it. The trailer URL, the windowing check
     * and purchaseTvod read it.
     */
    val detailsLive = MutableLiveData<Details?>()
    /**
     * The details that play decisions use: the title itself for non-episodic content, or the
     * episode's details once loadEpisodes answers.
     */
    val contentDetails = MutableLiveData<Details?>()
    val playbackPositionLive = MutableLiveData<Long>()
    val flagLive = MutableLiveData<Boolean>()
    /**
     * Read by handlePlayRequest, isPreviewAvailable and getPlaybackPosition; refresh clears it to
     * null.
     */
    val playableData = MutableLiveData<PlayableData?>()
    val pendingPlayableData = MutableLiveData<PlayableData?>()
    /** The playable answer of the last content load (packages, trial, favorite flag). */
    val playbackDataLive = MutableLiveData<PlayableData?>()
    /** Whether the loaded content is in the user's list, as the playable answer tells. */
    val isLoadingLive = MutableLiveData<Boolean>()


    val isFavoriteLive = MutableLiveData<Boolean>()
    /**
     * A single event channel for dialogs, toasts, login prompts dismissal requests; the screen
     * tells them apart by eventName.
     */
    val dialogEvent = SingleLiveEvent<EventProperties>()
    val eventLive = SingleLiveEvent<EventProperties>()
    /**
     * Filled by loadBillingInfo. billingData exposes it read-only, and purchaseTvod takes its
     * first business model.
     */
    val billingLive = MutableLiveData<TVODBilling?>()

    @JvmField
    val billingEvent = SingleLiveEvent<Pair<BillingRequest, TvodBusinessModel>>()
    val billingData: LiveData<TVODBilling?> = billingLive
    val paymentEvent = SingleLiveEvent<ApiResult>()
    /**
     * Read once in init, so a later token change does not update it; purchaseTvod reads the token
     * fresh instead.
     */
    var userToken: String = ""

    /**
     * Re-runs setContent with the current ids and null params on any preference change. It stays
     * registered from init until onCleared.
     */
    val preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener
    val repository: DorviVioApi

    /**
     * Kotlin runs init blocks and property initializers in source order. This block therefore runs
     * before favoriteEvent and watchlistLive, which are declared further down, are assigned; code
     * moved in here must not touch them.
     */
    init {
        viewState = LoadState.INIT

        repository = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)
        preferenceListener = PrefsChangeListener(Runnable { setContent(contentId, episodeId, null) })
        userToken = preferenceStorage.getUserToken() ?: ""
        // Registration comes after repository is assigned, because the listener's setContent call
        // issues requests through it.
        preferenceStorage.registerPreferenceListener(preferenceListener)
    }

    /**
     * Needs billingData (from loadBillingInfo) and detailsLive to be loaded first; otherwise it
     * returns without doing anything. Only the first business model is offered.
     */
    fun purchaseTvod(
        paymentProtocol: PaymentProtocol, showVipPrice: Boolean,
    ) {
        val packages = billingData.value?.bizInfo
        val pk = detailsLive.value
        if (pk == null || packages == null || packages.isEmpty()) return
        val busModel = packages[0]
        val code = preferenceStorage.getUserToken() ?: ""
        // The request carries the content id, the title from getDisplayTitle (which reads
        // contentDetails, so for an episode it is the episode's name) and the poster or
        // thumbnail_v4 image, depending on showVipPrice. It also carries the model's description
        // and quality, the PRODUCT type and the current token.
        val request = BillingRequest(
            PaymentItem(
                pk.id,
                getDisplayTitle(),
                if (showVipPrice) pk.images.poster else pk.images.thumbnail_v4
            ),
            busModel.description,
            busModel.quality,
            PaymentType.PRODUCT,
            code
        )
        // The product is looked up by the request's productId, and BillingPurchaseCallback
        // receives the request, this view model and the chosen model.
        paymentProtocol.fetchProduct(request.productId)
            .subscribe(BillingPurchaseCallback(request, this, busModel), PipelineDispatcher.VARIANT_25)
    }

    override fun dismissDialog() {
        val properties = EventProperties()
        properties.eventName = "ui/dismiss_dialog"
        dialogEvent.setValue(properties)
    }

    /**
     * The cast to a nullable MutableLiveData lets a null properties value be emitted as is.
     */
    override fun emitEvent(properties: EventProperties?) {
        (dialogEvent as MutableLiveData<EventProperties?>).setValue(properties)
    }

    /**
     * dialog_type holds whatever text the caller passes, such as a resolved localized string or
     * "ENGAGEMENT_TRIGGER".
     */
    override fun showDialog(str: String?) {
        val properties = EventProperties()
        properties.eventName = "ui/show_dialog"
        properties.params["dialog_type"] = str
        dialogEvent.setValue(properties)
    }

    override fun showToast(message: String) {
        val properties = EventProperties()
        properties.eventName = "ui/show_toast"
        properties.params["message"] = message
        dialogEvent.setValue(properties)
    }

    override fun setPlaying(playing: Boolean) {
        isPlaying = playing
        isFavoriteLive.value = playing
    }

    /**
     * Does nothing for a logged-out user. A missing device id is sent as "". Only success updates
     * watchlistLive, and failures change nothing.
     */
    override fun addToWatchlist(id: String) {
        if (preferenceStorage.isLoggedIn()) {
            val str = Build.MODEL
            addDisposable(
                ((repository.subscribeContent(
                            str,
                            preferenceStorage.getDeviceId() ?: "",
                            preferenceStorage.appDeviceType,
                            id
                        )).applyIoMainSchedulers()).subscribeWithResult() { result->
                    if (result.status == Result.Status.SUCCESS) {
                        watchlistLive.postValue(true)
                    }
                }
            )
        }
    }

    /**
     * Mirrors addToWatchlist: logged-in users only, and watchlistLive becomes false only on
     * success.
     */
    override fun removeFromWatchlist(id: String) {
        if (preferenceStorage.isLoggedIn()) {
            val str = Build.MODEL
            addDisposable(
                ((repository.unsubscribeContent(
                            str,
                            preferenceStorage.getDeviceId() ?: "",
                            preferenceStorage.appDeviceType,
                            id
                        )).applyIoMainSchedulers()).subscribeWithResult() { result ->
                    if (result.status == Result.Status.SUCCESS) {
                        watchlistLive.postValue(false)
                    }
                }
            )
        }
    }

    /**
     * Acts on the last loaded contentDetails and playableData; it returns quietly if either is
     * missing. playStatus values other than 0, 206, 208, 145 and 146 do nothing. Every play path
     * calls onPlay with links chosen by isSecondarySource.
     */
    override fun handlePlayRequest(onPlay: (String?, String?) -> Unit) {
        val details = contentDetails.value
        val data = playableData.value
        // Computed before the null check: previewDuration, or 0 without data.
        val pos = data?.previewDuration ?: 0L
        if (details == null || data == null) return

        val displayMode = details.packages
        val packageName = displayMode?.firstOrNull()
        // "" when the details have no packages, which sends every dialog choice to its generic
        // case.
        val packageCode = packageName?.textId ?: ""
        when (data.playStatus) {
            0 -> {
                if (details.isPremium == 0) {
                    val loginFlag = data.loginRequired
                    // For free content, a login requirement or a zero preview blocks play. A
                    // logged-in user then gets nothing at all, and a guest gets a require_login
                    // event. For example, isPremium 0, loginRequired null and previewDuration 120
                    // skip this gate and play on the next check.
                    if ((loginFlag != null && loginFlag == 1) || pos == 0L) {
                        if (preferenceStorage.isLoggedIn()) {
                            return
                        }
                        val properties = EventProperties()
                        properties.eventName = "ui/require_login"
                        properties.params["action_from"] = ""
                        dialogEvent.setValue(properties)
                        return
                    }
                }
                // A trial or a positive preview plays for guests whether or not the content is
                // premium.
                if (details.trialDuration > 0 || pos > 0) {
                    if (!isSecondarySource) {
                        onPlay(data.primaryLink, data.secondaryLink)
                    } else {
                        onPlay(data.secondaryLink, null)
                    }
                    return
                }
                // Any isPremium value other than 1 falls to the free-content dialogs below. For
                // example, premium "sport" with no trial and no preview shows the
                // NON_LOGIN_CONTENT_VIP_SPORT text.
                if (details.isPremium == 1) {
                    when (packageCode) {
                        "family" -> {
                            showDialog(getLocalizedString("NON_LOGIN_CONTENT_VIP_FAMILY"))
                        }

                        "sport" -> {
                            showDialog(getLocalizedString("NON_LOGIN_CONTENT_VIP_SPORT"))
                        }

                        "hbo" -> {
                            showDialog(getLocalizedString("NON_LOGIN_CONTENT_VIP_HBO"))
                        }

                        else -> {
                            showDialog(getLocalizedString("NON_LOGIN_VIP_CONTENT"))
                        }
                    }
                } else {
                    when (packageCode) {
                        "hbo" -> {
                            showDialog(getLocalizedString("NON_LOGIN_CONTENT_VIP_HBO"))
                        }

                        else -> {
                            showDialog(getLocalizedString("NON_LOGIN_FREE_CONTENT"))
                        }
                    }
                }
            }

            // Plays at once, with no further checks.
            206 -> {
                if (!isSecondarySource) {
                    onPlay(data.primaryLink, data.secondaryLink)
                } else {
                    onPlay(data.secondaryLink, null)
                }
            }

            208 -> {
                if (details.isPremium == 1) {
                    // In kids mode, premium content plays only when kidAccessDuration is non-zero;
                    // otherwise a kid-VIP event is stored.
                    if (preferenceStorage.isKidsMode()) {
                        if (data.kidAccessDuration != 0L) {
                            if (!isSecondarySource) {
                                onPlay(data.primaryLink, data.secondaryLink)
                            } else {
                                onPlay(data.secondaryLink, null)
                            }
                        } else {
                            // The package label is "" → "VIP", "hbo" → "HBO GO", and anything else
                            // upper-cased, e.g. "sport" → "SPORT".
                            val str =
                                if (packageCode == "") "VIP" else if (packageCode != "hbo") packageCode.uppercase(
                                    Locale.ROOT
                                ) else "HBO GO"
                            val properties2 = EventProperties()
                            properties2.eventName = "global_event/display_dialog_content_vip_kid"
                            properties2.params["package_name"] = str
                            CacheHolder.store(properties2)
                        }
                    } else if (details.trialDuration > 0) {
                        if (!isSecondarySource) {
                            onPlay(
                                data.primaryLink,
                                data.secondaryLink
                            )
                        } else {
                            onPlay(data.secondaryLink, null)
                        }
                    } else {
                        when (packageCode) {
                            "family" -> {
                                showDialog(getLocalizedString("LOGIN_CONTENT_VIP_FAMILY"))
                            }

                            "sport" -> {
                                showDialog(getLocalizedString("LOGIN_CONTENT_VIP_SPORT"))
                            }

                            "hbo" -> {
                                showDialog(getLocalizedString("LOGIN_CONTENT_VIP_HBO"))
                            }

                            else -> {
                                showDialog(getLocalizedString("LOGIN_VIP_CONTENT"))
                            }
                        }
                    }
                } else {
                    // Free content with status 208 acts only when the engagement trigger is set;
                    // without it nothing happens.
                    if (data.isEngagementTrigger) {
                        if (preferenceStorage.isKidsMode()) {
                            val str2 =
                                if (packageCode == "") "VIP" else if (packageCode != "hbo") packageCode.uppercase(
                                    Locale.ROOT
                                ) else "HBO GO"
                            val properties3 = EventProperties()
                            properties3.eventName = "global_event/display_dialog_content_vip_kid"
                            properties3.params["package_name"] = str2
                            CacheHolder.store(properties3)
                        } else {
                            // The analytics event is tracked before the engagement dialog is
                            // requested.
                            val properties4 = EventProperties()
                            properties4.eventName = "engagement_trigger_dialog_loaded"
                            AnalyticsManager.trackEvent(properties4)
                            showDialog("ENGAGEMENT_TRIGGER")
                        }
                    }
                }
            }

            // 145 and 146 go to CacheHolder.store rather than dialogEvent, like the other
            // global_event names.
            145 -> {
                val properties = EventProperties()
                properties.eventName = "global_event/display_dialog_content_not_for_kid"
                CacheHolder.store(properties)
            }

            146 -> {
                val properties = EventProperties()
                properties.eventName = "global_event/display_dialog_content_restricted"
                CacheHolder.store(properties)
            }
        }
    }

    /**
     * True only when a play status is known, it is not 206, and contentDetails has a positive
     * trialDuration. For example, status 208 with trial 300 gives true, while status 206 gives
     * false whatever the trial.
     */
    override fun isPreviewAvailable(): Boolean {
        val i = playableData.value?.playStatus
        if (i != null && playableData.value?.playStatus != 206) {
            val detailsModel = contentDetails.value
            if (detailsModel != null && detailsModel.trialDuration > 0) {
                return true
            }
        }
        return false
    }

    public override fun onCleared() {
        super.onCleared()
        // Unregistering stops the listener from calling setContent on a cleared view model.
        preferenceStorage.unregisterPreferenceListener(preferenceListener)
    }

    /**
     * Loads the details of a video content with the given contentId and episodeId.
     *
     * @param contentId The ID of the content for which details are to be loaded.
     * @param episodeId The ID of the episode within the content, if applicable.
     */
    override fun setContent(contentId: String, episodeId: String?, params: AddOnParams?) {
        // The ids are stored before any load, because the loads and their callbacks read
        // this.episodeId and this.contentId.
        this.episodeId = episodeId
        this.contentId = contentId

        // Only a first guess: no episode id means the title itself plays. A successful loadDetails
        // then sets the flag from the content type.
        isSecondarySource = episodeId.isNullOrBlank()

        loadRelated(this.contentId)
        loadRelatedEpisodes(this.contentId)
        loadDetails(this.contentId, params)
    }

    /**
     * Independent of the screen's LiveData and isSecondarySource: details for the episode, or for
     * the title when episodeId is null, go straight to onReady through PlayableResultCallback.
     * Failed answers are dropped without a callback.
     */
    override fun loadContentToPlay(
        contentId: String,
        episodeId: String?,
        onReady: (Details, PlayableData) -> Unit
    ) {
        addDisposable(
            repository.fetchContentDetail(episodeId ?: contentId).applyIoMainSchedulers().subscribeWithResult() { result ->
                if (result.status == Result.Status.SUCCESS) {
                    val data = result.data
                    if (data != null) {
                        // Content not allowed for kids, in kids mode, stops here with a global
                        // event, and no playable request is made.
                        if (!data.allowsKid && preferenceStorage.isKidsMode()) {
                            val properties = EventProperties()
                            properties.eventName = "global_event/display_dialog_content_not_for_kid"
                            CacheHolder.store(properties)
                        } else {
                            // map<PlayableData?> { it } only widens the element type to nullable,
                            // to match PlayableResultCallback.
                            addDisposable(
                                repository.fetchPlayableContent(
                                            contentId,
                                            episodeId,
                                            "30.5.8"
                                        ).map<PlayableData?> { it }.applyIoMainSchedulers().subscribeWithResult(
                                    PlayableResultCallback(onReady, data)
                                )
                            )
                        }
                    }
                }
            }
        )
    }


    /**
     * Retries through retryWithDelay(3). Only a successful answer reaches billingLive, and a
     * failure leaves the previous value in place.
     */
    fun loadBillingInfo(contentVOD: Details) {
        ((watchRepository.fetchBilling(contentVOD.id, contentVOD.type).retryWithDelay(
                    3
                )).applyIoMainSchedulers()).subscribeWithResult() { result ->
            if (result.status == Result.Status.SUCCESS) {
                billingLive.postValue(result.data)
            }
        }
    }

    /**
     * The same billing request as loadBillingInfo, but the result goes to the caller's callback;
     * errors are dropped.
     */
    fun fetchBilling(pk: Details, invoke: (TVODBilling)-> Unit) {
        ((watchRepository.fetchBilling(pk.id, pk.type).retryWithDelay(
                    3
                )).applyIoMainSchedulers()).subscribeWrapper() { wrapper ->
            when (wrapper) {
                is ResultWrapper.Success -> {
                    invoke(wrapper.data)
                }
                is ResultWrapper.Error -> {}
            }
        }
    }

    /**
     * On a successful transaction, orderId and signature are written into the request before
     * tracker.purchase, so the purchase carries them. tracker must be non-null by then, because !!
     * throws otherwise. An error shows a toast only when ErrorParser can parse it.
     */
    fun createPayment(tracker: PaymentProtocol?, request: BillingRequest) {
        favoriteRepository.createTransaction(
                    request
                ).applyIoMainSchedulers().subscribeWrapper() { wrapper ->
            when (wrapper) {
                is ResultWrapper.Success -> {
                    request.billingInfo = BillingInfo(
                        wrapper.data.orderId,
                        wrapper.data.signature
                    )
                    val vp = tracker!!.purchase(request)
                    val result = PurchaseResultConsumer(this, tracker)
                    vp.subscribe(result, Functions.ON_ERROR_MISSING)
                }
                is ResultWrapper.Error -> {
                    val parseError = ErrorParser.INSTANCE.parseError(wrapper)
                    if (parseError != null) {
                        showToast(parseError.message)
                    }
                }
            }
        }
    }

    /**
     * A null id returns before any state changes. Otherwise the pending detail request is removed,
     * so only the latest call can publish.
     */
    fun loadDetails(contentId: String?, params: AddOnParams?) {
        if (contentId == null) return
        if (detailsDisposable != null) {
            removeDisposable(detailsDisposable!!)
        }

        val result2 = VideoIntroDataHandler(this@VideoIntroViewModel)
        // The flag is captured and cleared now, before the answer arrives, so an overlapping load
        // cannot see it.
        val reloading = isReloading
        isReloading = false

        detailsDisposable = repository.fetchContentDetail(
                    contentId,
                    params?.recommendationId,
                    params?.recommendationType
                ).applyIoMainSchedulers().subscribeWithResult() { result ->
            if (result.status == Result.Status.SUCCESS) {
                val details = result.data
                // In kids mode, content not allowed for kids publishes nothing. detailsLive,
                // contentDetails and viewState all keep their previous values.
                if (details != null && !details.allowsKid && preferenceStorage.isKidsMode()) {
                    val properties = EventProperties()
                    properties.eventName = "global_event/display_dialog_content_not_for_kid"
                    CacheHolder.store(properties)
                } else {
                    detailsLive.postValue(details)
                    // Coming-soon titles need the watchlist state: guests get false, and logged-in
                    // users query fetchSubscribedContent with {"list_id": [id]}.
                    if (details != null && details.isComingSoon == 1) {
                        if (!preferenceStorage.isLoggedIn()) {
                            watchlistLive.postValue(false)
                        } else {
                            // The list is built as an ArrayList, so the cast below succeeds.
                            val list: MutableList<String> = ArrayList()
                            list.add(details.id)
                            val hashMap: HashMap<String, ArrayList<String>> = HashMap()
                            hashMap["list_id"] = list as ArrayList<String>
                            addDisposable(
                                repository.fetchSubscribedContent(hashMap).applyIoMainSchedulers().subscribeWithResult(
                                    BooleanResponseHandler(details, this)
                                )
                            )
                        }
                    }

                    // A null answer also takes this branch. Such content plays from its own
                    // playable data, without an episode, through a VideoIntroDataHandler built
                    // before the request.
                    if (details == null || details.type != 3) {
                        isSecondarySource = true
                        contentDetails.value = details
                        addDisposable(
                            repository.fetchPlayableContent(
                                        contentId,
                                        null,
                                        "30.5.8"
                                    ).applyIoMainSchedulers().subscribeWithResult(
                                result2
                            )
                        )
                    } else {
                        // Type 3 is handled per episode: contentDetails is left for loadEpisodes
                        // to fill.
                        isSecondarySource = false

                        // On a reload, the default episode's id replaces episodeId when it is
                        // non-empty; otherwise the current id is kept if it is not blank. When
                        // there is no default episode, no episode is loaded.
                        if (reloading) {
                            val episodeId = details.defaultEpisode
                            var episodeId2 = ""

                            if (episodeId != null) {
                                episodeId2 = episodeId.id

                                if (episodeId2.isNotEmpty()) {
                                    this.episodeId = episodeId2
                                    loadEpisodes(contentId, this.episodeId)
                                } else {
                                    if (this.episodeId != null && !this.episodeId!!.isBlank()) {
                                        loadEpisodes(contentId, this.episodeId)
                                    }
                                }
                            }
                        } else {
                            if (this.episodeId != null && !this.episodeId!!.isBlank()) {
                                loadEpisodes(contentId, this.episodeId)
                            }
                        }

                    }

                    // Set after the branches, so any successful answer that passes the kids check
                    // marks the view LOADED.
                    viewState = LoadState.LOADED
                }
            }
        }
        // The same disposable stored in detailsDisposable is tracked, so the next loadDetails can
        // remove it.
        addDisposable(detailsDisposable!!)
    }

    /**
     * "" when details, the trailer or its HLS link are missing.
     */
    override fun getTrailerUrl(): String {
        return detailsLive.value?.trailerLinkPlay?.hls_link_play ?: ""
    }

    /**
     * 0 until playable data with progress is loaded.
     */
    override fun getPlaybackPosition(): Long {
        return playableData.value?.progress ?: 0L
    }

    fun loadRelated(s: String?) {
        if (s == null) return
        if (relatedDisposable != null) removeDisposable(relatedDisposable!!)
        relatedDisposable = repository.fetchRelatedVideos(s, 30).applyIoMainSchedulers().subscribeWithResult() { result ->
            if (result.status == Result.Status.SUCCESS) {
                val related = result.data
                relatedLive.postValue(related?.items)
            }
        }
        addDisposable(relatedDisposable!!)
    }

    /**
     * Only a null episodeId returns early; an empty id is still requested.
     */
    fun loadEpisodes(contentId: String?, episodeId: String?) {
        if (episodeId == null) return

        addDisposable(
            repository.fetchContentDetail(episodeId).applyIoMainSchedulers().subscribeWithResult() { result ->
                if (result.status != Result.Status.SUCCESS) return@subscribeWithResult
                val details = result.data
                if (details != null && !details.allowsKid && preferenceStorage.isKidsMode()) {
                    val properties = EventProperties()
                    properties.eventName = "global_event/display_dialog_content_not_for_kid"
                    CacheHolder.store(properties)
                } else {
                    // isSecondarySource is read when the answer arrives, so a loadDetails that
                    // sets it to true in between drops this episode. Its playable data then goes
                    // through VideoIntroDataHandlerAlt with both ids.
                    if (!isSecondarySource) {
                        contentDetails.value = details
                        if (contentId != null && episodeId != null) {
                            addDisposable(
                                repository.fetchPlayableContent(
                                            contentId,
                                            episodeId,
                                            "30.5.8"
                                        ).applyIoMainSchedulers().subscribeWithResult(VideoIntroDataHandlerAlt(this@VideoIntroViewModel)
                                )
                            )
                        }
                    }
                }
            }
        )
    }

    fun loadRelatedEpisodes(s: String?) {
        if (s == null) return
        if (relatedEpisodesDisposable != null) removeDisposable(relatedEpisodesDisposable!!)
        relatedEpisodesDisposable = repository.fetchRelated(s, 30).applyIoMainSchedulers().subscribeWithResult() { result ->
            if (result.status == Result.Status.SUCCESS) {
                val related = result.data
                episodesLive.postValue(related?.items)
            }
        }
        addDisposable(relatedEpisodesDisposable!!)
    }

    /**
     * Removes the specified item from the user's `Favorites`.
     */
    override fun removeFavorite(id: String?) {
        if (id == null) return
        if (favoriteDisposable != null) removeDisposable(favoriteDisposable!!)
        favoriteDisposable = repository.addToWatchLater(id).applyIoMainSchedulers().subscribeWithResult() { result->
            if (result.status == Result.Status.SUCCESS) {
                CacheHolder.store(EventProperties().apply {
                    eventName = "global_event/update_favorite"
                })
                isFavorite = false
                favoriteEvent.postValue(false)
            }
        }
        addDisposable(favoriteDisposable!!);
    }

    /**
     * Logged-in users only. This request is not kept in favoriteDisposable, so later toggles do
     * not cancel it.
     */
    override fun removeFavoriteById(id: String) {
        if (preferenceStorage.isLoggedIn()) {
            addDisposable(
                repository.addToWatchLater(id).applyIoMainSchedulers().subscribeWithResult() { result ->
                    if (result.status == Result.Status.SUCCESS) {
                        CacheHolder.store(EventProperties().apply {
                            eventName = "global_event/update_favorite"
                        })
                        isFavorite = false
                        favoriteEvent.postValue(false)
                    }
                })
        }
    }

    /**
     * Carries the new favorite state after each successful add or remove.
     */
    val favoriteEvent = SingleLiveEvent<Boolean>()

    /**
     * Adds the specified item to the user's `Favorites`.
     */
    override fun addFavorite(id: String?) {
        if (id == null) return

        if (favoriteDisposable != null) removeDisposable(favoriteDisposable!!)
        favoriteDisposable = repository.addToWatchLaterByContent(id).applyIoMainSchedulers().subscribeWithResult() { result ->
            if (result.status == Result.Status.SUCCESS) {
                CacheHolder.store(EventProperties().apply {
                    eventName = "global_event/update_favorite"
                })

                isFavorite = true
                favoriteEvent.postValue(true)
            }
        }
        addDisposable(favoriteDisposable!!);
    }

    /**
     * Logged-in users only, and not tracked in favoriteDisposable.
     */
    override fun addFavoriteById(id: String) {
        if (preferenceStorage.isLoggedIn()) {
            addDisposable(
                repository.addToWatchLaterByContent(id).applyIoMainSchedulers().subscribeWithResult() { result->
                    if (result.status == Result.Status.SUCCESS) {
                        CacheHolder.store(EventProperties().apply {
                            eventName = "global_event/update_favorite"
                        })
                        isFavorite = true
                        favoriteEvent.postValue(true)
                    }
                })
        }
    }

    /**
     * Turns a popup key such as "LOGIN_VIP_CONTENT" into display text, using the stored
     * preferences.
     */
    fun getLocalizedString(s: String): String {
        return PopupFormatter.resolvePopupType(preferenceStorage, s)
    }

    /**
     * Written by addToWatchlist, removeFromWatchlist and the coming-soon path in loadDetails.
     */
    val watchlistLive = MutableLiveData<Boolean>()

    /**
     * Type 4 takes the movie title; every other type takes showName, or "" without details.
     */
    override fun getDisplayTitle(): String {
        if (this.contentDetails.value?.type == 4) {
            return this.contentDetails.value?.movie?.title.toString()
        } else {
            return this.contentDetails.value?.showName ?: ""
        }
    }

    /** The restriction text: the popup type of vipPopupType resolved to display text. */
    fun getRestrictionMessage(data: PlayableData?): String =
        vipPopupType(data).let { if (it.isEmpty()) it else getLocalizedString(it) }

    /** The VIP popup type of playable data; empty without packages. */
    fun vipPopupType(data: PlayableData?): String {
        // Reads the login state from preferences at call time, not from the isLoggedIn field.
        val loggedIn: Boolean = preferenceStorage.isLoggedIn()
        val packages: List<Package>? = data?.packages
        // Unlike handlePlayRequest, which uses the packages of the details, this takes the first
        // package of the playable data.
        var packageCode: String? = null
        if (packages != null) {
            packageCode = packages.firstOrNull()?.textId
        }
        // Without packages there is no popup type, and no lookup is made.
        if (packageCode == null) {
            return ""
        }
        var result: String = ""
        // The key depends on login state and the first package code, e.g. logged in with "sport" →
        // "LOGIN_CONTENT_VIP_SPORT".
        when (loggedIn) {
            false -> {
                when (packageCode) {
                    "hbo" -> result = "NON_LOGIN_CONTENT_VIP_HBO"
                    "sport" -> result = "NON_LOGIN_CONTENT_VIP_SPORT"
                    "family" -> result = "NON_LOGIN_CONTENT_VIP_FAMILY"
                    else -> result = "NON_LOGIN_VIP_CONTENT"
                }

            }

            true -> {
                when (packageCode) {
                    "hbo" -> result = "LOGIN_CONTENT_VIP_HBO"
                    "sport" -> result = "LOGIN_CONTENT_VIP_SPORT"
                    "family" -> result = "LOGIN_CONTENT_VIP_FAMILY"
                    else -> result = "LOGIN_VIP_CONTENT"
                }

            }
        }

        return result
    }


}
