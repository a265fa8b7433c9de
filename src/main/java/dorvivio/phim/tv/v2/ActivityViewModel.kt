/*
 * Holds the activity-wide session state that the app's screens share. It creates guest sessions,
 * loads the user's account, the menu and the app config, runs the payment and referral checks and
 * the rental reminders, and refreshes the access token. Each request is built with
 * applyIoMainSchedulers and subscribeWithResult. Its callback then publishes the result on a
 * LiveData or SingleLiveEvent field or writes it to AppPreferences, and most methods read that
 * stored state (login, guest mode, tokens) first. refreshSession drives start-up: it loads the
 * account for a logged-in user, creates a guest session when there is neither a token nor a login,
 * and then loads the menu; refreshToken and logout call back into that path.
 */
package dorvivio.phim.tv.v2

import tracking.PopupTrackingHelper
import android.os.Build
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import tracking.CategoryTracker
import app.activity.ActivityViewModelHost
import app.activity.LogoutLogger
import com.auth0.android.jwt.JWT
import app.analytics.TrackerDispatcher
import app.prefs.AppPreferences
import app.analytics3.SentryLogger
import api.ApiClient2
import api.CalteTroApi
import app.activity.RemindFlowLauncher
import app.dispatch2.CallbackDispatcher
import app.remind.TvodRemindRepository
import app.remoteconfig.GsonConverter
import app.tornetro.TvodDataSource
import com.google.gson.Gson
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import liveevent.LiveEventRemindHelper
import tvod.CalteTroController
import tvod.NearlyExpiredTvodStep
import tvod.TvodRemindUseCase
import tvod.UpcomingLiveRemindStep
import app.activity.LiveDataResultUpdater
import app.activity.ResultSubscriber
import app.ui.subscribeWrapper
import api.RecommendApi
import api.UserAccountApi
import api.UserProfileApi
import api.DorviVioApi
import app.common2.DisposableViewModel
import io.reactivex.Observable
import app.remoteconfig.CacheHolder
import app.remoteconfig.RemoteConfigHolder
import app.remoteconfig.RemoteConfigSource
import app.timeunit.DateTimeUtils
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import app.tornetro.TvodContentSource
import app.ui.SingleLiveEvent
import androidx.collection.LruCache
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.LiveTVChannel
import dorvivio.phim.tv.shared.models.RefreshTokenRequest
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.billing.PaymentConversion
import dorvivio.phim.tv.shared.models.billing.PaymentPermission
import dorvivio.phim.tv.shared.models.conversion_trigger.ConversionTrigger
import dorvivio.phim.tv.shared.models.detailvod.DetailLiveStream
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.UserProperties
import dorvivio.phim.tv.shared.models.menu.MenuResponse
import dorvivio.phim.tv.shared.models.menu.MenuResponseItem
import dorvivio.phim.tv.shared.models.messag.MessageCount
import dorvivio.phim.tv.shared.models.multi_profile.Pin
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.shared.models.notification.AppNotificationPopupConfig
import dorvivio.phim.tv.shared.models.tvod.TvodRemind
import dorvivio.phim.tv.shared.models.user.BannerType
import dorvivio.phim.tv.shared.models.user.Logout
import dorvivio.phim.tv.shared.models.user.Profile
import app.ui.subscribeWithResult
import app.ui.applyIoMainSchedulers
import app.ui.retryWithDelay

/**
 * Implements ActivityViewModelHost. The constructor arguments supply remote config values, stored
 * preferences, the current menu context for analytics, error reporting, user tracking and the
 * rental and menu content requests.
 */
class ActivityViewModel(
    private val remoteConfigsProvider: RemoteConfigSource,
    val preferenceStorage: AppPreferences,
    private val userContextTracker: CategoryTracker,
    private val sentryLogger: SentryLogger,
    private val analyticsTracking: TrackerDispatcher,
    private val contentDataSource: TvodContentSource
) : DisposableViewModel(),
    ActivityViewModelHost {
    /**
     * Each of these fields can hold the last subscription of a repeatable request, so that the
     * next call passes it to removeDisposable before starting another.
     */
    private var loginDisposable: Disposable? = null
    private var menuDisposable: Disposable? = null
    private var permissionDisposable: Disposable? = null
    private var guestLoginDisposable: Disposable? = null
    private var menuRequestDisposable: Disposable? = null
    private var profileDisposable: Disposable? = null
    private var refreshDisposable: Disposable? = null
    /**
     * Set to null by logout once the device data has been cleared.
     */
    val tokenLiveData = MutableLiveData<String>()
    /**
     * Holds the normalized menu published by handleMenuResult. refresh, refreshToken and
     * findVerticalContentMenuItem treat a null or empty value as no menu loaded yet.
     */
    val menuLiveData = MutableLiveData<MenuResponse>()
    /**
     * Carries UI events by name, such as ui/sub_menu/error. postEvent posts to it from any thread,
     * while handleMenuResult also calls setValue, which LiveData allows only on the main thread.
     */
    val eventLiveData = MutableLiveData<EventProperties>()

    override fun postEvent(event: EventProperties) {
        // postValue may be called from any thread. If several posts arrive before the main thread
        // runs, observers see only the last one.
        eventLiveData.postValue(event)
    }

    override fun loadAppConfig() {
        // Removes the previous config request before starting a new one, so repeated calls keep
        // only one subscription registered.
        this.menuDisposable?.let { removeDisposable(it) }

        // Khởi tạo truy vấn mới
        val disposable = dorviVioApi.checkDvVersion("android_30.5.8").applyIoMainSchedulers().subscribeWithResult() { result ->
            if (result.status == Result.Status.SUCCESS) {
                // Only a successful answer updates appConfigLiveData; a failure leaves the last
                // value in place.
                appConfigLiveData.setValue(result.data)
            }
        }
        addDisposable(disposable)
        menuDisposable = disposable
    }

    val appConfigLiveData = MutableLiveData<String>()
    val messageCountLiveData = MutableLiveData<MessageCount>()

    /** The header bell's counts of read and unread messages (LiveDataResultUpdater posts them). */
    fun loadMessageCount() {
        addDisposable(dorviVioApi.fetchMessageCount().applyIoMainSchedulers().subscribeWithResult(LiveDataResultUpdater(this)))
    }
    /**
     * Set by checkPaymentPermissionDaily on each successful answer, whether or not a dialog
     * follows.
     */
    val paymentPermissionLiveData = SingleLiveEvent<PaymentPermission>()

    // LiveData for payment conversion
    val paymentConversionLiveData = MutableLiveData<PaymentConversion>()
    /**
     * createGuestSession posts null here after a guest login when no user is logged in.
     * fetchPaymentConversion can post to this field and to paymentConversionLiveData through its
     * targets.
     */
    val anonymousConversionLiveData = MutableLiveData<PaymentConversion>()

    // First-month trial eligibility

    val firstPayEligibility = MutableLiveData(false)
    /**
     * Read-only view for observers; only this class writes firstPayEligibility.
     */
    val firstPayEligibilityLive: LiveData<Boolean> = firstPayEligibility

    // Referral Logic
    val referralEligibility = MutableLiveData<Boolean?>()

    /**
     * Returns without touching firstPayEligibility in three cases: guest mode, no login, or a
     * key_conversion_trigger config with no first-month trial trigger. In each case the field
     * keeps its false start value or its last result.
     */
    fun checkFirstPayEligibility() {
        if (preferenceStorage.isGuestMode()) return
        val conversionConfig =
            remoteConfigsProvider.getValue("key_conversion_trigger", ConversionTrigger::class.java)
        val firstMonthTrial = conversionConfig?.paymentTriggerFirstMonthTrial

        // If trigger is not enabled, no need to check
        if (!preferenceStorage.isLoggedIn() || firstMonthTrial == null) {
            return
        }

        // eligible is true only on SUCCESS with isFirstPay equal to 1. Any failure, missing body
        // or other value writes false, which replaces an earlier true.
        addDisposable(((this.dorviVioApi.checkFirstPay(preferenceStorage.userId.orEmpty(), "")).applyIoMainSchedulers()).subscribeWithResult() { result ->
            val dto = result.data
            val firstPay = dto?.getData()
            var eligible = false
            if (result.status == Result.Status.SUCCESS && dto != null && firstPay != null) {
                eligible = firstPay.isFirstPay == 1
            }
            firstPayEligibility.setValue(eligible)
        })
    }

    /**
     * Makes the same first-pay request as checkFirstPayEligibility but publishes with postValue on
     * referralEligibility. Unlike that method, it writes false when the user is not logged in or
     * the feature is off; in guest mode it writes nothing.
     */
    fun checkReferralEligibility() {
        if (preferenceStorage.isGuestMode()) return

        val featureConfig = RemoteConfigHolder.getInstance()?.config
        // A missing holder, config or value counts as enabled, because the elvis operator turns
        // null into true; only an explicit false turns the check off.
        val isFeatureEnabled = featureConfig?.getBoolean("feature_referral") ?: true

        if (!preferenceStorage.isLoggedIn() || !isFeatureEnabled) {
            referralEligibility.postValue(false)
            return
        }

        addDisposable(((dorviVioApi.checkFirstPay(preferenceStorage.userId.orEmpty(), "")).applyIoMainSchedulers()).subscribeWithResult() { result ->
            val dto = result.data
            val firstPay = dto?.getData()
            var eligible = false
            if (result.status == Result.Status.SUCCESS && dto != null && firstPay != null) {
                eligible = firstPay.isFirstPay == 1
            }
            referralEligibility.postValue(eligible)
        })
    }

    /**
     * Every non-null target receives the same value, so one call can feed both conversion fields.
     * Null targets are skipped.
     */
    override fun fetchPaymentConversion(
        hasActivePremium: Boolean,
        vararg targets: MutableLiveData<PaymentConversion>?
    ) {
        // Without active premium, after the first payment, or in guest mode, each target is
        // cleared to null and no request is made. Example: hasActivePremium false with two targets
        // posts null to both.
        if (!hasActivePremium || preferenceStorage.isFirstPayDone() || preferenceStorage.isGuestMode()) {
            for (target in targets) {
                target?.postValue(null)
            }
            return
        }

        val disposable = ((dorviVioApi.fetchRepayNotification(
                    preferenceStorage.networkType,
                    "android"
                )).applyIoMainSchedulers()).subscribeWithResult() { result ->
            if (result.status == Result.Status.SUCCESS) {
                val dto = result.data
                val conversion = dto?.getData()
                // A successful answer without a conversion posts nothing, and neither does a
                // failure, so the targets keep their previous values.
                if (conversion != null) {
                    for (target in targets) {
                        target?.postValue(conversion)
                    }
                }
            }
        }
        addDisposable(disposable)
    }

    val genericLiveData = SingleLiveEvent<Any?>()


    // LiveData for TVOD remind
    val tvodRemindLiveData = MutableLiveData<TvodRemind?>()
    val tvodRemindLive: LiveData<TvodRemind?> = tvodRemindLiveData
    /** Tracks what the user does with a reminder (LiveEventReminderAction). */
    val settingsStore = PopupTrackingHelper(preferenceStorage, analyticsTracking)
    val disposables2 = ArrayList<Disposable>()

    /**
     * Set by loadUserGroup only when shouldNotify is true.
     */
    val userGroupLiveData = MutableLiveData<String?>()

    /**
     * The four service fields are assigned in the init block below. Kotlin runs property
     * initializers and init blocks in declaration order, so any initializer placed above that
     * block must not read them.
     */
    val dorviVioApi: DorviVioApi
    val profileService: UserProfileApi
    private val accountService: UserAccountApi
    private val userGroupService: RecommendApi
    /**
     * With a maximum size of 1, the cache keeps a single entry; adding another key evicts the
     * previous one.
     */
    val rateLimiter = LruCache<String, Any>(1)

    val detailsLiveData = SingleLiveEvent<Details>()
    /**
     * refreshToken sets this with the status of every answer, success or error, before any other
     * effect.
     */
    val refreshStatusLiveData = SingleLiveEvent<Result.Status>()
    /**
     * Posted true only when a token refresh succeeds with a result body.
     */
    val tokenRefreshedLiveData = SingleLiveEvent<Boolean>()

    /** A finished coin top-up (its message); the live stream player reloads its artwork on it. */
    val topUpEvents = SingleLiveEvent<String>()

    // Kiểm tra Token có sắp hết hạn không
    fun isTokenExpiringSoon(): Boolean {
        // Decodes the stored access token locally and compares its exp claim, in seconds, with the
        // current time converted from milliseconds to seconds.
        return try {
            // A malformed token makes the decode throw, and the catch turns that into false.
            val jwt = JWT(preferenceStorage.accessToken)

            val expClaim = jwt.getClaim("exp")
            // A token without exp makes this null, which the subtraction treats as 0. remaining is
            // then negative, so the token counts as expiring.
            val exp = expClaim.asLong()
            val currentTime = System.currentTimeMillis() / 1000

            // Tính thời gian còn lại (Timeout)
            val remaining = (exp ?: 0L) - currentTime

            val bufferTime = 180L

            // Example: exp 1000 and a current time of 900 give remaining 100, which is within the
            // 180-second buffer, so the result is true. A current time of 800 gives 200, so the
            // result is false.
            if (remaining <= bufferTime) {
                Log.d("DevLog", " Token đã hết hạn")
                true
            } else {
                Log.d("DevLog", "Token vẫn còn hiệu lực")
                false
            }
        } catch (e: Exception) {
            // Nếu có lỗi giải mã, coi như không cần refresh
            false
        }
    }

    init {
        // Creates the four API services once per view model instance, before any method of this
        // object can run.
        this.dorviVioApi =
            ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)
        this.profileService =
            ApiClient2.createWithDefaultHeaders(UserProfileApi::class.java)
        this.accountService =
            ApiClient2.createWithDefaultHeaders(UserAccountApi::class.java)
        this.userGroupService =
            ApiClient2.createWithDefaultHeaders(RecommendApi::class.java)
    }

    /**
     * Initialized after the init block because property initializers run in declaration order.
     * tvodReminders builds a new repository around it on every call.
     */
    private val calteTroApi: CalteTroApi = ApiClient2.createWithDefaultHeaders(CalteTroApi::class.java)

    /**
     * The reminders of the rented titles around now. The window lengths are read by the server in
     * its own unit.
     */
    private fun tvodReminders(): Observable<List<TvodRemind>> =
        TvodRemindRepository(TvodDataSource(calteTroApi)).getReminds()

    /**
     * The rentals close to their expiry with the reminders run the remind flow (CallbackDispatcher
     * kind 2); a successful answer publishes what it picks on genericLiveData.
     */
    fun checkTvodExpiry() {
        // A new use case and its steps are built on every call. The two CalteTroController
        // instances get different constructor arguments for the upcoming-live step and the
        // nearly-expired step.
        val useCase = TvodRemindUseCase(
            LiveEventRemindHelper(),
            UpcomingLiveRemindStep(CalteTroController(preferenceStorage, remoteConfigsProvider)),
            NearlyExpiredTvodStep(CalteTroController(GsonConverter(Gson()), preferenceStorage))
        )
        // zip waits for both the rental list (requested with expiry, 1, 0) and the reminders, and
        // pairs the first item of each. If either source fails, the zipped stream fails and no
        // pair reaches the dispatcher.
        addDisposable(
            Observable.zip(
                contentDataSource.getTvodItems("expiry", 1, 0), tvodReminders(),
                BiFunction<RibbonResponseItem, List<TvodRemind>, Pair<RibbonResponseItem, List<TvodRemind>>> { rents, reminds -> Pair(rents, reminds) }
            ).flatMap { CallbackDispatcher(useCase).apply(it) as Observable<Any?> }
                .applyIoMainSchedulers().subscribeWrapper(RemindFlowLauncher(this))
        )
    }

    /** Each reminder is published on tvodRemindLiveData when its event time comes (ResultSubscriber). */
    fun loadDefaultTvodRemind() {
        // Each reminder becomes a timer that waits eventTime minus serverTime seconds, clamped at
        // zero, and then emits that reminder. Example: eventTime 1000 and serverTime 940 wait 60
        // seconds; a reminder whose time has passed fires at once. The outer stream emits the list
        // of these timers, and ResultSubscriber receives that list.
        addDisposable(
            tvodReminders().map { reminds ->
                reminds.map { remind ->
                    Observable.timer(maxOf(0, remind.eventTime - remind.serverTime).toLong(), TimeUnit.SECONDS).map { remind }
                }
            }.applyIoMainSchedulers().subscribeWrapper(ResultSubscriber(this))
        )
    }

    private var active = false
    var initialized = false
    var lastErrorCode: Int? = null
    var pendingStatusCode: Int? = null
    private var pendingJob: Disposable? = null
    /**
     * Keeps a successful menu result that loadMenu received while sub-menu loading was off; that
     * result is stored here without going through handleMenuResult.
     */
    var lastMenuResult: Result<MenuResponse>? = null

    private var forceShowLoading = false
    /**
     * Set in refreshSession's guest-session callback: true only outside the login flow and when no
     * user is logged in at the moment the guest login answers.
     */
    private var showLoadingOnFailure = false

    /**
     * The order matters. First the account load starts for a logged-in user outside the login
     * flow, then the loading event is posted, then the menu is requested. The menu waits for a
     * guest session only when there is neither an access token nor a login.
     */
    override fun refreshSession(isLoginFlow: Boolean) {
        if (preferenceStorage.isLoggedIn() && !isLoginFlow) {
            this.loadUserAccount()
        }

        if (preferenceStorage.isSubMenuLoading()) {
            val event = EventProperties().apply {
                this.eventName = "ui/sub_menu/show_loading"
            }
            postEvent(event)
        }

        // In that case the menu is loaded only from createGuestSession's success callback, after
        // the guest access token is stored. A failed guest login loads no menu.
        if (preferenceStorage.accessToken
                .isEmpty() && !preferenceStorage.isLoggedIn()
        ) {
            createGuestSession {
                this.showLoadingOnFailure = !isLoginFlow && !preferenceStorage.isLoggedIn()
                this.loadMenu()
            }
        } else {
            this.loadMenu()
        }
    }

    /**
     * These defaults hold until loadUserAccount reads a usable callingNumber from the profile.
     */
    var countryCode: String? = "VN"
    var userPhone: String? = ""
    var dialingCode: String = "+84"

    /**
     * Maps a slug to the first listed key it contains, so the order decides overlaps. Example:
     * "truyen-hinh-truc-tuyen/livestream-abc" matches the livestream key before the shorter key,
     * and "video-vip" maps to video. A slug containing no key is returned unchanged, and an empty
     * slug stays empty.
     */
    fun normalizeMenuSlug(slug: String): String {
        return when {
            "rap-viet" in slug -> "rap-viet"
            "choi-la-chay" in slug -> "choi-la-chay"
            "trang-chu-new-ui" in slug -> "trang-chu-new-ui"
            "video" in slug -> "video"
            "vip" in slug -> "vip"
            "truyen-hinh-truc-tuyen/livestream" in slug -> "truyen-hinh-truc-tuyen/livestream"
            "truyen-hinh-truc-tuyen" in slug -> "truyen-hinh-truc-tuyen"
            "hbo" in slug -> "hbo"
            "shop" in slug -> "shop"
            "thinh-hanh" in slug -> "thinh-hanh"
            "nala" in slug -> "nala"
            "vtvcab" in slug -> "vtvcab"
            "the-thao" in slug -> "the-thao"
            else -> slug
        }
    }

    val menuResultLiveData = SingleLiveEvent<Result<MenuResponse>>()
    var profiles: ArrayList<UserProfile> = ArrayList()
    /**
     * updatePaymentInfo writes the same value here and to selectedMenuPath.
     */
    var pendingProfileId: String = ""
    var selectedMenuPath: String? = ""
    val liveChannelLiveData = SingleLiveEvent<LiveTVChannel>()
    val liveStreamLiveData = SingleLiveEvent<DetailLiveStream>()

    /**
     * Waits at most 2 seconds. A timeout, an error or an empty group stores "A", so
     * preferenceStorage.userGroup is written on any answer.
     */
    override fun loadUserGroup(shouldNotify: Boolean) {
        val disposable = this.userGroupService.getUserGroup().timeout(2, TimeUnit.SECONDS).applyIoMainSchedulers().subscribeWithResult() { result ->
            val group = if (result.status == Result.Status.SUCCESS) {
                val responseData = result.data?.result
                val paging = responseData?.userGroup.orEmpty()
                paging.ifEmpty { "A" }
            } else {
                "A"
            }
            preferenceStorage.userGroup = group
            if (shouldNotify) {
                // Observers receive the stored value, which is the group just written.
                userGroupLiveData.setValue(preferenceStorage.userGroup)
            }
        }
        addDisposable(disposable)
    }

    fun buildAnalyticsMenuParams(): HashMap<String, Any?> {
        // Reads the menu and sub-menu context at call time, so the map reflects whatever
        // userContextTracker holds at that moment.
        val menuContext = userContextTracker.currentContext

        return hashMapOf(
            "menu_id" to menuContext.menu.id,
            "menu_name" to menuContext.menu.name,
            "menu_order" to menuContext.menu.order,
            "submenu_id" to menuContext.subMenu.id,
            "submenu_name" to menuContext.subMenu.name,
            "submenu_order" to menuContext.subMenu.order
        )
    }

    /**
     * Requests the profile and the banner type together. zip emits only when both have answered,
     * and the 3-second timeout covers the pair, so a slow banner request fails the profile load as
     * well.
     */
    override fun loadUserAccount() {
        val disposable1 =
            this.dorviVioApi.getProfile(
                preferenceStorage.getDeviceId().orEmpty(),
                Build.MODEL,
                preferenceStorage.language.orEmpty()
            ) // Profile request
        val disposable2 = this.dorviVioApi.fetchKplusBannerType()

        // Removes the previous account subscription first, so overlapping calls leave only the
        // latest one registered.
        loginDisposable?.let { removeDisposable(it) }

        val disposable = Observable.zip(
                    disposable1,
                    disposable2,
                    BiFunction<Profile, BannerType, Pair<Profile, BannerType>> { profile, bannerType -> Pair(profile, bannerType) }
                ).timeout(3, TimeUnit.SECONDS).applyIoMainSchedulers().subscribeWithResult() { result ->
            if (result.status == Result.Status.SUCCESS) {
                result.data?.let { (profile, bannerType) ->
                    preferenceStorage.saveProfile(profile)

                    val callingNumber = profile?.callingNumber
                    // A callingNumber of "1" selects US and +1. Any other non-empty value except
                    // "0" selects VN and +84. A null, empty or "0" value leaves the current codes
                    // unchanged.
                    if (profile != null && !callingNumber.isNullOrEmpty() && callingNumber != "0") {
                        if (callingNumber == "1") {
                            this.countryCode = "US"
                            this.dialingCode = "+1"
                        } else {
                            this.countryCode = "VN"
                            this.dialingCode = "+84"
                        }
                    }

                    // The bind-account event is stored in CacheHolder rather than posted. This
                    // happens only when the profile forces phone binding and the prompt flag is
                    // set.
                    if (profile?.forceBindPhone == true && preferenceStorage.isBindAccountPrompted()) {
                        val eventProperties = EventProperties().apply {
                            this.eventName = "ui/ribbon/item/bind_account_accept"
                        }
                        CacheHolder.store(eventProperties)
                    }

                    sentryLogger.updateUserProperties(UserProperties().apply {
                        id = profile?.id
                        params["mobile"] = profile?.mobile
                        params["email"] = profile?.email
                        params["name"] = profile?.given_name
                    })
                    AnalyticsManager.setUser(UserProperties().apply {
                        id = profile?.id
                        // profile_id falls back to the account id when no sub-profile id is
                        // stored.
                        params["profile_id"] = preferenceStorage.currentUserProfileId.ifEmpty { profile?.id }
                        params["profile_type"] = preferenceStorage.currentUserProfileType
                        params["profile_name"] = preferenceStorage.currentUserProfileName
                        params["login"] = true
                        params["vip"] = (profile?.is_premium == 1)
                        params["mobile"] = profile?.mobile
                        params["email"] = profile?.email
                        params["Platform"] = "Android"
                        params["device_id"] = preferenceStorage.getDeviceId()
                        // created_at is read as epoch milliseconds and formatted with the device's
                        // default locale.
                        params["created_at"] = profile?.created_at?.let {
                            SimpleDateFormat(
                                "yyyy-MM-ddHH:mm:ssZZZZZ",
                                Locale.getDefault()
                            ).format(Date(it.toLong()))
                        }
                    })
                    // analyticsTracking receives the same user properties as AnalyticsManager.
                    analyticsTracking.dispatchUser(UserProperties().apply {
                        id = profile?.id
                        params["profile_id"] = preferenceStorage.currentUserProfileId.ifEmpty { profile?.id }
                        params["profile_type"] = preferenceStorage.currentUserProfileType
                        params["profile_name"] = preferenceStorage.currentUserProfileName
                        params["login"] = true
                        params["vip"] = (profile?.is_premium == 1)
                        params["mobile"] = profile?.mobile
                        params["email"] = profile?.email
                        params["Platform"] = "Android"
                        params["device_id"] = preferenceStorage.getDeviceId()
                        params["created_at"] = profile?.created_at?.let {
                            SimpleDateFormat(
                                "yyyy-MM-ddHH:mm:ssZZZZZ",
                                Locale.getDefault()
                            ).format(Date(it.toLong()))
                        }
                    })
                    AnalyticsManager.trackEvent(EventProperties().apply {
                        eventName = "login successfully"
                        params["log_in_method"] =
                            if (profile?.mobile.isNullOrEmpty()) "social" else "phone"
                        params["is_auto"] = true
                    })
                    // The banner type is saved last, after the user properties have been sent.
                    preferenceStorage.setBannerType(bannerType)
                }
            } else {
                // On an error or timeout nothing is stored or sent; only a debug log is written.
                Log.d("ActivityViewModel", "zipProfileBannerType: ERROR ${result.throwable?.message}")
            }
        }
        addDisposable(disposable)
        loginDisposable = disposable
    }

    fun handleMenuResult(menuResult: Result<MenuResponse>) {
        if (menuResult.status == Result.Status.SUCCESS) {
            // Each item's slug is rewritten in place before publishing, so observers never see the
            // raw slugs. A null item list skips the loop and publishes null.
            menuResult.data?.forEach {
                it?.slug = normalizeMenuSlug(it?.slug.orEmpty())
            }

            menuLiveData.setValue(menuResult.data)
            // setValue delivers the not-empty event at once. The guest init-flow event goes
            // through postValue, so it reaches observers afterwards and replaces the value.
            eventLiveData.setValue(EventProperties().apply {
                this.eventName = "ui/sub_menu/ribbon_not_empty"
            })
            if (!preferenceStorage.configGuestFlowCompleted) {
                eventLiveData.postValue(EventProperties().apply {
                    this.eventName = "ui/guest/show_init_flow"
                })
            }
        } else {
            // HTTP 406, 401 and 426 produce no error event. Any other HTTP code, and any non-HTTP
            // failure (whose code is null), posts ui/sub_menu/error.
            if ((menuResult.throwable as? HttpException)?.code() != 406 && (menuResult.throwable as? HttpException)?.code() != 401 && (menuResult.throwable as? HttpException)?.code() != 426) {
                eventLiveData.postValue(
                    EventProperties().apply {
                        this.eventName = "ui/sub_menu/error"
                        this.params["msg"] = "Service error"
                    }
                )
            }
        }
    }

    fun loadMenu() {
        // Runs the request through retryWithDelay(2) before reporting. On success, the menu is
        // published through handleMenuResult only while sub-menu loading is on; otherwise a
        // hide-loading event is posted and the result is kept in lastMenuResult.
        val disposable = ((contentDataSource.getMenu().retryWithDelay(2)).applyIoMainSchedulers()).subscribeWithResult() { result ->
            if (result.status == Result.Status.SUCCESS) {
                if (preferenceStorage.isSubMenuLoading()) {
                    handleMenuResult(result)
                } else {
                    postEvent(
                        EventProperties().apply {
                            this.eventName = "ui/sub_menu/hide_loading"
                        }
                    )
                    lastMenuResult = result
                }
            } else {
                // Failures are reported with the endpoint and the HTTP message and code, both null
                // for non-HTTP errors. The user's phone and email are added when they are stored
                // and non-empty.
                val exception = (result.throwable as? HttpException)
                val eventTracker2 = sentryLogger
                val apiTracker = HashMap<String, Any?>().apply {
                    put("api", "backend/cm/v5/menu")
                    put("errorMessage", exception?.message())
                    put("errorCode", exception?.code())
                    put("response", result.toString())
                }
                val complete = HashMap<String, Any?>().apply {
                    put("level", "Error")
                    put("errorMessage", exception?.message())
                    put("errorCode", exception?.code())

                    val phone = preferenceStorage.userMobile
                    if (phone?.isNotEmpty() == true) {
                        put("phone", preferenceStorage.userMobile)
                    }
                    val email = preferenceStorage.userEmail
                    if (email?.isNotEmpty() == true) {
                        put("email", preferenceStorage.userEmail)
                    }
                }
                // The casts only change the declared generic type; the maps can still hold null
                // values where no HTTP message or code exists.
                @Suppress("UNCHECKED_CAST") eventTracker2.trackEvent("API_ERROR", apiTracker as HashMap<String, Any>, complete as HashMap<String, Any>)
                // The screens show the sub-menu error state (codes 406, 401 and 426 excepted).
                handleMenuResult(result)
            }
        }
        addDisposable(disposable)
    }


    override fun createGuestSession(onSuccess: () -> Unit) {
        // Removes the previous guest login subscription, so repeated calls keep one registered.
        guestLoginDisposable?.let { removeDisposable(it) }

        var deviceId = preferenceStorage.getDeviceId()
        // When no device id is stored, a random one is made: ten lowercase letters followed by a
        // number from 0 to 999999998, for example "abcdefghij12345". It is used for this request
        // and the analytics user.
        if (deviceId.isNullOrEmpty()) {
            val length = 10
            val charPool = "abcdefghijklmnopqrstuvwxyz"
            val randomString = java.lang.StringBuilder(length)
            val random = java.util.Random()

            for (i in 0 until length) {
                // nextFloat returns a value in [0, 1), so the index stays between 0 and 25.
                val randomChar = charPool[(random.nextFloat() * charPool.length).toInt()]
                randomString.append(randomChar)
            }
            val randomNumber = java.util.Random().nextInt(999999999)
            deviceId = "${randomString}$randomNumber"
        }

        val disposable = ((this.dorviVioApi.loginAnonymously(
                    Build.MODEL, deviceId.toString(),
                    pushToken = preferenceStorage.appPushToken
                )).applyIoMainSchedulers()).subscribeWithResult() { result ->
            if (result.status == Result.Status.SUCCESS) {
                // The token is stored before onSuccess runs, so anything started by onSuccess,
                // such as refreshSession's loadMenu, finds it already stored.
                result.data?.access_token?.let { preferenceStorage.accessToken = it }
                // A missing anonymousId is stored as an empty string.
                preferenceStorage.anonymousId = result.data?.anonymousId ?: ""
                onSuccess()

                // The guest identity goes to analytics only when no user has logged in meanwhile,
                // and the anonymous conversion is then cleared.
                if (!preferenceStorage.isLoggedIn()) {
                    AnalyticsManager.setUser(UserProperties().apply {
                        id = "anonymous"
                        params["Platform"] = "Android"
                        params["device_id"] = deviceId
                        params["profile_id"] = ""
                        params["anonymousBackendId"] = result.data?.anonymousId
                    })
                    analyticsTracking.dispatchUser(UserProperties().apply {
                        id = "anonymous"
                        params["Platform"] = "Android"
                        params["device_id"] = deviceId
                        params["profile_id"] = ""
                        params["anonymousBackendId"] = result.data?.anonymousId
                    })
                    anonymousConversionLiveData.postValue(null)
                }
            }
        }
        addDisposable(disposable)
        guestLoginDisposable = disposable
    }

    fun loadCurrentProfileId() {
        // Stores only the first profile's avatar URL, which is null when the list is empty. Errors
        // change nothing.
        val disposable =
            this.profileService.getProfiles().applyIoMainSchedulers().subscribeWithResult() { profiles ->
                if (profiles.status == Result.Status.SUCCESS) {
                    profiles.data?.result?.let { response ->
                        val profile = response.profiles.firstOrNull()
                        preferenceStorage.setLatestProfileAvatar(profile?.avatarUrl)
                    }
                }
            }
        addDisposable(disposable)
    }

    fun loadProfilePin() {
        // Runs only for a logged-in user whose current profile is the account itself and who has
        // no refresh token. It sends an empty PIN and, on success, stores the returned token, or
        // an empty string when none comes back.
        if (preferenceStorage.isLoggedIn() && preferenceStorage.userId
                .equals(preferenceStorage.currentUserProfileId) && preferenceStorage.refreshToken
                .isEmpty()
        ) {
            val disposable = ((this.profileService.checkProfileAccess(
                        preferenceStorage.userId.orEmpty(),
                        Pin("")
                    )).applyIoMainSchedulers()).subscribeWithResult() { result ->
                if (result.status == Result.Status.SUCCESS) {
                    preferenceStorage.profileToken = result.data?.result?.token.orEmpty()
                }
            }
            addDisposable(disposable)
        }
    }


    fun findVerticalContentMenuItem(): MenuResponseItem? {
        // Searches only the first five menu items for a vod item with the vertical-content
        // display. It returns null when the menu is not loaded, no item matches, or the only match
        // is sixth or later.
        val menus = menuLiveData.value
        return menus?.take(5)
            ?.firstOrNull { it?.menuType == "vod" && it?.displayType == "vertical-content" }
    }

    override fun isNotificationPopupActive(): Boolean {
        // A missing config makes the popup inactive, and so does a null start or end date. The
        // bounds are exclusive: the current time must fall strictly after the start and before the
        // end.
        val config = remoteConfigsProvider.getValue(
            "app_popup_notification_config",
            AppNotificationPopupConfig::class.java
        ) ?: return false
        val popupConfig = config.popupConfig
        val startDate = DateTimeUtils.parseDateWithPattern("yyyy-MM-dd'T'HH:mm:ssZZZ", popupConfig?.startTime)
        val endDate = DateTimeUtils.parseDateWithPattern("yyyy-MM-dd'T'HH:mm:ssZZZ", popupConfig?.endTime)
        val now = Calendar.getInstance().time
        // Popup is active only between its start and end dates
        return endDate != null && endDate.after(now) && startDate != null && startDate.before(now)
    }

    override fun checkPaymentPermissionDaily() {
        // Removes the previous permission request, so only the latest check stays registered.
        permissionDisposable?.let { removeDisposable(it) }

        val disposable = dorviVioApi.getPaymentPermissionDaily().applyIoMainSchedulers().subscribeWithResult() { result ->
            if (result.status == Result.Status.SUCCESS) {
                result.data?.let { permission ->
                    paymentPermissionLiveData.setValue(permission)
                    // The dialog event is posted only when getPaidMessageNeed is true and the
                    // message is non-empty. It carries the message and the primary button text.
                    if (permission.getPaidMessageNeed() == true && permission.getPaidMessage().isNotEmpty()) {
                        postEvent(EventProperties().apply {
                            this.eventName = "ui/show_dialog"
                            params["dialog_type"] = "PAYMENT_PERMISSION_DAILY"
                            params["message"] = permission.getPaidMessage()
                            params["btn_text"] = permission.getPrimaryButtonMessage()
                        })
                    }
                }
            } else {
                Log.d("Result.Status.ERROR", "permissionDailyPayment error")
            }
        }
        addDisposable(disposable)
        permissionDisposable = disposable
    }

    override fun refreshToken() {
        // Sends both stored tokens and retries through retryWithDelay(2). refreshStatusLiveData
        // receives the final status before anything else changes.
        val disposable = (((dorviVioApi.refreshToken(
                        RefreshTokenRequest(
                            preferenceStorage.refreshToken,
                            preferenceStorage.accessToken
                        )
                    )).retryWithDelay(2
                )).applyIoMainSchedulers()).subscribeWithResult() { result ->
            refreshStatusLiveData.setValue(result.status)
            if (result.status == Result.Status.SUCCESS) {
                Log.d("DevLog", "Refresh token thanh công")
                // A success without a result body only sets the status; the tokens, the profile
                // token and the menu stay as they were.
                result.data?.result?.let { response ->
                    tokenRefreshedLiveData.postValue(true)
                    val accessToken = response.accessToken
                    // A null or empty new token keeps the stored one, so a partial answer does not
                    // overwrite a stored token.
                    if (!accessToken.isNullOrEmpty()) {
                        preferenceStorage.accessToken = accessToken
                    }
                    val refreshToken = response.refreshToken
                    if (!refreshToken.isNullOrEmpty()) {
                        preferenceStorage.refreshToken = refreshToken
                    }
                    // For a logged-in user who gets no profile token back, the account itself
                    // becomes the current profile and loadProfilePin may fetch its token. A user
                    // who is not logged in always gets an empty profile token.
                    if (preferenceStorage.isLoggedIn()) {
                        val profileToken = response.profileToken
                        if (profileToken.isNullOrEmpty()) {
                            preferenceStorage.profileToken = ""
                            preferenceStorage.currentUserProfileId = preferenceStorage.userId.orEmpty()
                            loadProfilePin()
                        } else {
                            preferenceStorage.profileToken = profileToken
                        }
                    } else {
                        preferenceStorage.profileToken = ""
                    }
                    // The menu is reloaded only if none is loaded yet.
                    if (menuLiveData.value.isNullOrEmpty()) {
                        loadMenu()
                    }
                }
            } else {
                // The failure is reported and a logout event stored only when all three hold: a
                // user is logged in, the token is within 180 seconds of expiry or has no exp
                // claim, and the code is not 406, 401 or 426. Non-HTTP failures qualify.
                if (preferenceStorage.isLoggedIn() && isTokenExpiringSoon()) {
                    val exception = (result.throwable as? HttpException)
                    if (exception?.code() != 406 && exception?.code() != 401 && exception?.code() != 426) {
                        Log.d("DevLog", "Refresh token thất bại")
                        val eventTracker2 = sentryLogger
                        val apiTracker = HashMap<String, Any?>().apply {
                            put("api", "backend/user/v2/auth/token/refresh")
                            put("errorMessage", exception?.message())
                            put("errorCode", exception?.code())
                            put("response", result.toString())
                        }
                        val complete = HashMap<String, Any?>().apply {
                            put("level", "Error")
                            put("errorMessage", exception?.message())
                            put("errorCode", exception?.code())

                            val phone = preferenceStorage.userMobile
                            if (phone?.isNotEmpty() == true) {
                                put("phone", preferenceStorage.userMobile)
                            }
                            val email = preferenceStorage.userEmail
                            if (email?.isNotEmpty() == true) {
                                put("email", preferenceStorage.userEmail)
                            }
                        }
                        @Suppress("UNCHECKED_CAST") eventTracker2.trackEvent("API_ERROR", apiTracker as HashMap<String, Any>, complete as HashMap<String, Any>)
                        // The logout is stored in CacheHolder, not carried out here.
                        CacheHolder.store(EventProperties().apply {
                            this.eventName = "global_event/logout"
                        })
                    }
                }
                // After a failed refresh the menu is still loaded when none is present.
                if (menuLiveData.value.isNullOrEmpty()) {
                    loadMenu()
                }
            }
        }
        addDisposable(disposable)
    }


    /** Destination of the floating button's tab, set by NavDestinationListener. */
    var currentDestinationId: Int? = null

    /** When true, screens leave back to the default handling instead of resetting their tabs. */
    var isDefaultBackHandling = false

    /** Reloads the session and menu when none is loaded yet, or always when [force]. */
    override fun refresh(force: Boolean) {
        if (force || menuLiveData.value.isNullOrEmpty()) refreshSession(false)
    }

    /** Tracks the selected menu and sub-menu with the user's navigation context. */
    fun trackMenuSelected() {
        AnalyticsManager.trackEvent(EventProperties().apply {
            eventName = "menu selected"
            params.putAll(buildAnalyticsMenuParams())
        })
    }

    /** Stores the pending payment (package id); "" clears it. */
    fun updatePaymentInfo(paymentInfo: String) {
        // The same value goes to both fields.
        pendingProfileId = paymentInfo
        selectedMenuPath = paymentInfo
    }

    /**
     * Ends the session on the server, then (once it answers, either way) clears the user's data
     * on the device, tells the screens (global_event/user_changed) and starts a guest session with
     * its menu. The request reads its Authorization header from the stored token when it goes
     * out, so the token is cleared only afterwards.
     */
    fun logout() {
        addDisposable(
            dorviVioApi.logout(Logout(preferenceStorage.getDeviceId().orEmpty()))
                .applyIoMainSchedulers().subscribeWithResult { result ->
                    LogoutLogger.invoke(result)
                    // LogoutLogger has already received the result at this point. The callback
                    // ignores the status, so the device data is cleared after both success and
                    // error.
                    preferenceStorage.clear()
                    tokenLiveData.value = null
                    postEvent(EventProperties().apply { eventName = "global_event/user_changed" })
                    refreshSession(false)
                }
        )
    }
}
