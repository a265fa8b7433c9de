/*
 * Shows the signed-in user's notification messages as a paged, pull-to-refresh list, with an
 * optional promotional banner built from the "always_on" remote config entry and a floating bar
 * while a cast session is active. Pages come from NotificationsViewModel through its
 * firstPageMessages and morePageMessages LiveData, and the shared pageIndex decides whether a
 * delivered page replaces the list or is appended. Taps on list items go to NotificationAdapter's
 * listener, which marks, unmarks or deletes messages or navigates by entity type. Scroll, refresh
 * and onLoadMore all change pageIndex before calling loadMessages, so the value must be set before
 * the request goes out.
 */
package dorvivio.phim.tv.ui.notifications

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.billing.DateFormats
import app.ui.setOnDebouncedClickListener
import app.ui.fadeIn
import app.ui.hide
import app.ui.show
import app.sport.ImageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ui.widget.EndlessScrollListener
import app.notifications.HiltFragment
import app.notifications.NotificationsConsumer
import app.notifications.NotificationsObserver
import app.notifications.NotificationsViewModel
import app.prefs.AppPreferences
import app.remoteconfig.CacheHolder
import app.remoteconfig.RemoteConfigHolder
import app.ribbon.NotificationAdapter
import app.util2.findNavControllerSafe
import app.util2.fromJson

import java.util.Date

import javax.inject.Inject

import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.commons.CommonUtils
import dorvivio.phim.tv.shared.api.API
import dorvivio.phim.tv.shared.const_.EpgStatus
import dorvivio.phim.tv.shared.models.always_on.AlwaysOn
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.messag.Item
import dorvivio.phim.tv.shared.models.messag.MessageRp
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import dorvivio.phim.tv.v2.DorviVioActivity

class NotificationsFragment : HiltFragment() {

    @Inject
    lateinit var preferenceStorage: AppPreferences

    /**
     * Kept across view recreation: it is created only when null in onViewCreated, so a back-stack
     * return reuses the same adapter and its item list.
     */
    @JvmField
    var notificationAdapter: NotificationAdapter? = null
    override fun initViewModel() {
        viewModel = NotificationsViewModel()
    }

    @JvmField
    var viewModel: NotificationsViewModel? = null

    /**
     * Page number of the most recent request. Observers clear the adapter only while this equals
     * INITIAL_PAGE, so a refresh replaces the list and later pages are appended.
     */
    @JvmField
    var pageIndex = INITIAL_PAGE

    /**
     * Reacts to app-wide cast events by showing or hiding the floating bar. Every lookup goes
     * through the nullable view, so events that arrive with no view are ignored.
     */
    override fun onEvent(event: EventProperties) {
        when (event.eventName) {
            "cast_display_floating_bar" -> {
                view?.findViewById<View>(R.id.castFloatingBar)?.show()
                val dorviVioActivity = activity as? DorviVioActivity
                val deviceName: String? = dorviVioActivity?.getCastDeviceName()
                view?.findViewById<View>(R.id.castFloatingBar)?.findViewById<TextView>(R.id.tvTitleCast)?.let {
                    it.text = String.format(getString(R.string.is_connected_with_device), deviceName)
                }
            }
            "cast_hide_floating_bar" -> {
                view?.findViewById<View>(R.id.castFloatingBar)?.hide()
            }
        }
    }

    fun loadMessages() {
        // Nothing is requested when viewModel is still null. Results arrive later through the
        // LiveData observers registered in onViewCreated.
        viewModel?.loadMessages(pageIndex)
    }


    private fun navigateToLiveTv(
        channelId: String,
        epgId: String?,
        epgSlug: String?,
        epgStatus: EpgStatus,
        epgCatchUp: Boolean,
        epgTimeStart: String?
    ) {
        // The keys and value types here are what the live TV destination reads from its arguments.
        // Null EPG fields mean no programme is selected.
        val bundle = bundleOf(
            "CHANNEL_ID" to channelId,
            "EPG_ID" to epgId,
            "EPG_SLUG" to epgSlug,
            "EPG_STATUS" to epgStatus,
            "EPG_CATCH_UP" to epgCatchUp,
            "EPG_TIME_START" to epgTimeStart
        )
        findNavController().navigate(R.id.action_to_liveTvFragment, bundle)
    }

    override fun getLayoutId(): Int = R.layout.fragment_notifications

    // Views of the screen by id, for its Java observers and listeners
    fun findCachedView(id: Int): View? = view?.findViewById(id)


    override fun shouldShowToolbar() = false
    override fun shouldShowBottomNav() = false

    /**
     * Leaves an update_notification event in CacheHolder for the next screen to pick up. The
     * listener is detached before super.onDestroyView, while requireView still returns the view.
     */
    override fun onDestroyView() {
        val eventNotify = EventProperties()
        eventNotify.eventName = "global_event/update_notification"
        CacheHolder.store(eventNotify)
        if (refreshListener != null) {
            refreshListener = null
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
                ?.setOnRefreshListener(null)
        }
        super.onDestroyView()
    }

    private var refreshListener: SwipeRefreshLayout.OnRefreshListener? = null

    /**
     * Last LiveData values already added to the adapter. LiveData redelivers its current value to
     * each new observer, and on a recreated view these identity checks stop that same page from
     * being added twice.
     */
    private var shownFirstPage: MessageRp? = null
    private var shownMorePage: MessageRp? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CenteredToolbar>(R.id.toolbar)?.setNavigationIcon(R.drawable.ic_back_small)
        requireView().findViewById<CenteredToolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        requireView().findViewById<CenteredToolbar>(R.id.toolbar)
            ?.setTitle(getString(R.string.notify))
        // The banner config is a JSON string held under "always_on". If remote config or the
        // parsed object is missing, configs is null and the banner stays hidden.
        val bannerDeepLink =
            RemoteConfigHolder.getInstance()?.config?.getString("always_on")
        val configs = fromJson(bannerDeepLink, AlwaysOn::class.java)
        val userType = configs?.notification?.userType
        val isPassNotify = preferenceStorage.isKidsMode() || preferenceStorage.isVipUser()
        // The user's type is "vip" or "free" when logged in and "guest" otherwise, matched
        // case-insensitively against the config list. The dates are compared as formatted strings,
        // so after a close the banner stays away until today's text sorts after the stored one.
        val isUserType = userType?.any { it.lowercase() == (if (preferenceStorage.isLoggedIn()) if (preferenceStorage.userIsVIP) "vip" else "free" else "guest") } == true &&
                DateFormats.isoDateFormat.format(Date()) > preferenceStorage.alwaysOnNotifycationDateShow
        // Kids-mode and VIP users never see the banner, and neither does a config whose image is
        // empty.
        if (isUserType && !isPassNotify && configs != null && configs.notification.image != "") {
            requireView().findViewById<ConstraintLayout>(R.id.bannerAlwaysTrigger)?.fadeIn()
            requireView().findViewById<AppCompatImageView>(R.id.iv_always_trigger)
                ?.let { ImageLoader.loadThumbnail(it, configs.notification.image, null) }
            requireView().findViewById<AppCompatImageView>(R.id.iv_always_trigger)?.setOnDebouncedClickListener {

                trackNotificationEvent("always_on_trigger_selected")
                // Web URLs open in an external activity. Any other non-empty value is handed to
                // the nav graph as a deep link URI.
                if (configs.notification.navigateUrl.startsWith("http") ||
                    configs.notification.navigateUrl.startsWith("https")
                ) {
                    try {
                        val webIntent =
                            Intent(Intent.ACTION_VIEW, configs.notification.navigateUrl.toUri())
                        startActivity(webIntent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                } else if (configs.notification.navigateUrl.isNotEmpty()) {
                    // A non-web value is navigated as a deep link URI. An empty navigateUrl makes
                    // the tap do nothing but log the analytics event.
                    findNavControllerSafe(this)?.navigate(
                        configs.notification.navigateUrl.toUri()
                    )
                }

            }

            requireView().findViewById<AppCompatImageButton>(R.id.ic_close_always_trigger)?.setOnDebouncedClickListener {
                trackNotificationEvent("always_on_trigger_closed")
                // Storing today's formatted date is what the comparison in isUserType uses to keep
                // the banner hidden for the rest of the day.
                preferenceStorage.alwaysOnNotifycationDateShow = (DateFormats.isoDateFormat.format(Date()))
                requireView().findViewById<ViewGroup>(R.id.bannerAlwaysTrigger)?.clearAnimation()
                requireView().findViewById<ConstraintLayout>(R.id.bannerAlwaysTrigger)?.hide()
            }


        }
        val layoutManager: LinearLayoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rvmain)?.layoutManager = layoutManager
        // A value already in the ViewModel means this is a recreated view over existing data, so
        // no new request is made.
        val messageItems: MessageRp? = viewModel?.firstPageMessages?.value
        if (messageItems == null) {
            loadMessages()
        } else {
            // The adapter is created further down, so this refill only runs when an earlier view
            // already built it. The list is refilled only while on the first page.
            notificationAdapter?.let { notificationAdapter ->
                val items = viewModel?.firstPageMessages?.value?.items
                val isFirstPage: Boolean = pageIndex == INITIAL_PAGE
                if (items != null && isFirstPage) {
                    if (isFirstPage) notificationAdapter.items.clear()
                    notificationAdapter.items.addAll(items)
                    notificationAdapter.notifyDataSetChanged()
                }
            }
        }
        // A pull-to-refresh resets to the first page. The observers then clear the adapter before
        // adding the new items.
        refreshListener = SwipeRefreshLayout.OnRefreshListener {
            pageIndex = INITIAL_PAGE
            loadMessages()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
            ?.setOnRefreshListener(refreshListener)
        viewModel?.firstPageMessages?.observe(viewLifecycleOwner) { messages ->
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
            val items = messages?.items
            if (items != null && messages !== shownFirstPage) {
                shownFirstPage = messages
                // With pageIndex at INITIAL_PAGE the list is replaced; otherwise the first-page
                // items are appended.
                if (pageIndex == INITIAL_PAGE) notificationAdapter?.items?.clear()
                notificationAdapter?.items?.addAll(items)
                notificationAdapter?.notifyDataSetChanged()
            }
        }
        viewModel?.morePageMessages?.observe(viewLifecycleOwner) { messages ->
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)?.isRefreshing = false
            val items = messages?.items
            // Same identity guard and clear-or-append rule as the first-page observer, applied to
            // later pages.
            if (items != null && messages !== shownMorePage) {
                shownMorePage = messages
                if (pageIndex == INITIAL_PAGE) notificationAdapter?.items?.clear()
                notificationAdapter?.items?.addAll(items)
                notificationAdapter?.notifyDataSetChanged()
            }
        }
        // Deletion results go to NotificationsObserver with this fragment and the value 1.
        viewModel?.deletedMessage?.observe(viewLifecycleOwner, NotificationsObserver(this, 1))
        requireView().findViewById<ImageView>(R.id.btnCheckAll)
            ?.setOnClickListener { viewModel?.modifyReadAll(true) }
        // Listener and RecyclerView adapter are set again on every view creation, because each
        // view has its own RecyclerView and the listener captures this fragment.
        if (notificationAdapter == null) {
            notificationAdapter = NotificationAdapter()
        }
        notificationAdapter?.listener1 = object : NotificationAdapter.OnNotificationActionListener {

            @SuppressLint("CheckResult")
            override fun onAction(
                item: Item,
                position: Int,
                data: Any?
            ) {
                // data is the action string given by the adapter. Every value other than "read",
                // "un_read" and "delete" counts as opening the item.
                when (data) {
                    "read" -> {
                        // The mark request runs on the IO scheduler and its result comes back on
                        // the main thread to NotificationsConsumer with the row position. Errors
                        // are only printed.
                        API.createApi(requireContext())
                            .getMessage(item!!.id, "mark")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                NotificationsConsumer(this@NotificationsFragment, position, 2),
                                { it.printStackTrace() }
                            )
                    }

                    "un_read" -> {
                        API.createApi(requireContext())
                            .getMessage(item!!.id, "unmark")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                NotificationsConsumer(this@NotificationsFragment, position, 1),
                                { it.printStackTrace() }
                            )
                    }

                    "delete" -> {
                        // The delete request goes through the ViewModel, which reports back
                        // through deletedMessage, and the deleted id is then stored in
                        // contentType.
                        viewModel?.deleteMessage(item!!.id)
                        viewModel?.contentType = item!!.id
                    }

                    else -> { //navigate
                        // Opening an item also marks it read, but navigation below does not wait
                        // for that request to finish.
                        API.createApi(requireContext())
                            .getMessage(item!!.id, "mark")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                NotificationsConsumer(this@NotificationsFragment, position, 0),
                                { it.printStackTrace() }
                            )
                        val id: String = item.entity_id
                        // Items with an empty entity_id are marked read and logged but open no
                        // screen.
                        if (id.isNotEmpty()) {
                            when (item.entityType) {
                                // live stream detail
                                0 -> {
                                    findNavController().navigate(
                                        R.id.action_to_liveStreamDetailFragment,
                                        bundleOf("DETAIL_ID" to id)
                                    )
                                }

                                // live TV channel without programme
                                5 -> {
                                    navigateToLiveTv(
                                        id,
                                        null,
                                        null,
                                        EpgStatus.UNKNOWN,
                                        false,
                                        null
                                    )
                                }

                                // live TV channel at its current programme
                                7 -> {
                                    // The EPG status comes from the programme's start and end
                                    // times. A missing programme falls back to 0 for both times
                                    // and to no catch-up.
                                    val programmeData =
                                        item.getLiveTVChannel().programme
                                    navigateToLiveTv(
                                        id,
                                        programmeData?.id,
                                        programmeData?.seo?.url,
                                        CommonUtils.getEpgStatus(
                                            programmeData?.timeStart ?: 0,
                                            programmeData?.timeEnd ?: 0
                                        ),
                                        programmeData?.isCatchUp ?: false,
                                        programmeData?.timeStart?.toString()
                                    )
                                }

                                // content detail
                                else -> {
                                    // Users in group "B" open the alternative details screen;
                                    // everyone else opens the video intro screen.
                                    findNavController().navigate(
                                        if (preferenceStorage.userGroup == "B") R.id.action_to_detailsFragmentVersionB else R.id.action_to_videoIntroFragment,
                                        bundleOf("DETAIL_ID" to id)
                                    )
                                }
                            }
                        }
                        val eventProperties = EventProperties()
                        eventProperties.eventName = "notifcation item selected"
                        // The label is read after navigate, so it names the destination that was
                        // just opened rather than this screen.
                        eventProperties.params["current_page"] =
                            findNavController().currentBackStackEntry?.destination?.label
                        eventProperties.params["item_position"] = position
                        eventProperties.params["item_name"] = item.title
                        AnalyticsManager.trackEvent(eventProperties)
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvmain)?.adapter = notificationAdapter
        // Scrolling near the end asks for the next page through the same loadMessages path as a
        // refresh.
        requireView().findViewById<RecyclerView>(R.id.rvmain)?.addOnScrollListener(object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(page: Int) {
                // With an empty adapter the page number is left unchanged, so the current page is
                // requested again. If that page is INITIAL_PAGE, the reply replaces the list
                // instead of appending.
                if (notificationAdapter?.itemCount != 0) {
                    pageIndex = page
                }
                loadMessages()
            }
        })
        (activity as? DorviVioActivity)?.let {
            // Shows the cast bar when a device is connected with nothing playing; after that,
            // onEvent shows and hides it.
            if (it.isCastWithoutMedia()) {
                requireView().findViewById<View>(R.id.castFloatingBar)?.visibility = View.VISIBLE
                val deviceName: String? = (activity as? DorviVioActivity?)?.getCastDeviceName()
                requireView().findViewById<View>(R.id.castFloatingBar)?.findViewById<TextView>(R.id.tvTitleCast)?.let {
                    it.text = String.format(getString(R.string.is_connected_with_device), deviceName)
                }

            }
            // Tapping the bar opens the cast dialog.
            requireView().findViewById<View>(R.id.castFloatingBar)?.setOnDebouncedClickListener {
                it.showCastDialog()
            }
        }
    }

    companion object {
        const val INITIAL_PAGE = 0
        /**
         * Every banner event sends the same flow_name and banner_position parameters, so the two
         * banner actions differ only by event name.
         */
        fun trackNotificationEvent(eventName: String) {
            val properties = EventProperties()
            properties.eventName = eventName
            properties.params["flow_name"] = "always_on_trigger"
            properties.params["banner_position"] = "notification"
            AnalyticsManager.trackEvent(properties)
        }
    }
}
