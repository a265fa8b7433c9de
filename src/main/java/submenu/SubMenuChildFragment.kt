/*
 * Shows one sub-menu page as a list of ribbons. Menu types 0 and 1 get a vertical list driven by
 * HomeSectionAdapter, and type 2 gets a three-column grid driven by GridSectionAdapter.
 * onViewCreated reads the arguments set by newInstance, builds the adapters, registers
 * SubMenuChildObserver instances on the view model's LiveData and starts loading. onDestroyView
 * writes scroll, ribbon and promotion state under "SubMenuChildFragment_" plus the request id,
 * which restoreScrollState, onResume and onRefresh read or overwrite. onGlobalEvent handles
 * app-wide events, scroll callbacks drive the touch-point tutorial and the auto-playing type-12
 * ribbon, and ContentNavigator and PaymentRouter are filled field by field before each navigation.
 */
package submenu

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.reminder.FragmentViewModelFactories
import app.reminder.FragmentViewModelStores
import app.ribbon.ContentRibbonAdapter as GridSectionAdapter
import app.ribbon.HomeSectionAdapter
import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.animation.WidthAnimationHelper as ViewAnimations
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import ui.widget.EndlessScrollListener
import common.setWindowBackground
import app.remoteconfig.RemoteConfigHolder as RemoteConfigManager
import app.remoteconfig.RemoteConfigSource
import dagger.hilt.android.EntryPointAccessors
import app.ads.OutStreamAdsProvider as SectionAdapterEntryPoint
import app.ui.hide as gone
import app.ui.setOnDebouncedClickListener as setOnSafeClickListener
import app.ui.show as visible
import guide.TouchPointGuide
import app.home.banner.MasterBannerViewHolder as BannerViewHolder
import home.HomeViewModel
import app.util2.findNavControllerSafe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import live.LiveReminderClickListener
import app.bottomsheet.BottomSheetMenuBuilder as MenuDialogBuilder
import app.dispatch2.ContentNavigator
import app.billing3.PopupFormatter
import app.popup.PopupDialog
import app.popup.TouchPointDialog as RibbonDetailDialog
import app.action.ActionDispatcher as RibbonEventHandler
import request.RequestUtils
import app.util2.LuckyDrawCallback
import app.util2.VotingViewModel
import dorvivio.phim.tv.shared.models.voting.ResultOption
import dorvivio.phim.tv.shared.models.voting.ResultQuestion
import dorvivio.phim.tv.shared.models.voting.Turn
import section.SectionStateViewModel
import section.SportRibbonCache
import app.prefs.AppPreferences as PreferenceStorage
import app.analytics.FirebaseTracker as FirebaseAnalyticHelper
import app.util.dpToPx as convertDpToPx
import app.util.dpToPx
import navigation.navigateDeepLink
import app.bytes.navigateSafe
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.customview.TextViewAddList
import dorvivio.phim.tv.customview.TouchyRecyclerView
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment
import dorvivio.phim.tv.v2.ActivityViewModel
import dorvivio.phim.tv.v2.DorviVioActivity

/**
 * An action that does nothing, for places that need a () -> Unit.
 */
class NoOpAction : () -> Unit {
    override fun invoke() {

    }
}

/**
 * Supplies the ViewModelStore from FragmentViewModelStores.getActivityViewModelStore for the
 * wrapped fragment; the two strings are passed on as they stand.
 */
internal class ActivityViewModelStoreProvider(private val fragment: Fragment) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = FragmentViewModelStores.getActivityViewModelStore(fragment, "requireActivity()", "requireActivity().viewModelStore")
}

/**
 * Returns the factory from FragmentViewModelFactories.getActivityViewModelFactory, typed as Any.
 */
internal class RequireActivityProvider(private val fragment: Fragment) : () -> Any {
    override fun invoke(): Any = FragmentViewModelFactories.getActivityViewModelFactory(fragment, "requireActivity()")
}
/**
 * Calls ownerProducer on every invoke, so the store comes from whatever owner it returns at that
 * moment.
 */
internal class OwnerViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}


/**
 * Returns the fragment it was built with on every call.
 */
internal class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}



/**
 * Also serves as the SwipeRefreshLayout listener of its own refresh view, registered in
 * onViewCreated.
 */
class SubMenuChildFragment : HiltBaseSecondaryFragment(),
    SwipeRefreshLayout.OnRefreshListener {

    @Inject
    lateinit var remoteConfigSource: RemoteConfigSource

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    @Inject
    lateinit var outStreamAds: OutStreamAds

    @Inject
    internal lateinit var firebaseAnalyticHelperOverride: FirebaseAnalyticHelper

    @Inject
    internal lateinit var firebaseAnalyticHelper: FirebaseAnalyticHelper

    /**
     * Set only for menu types 0 and 1 and cleared in onDestroyView. The scroll helpers that read
     * it do nothing while it is null, as they do for the grid.
     */
    var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Activity-scoped, so the sport ribbon position survives this fragment's view being rebuilt;
     * it is filled in setupViewModel.
     */
    var sessionSectionState: SectionStateViewModel? = null

    /**
     * Activity-scoped HomeViewModel whose tab tracking fields are reset on refresh, user update
     * and logout.
     */
    var mainViewModel: HomeViewModel? = null

    private val subMenuViewModelLazy: Lazy<SubMenuChildViewModel> = viewModels()
    val activityViewModel: ActivityViewModel
        get() = activityViewModelLazy.value
    private val activityViewModelLazy: Lazy<ActivityViewModel> = activityViewModels()

    /**
     * The dialog last shown by showRevisePaymentDialog. PaymentRegistrationCallback dismisses it
     * through this field, and onDestroyView clears it.
     */
    var revisePaymentDialog: PopupDialog? = null

    /**
     * Grid adapter, created only for menu type 2 and dropped in onDestroyView, so each new view
     * builds its own.
     */
    var sectionAdapter: GridSectionAdapter? = null
    /**
     * Unlike sectionAdapter, this adapter is kept past onDestroyView, and onViewCreated builds one
     * only while none exists. A rebuilt view therefore reuses the same adapter and its ribbon
     * state.
     */
    var homeSectionAdapter: HomeSectionAdapter? = null
        private set

    /**
     * Comes from the TYPE argument: 0 and 1 choose the list and 2 the grid; other values set up
     * neither layout.
     */
    var menuType = 0
    /**
     * Holds the remote config value floating_guide_button_deeplink. When it is non-empty it
     * enables the instruction button, and it is opened when rlExpand is clicked.
     */
    private var enableInstruction: String? = null

    /**
     * Comes from the SLUG argument and is empty when absent; several layouts compare it against
     * fixed slugs.
     */
    var slug: String? = null
    var keepPosition: Boolean? = null

    /**
     * Comes from TYPE_RIBBON; only 104 lets the scroll_to_zaltevan event observe the ribbon
     * position.
     */
    var ribbonType: Int? = null
    /**
     * The type-12 ribbon currently told to promote. updateVisibleRibbons keeps at most one,
     * switching the old one off before promoting another.
     */
    var promotedRibbon: RibbonResponseItem? = null
    /**
     * Written to the saved state as SAVE_STATE_PROMOTE_ID while a ribbon is promoted, and read
     * back in restoreScrollState as a vertical scroll distance in pixels.
     */
    var promoteId = 0

    /**
     * Null until onViewCreated reads the arguments; isActionBarEnabled and isExitEnabled treat
     * null as true.
     */
    private var hasSubMenu: Boolean? = null
    private var hasBottomView: Boolean? = null
    private var hasActionBar: Boolean? = null

    private var isFromFloatingRv: Boolean? = false

    /**
     * Kept so onRefresh can reset the grid's paging counters.
     */
    private var gridScrollListener: EndlessScrollListener? = null

    private val preferences: PreferenceStorage
        get() = preferenceStorage

    /**
     * Users in group B get the version-B details action; all others get the VOD player action.
     */
    fun getTutorialActionId(): Int {
        return if (isTvodVersionB) R.id.action_to_detailsFragmentVersionB else R.id.action_to_videoPlayerVodFragment
    }

    /**
     * True while the touch-point guide is on screen. It stops showTouchPointOnboarding from
     * opening the guide twice and lets handleChildAction consume a back press.
     */
    var isTutorialShowing = false
    var touchPointGuide: TouchPointGuide? = null

    /**
     * The pending delayed touch-point check; any new scroll state, onPause and onStop dispose of
     * it.
     */
    var autoScrollDisposable: Disposable? = null

    val isTvodVersionB get() = preferences.userGroup == "B"

    /**
     * Views found by id in the current view. The cache is cleared in onDestroyView and
     * clearFindViewByIdCache, so no view of a destroyed hierarchy is handed out.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Typed lookup over findViewCached; because T is reified, the cast is checked and a view of
     * another type at that id throws ClassCastException. In findViewCached the early return skips
     * getOrPut's store, so a missing view or a null root is not cached and is looked up again next
     * time.
     */
    private inline fun <reified T : View> findViewById(id: Int): T? = findViewCached(id) as T?

    fun findViewCached(id: Int): View? =
        viewCache.getOrPut(id) { view?.findViewById<View>(id) ?: return null }

    /**
     * The login screen gets the view model's package id and the caller's source tag as
     * action_from.
     */
    fun navigateToLogin(sourceAction: String) {
        val extras =
            bundleOf("PACKAGE_ITEM_ID" to subMenuViewModelProp.packageId, "action_from" to sourceAction)

        findNavControllerSafe()?.navigateSafe(
            R.id.action_to_registerAccountOrLoginFragment,
            extras
        )
    }

    /**
     * POPBACK_ACTION carries the id of the destination shown now, next to the package and
     * referral.
     */
    fun navigateToPayment(packageId: Int, referal: String? = null) {
        val popbackAction = findNavController().currentBackStackEntry?.destination?.id

        val bundle = bundleOf(
            "POPBACK_ACTION" to popbackAction,
            "PACKAGE_ITEM_ID" to packageId,
            "REFERAL" to referal
        )

        findNavController().navigate(R.id.action_to_paymentFragment, bundle, null)
    }

    /**
     * Runs only until the tutorial has been shown once, because showTouchPointOnboarding sets
     * isShowTouchPointTutorial. When scrolling stops, it walks the visible rows and schedules
     * checkTouchPoint two seconds later for each row whose tag is a type-15 ribbon. Each match
     * disposes the previous schedule, so the last visible match wins. Dragging cancels the
     * schedule and closes a shown tutorial; other states only cancel.
     */
    fun handleRibbonScroll(newState: Int) {
        if (!preferences.isShowTouchPointTutorial) {
            autoScrollDisposable?.dispose()
            val first = linearLayoutManager?.findFirstVisibleItemPosition()
            val end = linearLayoutManager?.findLastVisibleItemPosition()
            if (first != null && end != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                var position = first
                while (position <= end) {
                    val viewHolder = (findViewCached(R.id.rv_home_section) as TouchyRecyclerView)
                        .findViewHolderForAdapterPosition(position)
                    val view = viewHolder?.itemView
                    if (view != null && view.tag is RibbonResponseItem) {
                        if ((view.tag as RibbonResponseItem).type == 15) {
                            autoScrollDisposable?.dispose()
                            // interval(2, 1) with take(1) emits once, two seconds after
                            // subscription, and the check runs on the main thread.
                            autoScrollDisposable = Observable.interval(
                                2L,
                                1L,
                                TimeUnit.SECONDS
                            ).take(1L).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe { checkTouchPoint(view, true) }
                        }
                    }
                    position++
                }
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                autoScrollDisposable?.dispose()
                if (isTutorialShowing) {
                    isTutorialShowing = false
                    touchPointGuide?.hide()
                    updateTopBar()
                    hideTutorialAndTrack()
                }
            }
        }
    }

    /**
     * Reports that the tutorial was closed; user_type is guest when logged out, and otherwise VIP
     * or free.
     */
    private fun hideTutorialAndTrack() {
        val event = EventProperties().apply {
            eventName = "recommendation_tutorial_dialog_closed"
            params["flow_name"] = "recommendation_touchpoint"
            params["user_type"] = if (!preferences.isLoggedIn()) "guest" else if (preferences.isVipUser()) "VIP" else "free"
            params["user_id"] = preferences.userId
        }
        AnalyticsManager.trackEvent(event)
    }

    /**
     * Opens the tutorial on view only when the view's top on screen lies between 100 dp and the
     * display height minus twice the view's height. For example, with a 2000 px display and a 300
     * px view, the top must be at most 1400 px. Otherwise, if canScroll is true, the row is
     * scrolled to the middle and checked once more with canScroll false, so it scrolls at most
     * once.
     */
    fun checkTouchPoint(view: View, canScroll: Boolean) {
        val h = view.height

        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)

        val height = metrics.heightPixels

        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val y = location[1]
        if (y <= height - h * 2 && y >= dpToPx(100f, requireContext())) {
            showTouchPointOnboarding(view)
            return
        }
        if (canScroll) {
            val recyclerView = findViewById<RecyclerView>(R.id.rv_home_section)
            if (recyclerView != null) {
                val position = recyclerView.getChildLayoutPosition(view)
                linearLayoutManager?.apply {
                    // Centers the touched row vertically in the list
                    val divider =
                        ((findViewCached(R.id.rv_home_section) as TouchyRecyclerView).height - view.height) / 2

                    // For example, an 1800 px list and a 300 px row give an offset of 750 px from
                    // the list top.
                    scrollToPositionWithOffset(position, divider)
                }

                // The recheck is posted 50 ms after the scroll request; with canScroll false it
                // cannot scroll again.
                Handler().postDelayed({ checkTouchPoint(view, false) }, 50L)
            }
        }
    }

    override fun isActionBarEnabled(): Boolean {
        return hasActionBar ?: true
    }

    /**
     * Walks adapter positions from first to end. For each type-12 ribbon row whose view tagged
     * CustomExoPlayerView is at least partly visible, it works out how much of the player shows. A
     * share above 85 percent promotes that ribbon and switches the previous one off. A smaller
     * share switches a ribbon off only if it is the promoted one.
     */
    fun updateVisibleRibbons(view: RecyclerView, first: Int, end: Int) {
        var i = first
        while (i <= end) {
            val item = view.findViewHolderForAdapterPosition(i)?.itemView
            if (item != null && item.tag is RibbonResponseItem) {
                if ((item.tag as RibbonResponseItem).type == 12) {
                    val playerView = item.findViewWithTag<View>("CustomExoPlayerView")
                    if (playerView != null) {
                        val boundsPrev = Rect()
                        if (playerView.getLocalVisibleRect(boundsPrev)) {

                            val height = playerView.height
                            val metrics = DisplayMetrics()
                            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
                            var percent = 100
                            when {
                                // A positive top means the upper part is clipped, and a bottom
                                // inside the height means the lower part is. For example, height
                                // 400 and top 100 give (400 - 100) * 100 / 400 = 75, too low to
                                // promote; integer division rounds down.
                                boundsPrev.top > 0 -> {
                                    percent = (height - boundsPrev.top) * 100 / height
                                }
                                boundsPrev.bottom in 1 until height -> {
                                    percent = boundsPrev.bottom * 100 / height
                                }
                            }
                            if (percent > 85) {
                                if (promotedRibbon == null || promotedRibbon != item.tag as RibbonResponseItem) {
                                    promotedRibbon?._listener
                                        ?.onPromote(false)
                                    promotedRibbon = item.tag as RibbonResponseItem
                                    promotedRibbon?._listener?.onPromote(true)
                                }
                            } else {
                                // reset
                                if (promotedRibbon == item.tag as RibbonResponseItem) {
                                    promotedRibbon?._listener
                                        ?.onPromote(false)
                                    promotedRibbon = null
                                }
                            }
                        }
                    }
                }
            }
            i++
        }
    }

    override fun isExitEnabled(): Boolean {
        return hasBottomView ?: true
    }

    /**
     * Content types other than 7 and 0 go straight to ContentNavigator with the tutorial action
     * and a copy of the extras. Types 7 and 0 whose start time is still ahead get a reminder
     * dialog instead. Otherwise those types navigate with no extras.
     */
    fun navigateToDetailsOrEpg(
        data: DetailsItem,
        hashMap: HashMap<String, Any?>
    ) {
        if (data.type != 7 && data.type != 0) {
            ContentNavigator.navController = findNavController()
            ContentNavigator.item = data
            ContentNavigator.extras = null
            ContentNavigator.setUserGroup(preferences.userGroup)
            ContentNavigator.pendingActionId = getTutorialActionId()
            ContentNavigator.setExtras(HashMap<String, Any?>(hashMap))
            ContentNavigator.navigate()
            return
        }
        val program = data.startTime
        // startTime is in seconds, so it is scaled to milliseconds before it is compared with the
        // clock.
        if (program != null && program * 1000 > System.currentTimeMillis()) {
            val id = data.id
            Dialog(requireContext()).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                window?.setDimAmount(0.75f)
                setContentView(R.layout.dialog_normal)
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                window?.run {
                    setWindowBackground(
                        0,
                        this
                    )
                }
                findViewById<TextView>(R.id.tvMessage)?.text =
                    resources.getString(R.string.desc_subcribe_dialog)
                findViewById<Button>(R.id.btnSkip)?.text = resources.getString(R.string.action_no)
                findViewById<Button>(R.id.btnSkip)?.setOnClickListener { dismiss() }
                findViewById<Button>(R.id.btnOk)?.text = resources.getString(R.string.action_yes)
                // Yes hands the dialog and the content id to LiveReminderClickListener, and No
                // only dismisses. Neither back nor an outside touch cancels the dialog.
                findViewById<Button>(R.id.btnOk)?.setOnClickListener(
                    LiveReminderClickListener(this, this@SubMenuChildFragment, id)
                )

                window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }.also { it.show() }
            return
        }
        ContentNavigator.navController = findNavController()
        ContentNavigator.item = data
        ContentNavigator.extras = null
        ContentNavigator.setUserGroup(preferences.userGroup)
        ContentNavigator.navigate()
    }

    /**
     * Consumes the back action while the tutorial is up, closing it and reporting the close;
     * otherwise it returns false so the host handles the action.
     */
    override fun handleChildAction(): Boolean {
        if (isTutorialShowing) {
            isTutorialShowing = false
            touchPointGuide?.hide()
            hideTutorialAndTrack()
            return true
        }
        return false
    }

    /**
     * Applies the state saved by onDestroyView once. Nothing is restored unless SCROLL_Y is
     * present, and the bundle is cleared at the end so a later call finds nothing. It restores the
     * list position, scrolls on by the saved promote distance and picks the promoted ribbon among
     * the visible rows. It also restores the promotion progress map and the master banner
     * position.
     */
    fun restoreScrollState() {
        getSavedState("SubMenuChildFragment_" + subMenuViewModelProp.requestId)?.let {
            val savedRecyclerLayoutState = it.getParcelable<Parcelable>("SCROLL_Y")
            if (savedRecyclerLayoutState != null) {
                findViewById<RecyclerView>(R.id.rv_home_section)?.layoutManager?.onRestoreInstanceState(
                    savedRecyclerLayoutState
                )
                val promoteId = it.getInt("SAVE_STATE_PROMOTE_ID", 0)
                if (promoteId != 0) {
                    findViewById<RecyclerView>(R.id.rv_home_section)?.smoothScrollBy(
                        0,
                        promoteId
                    )
                }
                val first = linearLayoutManager?.findFirstVisibleItemPosition()
                val end = linearLayoutManager?.findLastVisibleItemPosition()
                if (first != null && end != null) {
                    updateVisibleRibbons(
                        findViewCached(R.id.rv_home_section) as TouchyRecyclerView,
                        first,
                        end
                    )
                }

                val promotePositions = it.getSerializable("STATE_PROMOTE_POSITION")
                if (promotePositions != null && promotePositions is HashMap<*, *>) {
                    homeSectionAdapter?.progressSaver =
                        promotePositions as HashMap<String, Pair<Long?, Int?>>
                }
                // getInt gives 0 when the key was not saved.
                subMenuViewModelProp.masterBannerPosition = it.getInt("MASTER_BANNER_STATE")

                getSavedState("SubMenuChildFragment_" + subMenuViewModelProp.requestId)?.clear()
            }
        }

        // HomeFragmentTask with code 0 runs a second later whether or not any state was restored.
        Handler().postDelayed(HomeFragmentTask(this, 0), 1000L)
    }

    /**
     * The preference is set first so handleRibbonScroll stops scheduling the tutorial. The guide
     * is built once and reused. The tutorial layout spans the screen width and is padded so its
     * content starts 45 px below the target's bottom edge on screen. Tapping btn_gotcha clears
     * isTutorialShowing and refreshes the top bar; the instruction button and imgExpands are
     * hidden while the guide shows.
     */
    fun showTouchPointOnboarding(view: View) {
        if (!isTutorialShowing) {
            preferences.isShowTouchPointTutorial = true
            isTutorialShowing = true
            if (touchPointGuide == null) {
                touchPointGuide = TouchPointGuide.with(requireActivity())
            }
            touchPointGuide?.apply {
                targetView = view
                val v = LayoutInflater.from(ownerActivity).inflate(R.layout.layout_touch_point_onboard, null)
                val metrics = DisplayMetrics()
                ownerActivity.windowManager.defaultDisplay.getMetrics(metrics)
                val layoutParams = LinearLayout.LayoutParams(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                val rectImage = Rect()
                targetView.getGlobalVisibleRect(rectImage)
                // For example, a target whose bottom is at 600 px on screen gives a top padding of
                // 645 px.
                val marginTop = rectImage.bottom + 45
                v.findViewById<LinearLayout>(R.id.layout_touch_view).setPadding(0, marginTop, 0, 0)
                v.layoutParams = layoutParams
                val layout = LinearLayout(ownerActivity)
                layout.addView(v)
                layout.measure(metrics.widthPixels, metrics.heightPixels)
                customViews.add(layout)
                gravities.add(80)
                marginStarts.add(0f)
                marginTops.add(0f)
                marginEnds.add(0f)
                marginBottoms.add(0f)
                focusPadding = 0f
                overlayColor = ContextCompat.getColor(requireContext(), R.color.backgroundOnBoardingColor)
                shapeType = 2
                animationType = 1
                setCloseButtonLayout(R.layout.layout_touch_point_onboard_cancel)
            }
            touchPointGuide?.setOnViewClickListener(R.id.btn_gotcha) {
                isTutorialShowing = false
                touchPointGuide?.hide()
                updateTopBar()
            }
            touchPointGuide?.show()
            findViewById<RelativeLayout>(R.id.rlInstruction)?.gone()
            findViewById<ImageView>(R.id.imgExpands)?.gone()

            val event = EventProperties().apply {
                eventName = "recommendation_tutorial_dialog_loaded"
                params["flow_name"] = "recommendation_touchpoint"
                params["user_type"] = if (!preferences.isLoggedIn()) "guest" else if (preferences.isVipUser()) "VIP" else "free"
                params["user_id"] = preferences.userId
            }
            AnalyticsManager.trackEvent(
                event
            )
        }
    }

    /**
     * Only popup types that PopupFormatter counts as VIP are reported, with user_type and the
     * package id.
     */
    fun trackPaymentEvent(packageId: Int?, message: String, eventName: String) {
        if (PopupFormatter.isVipPopupType(message)) {
            val event = EventProperties().apply {
                this.eventName = eventName
                params["user_type"] = when {
                    !preferences.isLoggedIn() -> "guest"
                    preferences.isVipUser() -> "VIP"
                    else -> "free"
                }
                params["package_id"] = packageId
            }
            AnalyticsManager.trackEvent(
                event
            )
        }
    }

    /**
     * Empties the tracked tab names and sets reloadUser to true; does nothing without
     * mainViewModel.
     */
    private fun clearTabsAndTrack() {
        val mainViewModel = this.mainViewModel
        mainViewModel?.firstTabTracked = ""
        mainViewModel?.secondTabTracked = ""
        mainViewModel?.reloadUser?.value = true
    }

    /**
     * A one-shot action registered for the event name runs and is removed first; then the name
     * selects the handling. An event without a name is ignored.
     */
    override fun onGlobalEvent(event: EventProperties) {
        val action = event.eventName ?: return
        globalEventActions.remove(action)?.invoke()
        when (action) {
            "IS_SHOWED_MASTHEAD_ADS" -> {
                // Only a Boolean true counts as shown; a missing or other value takes the else
                // branch.
                if (event.params["is_showed"] == true) {
                    subMenuViewModelProp.isMastheadShowing?.value = true
                    findViewCached(R.id.viewEmpty)?.visibility = View.VISIBLE
                    // Spacer height in dp is 90 on the home and hbo slugs and 50 elsewhere,
                    // applied to both viewEmpty and vTop. dpToPx needs a context, so without one
                    // the height becomes 0.
                    var emptyHeight = 90f
                    if (slug != "trang-chu-new-ui" && slug != "hbo") {
                        emptyHeight = 50f
                    }
                    val params = findViewCached(R.id.viewEmpty)?.layoutParams
                    params?.height =
                        context?.let { dpToPx(emptyHeight, it).toInt() } ?: 0
                    findViewCached(R.id.viewEmpty)?.layoutParams = params

                    val paramsTop = findViewCached(R.id.vTop)?.layoutParams
                    paramsTop?.height =
                        context?.let { dpToPx(emptyHeight, it).toInt() } ?: 0
                    findViewCached(R.id.vTop)?.layoutParams = paramsTop
                } else {
                    // Without the masthead, vTop gets 90 dp and the action bar background, and
                    // viewEmpty stays visible only on gamification slugs.
                    subMenuViewModelProp.isMastheadShowing?.value = false
                    val paramsTop = findViewCached(R.id.vTop)?.layoutParams
                    paramsTop?.height =
                        context?.let { dpToPx(90f, it).toInt() } ?: 0
                    findViewCached(R.id.vTop)?.layoutParams = paramsTop
                    findViewCached(R.id.vTop)?.setBackgroundResource(R.drawable.bg_actionbar)
                    if (slug?.contains("gamification") == true) {
                        findViewCached(R.id.viewEmpty)?.visibility = View.VISIBLE
                    } else {
                        findViewCached(R.id.viewEmpty)?.gone()
                    }
                }
            }
            "ui/sub_menu/reload" -> {
                // Ignored unless the page is visible and attached. Clearing the sections and
                // setting the adapter again resets the list before the view model refreshes, and
                // the sport ribbon position goes back to (0, 0).
                if (!isVisible || !isAdded) return
                findViewById<RecyclerView>(R.id.rv_home_section)?.scrollToPosition(
                    0
                )
                homeSectionAdapter?.clearSections()
                findViewById<RecyclerView>(R.id.rv_home_section)?.adapter =
                    homeSectionAdapter
                subMenuViewModelProp.refresh()
                sessionSectionState?.sportPosition = Pair(0, 0)
            }
            "ui/ribbon/item/bind_account_accept" -> {
                // Opens the phone number update only when the account needs a phone number and no
                // kid profile is in use.
                if (!preferences.isRequirePhoneNumber || preferences.isKidUserUsing) return
                NavHostFragment.findNavController(this).navigate(
                    R.id.updatePhoneNumberFragment,
                    bundleOf("FROM" to "Home"),
                    null
                )
            }
            "global_event/request_menu" -> {
                // Same list reset as the reload event, but without refreshing the view model or
                // the sport position.
                if (!isVisible || !isAdded) return
                findViewById<RecyclerView>(R.id.rv_home_section)?.scrollToPosition(
                    0
                )
                homeSectionAdapter?.clearSections()
                findViewById<RecyclerView>(R.id.rv_home_section)?.adapter =
                    homeSectionAdapter
            }

            "ui/sub_menu/scroll_to_top" -> {
                // Not forwarded while hidden or on the truyen-hinh-truc-tuyen slug; otherwise it
                // asks the host to focus its first sub-menu for this slug.
                if (!isVisible || slug == "truyen-hinh-truc-tuyen") return
                activityViewModel.postEvent(
                    EventProperties().apply {
                        eventName = "ui/sub_menu/focus_first_sub_menu"
                        params["current_slug"] = slug
                    }
                )
            }

            "ui/sub_menu/scroll_to_zaltevan" -> {
                if (!isVisible || !isAdded) return
                if (ribbonType != 104) return
                isSubscribedFlag = true
                // Old observers are removed before one is added, so repeated events leave a single
                // observer with code 0.
                subMenuViewModelProp.zalteVanPosition?.removeObservers(viewLifecycleOwner)
                subMenuViewModelProp.zalteVanPosition?.observe(viewLifecycleOwner, SubMenuChildObserver(this, 0))
            }

            "global_event/update_favorite" -> {
                subMenuViewModelProp.reloadFavorites()
            }

            "global_event/update_user" -> {
                // A user update and a logout reset tracking the same way.
                clearTabsAndTrack()
            }

            "global_event/update_continous_watch" -> {
                subMenuViewModelProp.reloadContinueWatching()
            }

            "global_event/logout" -> {
                clearTabsAndTrack()
            }
        }
    }

    val subMenuViewModelProp: SubMenuChildViewModel
        get() = subMenuViewModelLazy.value

    /**
     * Alias of subMenuViewModelProp, used by collaborators such as the animation listeners.
     */
    val subMenuViewModel: SubMenuChildViewModel
        get() = subMenuViewModelProp

    /**
     * The cast throws if the host is not a DorviVioActivity; onViewCreated calls this only after
     * checking that hostActivity is not null.
     */
    private fun requireHostActivity(): DorviVioActivity = requireActivity() as DorviVioActivity

    /** The voting of the ZalteVan ribbon, shared with the activity. */
    val votingViewModel: VotingViewModel?
        get() = activity?.let { ViewModelProvider(it).get(VotingViewModel::class.java) }

    /** Set once this page follows the ZalteVan ribbon's place, so its changes scroll the list. */
    var isSubscribedFlag: Boolean? = null

    /**
     * Pending one-shot actions keyed by event name; onGlobalEvent removes each one as it runs it.
     */
    private val globalEventActions = HashMap<String, () -> Unit>()

    /** Runs action once, when the global event name next arrives (e.g. the user after login). */
    fun listenGlobalEvent(name: String, action: () -> Unit) {
        // A second registration under the same name replaces the first before it runs.
        globalEventActions[name] = action
    }

    /** Opens the details of content details (its episode for type 4). */
    fun navigateToDetails(details: Details, data: PlayableData) {
        // For example, a type-4 item with id 55 and groupId 9 opens detail 9 at episode 55; other
        // types open their own id at data's episodeId.
        val episodeId = if (details.type == 4) details.id else data.episodeId
        val detailId = if (details.type == 4) details.groupId else details.id
        findNavController().navigate(
            if (isTvodVersionB) R.id.detailsFragmentVersionB else R.id.detailsFragment,
            bundleOf("DETAIL_ID" to detailId, "EPISODE_ID" to episodeId),
            null
        )
    }

    /** Whether the lucky-draw dialog is up. */
    var isPopup = false

    /** Sends the guess number (dots dropped) of the lucky draw of turn for the voted option. */
    fun submitLuckyDrawNumber(number: String, option: ResultOption, turn: Turn, question: ResultQuestion) {
        // Without an activity there is no voting view model and nothing is sent; the response goes
        // to LuckyDrawCallback. For example, "1.234.567" is sent as "1234567".
        votingViewModel?.let { viewModel ->
            RequestUtils.subscribe(
                RequestUtils.schedule(
                    viewModel.api.submitLuckyDraw(turn.luckyDraw.id, number.replace(".", ""), option.id.toString())
                ),
                LuckyDrawCallback(viewModel)
            )
        }
    }

    /**
     * Records the master banner position if the wrapper has one, then acts only on DetailsItem
     * payloads. It tracks the selection with the ribbon's id, name and order, or with the master
     * banner names and order 0 when there is no ribbon. It then opens a screen chosen by type,
     * login state, user group and category.
     */
    fun onActionWrapper(wrapper: ActionWrapper) {
        wrapper.masterBannerPosition?.let {
            subMenuViewModelProp.masterBannerPosition = it.toInt()
        }
        val target = wrapper.payload
        val ribbon = wrapper.dispatchedContext
        if (target is DetailsItem) {
            val ribbonId = if (ribbon is RibbonResponseItem) ribbon.id else "master_banner_id"
            val ribbonName = if (ribbon is RibbonResponseItem) ribbon.name else "master_banner"
            val ribbonOrder = if (ribbon is RibbonResponseItem) subMenuViewModelProp.getRibbonOrder(ribbon.id) else 0
            subMenuViewModelProp.trackContentSelected(target, ribbonName, ribbonId, ribbonOrder)

            // For type 4, the item's id goes as episode and its groupId as detail; otherwise the
            // id is the detail and no episode is set.
            val episodeId = if (target.type == 4) target.id else null
            val detailId = if (target.type == 4) target.groupId else target.id
            val bundle = bundleOf(
                "DETAIL_ID" to detailId,
                "EPISODE_ID" to episodeId,
                "REQUESTED_ACTION" to wrapper.name,
                "ALLOW_SOCIAL_LOGIN" to true
            )
            // Type 0 opens live stream details. Logged-out users go to login with details as the
            // next step, except category 4 items with isPremium 5, which open the short video
            // player. Logged-in users get version-B details in group B, otherwise details for
            // categories other than 4 and the short video player for category 4.
            if (target.type == 0) {
                findNavController().navigate(R.id.liveStreamDetailFragment, bundle, null)
            } else if (!preferences.isLoggedIn()) {
                if (target.category != 4 || target.isPremium != 5) {
                    val controller = findNavController()
                    bundle.putInt("NAVIGATE_ACTION", R.id.detailsFragment)
                    bundle.putBoolean("IsInTvodFlow", true)
                    bundle.putString("action_from", "from_payment_tvod")
                    controller.navigate(R.id.registerAccountOrLoginFragment, bundle, null)
                } else {
                    findNavController().navigate(R.id.shortVideoPlayerFragment, bundle, null)
                }
            } else if (isTvodVersionB) {
                findNavController().navigate(R.id.detailsFragmentVersionB, bundle, null)
            } else if (target.category != 4) {
                findNavController().navigate(R.id.detailsFragment, bundle, null)
            } else {
                findNavController().navigate(R.id.shortVideoPlayerFragment, bundle, null)
            }
        }
    }

    fun startPromotedVideo() {
        // Tells the remembered promoted ribbon to promote again, for example after onPause
        // switched it off.
        promotedRibbon?._listener?.onPromote(true)
    }

    /**
     * Offers one menu item, id 1, whose click RibbonItemMenuListener handles; the title falls back
     * to the item's own title when there is no movie title.
     */
    fun showContinueWatchingMenu(item: DetailsItem) {
        val context = requireContext()
        val builder = MenuDialogBuilder(context)
        builder.addTitle(item.movie?.title ?: item.title)
        val text = context.getString(R.string.action_remove_from_continuous_watching)
        builder.addItem(1, text, ContextCompat.getDrawable(context, R.drawable.ic_menu_remove))
        builder.itemListener = RibbonItemMenuListener(item, this, builder)
        builder.build().show()
    }

    fun navigateToRegisterOrLogin() {
        findNavController().navigateSafe(R.id.action_to_registerAccountOrLoginFragment)
    }

    fun showRibbonDialog(ribbonId: String, ribbonName: String, position: Long, randomColor: String?) {
        val dialog = RibbonDetailDialog()
        dialog.arguments = bundleOf(
            "RIBBON_ID" to ribbonId,
            "RIBBON_NAME" to ribbonName,
            "RIBBON_POSITION" to position,
            "RANDOM_COLOR" to randomColor
        )
        // The dialog is built in any case, but shown only while the fragment is visible and added.
        if (isVisible && isAdded) {
            dialog.show(parentFragmentManager, "")
        }
    }

    /**
     * Logged-out users are reported and sent to login. Otherwise the view model's isAddedToList
     * flag decides between adding and removing this item's id.
     */
    fun onAddToListClick(item: DetailsItem) {
        if (!preferences.isLoggedIn()) {
            val event = EventProperties().apply {
                eventName = "login button selected"
                params["current_page"] = findNavControllerSafe()?.currentBackStackEntry?.destination?.label
                params["popup_name"] = "Th\u00eam VOD v\u00e0o Danh s\u00e1ch c\u1ee7a t\u00f4i"
            }
            AnalyticsManager.trackEvent(event)
            navigateToLogin("from_live_stream")
        } else if (!subMenuViewModelProp.isAddedToList) {
            subMenuViewModelProp.addToList(item.id)
        } else {
            subMenuViewModelProp.removeFromList(item.id)
        }
    }

    fun navigateToContent(item: DetailsItem, hashMap: HashMap<String, Any?>) {
        // Same ContentNavigator setup as the first branch of navigateToDetailsOrEpg, without its
        // type checks.
        ContentNavigator.navController = NavHostFragment.findNavController(this)
        ContentNavigator.item = item
        ContentNavigator.extras = null
        ContentNavigator.setUserGroup(preferences.userGroup)
        ContentNavigator.pendingActionId = getTutorialActionId()
        ContentNavigator.setExtras(HashMap<String, Any?>(hashMap))
        ContentNavigator.navigate()
    }

    fun showRevisePaymentForContent(details: Details, data: PlayableData) {
        val episodeId = if (details.type == 4) details.id else null
        val detailId = if (details.type == 4) details.groupId else details.id
        val type = details.type
        // Types 1, 3 and 4 take their packages from data, empty when missing; other types take
        // them from details. The package id is the first package's id, or 0 when there is none.
        val packages = if (type != 1 && type != 3 && type != 4) {
            details.packages
        } else {
            data.packages ?: emptyList()
        }
        val packageId = packages?.firstOrNull()?.id ?: 0
        // Type 5 gets a channel bundle whose NAVIGATE_ACTION is the pop-including liveTvFragment
        // action and whose POPBACK_ACTION is the current destination.
        val bundle = if (details.type == 5) {
            bundleOf(
                "CHANNEL_ID" to detailId,
                "NAVIGATE_ACTION" to R.id.action_paymentSuccessFragment_pop_including_liveTvFragment,
                "POPBACK_ACTION" to NavHostFragment.findNavController(this).currentBackStackEntry?.destination?.id,
                "PACKAGE_ITEM_ID" to packageId
            )
        } else {
            bundleOf(
                "DETAIL_ID" to detailId,
                "EPISODE_ID" to episodeId,
                "PACKAGE_ITEM_ID" to packageId
            )
        }
        val model = subMenuViewModelProp
        val isLoggedIn = model.preferenceStorage.isLoggedIn()
        // The message key follows the login state and the first package's textId from data, not
        // from details. For example, a logged-out user with textId "hbo" gets
        // NON_LOGIN_CONTENT_VIP_HBO. An unknown or missing textId falls back to
        // NON_LOGIN_VIP_CONTENT or LOGIN_VIP_CONTENT.
        val packageType = data.packages?.firstOrNull()?.textId ?: ""
        val messageKey = when (packageType) {
            "sport" -> if (!isLoggedIn) "NON_LOGIN_CONTENT_VIP_SPORT" else "LOGIN_CONTENT_VIP_SPORT"
            "hbo" -> if (!isLoggedIn) "NON_LOGIN_CONTENT_VIP_HBO" else "LOGIN_CONTENT_VIP_HBO"
            "family" -> if (!isLoggedIn) "NON_LOGIN_CONTENT_VIP_FAMILY" else "LOGIN_CONTENT_VIP_FAMILY"
            else -> if (!isLoggedIn) "NON_LOGIN_VIP_CONTENT" else "LOGIN_VIP_CONTENT"
        }
        showRevisePaymentDialog(
            PopupFormatter.resolvePopupType(model.preferenceStorage, messageKey),
            bundle,
            packageId = packageId,
            contentType = details.type
        )
    }

    /**
     * message serves both as the dialog's popupType and as the action that
     * PaymentRegistrationCallback branches on. The new dialog replaces revisePaymentDialog, and
     * its load is reported through trackPaymentEvent, which skips non-VIP types.
     */
    fun showRevisePaymentDialog(
        message: String,
        bundle: Bundle? = null,
        sourceType: Int? = null,
        packageId: Int? = null,
        contentType: Int? = null,
        onDismiss: () -> Unit = {}
    ) {
        val dialog = PopupDialog.newInstance(false)
        revisePaymentDialog = dialog
        dialog.listener = PaymentRegistrationCallback(bundle, this, message, packageId, onDismiss)
        dialog.popupType = message
        revisePaymentDialog?.show(childFragmentManager, "")
        trackPaymentEvent(packageId, message, "dialog_revise_payment_loaded")
    }

    /**
     * The Lottie icon is hidden and the static icon shown first. State 1 then sets the tick icon
     * and the primary text color; any other state sets the plain icon and white text. The label is
     * the same in both cases.
     */
    fun updateReminderButton(state: Int) {
        findViewById<TextViewAddList>(R.id.btnAddList)
            ?.findViewById<LottieAnimationView>(R.id.animIconAdd)?.gone()
        findViewById<TextViewAddList>(R.id.btnAddList)
            ?.findViewById<ImageView>(R.id.imgIconAdd)?.visible()
        if (state == 1) {
            findViewById<TextViewAddList>(R.id.btnAddList)
                ?.findViewById<ImageView>(R.id.imgIconAdd)
                ?.background = resources.getDrawable(R.drawable.ic_livestream_reminder_tick)
            findViewById<TextViewAddList>(R.id.btnAddList)
                ?.findViewById<AppCompatTextView>(R.id.tv_add_btn_layout)
                ?.text = getString(R.string.remind)
            context?.let {
                val color = ContextCompat.getColor(it, R.color.colorPrimary)
                findViewById<TextViewAddList>(R.id.btnAddList)
                    ?.findViewById<AppCompatTextView>(R.id.tv_add_btn_layout)
                    ?.setTextColor(color)
            }
        } else {
            findViewById<TextViewAddList>(R.id.btnAddList)
                ?.findViewById<ImageView>(R.id.imgIconAdd)
                ?.background = resources.getDrawable(R.drawable.ic_livestream_reminder)
            findViewById<TextViewAddList>(R.id.btnAddList)
                ?.findViewById<AppCompatTextView>(R.id.tv_add_btn_layout)
                ?.text = getString(R.string.remind)
            context?.let {
                val color = ContextCompat.getColor(it, R.color.white)
                findViewById<TextViewAddList>(R.id.btnAddList)
                    ?.findViewById<AppCompatTextView>(R.id.tv_add_btn_layout)
                    ?.setTextColor(color)
            }
        }
    }

    /**
     * Only the hbo and home slugs react. Past 200 px of vertical scroll the top bar takes the
     * solid menu color, and otherwise the action bar drawable. On the home slug, with the
     * instruction configured and no sub-menu, the instruction views are also shown or hidden.
     */
    fun updateTopBar() {
        val isHbo = slug == "hbo"
        if (isHbo || slug == "trang-chu-new-ui") {
            val offset = findViewById<RecyclerView>(R.id.rv_home_section)?.computeVerticalScrollOffset() ?: 0
            if (offset > 200) {
                findViewCached(R.id.vTop)?.setBackgroundResource(R.color.bg_menu)
            } else {
                findViewCached(R.id.vTop)?.setBackgroundResource(R.drawable.bg_actionbar)
            }
        }
        if (slug == "trang-chu-new-ui") {
            val offset = findViewById<RecyclerView>(R.id.rv_home_section)?.computeVerticalScrollOffset() ?: 0
            if (offset > 200) {
                // Past 200 px, for adult profiles that have not hidden the instruction: when the
                // last visible row is above 3, isShowInstruction picks the full instruction or the
                // small expand image, and at row 3 or less both hide. For example, last visible
                // row 5 with isShowInstruction false shows only imgExpands.
                if (!enableInstruction.isNullOrEmpty() && hasSubMenu == false) {
                    if (!preferences.isKidUserUsing && !preferences.isInstructionHidden()) {
                        val last = linearLayoutManager?.findLastVisibleItemPosition()
                        if ((last ?: 0) > 3) {
                            if (subMenuViewModelProp.isShowInstruction) {
                                findViewById<RelativeLayout>(R.id.rlInstruction)?.visible()
                                findViewById<ImageView>(R.id.imgExpands)?.gone()
                            } else {
                                findViewById<RelativeLayout>(R.id.rlInstruction)?.gone()
                                findViewById<ImageView>(R.id.imgExpands)?.visible()
                            }
                        } else {
                            findViewById<RelativeLayout>(R.id.rlInstruction)?.gone()
                            findViewById<ImageView>(R.id.imgExpands)?.gone()
                        }
                    } else {
                        findViewById<RelativeLayout>(R.id.rlInstruction)?.gone()
                        findViewById<ImageView>(R.id.imgExpands)?.gone()
                    }
                }
            } else {
                val last = linearLayoutManager?.findLastVisibleItemPosition()
                // Near the top, both views hide when the last visible row is below 3; row 3
                // exactly leaves them as they are.
                if (!enableInstruction.isNullOrEmpty() && hasSubMenu == false && (last ?: 0) < 3) {
                    findViewById<RelativeLayout>(R.id.rlInstruction)?.gone()
                    findViewById<ImageView>(R.id.imgExpands)?.gone()
                }
            }
        }
    }

    override fun setupViewModel() {
        val activity = activity
        // Both view models are activity-scoped and stay null when the fragment has no activity.
        mainViewModel = activity?.let { ViewModelProvider(it).get(HomeViewModel::class.java) }
        val activity1 = this.activity
        sessionSectionState = activity1?.let { ViewModelProvider(it).get(SectionStateViewModel::class.java) }
        Handler(Looper.getMainLooper())
    }

    // Scroll state is kept through saveSavedState in onDestroyView instead
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only Google sign-in results are handled, and only when the child fragment tagged
        // login_fragment is the login screen; a failed sign-in is logged with its status code.
        if (requestCode == DorviVioActivity.googleSignInRequestCode) {
            val fragment = childFragmentManager.findFragmentByTag("login_fragment")
            if (fragment is RegisterAccountOrLoginFragment) {
                // The Task returned from this call is always completed, no need to attach
                // a listener.
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                try {
                    val account = task.getResult(
                        ApiException::class.java
                    )!!
                    fragment.loginGoogleAccount(account)
                } catch (e: ApiException) {
                    Log.w(
                        "FragmentActivity.TAG",
                        "signInResult:failed code=" + e.statusCode
                    )
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_submenu
    }

    override fun clearFindViewByIdCache() {
        // Drops cached views so the next lookup reads the current view.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing keys read as defaults: TYPE as 0, SLUG as empty and each getBoolean as false.
        // The three has-flags are therefore null only when there are no arguments at all.
        val requestId = arguments?.getString("REQUEST_ID")
        menuType = arguments?.getInt("TYPE") ?: 0
        slug = arguments?.getString("SLUG") ?: ""
        isFromFloatingRv = arguments?.getBoolean("FROM_FLOATING_RV", false)
        // The view model gets the slug before loadSubMenu is called further down.
        subMenuViewModelProp.slug = slug
        keepPosition = arguments?.getBoolean("IS_KEEP_POSITION")
        arguments?.let { ribbonType = it.getInt("TYPE_RIBBON") }
        arguments?.let { hasSubMenu = it.getBoolean("HAS_SUB_MENU") }
        arguments?.let { hasBottomView = it.getBoolean("HAS_BOTTOM_VIEW") }
        arguments?.let { hasActionBar = it.getBoolean("HAS_ACTION_BAR") }
        // The view model's flag is false unless HAS_SUB_MENU was true.
        subMenuViewModelProp.hasSubMenu = hasSubMenu == true
        // Null when RemoteConfigManager has no instance or no config.
        enableInstruction = RemoteConfigManager.getInstance()?.config
            ?.getString("floating_guide_button_deeplink")

        // Retry hides the offline layout and posts HomeFragmentTask with code 1 one second later.
        findViewById<FrameLayout>(R.id.btnReConnect)?.setOnSafeClickListener {
            findViewCached(R.id.layout_internet)?.gone()
            findViewById<FrameLayout>(R.id.btnReConnect)?.postDelayed(HomeFragmentTask(this, 1), 1000L)
        }
        findViewById<TextView>(R.id.tvOk)?.setOnSafeClickListener {
            findNavController().navigate(R.id.action_to_homeFragment, null, null)
        }
        findViewById<SwipeRefreshLayout>(R.id.refresh)?.setOnRefreshListener(this)

        // Observers and list setup run for each new view, whose list has no adapter yet. The
        // adapters themselves are created only while none exists.
        if (findViewById<RecyclerView>(R.id.rv_home_section)?.adapter == null) {
            // Each observer pairs this fragment with its own numeric code.
            subMenuViewModelProp.sectionUpdateLiveData.observe(viewLifecycleOwner, SubMenuChildObserver(this, 6))
            subMenuViewModelProp.sectionsLiveData.observe(viewLifecycleOwner, SubMenuChildObserver(this, 7))
            subMenuViewModelProp.errorState.observe(viewLifecycleOwner, SubMenuChildObserver(this, 9))
            subMenuViewModelProp.moreSections.observe(viewLifecycleOwner, SubMenuChildObserver(this, 8))
            if (menuType == 2) {
                // The grid adapter gets its dependencies through a Hilt entry point on the
                // application context, together with RibbonItemClickTracker and preferenceStorage.
                val entryPoint = EntryPointAccessors.fromApplication(
                    requireContext().applicationContext,
                    SectionAdapterEntryPoint::class.java
                )
                sectionAdapter = GridSectionAdapter(RibbonItemClickTracker(this), true, entryPoint, preferenceStorage)
            } else if (homeSectionAdapter == null) {
                val eventHandler = RibbonEventHandler(HomeActionHandler(this))
                if (homeSectionAdapter == null) {
                    // Left null when there is no context, and then no listener or retry hook is
                    // set.
                    val adapter = context?.let { ctx ->
                        HomeSectionAdapter(
                            eventHandler,
                            ItemSelectionHandler(this),
                            PromoteVideoHandler(this),
                            ctx,
                            requireActivity(),
                            childFragmentManager,
                            sessionSectionState?.sportPosition ?: Pair(0, 0),
                            requireActivity(),
                            preferenceStorage.userGroup,
                            preferenceStorage
                        )
                    }
                    homeSectionAdapter = adapter
                    adapter?.listener = ItemClickHandler(this)
                    homeSectionAdapter?.onRetry = RibbonRefreshLauncher(this)
                }
            }
            // Menu type 2 gets the grid; types other than 0, 1 and 2 get no adapter or layout
            // manager here.
            if (menuType != 0 && menuType != 1) {
                if (menuType == 2) {
                    findViewById<RecyclerView>(R.id.rv_home_section)?.adapter = sectionAdapter
                    findViewById<TouchyRecyclerView>(R.id.rv_home_section)
                        ?.setMarginTop(resources.getDimension(R.dimen.margin_top_filter_grid).toInt())
                    val params = findViewById<TouchyRecyclerView>(R.id.rv_home_section)?.layoutParams
                    if (params is FrameLayout.LayoutParams) {
                        // A 16 dp left margin is applied only when the list sits in a FrameLayout.
                        params.leftMargin = findViewById<TouchyRecyclerView>(R.id.rv_home_section)
                            ?.let { convertDpToPx(it, 16) } ?: 0
                        findViewById<TouchyRecyclerView>(R.id.rv_home_section)?.layoutParams = params
                    }
                    findViewById<TouchyRecyclerView>(R.id.rv_home_section)
                        ?.setMarginTop(resources.getDimension(R.dimen.margin_top_filter_grid).toInt())
                    val manager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
                    findViewById<RecyclerView>(R.id.rv_home_section)?.layoutManager = manager
                    // Paging on scroll goes through submenu.EndlessScrollListener, which gets the
                    // grid manager and this fragment.
                    val loadMoreListener = submenu.EndlessScrollListener(manager, this)
                    gridScrollListener = loadMoreListener
                    findViewById<RecyclerView>(R.id.rv_home_section)?.addOnScrollListener(loadMoreListener)
                }
            } else {
                // A vertical LinearLayoutManager, left null without a context.
                linearLayoutManager = context?.let { LinearLayoutManager(it, RecyclerView.VERTICAL, false) }
                findViewById<RecyclerView>(R.id.rv_home_section)?.let {
                    it.adapter = homeSectionAdapter
                    it.layoutManager = linearLayoutManager
                }
                // Pages other than home and hbo get a fixed 70 dp top bar with the action bar
                // background, plus a 50 dp spacer while the masthead ad shows.
                if (slug != "trang-chu-new-ui" && slug != "hbo") {
                    findViewCached(R.id.vTop)?.setBackgroundResource(R.drawable.bg_actionbar)
                    val layoutParams = findViewCached(R.id.vTop)!!.layoutParams
                    layoutParams.height = context?.let { dpToPx(70f, it).toInt() } ?: 0
                    findViewCached(R.id.vTop)!!.layoutParams = layoutParams
                    if (subMenuViewModelProp.isMastheadShowing.value == true) {
                        findViewCached(R.id.viewEmpty)?.visibility = View.VISIBLE
                        val emptyParams = findViewCached(R.id.viewEmpty)!!.layoutParams
                        emptyParams.height = context?.let { dpToPx(50f, it).toInt() } ?: 0
                        findViewCached(R.id.viewEmpty)!!.layoutParams = emptyParams
                    }
                }
                // The masthead ad is loaded only for non-VIP users, into its container, with
                // ibCloseMastHead as the close button.
                if (!preferences.isVipUser()) {
                    context?.let { ctx ->
                        outStreamAds.loadAdWhenLaidOut(
                            ctx,
                            findViewById<FrameLayout>(R.id.adView_masthead_container),
                            findViewCached(R.id.ibCloseMastHead) as AppCompatImageButton
                        )
                    }
                }
                // Touch and scroll events of the list go to FragmentTouchListener and
                // ScrollListener, which receive this fragment.
                findViewById<RecyclerView>(R.id.rv_home_section)?.addOnItemTouchListener(FragmentTouchListener(this))
                findViewById<RecyclerView>(R.id.rv_home_section)?.addOnScrollListener(ScrollListener(this))
            }
        }
        // These observers are registered for every new view, outside the adapter check.
        subMenuViewModelProp.actionEvent.observe(viewLifecycleOwner, SubMenuChildObserver(this, 1))
        subMenuViewModelProp.addListState.observe(viewLifecycleOwner, SubMenuChildObserver(this, 2))
        subMenuViewModelProp.reminderState.observe(viewLifecycleOwner, SubMenuChildObserver(this, 3))
        subMenuViewModelProp.paymentEvent.observe(viewLifecycleOwner, SubMenuChildObserver(this, 4))
        // Loading starts only when there is a REQUEST_ID argument.
        if (requestId != null) {
            subMenuViewModelProp.loadSubMenu(requestId, menuType)
        }
        if (slug?.contains("gamification") == true) {
            findViewCached(R.id.viewEmpty)?.visibility = View.VISIBLE
        } else {
            findViewCached(R.id.viewEmpty)?.gone()
        }
        // Fades imgCollapse out over 100 ms, hides it and expands rlExpand;
        // ExpandAnimationListener finishes the switch.
        findViewById<ImageView>(R.id.imgCollapse)?.setOnSafeClickListener {
            val animation = AlphaAnimation(1.0f, 0.0f)
            animation.duration = 100L
            findViewById<ImageView>(R.id.imgCollapse)?.animation = animation
            findViewById<ImageView>(R.id.imgCollapse)?.gone()
            val expandView = findViewCached(R.id.rlExpand) as ImageView
            ViewAnimations.expand(1, expandView, ExpandAnimationListener(this))
        }
        // The reverse of the imgCollapse click: it collapses rlExpand and lets
        // CollapseAnimationListener finish.
        findViewById<ImageView>(R.id.imgExpands)?.setOnSafeClickListener {
            val animation = AlphaAnimation(1.0f, 0.0f)
            animation.duration = 100L
            findViewById<ImageView>(R.id.imgExpands)?.animation = animation
            findViewById<ImageView>(R.id.imgExpands)?.gone()
            val expandView = findViewCached(R.id.rlExpand) as ImageView
            ViewAnimations.collapse(1, expandView, CollapseAnimationListener(this))
        }
        findViewById<ImageView>(R.id.rlExpand)?.setOnSafeClickListener {
            if (!enableInstruction.isNullOrEmpty()) {
                // Values not starting with http are treated as in-app deep links; http and https
                // values open with ACTION_VIEW.
                if (enableInstruction?.startsWith("http") != true && enableInstruction?.startsWith("https") != true) {
                    val uri = Uri.parse(enableInstruction)
                    try {
                        findNavController().navigateDeepLink(uri)
                    } catch (e: IllegalArgumentException) {
                        // Unknown deep links are ignored
                    }
                } else {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(enableInstruction)))
                }
            }
        }
        // Observed only while an activity exists, because votingViewModel is null otherwise.
        votingViewModel?.turnResult?.observe(viewLifecycleOwner, SubMenuChildObserver(this, 5))
        // The host's bottom navigation shows only when HAS_BOTTOM_VIEW is true, and false or
        // missing hides it. The action bar follows HAS_ACTION_BAR the same way.
        if (hasBottomView == true) {
            if (hostActivity != null) {
                requireHostActivity().showBottomView()
            }
        } else if (hostActivity != null) {
            requireHostActivity().hideBottomView()
        }
        if (hasActionBar == true) {
            if (hostActivity != null) {
                requireHostActivity().showActionBar()
            }
        } else if (hostActivity != null) {
            requireHostActivity().hideActionBar()
        }
        // The home page for non-kid users starts TVOD onboarding, with an expiry check as its
        // callback, and loads the default TVOD reminder.
        if (slug == "trang-chu-new-ui" && !preferences.isKidUserUsing) {
            subMenuViewModelProp.showTvodOnboarding {
                activityViewModel.checkTvodExpiry()
            }
            activityViewModel.loadDefaultTvodRemind()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing after the state is saved would throw IllegalStateException, so the dialog is
        // dismissed only before that.
        if (!childFragmentManager.isStateSaved) revisePaymentDialog?.dismiss()
        sectionAdapter = null
        revisePaymentDialog = null
        linearLayoutManager = null
        // The RecyclerView still holds its layout manager although linearLayoutManager was just
        // cleared, so its state can still be saved.
        val recyclerView = findViewById<RecyclerView>(R.id.rv_home_section)
        val savedRecyclerLayoutState =
            recyclerView?.layoutManager?.onSaveInstanceState()

        // Nothing is saved without layout manager state, and any earlier saved bundle then stays
        // as it was.
        if (savedRecyclerLayoutState != null) {
            val bundle = Bundle().apply {
                putParcelable("SCROLL_Y", savedRecyclerLayoutState)
                putBoolean("IS_SHOW_INSTRUCTION", subMenuViewModelProp.isShowInstruction)
            }
            bundle.putSerializable(
                "KEY_POSITION_SPORT",
                sessionSectionState?.sportPosition ?: Pair(0, 0)
            )

            // Each row that is still laid out saves its own scroll state through the adapter; rows
            // without a view are skipped. The adapter's restoration map is then stored as
            // RIBBONS_STATE.
            homeSectionAdapter?.let { adapter ->
                adapter.weakRef.get()?.let { rv ->
                    adapter.sections.forEachIndexed { index, _ ->
                        rv.layoutManager?.findViewByPosition(index)?.let { child ->
                            rv.getChildViewHolder(child)?.let { holder ->
                                adapter.saveScrollState(holder)
                            }
                        }
                    }
                }
            }
            homeSectionAdapter?.listStateRestorationMap?.let {
                bundle.putSerializable(
                    "RIBBONS_STATE",
                    it
                )
            }

            // Promotion state is saved only while a ribbon is promoted.
            if (promotedRibbon != null) {
                bundle.putInt("SAVE_STATE_PROMOTE_ID", promoteId)

                if (homeSectionAdapter?.progressSaver != null) {
                    bundle.putSerializable(
                        "STATE_PROMOTE_POSITION",
                        homeSectionAdapter?.progressSaver
                    )
                }
            }

            // The master banner position is saved only when the view model has one.
            subMenuViewModelProp.masterBannerPosition?.let {
                bundle.putInt("MASTER_BANNER_STATE", it)
            }

            // Stored under the same key that restoreScrollState, onResume and onRefresh use.
            saveSavedState("SubMenuChildFragment_" + subMenuViewModelProp.requestId, bundle)
        }

        // A new view starts with no promoted ribbon.
        promotedRibbon = null
        viewCache.clear()
    }

    override fun onPause() {
        // The promoted video and the pending touch-point check stop, but promotedRibbon is kept so
        // startPromotedVideo can resume the same ribbon.
        promotedRibbon?._listener?.onPromote(false)
        autoScrollDisposable?.dispose()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val requestId = arguments?.getString("REQUEST_ID")
        // A reload happens only when sections are loaded and empty; null sections cause no reload.
        if (!requestId.isNullOrEmpty()) {
            val sections = subMenuViewModelProp.sectionsLiveData.value
            if (sections != null && sections.isEmpty()) {
                subMenuViewModelProp.loadSubMenu(
                    requestId,
                    menuType
                )
            }
        }

        if (keepPosition == true) {
            val state = getSavedState("SubMenuChildFragment_" + subMenuViewModelProp.requestId)
            // With no saved state the instruction counts as shown.
            subMenuViewModelProp.isShowInstruction = state?.getBoolean("IS_SHOW_INSTRUCTION") ?: true
        }

        val holder = findBannerHolder()
        val scroller = holder?.autoScroller
        // Banner auto-scroll restarts only when the banner row is at the top and not already
        // scrolling.
        if (scroller != null && !scroller.isAutoScrolling) {
            findBannerHolder()?.autoScroller?.startScrolling()
            Log.d("BannerAutoScroll", "startAutoScroll")
        }
    }

    override fun onStop() {
        promotedRibbon?._listener?.onPromote(false)
        autoScrollDisposable?.dispose()
        // Same stops as onPause, plus pausing the banner auto-scroll.
        findBannerHolder()?.autoScroller?.pauseScrolling()
        Log.d("BannerAutoScroll", "stopAutoScroll")
        super.onStop()
    }

    fun findBannerHolder(): BannerViewHolder? {
        // Returns the holder at adapter position 0 only when it is a banner and is the first
        // visible row; otherwise, including when the list is missing, it returns null.
        val homeSectionRecyclerView = findViewById<TouchyRecyclerView>(R.id.rv_home_section) ?: return null
        val layoutManager = (homeSectionRecyclerView.layoutManager as? LinearLayoutManager)
        val firstVisibility = layoutManager?.findFirstVisibleItemPosition()
        val holder = homeSectionRecyclerView.findViewHolderForAdapterPosition(0)
        return if (firstVisibility == 0 && holder is BannerViewHolder) {
            holder
        } else null
    }

    override fun onRefresh() {
        findBannerHolder()?.autoScroller?.pauseScrolling()
        val bundle = Bundle()
        // The saved state is replaced by a bundle with only IS_SHOW_INSTRUCTION, so no SCROLL_Y
        // remains and restoreScrollState restores nothing after a refresh.
        bundle.putBoolean("IS_SHOW_INSTRUCTION", subMenuViewModelProp.isShowInstruction)
        saveSavedState("SubMenuChildFragment_" + subMenuViewModelProp.requestId, bundle)
        val adapter = homeSectionAdapter
        var hasSportRibbon = false
        if (adapter != null) {
            // Any row of view type 106 clears the shared SportRibbonCache positions.
            adapter.sections.forEachIndexed { index, _ ->
                if (adapter.getItemViewType(index) == 106) {
                    hasSportRibbon = true
                }
            }
        }
        if (hasSportRibbon) {
            SportRibbonCache.positions.clear()
        }
        isFromFloatingRv = false
        subMenuViewModelProp.refresh()
        val mainViewModel = this.mainViewModel
        // Tab tracking restarts: names are emptied and indices set to -1 before resetTracking.
        if (mainViewModel != null) {
            mainViewModel.firstTabTracked = ""
            mainViewModel.secondTabTracked = ""
            mainViewModel.firstTabIndex = -1
            mainViewModel.secondTabIndex = -1
        }
        mainViewModel?.resetTracking()
        // The grid empties at once and its paging counters restart at 0, so loading resumes from
        // the first page.
        if (menuType == 2) {
            sectionAdapter?.let {
                it.setItems(emptyList())
                it.notifyDataSetChanged()
            }
            gridScrollListener?.let {
                it.currentPage = 0
                it.previousTotal = 0
            }
        }
        // The spinner stops right away; the refreshed data arrives through the observers.
        findViewById<SwipeRefreshLayout>(R.id.refresh)?.isRefreshing = false
    }

    companion object {
        /**
         * Keys here match those read in onViewCreated. A null typeRibbon is stored as null and
         * read back by getInt as 0.
         */
        @JvmStatic
        fun newInstance(
            requestId: String,
            type: Int,
            slug: String?,
            isKeepPosition: Boolean,
            typeRibbon: Int?,
            hasSubMenu: Boolean,
            fromFloatingRv: Boolean?,
            hasBottomView: Boolean?,
            hasActionBar: Boolean?
        ): SubMenuChildFragment {
            val fragment = SubMenuChildFragment()
            fragment.arguments = bundleOf(
                "REQUEST_ID" to requestId,
                "TYPE" to type,
                "SLUG" to slug,
                "IS_KEEP_POSITION" to isKeepPosition,
                "TYPE_RIBBON" to typeRibbon,
                "HAS_SUB_MENU" to hasSubMenu,
                "FROM_FLOATING_RV" to fromFloatingRv,
                "HAS_BOTTOM_VIEW" to hasBottomView,
                "HAS_ACTION_BAR" to hasActionBar
            )
            return fragment
        }
    }
}

/**
 * Extensions on the host activity that show or hide its bottom navigation and header; GONE also
 * frees their layout space.
 */
private fun DorviVioActivity.showBottomView() {
    navView.visibility = View.VISIBLE
}

private fun DorviVioActivity.hideBottomView() {
    navView.visibility = View.GONE
}

/**
 * The header is looked up through the activity's own findViewCached.
 */
private fun DorviVioActivity.showActionBar() {
    findViewCached(R.id.layoutHeader)?.visibility = View.VISIBLE
}

private fun DorviVioActivity.hideActionBar() {
    findViewCached(R.id.layoutHeader)?.visibility = View.GONE
}
