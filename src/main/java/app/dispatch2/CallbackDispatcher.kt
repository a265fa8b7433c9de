/*
 * Routes callbacks from RxJava, LiveData, Sentry and TabLayoutMediator to many different screens
 * and helpers through one class. Each secondary constructor pairs its argument with a fixed
 * integer kind and stores it as target. Each interface method switches on kind, casts target to
 * the matching type, and then applies the incoming value to that object's views, adapters or
 * state. The final else branch of each switch takes the one remaining kind that the interface
 * serves. There is no state beyond the two immutable fields. A dispatcher has to reach only the
 * interface that matches its kind, or the cast of target throws ClassCastException.
 */
package app.dispatch2

import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.biometric.BiometricPrompt
import androidx.constraintlayout.widget.Group
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import auth.BiometricAuthCallback
import auth.BiometricHelper
import livetv.LiveTvChannelGroupFragment as ChannelGroupFragment
import livetv.RibbonPageChangeListener as ChannelPageCallback
import livetv.LiveTvVerticalChannelGroupFragment as ChannelTabFragment
import livetv.ChannelGroupAdapter as TabGroupAdapter
import livetv.RibbonSelectedHandler as TabGroupListener
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import common.EventFragment
import app.common2.PlayerDelayedAction as FragmentRunnable
import app.remoteconfig.CacheHolder
import com.google.gson.Gson
import app.ui.hide as gone
import genre.GenreFragment
import app.voting.history.HistoryFragment as PackageHistoryFragment
import io.sentry.android.core.SentryAndroidOptions
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import app.util2.fromJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import liveevent.LiveEventCallable
import app.livetv.LiveTvChannelFragment as LiveChannelFragment
import livetv.ScheduleFragment
import io.sentry.Sentry
import io.sentry.SentryOptions
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import app.analytics3.SentryLogger as SentryConfigurator
import app.dratero.StoryPagerAdapter as ContentPagerAdapter
import app.dratero.StoriesPageListener as StoryPageCallback
import app.dratero.StoryPagerProgressListener as StoryProgressListener
import app.dratero.StoryTouchListener
import reminder.RemindSupplier
import api.ApiClient
import dorvivio.phim.tv.shared.models.Resource
import skeleton.SkeletonFragment
import startup.StartupTask
import sync.SyncExecutor
import sync.SyncManager
import sync.SyncRunnable
import app.popup.TouchPointDialog as TouchPointDetailDialog
import app.popup.DisconnectInternetDialog as TouchPointFragment
import app.popup.DialogRunnable as TouchPointRunnable
import tvod.RemindComparator
import tvod.TvodRemindUseCase
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager as AnalyticsTracker
import dorvivio.phim.tv.features.zaltevan_reward.RewardCollectFragment
import dorvivio.phim.tv.features.vieshop.VieShopFragment
import dorvivio.phim.tv.features.vieshop.VieShopProductListFragment
import dorvivio.phim.tv.features.year_wrapped.StoriesProgressView
import dorvivio.phim.tv.features.year_wrapped.DrateRoFragment
import dorvivio.phim.tv.shared.base.BasePlayerFragment
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.const_.Axis
import dorvivio.phim.tv.shared.const_.AdsPlacement as SectionType
import app.shop.VieShopMenuViewState
import dorvivio.phim.tv.shared.models.BaseErrorResponse
import dorvivio.phim.tv.shared.models.DefaultResponse
import dorvivio.phim.tv.shared.models.LiveTVChannel
import dorvivio.phim.tv.shared.models.PlayerProps
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.PlayerProperties
import dorvivio.phim.tv.shared.models.menu.Menu
import dorvivio.phim.tv.shared.models.menu.MenuResponse
import dorvivio.phim.tv.shared.models.zaltevan_reward.RewardCollectState
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponse
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.shop.PageRibbonItem
import dorvivio.phim.tv.shared.models.shop.Ribbon
import dorvivio.phim.tv.shared.models.tvod.TvodProductOwnerType
import dorvivio.phim.tv.shared.models.tvod.TvodRemind
import dorvivio.phim.tv.shared.models.voting.VoteHistoryItem
import dorvivio.phim.tv.shared.models.year_wrapped.PayloadType
import dorvivio.phim.tv.shared.models.year_wrapped.Story
import dorvivio.phim.tv.shared.models.year_wrapped.UserStatic
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import dorvivio.phim.tv.ui.details.LiveStreamViewModel
import dorvivio.phim.tv.ui.details.SimplePlayerIntroFragment
import dorvivio.phim.tv.ui.details.VideoIntroViewModel
import dorvivio.phim.tv.ui.onboarding.OnboardingFragment
import dorvivio.phim.tv.ui.payment.tvod.TVODPaymentResultViewModel
import dorvivio.phim.tv.ui.personalize.GenrePersonalizeFragment
import quanodor.QuanoDorFragment
import dorvivio.phim.tv.shared.models.detailvod.PlayerProfile
import io.reactivex.Observable

/**
 * Shared callback object; [kind] selects which handler runs and [target] is the object it works on.
 */
class CallbackDispatcher private constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : CompletableOnSubscribe, io.reactivex.functions.Function<Any?, Any?>, SingleOnSubscribe<Any?>, Observer<Any?>, Sentry.OptionsConfiguration<SentryAndroidOptions>, io.reactivex.functions.Consumer<Any?>,
    TabLayoutMediator.TabConfigurationStrategy {

    /**
     * Kind 20. onChanged marks the channel that is now playing in this fragment's channel list and
     * scrolls the list to it.
     */
    constructor(fragment: LiveChannelFragment) : this(20, fragment)

    /**
     * Kind 22. onChanged passes each RibbonResponse to showSchedules without changing it.
     */
    constructor(fragment: ScheduleFragment) : this(22, fragment)

    /**
     * Kind 8. onChanged shows the vote history or the empty group, depending on the view model's
     * load state.
     */
    constructor(fragment: PackageHistoryFragment) : this(8, fragment)

    /**
     * Kind 10. configure reads the Sentry environment from this configurator.
     */
    constructor(configurator: SentryConfigurator) : this(10, configurator)

    constructor(task: StartupTask) : this(11, task)

    /**
     * Kind 0. When subscribed as a Completable, a non-null task runs on SyncExecutor. A null task
     * schedules nothing.
     */
    constructor(task: SyncManager.Task?) : this(0, task)

    /**
     * Kind 12. accept runs a pending action keyed by the event name and then forwards the event to
     * the fragment.
     */
    constructor(fragment: EventFragment) : this(12, fragment)

    /**
     * Kind 26. onChanged submits each list to the fragment's genreAdapter.
     */
    constructor(fragment: GenreFragment) : this(26, fragment)

    /**
     * Kind 2. apply decides which use-case stream serves a ribbon item and its reminders.
     */
    constructor(useCase: TvodRemindUseCase) : this(2, useCase)

    /**
     * Kind 1. apply turns an error into an error Observable, replacing the message of an HTTP
     * error with the one in its body.
     */
    constructor(client: ApiClient) : this(1, client)

    /**
     * Kind 27. onChanged refills the skeleton adapter.
     */
    constructor(fragment: SkeletonFragment) : this(27, fragment)

    /**
     * Kind 4. subscribe(SingleEmitter) does not check kind, so this is the kind that can act as a
     * SingleOnSubscribe without a ClassCastException.
     */
    constructor(helper: BiometricHelper) : this(4, helper)

    /**
     * Kind 28. This falls to the else branch of accept, which reacts to network-change events.
     */
    constructor(fragment: TouchPointFragment) : this(28, fragment)

    /**
     * Kind 29. This falls to the else branch of onChanged, which appends ribbon items to the
     * dialog's list.
     */
    constructor(dialog: TouchPointDetailDialog) : this(29, dialog)

    /**
     * Kind 5. onChanged drives the reward screen from RewardCollectState.
     */
    constructor(fragment: RewardCollectFragment) : this(5, fragment)

    /**
     * Kind 6. onChanged fills or patches the shop sections from VieShopMenuViewState.
     */
    constructor(fragment: VieShopFragment) : this(6, fragment)

    /**
     * Kind 7. onChanged shows the products of the first ribbon.
     */
    constructor(fragment: VieShopProductListFragment) : this(7, fragment)

    /**
     * Kind 9. onChanged builds the stories pager and its progress bar from UserStatic.
     */
    constructor(fragment: DrateRoFragment) : this(9, fragment)

    /**
     * Kind 13. accept handles player events and updates the player's progress fields.
     */
    constructor(fragment: BasePlayerFragment) : this(13, fragment)

    /**
     * Kind 19. onConfigureTab names each tab after the menu at its position.
     */
    constructor(menuResponse: MenuResponse) : this(19, menuResponse)

    /**
     * Kind 21. This is the else branch of onConfigureTab, which names each tab after a ribbon.
     */
    constructor(ribbonResponse: RibbonResponse) : this(21, ribbonResponse)

    /**
     * Kind 3. This is the else branch of apply, which ignores the incoming value and builds an
     * Observable for this remind.
     */
    constructor(remind: TvodRemind) : this(3, remind)

    /**
     * Kind 14. accept shows an error's message as a toast.
     */
    constructor(viewModel: LiveStreamViewModel) : this(14, viewModel)

    /**
     * Kind 15. onChanged chooses between the TVOD offer and a "watching now" label.
     */
    constructor(fragment: SimplePlayerIntroFragment) : this(15, fragment)

    /**
     * Kind 16. accept shows an error's message as a toast.
     */
    constructor(viewModel: VideoIntroViewModel) : this(16, viewModel)

    /**
     * Kind 23. onChanged stores each keyword on the fragment.
     */
    constructor(fragment: OnboardingFragment) : this(23, fragment)

    /**
     * Kind 24. accept posts a toast event using the message parsed from an HTTP error body.
     */
    constructor(viewModel: TVODPaymentResultViewModel) : this(24, viewModel)

    /**
     * Kind 25. onChanged shows or hides the loading frame.
     */
    constructor(fragment: GenrePersonalizeFragment) : this(25, fragment)

    /**
     * Kind 30. onChanged refills the quality list.
     */
    constructor(fragment: QuanoDorFragment) : this(30, fragment)

    /**
     * Kind 17. onChanged builds the horizontal channel pager and the vertical group menu.
     */
    constructor(fragment: ChannelGroupFragment) : this(17, fragment)

    /**
     * Kind 18. onChanged builds the vertical channel pager and its tabs.
     */
    constructor(fragment: ChannelTabFragment) : this(18, fragment)

    /**
     * This is the Consumer entry. Kinds 12, 13, 14, 16 and 24 have their own branches. Every other
     * kind is taken to be the network-change case, which casts target to TouchPointFragment.
     */
    override fun accept(value: Any?) {
        when (kind) {
            12 -> {
                val fragment = target as EventFragment
                // A null event, or a fragment that is not added, drops the event without any side
                // effect.
                val properties = value as EventProperties?
                if (properties == null || !fragment.isAdded) {
                    // nothing to handle
                } else {
                    val eventName = properties.eventName
                    if (eventName != null) {
                        // The action for this name runs before it is removed. If invoke throws,
                        // the action stays in the map and onEvent is skipped.
                        val action = fragment.pendingEventActions[eventName]
                        if (action != null) {
                            action.invoke()
                            fragment.pendingEventActions.remove(eventName)
                        }
                    }
                    // onEvent receives every non-null event of an added fragment, whether or not a
                    // pending action matched.
                    fragment.onEvent(properties)
                }
            }
            13 -> {
                val fragment = target as BasePlayerFragment
                val properties = value as PlayerProperties?
                if (properties == null) return
                // An event without a name still reaches setProperties, and handling stops there.
                val eventName = properties.eventName ?: run {
                    fragment.setProperties(properties)
                    return
                }
                // setProperties is called for every name. The named cases only add work before
                // that call.
                when (eventName) {
                    "player/load_start" -> fragment.setProperties(properties)
                    "player/progress" -> {
                        // The fragment's progress fields are updated before setProperties, so its
                        // handler reads this tick's values. Props that are missing or of another
                        // type leave the previous values in place.
                        val playerProps = properties.params["playerProps"]
                        // The is check gives a smart cast to PlayerProps, so the four fields below
                        // can be read directly.
                        if (playerProps != null && playerProps is PlayerProps) {
                            val position = playerProps.position
                            val duration = playerProps.duration
                            val isPlaying = playerProps.isPlaying
                            val isEnded = playerProps.isEnded
                            // All four values come from the same props object, so position,
                            // duration and the playing and ended flags describe one tick.
                            fragment.isEnded.set(isEnded)
                            fragment.playerProps.isPlaying = isPlaying
                            fragment.playerProps.duration = duration
                            fragment.playerProps.position = position
                        } else {
                            Log.d("PlayerEvents", "Progress - unvalid player props $playerProps")
                        }
                        fragment.setProperties(properties)
                    }
                    "player/load_completed" -> {
                        // Whether or not playback resumes, a FragmentRunnable with code 2 is
                        // posted to the main looper and runs 1000 ms after each load_completed.
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed(FragmentRunnable(fragment, 2), 1000L)
                        // The resume needs the needsResume flag and must not happen while a VOD
                        // fragment's controller is locked. The flag is cleared first, so a later
                        // load_completed does not resume a second time.
                        if (fragment.needsResume && !(fragment is VideoPlayerVodFragment && fragment.isControllerLocked)) {
                            fragment.needsResume = false
                            // After resuming, only a VideoPlayerVodFragment starts its progress
                            // tracker.
                            fragment.resumePlayback()
                            (fragment as? VideoPlayerVodFragment)?.progressTracker?.startTracking()
                        }
                        fragment.setProperties(properties)
                    }
                    else -> fragment.setProperties(properties)
                }
            }
            14 -> {
                val viewModel = target as LiveStreamViewModel
                // The value is cast to a non-null Throwable, so a null value throws instead of
                // showing a toast.
                val e = value as Throwable
                // A throwable without a message produces a toast with an empty string.
                viewModel.showToast(e.message ?: "")
            }
            16 -> {
                val viewModel = target as VideoIntroViewModel
                val e = value as Throwable
                // This is the same handling as kind 14. A missing message becomes an empty toast.
                viewModel.showToast(e.message ?: "")
            }
            24 -> {
                val viewModel = target as TVODPaymentResultViewModel
                val e = value as Throwable
                // Only retrofit2.HttpException errors carry a response body. For any other throwable the body is
                // null.
                val errorBody = if (e is retrofit2.HttpException) e.response()?.errorBody()?.string() else null
                // When the parse gives null, or the message is empty, the error is dropped and no
                // event is posted.
                val baseErrorResponse = fromJson(errorBody, BaseErrorResponse::class.java)
                if (baseErrorResponse != null && baseErrorResponse.message.length > 0) {
                    // The toast travels as a named event with its text under "message", for the
                    // observers of mutableEvents to show.
                    viewModel.mutableEvents.setValue(EventProperties().apply {
                        eventName = "ui/show_toast"
                        params["message"] = baseErrorResponse.message
                    })
                }
            }
            else -> {
                // Any other event name, or a null event, ends handling here, before target is
                // cast.
                val properties = value as EventProperties?
                if (properties == null || properties.eventName != "global_event/network_change") return
                val fragment = target as TouchPointFragment
                // If the fragment has no context, cm is null, activeNetwork is null and nothing
                // reloads.
                val cm = fragment.context?.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                val activeNetwork = cm?.activeNetworkInfo
                // For example, a connected Wi-Fi network reloads, while a network of any other
                // type, such as Ethernet, is ignored.
                val isWifi = activeNetwork?.type == ConnectivityManager.TYPE_WIFI
                val isMobile = activeNetwork?.type == ConnectivityManager.TYPE_MOBILE
                // Reload only once a Wi-Fi or mobile connection is up again.
                if (activeNetwork != null && (isWifi || isMobile) && activeNetwork.isConnected) {
                    // The reload event is stored before the dialog runnable is queued, so it is
                    // already stored by the time that runnable runs on the UI thread.
                    CacheHolder.store(EventProperties().apply {
                        eventName = "global_event/network_change_reload"
                    })
                    // If the fragment has no activity, the runnable is not posted, but the reload
                    // event above stays stored.
                    fragment.activity?.runOnUiThread(TouchPointRunnable(fragment, 0))
                }
            }
        }
    }

    /**
     * This is the Function entry, and each branch returns an Observable. Kinds 1 and 2 have their
     * own branches, and the else branch casts target to TvodRemind.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any? {
        return when (kind) {
            // Kind 1 maps errors to an error result. For an HttpException the message comes from the body's
            // DefaultResponse, and a null body is parsed as an empty string.
            1 -> {
                // This cast only checks that the kind matches. The client itself is not used.
                target as ApiClient
                val e = value as Throwable
                if (e is retrofit2.HttpException) {
                    val body = e.response()?.errorBody()?.string()
                    // If there is no body, an empty string is parsed, Gson returns null for it,
                    // and the Throwable below has a null message. A body that is not valid JSON
                    // makes Gson throw out of apply.
                    val defaultResponse = Gson().fromJson(body ?: "", DefaultResponse::class.java)
                    val throwable = Throwable(defaultResponse?.errorMessage)
                    Observable.error<Any?>(throwable)
                } else {
                    // Errors that are not HTTP errors pass through unchanged.
                    Observable.error<Any?>(e)
                }
            }
            2 -> {
                val useCase = target as TvodRemindUseCase
                val pair = value as Pair<RibbonResponseItem, List<TvodRemind>>
                val item = pair.first
                val tvodList = pair.second
                if (tvodList.isNotEmpty()) {
                    // The list is sorted with RemindComparator, and the filtered live events keep
                    // that order for LiveEventCallable and the remind use case.
                    val sorted = pair.second.sortedWith(RemindComparator())
                    val liveEventList = sorted.filter { it.remindContentType == "LIVEEVENT" }
                    if (liveEventList.isNotEmpty()) {
                        // A live event that is not purchased and is currently on air (or open-ended).
                        val isOnAir = liveEventList.any {
                            // An example of an event on air: eventTime 1000, eventEndTime 2000 and
                            // serverTime 1500. With eventEndTime 0, any serverTime of at least
                            // eventTime counts as on air. Events with owner type NORMAL never
                            // count.
                            it.productOwnerType != TvodProductOwnerType.NORMAL &&
                                ((it.eventEndTime > it.eventTime && it.serverTime >= it.eventTime && it.serverTime <= it.eventEndTime) ||
                                    (it.eventEndTime == 0 && it.serverTime >= it.eventTime))
                        }
                        if (isOnAir) {
                            val helper = useCase.liveEventHelper
                            val items = item.items
                            // hasItems is false when the ribbon's items are null or empty.
                            val hasItems = !(items == null || items.isEmpty())
                            // This branch takes precedence whenever any live event is on air, even
                            // if others are upcoming.
                            Observable.create(LiveEventCallable(liveEventList, helper, hasItems))
                        } else {
                            // Events starting between one and three days from now.
                            val upcoming = liveEventList.filter {
                                // For example, with serverTime 0 and eventTime 100000 the gap is
                                // 100000, which lies strictly between 86400 and 259200, so the
                                // event is upcoming. A gap of exactly 86400 is not.
                                it.eventTime > it.serverTime && it.eventTime - it.serverTime > 86400 &&
                                    it.eventTime - it.serverTime < 259200
                            }
                            if (upcoming.isNotEmpty()) {
                                // The whole live-event list is passed on, not only the upcoming
                                // events.
                                useCase.remindUseCase.execute(liveEventList)
                            } else {
                                useCase.ribbonUseCase.execute(item.items)
                            }
                        }
                    } else {
                        // A non-empty reminder list with no LIVEEVENT entry gives an error rather
                        // than falling back to the ribbon use case.
                        Observable.error<Any?>(IllegalStateException("requirement not match any flow"))
                    }
                } else {
                    // With no reminders, the ribbon's own items go straight to the ribbon use
                    // case.
                    useCase.ribbonUseCase.execute(item.items)
                }
            }
            else -> {
                // The incoming value is ignored. fromCallable runs the supplier each time the
                // Observable is subscribed.
                val remind = target as TvodRemind
                val supplier = RemindSupplier(remind)
                Observable.fromCallable(supplier)
            }
        }
    }

    override fun subscribe(emitter: SingleEmitter<Any?>) {
        // This method does not check kind. Any dispatcher used as a SingleOnSubscribe casts target
        // to BiometricHelper.
        val helper = target as BiometricHelper
        if (helper.isAvailable()) {
            // The emitter goes only to BiometricAuthCallback. This method emits nothing itself.
            val prompt = BiometricPrompt(helper.activity, helper.executor, BiometricAuthCallback(emitter))
            // BiometricPrompt needs negative button text when device credentials are not allowed,
            // otherwise build() throws.
            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle("Biometric authentication")
                .setSubtitle("FingerPrint Authentication")
                .setDescription("Please place your finger on the sensor to unlock")
                .setNegativeButtonText("Hủy")
                .setConfirmationRequired(false)
                .build()
            // When isAvailable() is false, no prompt is shown.
            prompt.authenticate(promptInfo)
        }
    }

    /**
     * TabLayoutMediator calls this once for each pager position. Kind 19 reads menus, and every
     * other kind reads ribbons.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (kind) {
            19 -> {
                val menuResponse = target as MenuResponse
                // A null Menu at this position leaves the tab text null.
                val menu: Menu? = menuResponse[position]
                tab.text = menu?.name
            }
            else -> {
                val ribbonResponse = target as RibbonResponse
                // A position beyond the ribbon list throws, so the pager must not have more pages
                // than there are ribbons.
                tab.text = ribbonResponse[position].name
            }
        }
    }

    override fun subscribe(emitter: CompletableEmitter) {
        // This method does not check kind, and target is cast to a nullable SyncManager.Task.
        val task = target as SyncManager.Task?
        if (task != null) {
            val callback = TaskCallback(task, emitter)
            val manager = task.manager
            val key = task.key
            // The work is handed to SyncExecutor, and this method returns before it runs. The
            // emitter is reached only through TaskCallback.
            SyncExecutor.execute(SyncRunnable(manager, key, callback))
        }
    }

    /**
     * This is the Sentry options hook. The fields are set on the options object passed in, before
     * Sentry starts.
     */
    override fun configure(options: SentryAndroidOptions) {
        val configurator = target as SentryConfigurator
        val opts = options
        opts.setDebug(false)
        opts.setDsn("https://PUBLIC_KEY@sentry.example/PROJECT_ID")
        // The environment comes from the configurator's "ENV" entry.
        opts.setEnvironment(configurator.configSource.get("ENV"))
    }

    /**
     * This is the LiveData Observer entry. The explicit kinds have their own branches, and the
     * else branch casts target to TouchPointDetailDialog.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            // Kind 30. The player's quality profiles refill the quality list.
            30 -> {
                @Suppress("UNCHECKED_CAST")
                (target as QuanoDorFragment).adapter.setItems(value as List<PlayerProfile>?)
            }
            5 -> {
                val fragment = target as RewardCollectFragment
                val state = value as RewardCollectState
                // LOADING shows the spinner. Any state other than LOADING or LOADED only hides it.
                when (state.uiState) {
                    LoadState.LOADING -> fragment.showLoading()
                    LoadState.LOADED -> {
                        fragment.hideLoading()
                        when {
                            // With no reward, the group is shown, the description is hidden,
                            // collecting is disabled and the amount reads "0 đ".
                            !state.hasReward -> {
                                val v = fragment.findCachedViewById(R.id.grView) as Group
                                v.setVisibility(View.VISIBLE)
                                val tv = fragment.findCachedViewById(R.id.tvDescription) as AppCompatTextView
                                tv.gone()
                                val btn = fragment.findCachedViewById(R.id.btnCollect) as MaterialButton
                                btn.setEnabled(false)
                                val tvAmount = fragment.findCachedViewById(R.id.tvRewardAmount) as AppCompatTextView
                                val amount = "0"
                                tvAmount.setText("$amount đ")
                            }
                            // A reward whose info has already been submitted hides the group and
                            // navigates to the submit result screen.
                            state.hasReward && state.hasSubmitInfo -> {
                                val gr = fragment.findCachedViewById(R.id.grView) as Group
                                gr.gone()
                                NavHostFragment.findNavController(fragment).navigate(
                                    R.id.action_rewardCollectFragment_to_infoSubmitResultFragment,
                                    null, null)
                            }
                            // A reward that has not yet been collected enables collecting and
                            // shows the amount and the deadline. If there is a reward but it is
                            // null, nothing changes after the spinner is hidden.
                            state.hasReward && !state.hasSubmitInfo && state.reward != null -> {
                                val gr = fragment.findCachedViewById(R.id.grView) as Group
                                gr.setVisibility(View.VISIBLE)
                                val btn = fragment.findCachedViewById(R.id.btnCollect) as MaterialButton
                                btn.setEnabled(true)
                                val tv = fragment.findCachedViewById(R.id.tvDescription) as AppCompatTextView
                                tv.setVisibility(View.VISIBLE)
                                val reward = state.reward ?: return
                                val tvAmount = fragment.findCachedViewById(R.id.tvRewardAmount) as AppCompatTextView
                                // DecimalFormat uses the default locale's separators. In an
                                // English locale, 1234567.5 becomes "1,234,567.5".
                                val formatter = DecimalFormat("#,###.##")
                                val amount = formatter.format(reward.award)
                                tvAmount.setText("${amount}đ")
                                val desc = fragment.findCachedViewById(R.id.tvDescription) as TextView
                                // campaignEnd is in seconds and is multiplied by 1000 for Date.
                                // For example, 1 becomes 1000 ms.
                                val timestamp = reward.campaignEnd
                                val cal = Calendar.getInstance()
                                cal.setTime(Date(timestamp * 1000))
                                // The Vietnamese locale gives the full day name before the date.
                                // The text is lowercased so it can sit inside the bold sentence.
                                val dayName = SimpleDateFormat("EEEE, dd/MM/yyyy", Locale("vi", "VN")).format(cal.getTime())
                                val htmlText = "• Vui lòng tiến hành nhận giải <b>trước 23:59 ngày ${dayName.lowercase(Locale("vi", "VN"))}</b> <br>• Sau thời gian này, phần thưởng của bạn sẽ được thu hồi</br><br>• Vui lòng liên hệ hotline (miễn phí) 1800000000 nếu có bất kỳ thắc mắc nào</br>"
                                // HTML compact mode renders the bold deadline and the bullet
                                // lines.
                                desc.setText(HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_COMPACT))
                            }
                        }
                    }
                    else -> fragment.hideLoading()
                }
            }
            6 -> {
                val fragment = target as VieShopFragment
                // A null state, or a state that is neither LOADED nor EMPTY, leaves the screen as
                // it is.
                val resource = value as VieShopMenuViewState?
                // A ribbon that came back without products leaves the state EMPTY; its row is removed below.
                if (resource != null && (resource.uiState == LoadState.LOADED || resource.uiState == LoadState.EMPTY)) {
                    // Saved state is keyed by the current menu id, and the same bundle is read
                    // three times below.
                    val bundle = fragment.getSavedState("SubMenuChildFragment_${fragment.viewModel.currentId}")
                    val serializable = bundle?.getSerializable("RIBBONS_STATE")
                    // Saved scroll positions per ribbon are restored only when the stored value is
                    // a HashMap.
                    if (serializable != null && serializable is HashMap<*, *>) {
                        fragment.adapter?.scrollStates = serializable as HashMap<String, Parcelable>
                    }
                    val bundle2 = fragment.getSavedState("SubMenuChildFragment_${fragment.viewModel.currentId}")
                    // SCROLL_Y holds the layout manager's state. Restoring it, plus the extra
                    // offset below, happens only when it exists.
                    var savedScroll = bundle2?.getParcelable<Parcelable>("SCROLL_Y")
                    if (savedScroll != null) {
                        val rv = fragment.findCachedViewById(R.id.rv_home_section) as RecyclerView?
                        rv?.getLayoutManager()?.onRestoreInstanceState(savedScroll)
                        // bundle2 cannot be null here because savedScroll was read from it. An
                        // offset of 0 means no extra scroll.
                        val scrollY = bundle2!!.getInt("SAVE_STATE_PROMOTE_ID", 0)
                        if (scrollY != 0) {
                            val rv2 = fragment.findCachedViewById(R.id.rv_home_section) as RecyclerView?
                            rv2?.smoothScrollBy(0, scrollY)
                        }
                        val bundle3 = fragment.getSavedState("SubMenuChildFragment_${fragment.viewModel.currentId}")
                        // The bundle is cleared after use, so a later emission does not restore
                        // the same scroll again.
                        bundle3?.clear()
                    }
                    val vieShopAdapter = fragment.adapter
                    // An empty adapter means this is the first load. It shows every section except
                    // LIST_RIBBON ones and asks for each page ribbon's content with
                    // loadRibbon(slug, 0).
                    if (vieShopAdapter != null && vieShopAdapter.getItemCount() == 0) {
                        val filtered = resource.ribbons.filter { it.type != SectionType.LIST_RIBBON }
                        val adapter = fragment.adapter
                        if (adapter != null) {
                            adapter.items.clear()
                            adapter.items.addAll(filtered)
                            adapter.scrollStates.clear()
                            adapter.notifyDataSetChanged()
                        }
                        for (item in resource.ribbons) {
                            val obj = item.data
                            if (obj is PageRibbonItem) {
                                fragment.viewModel.loadRibbon(obj.slug, 0)
                            }
                        }
                    } else {
                        // Later emissions carry loaded LIST_RIBBON sections, which are matched by
                        // id against the page-ribbon sections already shown.
                        val filtered = resource.ribbons.filter { it.type == SectionType.LIST_RIBBON }
                        val adapter = fragment.adapter
                        if (adapter != null) {
                            for (item in filtered) {
                                val ribbon = item.data as Ribbon
                                val sectionIterator = adapter.items.iterator()
                                var index = 0
                                while (sectionIterator.hasNext()) {
                                    val section = sectionIterator.next()
                                    val obj = section.data
                                    // For example, if index 3 holds page ribbon X, a loaded ribbon
                                    // X with items replaces index 3, and a loaded ribbon X with no
                                    // items removes that row.
                                    if (obj is PageRibbonItem && obj.id == ribbon.id) {
                                        if (!ribbon.items.isNullOrEmpty()) {
                                            adapter.items[index] = item
                                            adapter.notifyItemChanged(index)
                                        } else {
                                            adapter.items.removeAt(index)
                                            adapter.notifyItemRemoved(index)
                                        }
                                    }
                                    // index counts every section visited, so it matches the
                                    // position of the current section.
                                    index++
                                }
                            }
                            adapter.items.toString()
                        }
                    }
                }
            }
            7 -> {
                val fragment = target as VieShopProductListFragment
                val resource = value as VieShopMenuViewState?
                if (resource != null && resource.uiState == LoadState.LOADED) {
                    fragment.hideLoading()
                    val first = resource.ribbons[0].data
                    // The title and products come from the first ribbon alone. Null items leave
                    // the current products unchanged.
                    if (first is Ribbon) {
                        val toolbar = fragment.findCachedViewById(R.id.toolbar) as CenteredToolbar
                        toolbar.setTitle(first.name)
                        val adapter = fragment.adapter
                        if (adapter != null && adapter.getItemCount() == 0) {
                            val adapter2 = fragment.adapter
                            if (adapter2 != null) {
                                val items = first.items
                                if (items != null) {
                                    adapter2.products.clear()
                                    adapter2.products.addAll(items)
                                    adapter2.notifyDataSetChanged()
                                }
                            }
                        } else {
                            val adapter2 = fragment.adapter
                            if (adapter2 != null) {
                                val items = first.items
                                if (items != null) {
                                    adapter2.products.clear()
                                    adapter2.products.addAll(items)
                                    adapter2.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
            8 -> {
                val fragment = target as PackageHistoryFragment
                @Suppress("UNCHECKED_CAST")
                val packages = value as ArrayList<VoteHistoryItem>
                // The branch follows the view model's load state. The received list is used only
                // when the state is LOADED.
                val state = fragment.viewModel.loadState
                when (state) {
                    LoadState.LOADED -> {
                        val grEmpty = fragment.findCachedViewById(R.id.group_empty) as Group?
                        if (grEmpty != null) grEmpty.gone()
                        val rvHistory = fragment.findCachedViewById(R.id.rv_history) as RecyclerView?
                        rvHistory?.setVisibility(View.VISIBLE)
                        fragment.historyAdapter.items = packages
                        fragment.historyAdapter.notifyDataSetChanged()
                    }
                    LoadState.EMPTY -> {
                        val grEmpty = fragment.findCachedViewById(R.id.group_empty) as Group?
                        grEmpty?.setVisibility(View.VISIBLE)
                        val rvHistory = fragment.findCachedViewById(R.id.rv_history) as RecyclerView?
                        if (rvHistory != null) rvHistory.gone()
                    }
                    else -> {
                        val grEmpty = fragment.findCachedViewById(R.id.group_empty) as Group?
                        if (grEmpty != null) grEmpty.gone()
                        val rvHistory = fragment.findCachedViewById(R.id.rv_history) as RecyclerView?
                        if (rvHistory != null) rvHistory.gone()
                    }
                }
            }
            9 -> {
                val fragment = target as DrateRoFragment
                val userStatic = value as UserStatic?
                if (userStatic != null) {
                    // For example, NON_VIP with 5 views and 0 duration gives
                    // NonVipDataSetNoWatchTime, and VIP with 3 views and 120 duration gives
                    // VipDataSet. Null counts are treated as 0, and a type that is neither VIP nor
                    // NON_VIP gives EmptyDataSet.
                    val stories = when {
                        userStatic.type == PayloadType.NON_VIP && (userStatic.totalViews ?: 0) > 0 ->
                            if ((userStatic.totalSessionDuration ?: 0) > 0) Story.NonVipDataSet else Story.NonVipDataSetNoWatchTime
                        userStatic.type == PayloadType.NON_VIP -> Story.NonVipDataSetNoWatchTime
                        userStatic.type == PayloadType.VIP && (userStatic.totalViews ?: 0) > 0 ->
                            if ((userStatic.totalSessionDuration ?: 0) > 0) Story.VipDataSet else Story.VipDataSetNoWatchTime
                        userStatic.type == PayloadType.VIP -> Story.VipDataSetNoWatchTime
                        else -> Story.EmptyDataSet
                    }
                    val storiesPagerAdapter = ContentPagerAdapter(stories, userStatic, fragment)
                    (fragment.findCachedViewById(R.id.vp_stories) as ViewPager2?)?.setAdapter(storiesPagerAdapter)
                    val vpStories = fragment.findCachedViewById(R.id.vp_stories) as ViewPager2?
                    vpStories?.registerOnPageChangeCallback(StoryPageCallback(fragment))
                    // Touches are taken from the pager's first child, which in ViewPager2 is its
                    // inner RecyclerView. This only happens once that child exists.
                    if (((fragment.findCachedViewById(R.id.vp_stories) as ViewGroup?)?.getChildCount() ?: 0) > 0) {
                        val pagerGroup = fragment.findCachedViewById(R.id.vp_stories) as ViewGroup?
                        val child = pagerGroup?.getChildAt(0)
                        child?.setOnTouchListener(StoryTouchListener(fragment, stories))
                    }
                    (fragment.findCachedViewById(R.id.progress_stories) as StoriesProgressView).setStoriesCount(stories.size)
                    (fragment.findCachedViewById(R.id.progress_stories) as StoriesProgressView).setStoryDuration(8000L)
                    (fragment.findCachedViewById(R.id.progress_stories) as StoriesProgressView).setStoriesListener(StoryProgressListener(fragment, stories))
                    val currentPager = fragment.findCachedViewById(R.id.vp_stories) as ViewPager2?
                    if (currentPager != null) {
                        // The saved position is brought in line with the pager. For example, with
                        // currentPosition 3 and the pager at 0, currentPosition becomes 0.
                        val pageNumber = currentPager.getCurrentItem()
                        val position = fragment.currentPosition
                        fragment.currentPosition = if (pageNumber != position) currentPager.getCurrentItem() else position
                    }
                    (fragment.findCachedViewById(R.id.progress_stories) as StoriesProgressView).startStories(fragment.currentPosition)
                    // A position above 0 jumps the pager there without animation. On the last
                    // story the progress bar is finished at once.
                    if (fragment.currentPosition > 0) {
                        (fragment.findCachedViewById(R.id.vp_stories) as ViewPager2).setCurrentItem(fragment.currentPosition, false)
                        if (fragment.currentPosition == stories.size - 1) {
                            (fragment.findCachedViewById(R.id.progress_stories) as StoriesProgressView).finishStories()
                        }
                    }
                    // A view event is tracked for each non-null emission, including repeated ones.
                    val properties = EventProperties().apply {
                        eventName = "view"
                        params["flow_name"] = "1 năm nhìn lại"
                    }
                    AnalyticsTracker.trackEvent(properties)
                }
            }
            15 -> {
                val fragment = target as SimplePlayerIntroFragment
                val tvodBilling = value as TVODBilling
                // An end time of 0 or -1 means the title has not been rented.
                if (tvodBilling.benefitInfo.endAt == 0L || tvodBilling.benefitInfo.endAt == -1L) {
                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                        fragment.showTvodOffer(tvodBilling)
                    }
                } else if (tvodBilling.watchHistory.isNotEmpty()) {
                    val btnPlay = fragment.findCachedViewById(R.id.btnPlayNow) as Button?
                    btnPlay?.setText(fragment.getString(R.string.watching_now))
                }
            }
            17 -> {
                val fragment = target as ChannelGroupFragment
                val menuResponse = value as MenuResponse
                // The label of the current destination becomes the menu name. If there is none, an
                // empty name is used.
                val backStackEntry = NavHostFragment.findNavController(fragment).currentBackStackEntry
                val menuName = backStackEntry?.destination?.label
                (fragment.getCachedView(R.id.vpChannel) as ViewPager2?)?.setUserInputEnabled(false)
                // The adapter uses the parent's fragment manager and lifecycle. Without a parent,
                // groupAdapter becomes null.
                fragment.groupAdapter = fragment.parentFragment?.childFragmentManager?.let {
                    // This adapter pages horizontally and is tied to the parent's lifecycle, not
                    // to this fragment's.
                    ContentPagerAdapter(
                        it,
                        fragment.parentFragment!!.viewLifecycleOwner.lifecycle,
                        menuResponse,
                        Axis.HORIZONTAL
                    )
                }
                (fragment.getCachedView(R.id.vpChannel) as ViewPager2).setAdapter(fragment.groupAdapter)
                // The group menu's listener gets the same MenuResponse and menu name as the pager.
                val tabGroupListener = TabGroupListener(fragment, menuResponse, menuName ?: "")
                val tabGroupAdapter = TabGroupAdapter(menuResponse, tabGroupListener)
                fragment.menuAdapter = tabGroupAdapter
                (fragment.getCachedView(R.id.rv_tab_group) as RecyclerView?)?.setAdapter(fragment.menuAdapter)
                (fragment.getCachedView(R.id.rv_tab_group) as RecyclerView?)?.setLayoutManager(
                    LinearLayoutManager(fragment.requireContext(), RecyclerView.VERTICAL, false))
                // The previous position is restored only after both adapters are set.
                fragment.restorePosition()
            }
            18 -> {
                val fragment = target as ChannelTabFragment
                val menuResponse = value as MenuResponse
                // The breadcrumb is the current destination's label, and it becomes empty if there
                // is none.
                val backStackEntry = NavHostFragment.findNavController(fragment).currentBackStackEntry
                var breadcrumb: CharSequence? = null
                if (backStackEntry != null) {
                    val destination = backStackEntry.destination
                    if (destination != null) breadcrumb = destination.label
                }
                (fragment.findCachedViewById(R.id.vpChannel) as ViewPager2)
                    .registerOnPageChangeCallback(ChannelPageCallback(menuResponse, breadcrumb ?: "", fragment))
                // Without a parent, or before the fragment is added, no adapter or tabs are built.
                if (!fragment.isAdded || fragment.parentFragment == null) {
                    // not attached to a parent yet
                } else {
                    // This uses the parent's child fragment manager but this fragment's own view
                    // lifecycle, and pages vertically.
                    fragment.channelAdapter = fragment.requireParentFragment().childFragmentManager.let {
                        ContentPagerAdapter(
                            it,
                            fragment.viewLifecycleOwner.lifecycle,
                            menuResponse,
                            Axis.VERTICAL
                        )
                    }
                    // An IllegalStateException from setAdapter is printed and ignored. The tabs
                    // are still attached below.
                    try {
                        (fragment.findCachedViewById(R.id.vpChannel) as ViewPager2?)?.setAdapter(fragment.channelAdapter)
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                    // Both flags are false, so tabs are not rebuilt when the adapter changes and
                    // tab clicks do not animate. A new kind-19 dispatcher names each tab after its
                    // menu.
                    TabLayoutMediator(
                        fragment.findCachedViewById(R.id.tlChannel) as TabLayout,
                        fragment.findCachedViewById(R.id.vpChannel) as ViewPager2,
                        false,
                        false,
                        CallbackDispatcher(menuResponse)
                    ).attach()
                    // Scrolling to the selected channel happens after the tabs are attached.
                    fragment.scrollToSelectedChannel()
                }
            }
            20 -> {
                val fragment = target as LiveChannelFragment
                val liveTVChannel = value as LiveTVChannel?
                if (liveTVChannel != null) {
                    val channelAdapter = fragment.channelAdapter
                    if (channelAdapter != null) {
                        val type = liveTVChannel.type
                        // Only channel type 206 sets playingId. Any other type, or a null type,
                        // clears it, and the list is redrawn in both cases.
                        if (type != null && type == 206) {
                            channelAdapter.playingId = liveTVChannel.id
                            channelAdapter.notifyDataSetChanged()
                        } else {
                            channelAdapter.playingId = null
                            channelAdapter.notifyDataSetChanged()
                        }
                        var currentDetailsItem: DetailsItem? = null
                        // This finds the first DetailsItem whose id equals playingId.
                        for (item in channelAdapter.listItems) {
                            if (item is DetailsItem && item.id == channelAdapter.playingId) {
                                currentDetailsItem = item
                                break
                            }
                        }
                        val index = (channelAdapter.listItems as List<Any?>).indexOf(currentDetailsItem)
                        // For example, with 10 items, a match at 4 scrolls to 4, while a match at
                        // 9 (the last row) or no match (-1) does not scroll.
                        if (index >= 0 && index < channelAdapter.getItemCount() - 1) {
                            val rvChannel = fragment.findCachedViewById(R.id.rvChannel) as RecyclerView?
                            rvChannel?.smoothScrollToPosition(index)
                        }
                    }
                }
            }
            22 -> {
                val fragment = target as ScheduleFragment
                val ribbonResponse = value as RibbonResponse
                fragment.showSchedules(ribbonResponse)
            }
            23 -> {
                val fragment = target as OnboardingFragment
                val keyword = value as String
                fragment.keyword = keyword
            }
            25 -> {
                val fragment = target as GenrePersonalizeFragment
                val properties = value as EventProperties
                // Only "ui/show_loading" shows the frame. Any other event name hides it.
                if (properties.eventName == "ui/show_loading") {
                    val frameLoading = fragment.findCachedViewById(R.id.frameLoading) as FrameLayout?
                    frameLoading?.setVisibility(View.VISIBLE)
                } else {
                    val frameLoading = fragment.findCachedViewById(R.id.frameLoading) as FrameLayout?
                    if (frameLoading != null) frameLoading.gone()
                }
            }
            26 -> {
                val fragment = target as GenreFragment
                @Suppress("UNCHECKED_CAST")
                val list = value as List<Any?>
                // Each emission replaces what genreAdapter shows with the submitted list.
                fragment.genreAdapter.submit(list)
            }
            27 -> {
                val fragment = target as SkeletonFragment
                @Suppress("UNCHECKED_CAST")
                val items = value as List<Any?>?
                val adapter = fragment.skeletonAdapter
                // A null list leaves the current skeleton items unchanged.
                if (items != null) {
                    adapter.items.clear()
                    adapter.items.addAll(items)
                    adapter.notifyDataSetChanged()
                }
            }
            else -> {
                val dialog = target as TouchPointDetailDialog
                // A null item, or an item with null details, adds nothing, but the adapter below
                // is still refreshed.
                val ribbonResponseItem = value as RibbonResponseItem?
                if (ribbonResponseItem != null) {
                    val detailsItems = ribbonResponseItem.items
                    if (detailsItems != null) {
                        // Track only the first load of the dialog.
                        if (dialog.ribbonList.isEmpty()) {
                            val properties = EventProperties().apply {
                                eventName = "recommendation_content_dialog_loaded"
                                params["flow_name"] = "recommendation_touchpoint"
                                // A guest is a user who is not logged in. A logged-in user is
                                // "VIP" when marked VIP and "free" otherwise.
                                params["user_type"] =
                                    if (!dialog.preferenceStorage.isLoggedIn()) "guest" else if (dialog.preferenceStorage.isVipUser()) "VIP" else "free"
                                params["user_id"] = dialog.preferenceStorage.userId
                                // When the arguments lack the key, getLong gives 0, and the two
                                // string values are null.
                                params["recommended_content_order"] = dialog.getArguments()?.getLong("RIBBON_POSITION")
                                params["recommended_content_name"] = dialog.getArguments()?.getString("RIBBON_NAME")
                                params["recommended_content_id"] = dialog.getArguments()?.getString("RIBBON_ID")
                            }
                            AnalyticsTracker.trackEvent(properties)
                        }
                        // Items are appended, so each emission adds to the list instead of
                        // replacing it.
                        dialog.ribbonList.addAll(detailsItems)
                    }
                }
                // The adapter is notified before its items are set to ribbonList. swapAdapter with
                // false then reuses the same adapter instance and keeps its existing views.
                dialog.adapter?.notifyDataSetChanged()
                dialog.adapter?.items = dialog.ribbonList
                (dialog.findCachedViewById(R.id.rv_touch_point_detail) as RecyclerView).swapAdapter(dialog.adapter, false)
            }
        }
    }
}

/** A screen's view by id, as its synthetic view cache finds it: in the fragment's view, or null before it has one. */
private fun androidx.fragment.app.Fragment.findCachedViewById(id: Int): android.view.View? = view?.findViewById(id)
