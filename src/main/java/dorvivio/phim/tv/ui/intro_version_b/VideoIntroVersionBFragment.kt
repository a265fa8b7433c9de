/*
 * Shows a title's details page for user group B and routes its plays, sign-ins and payments.
 * onCreate creates the fragment-scoped VideoIntroViewModel. onViewCreated builds the related and
 * suggested adapters, takes the content and episode ids from the view model or the arguments and
 * hands them to setContent, then observes sixteen streams through IntroVersionBCallback, numbered
 * 0 to 15. Playback rights go through checkPlaybackPermission, which either allows the play or
 * opens the login screen, the payment popup or the kids event; conversion banners and the TVOD
 * rent dialog start payments through the same view model. Views are looked up through an id cache
 * that clearViews empties.
 */
package dorvivio.phim.tv.ui.intro_version_b

import android.app.Dialog
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.bytes.navigateSafe
import app.billing3.PopupFormatter
import app.intro.actions.EpisodeResultListener
import app.intro.actions.IntroMessageViewModel
import app.intro.actions.IntroVersionBCallback
import app.intro.actions.NavigateToPlayerAction
import app.intro.actions.PaymentDialogCallback
import app.intro.actions.ScrollListener
import app.intro.actions.SuggestedListSetupAction
import app.intro.actions.TabSelectedListener
import app.intro.actions.VideoIntroFragmentHiltBase
import app.popup.PopupDialog
import app.prefs.AppPreferences
import app.remoteconfig.CacheHolder
import app.remoteconfig.RemoteConfigSource
import app.ribbon.RelatedAdapter
import app.ribbon.SuggestedAdapter
import app.support2.TaskRunnable
import app.tracking2.AnalyticsEventTracker
import app.ui.sheet.TvodBenefitDialog
import app.ui.setOnDebouncedClickListener
import app.util2.findNavControllerSafe
import billing.PaymentProtocol
import payment.BillingRequest
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.const_.PackageFeature
import dorvivio.phim.tv.shared.models.billing.TvodBusinessModel
import dorvivio.phim.tv.shared.models.conversion_trigger.ConversionTrigger
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.ui.details.VideoIntroViewModel
import dorvivio.phim.tv.v2.ActivityViewModel

/**
 * Version B of the title details screen (user group "B"): the intro with an end screen, the
 * version-B conversion banners and the rent flow. Its observers and click handlers are the
 * classes of app.intro.actions.
 */
@AndroidEntryPoint
class VideoIntroVersionBFragment : VideoIntroFragmentHiltBase() {

    /**
     * Maps view ids to views found by findCachedViewById. A lookup that finds nothing is not
     * stored, because the non-local return leaves getOrPut before it inserts, so that id is
     * searched again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /** The view of the given id under this screen's view, cached until the view goes. */
    fun findCachedViewById(id: Int): View? =
        viewCache.getOrPut(id) { view?.findViewById(id) ?: return null }

    /**
     * Same lookup and cache as findCachedViewById.
     */
    fun findCachedView(id: Int): View? = findCachedViewById(id)

    /**
     * Drops every cached view, so the next lookups search the current view again.
     */
    override fun clearViews() = viewCache.clear()

    @Inject
    lateinit var preferenceStorage: AppPreferences

    @Inject
    lateinit var remoteConfigs: RemoteConfigSource

    @Inject
    lateinit var paymentProtocol: PaymentProtocol

    /**
     * Receives the fb_mobile_content_view event of trackFacebookContentView.
     */
    @Inject
    lateinit var analyticsHelper: AnalyticsEventTracker

    /**
     * Receives the view_item event of trackFirebaseContentView.
     */
    @Inject
    lateinit var firebaseAnalyticHelper: AnalyticsEventTracker

    /**
     * Assigned in onCreate. Any method that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: VideoIntroViewModel

    val activityViewModel: ActivityViewModel by activityViewModels()

    /** Shared with the player's end screen: the title's TVOD billing and the tapped title. */
    val endscreenViewModel: IntroMessageViewModel by activityViewModels()

    fun getEndScreenViewModel(): IntroMessageViewModel = endscreenViewModel

    /**
     * Closed by dismissPopup and onDestroyView.
     */
    @JvmField
    var dialog: Dialog? = null

    /**
     * The latest popup from showPaymentDialog. Its type and visibility stop the same popup from
     * opening twice.
     */
    @JvmField
    var paymentDialog: PopupDialog? = null

    /**
     * Read by isFirstEpisode while reloading and by updateEpisodeSubtitle.
     */
    @JvmField
    var details: Details? = null

    @JvmField
    var hasVipBadge = false

    @JvmField
    var isComingSoon = false

    /** The player opens on playable data only after the first delivery. */
    @JvmField
    var hasStarted = false

    /**
     * Set to the position of the item tapped in the related list.
     */
    @JvmField
    var scrollPosition = 0

    @JvmField
    var pageIndex = 0

    /**
     * Mirrors the fullscreen flag passed to updateLayoutForOrientation.
     */
    @JvmField
    var orientation: Orientation = Orientation.PORTRAIT

    /**
     * Created in onViewCreated and set to null in onDestroyView, so no adapter outlives the view.
     */
    @JvmField
    var relatedAdapter: RelatedAdapter? = null

    @JvmField
    var suggestedAdapter: SuggestedAdapter? = null

    /** Told of the rating dialog's buttons. */
    interface PlaybackListener {
        fun onDismissed()
        fun onRatingSubmitted(rating: Int)
    }

    companion object {
        const val DEFAULT_INDEX = 0
        const val DEFAULT_VALUE = 0
    }

    override fun getLayoutId() = R.layout.fragment_intro

    override fun hasToolbar() = false

    override fun hasBottomNavigation() = false

    fun getDrawableCompat(id: Int): Drawable? = ContextCompat.getDrawable(requireContext(), id)

    /**
     * Does nothing for a signed-in user. Otherwise it opens the login screen with the content id,
     * the episode id and the destination to return to.
     */
    fun navigateToLogin(actionFrom: String) {
        if (preferenceStorage.isLoggedIn()) return
        // After login, navigation returns to the current destination.
        val navigateAction = findNavControllerSafe()?.currentBackStackEntry?.destination?.id
            ?: R.id.detailsFragmentVersionB
        val bundle = bundleOf(
            "DETAIL_ID" to viewModel.contentId,
            "EPISODE_ID" to viewModel.episodeId,
            "NAVIGATE_ACTION" to navigateAction,
            "action_from" to actionFrom
        )
        // If no nav controller is found, the ?. chain skips the navigation.
        findNavControllerSafe()?.navigateSafe(R.id.action_to_registerAccountOrLoginFragment, bundle)
    }

    fun showVideoPlayer(contentId: String?, episodeId: String?) {
        NavigateToPlayerAction(this).invoke(contentId, episodeId)
    }

    /**
     * Stores isReloading before setContent; isFirstEpisode later uses the flag to choose which
     * episode number to trust.
     */
    fun loadEpisode(contentId: String, episodeId: String?, isReloading: Boolean) {
        viewModel.isReloading = isReloading
        viewModel.setContent(contentId, episodeId)
    }

    /**
     * While reloading it reads details' default episode, otherwise the view model's
     * contentDetails. A null source gives false, because null == 1 is false.
     */
    fun isFirstEpisode(): Boolean {
        if (viewModel.isReloading) {
            return details?.defaultEpisode?.episode == 1
        }
        return viewModel.contentDetails.value?.episode == 1
    }

    fun onTabSelected(tab: TabLayout.Tab) {
        updateTabStyle(tab.customView, tab.isSelected)
    }

    /**
     * A selected tab gets white text, the bold font and a white_70 badge; an unselected tab gets
     * tab_title_not_select, the regular font and a gray_80 badge. The comment count always uses
     * main_medium. An exception is printed and swallowed, so a failure leaves the tab partly
     * styled.
     */
    fun updateTabStyle(tab: View?, isSelect: Boolean) {
        tab ?: return
        val colorSelectRes = if (isSelect) R.color.white else R.color.tab_title_not_select
        val fontSelectRes = if (isSelect) R.font.main_bold else R.font.main_regular
        val badgeColorSelectRes = if (isSelect) R.color.white_70 else R.color.gray_80
        try {
            tab.findViewById<TextView>(R.id.tvTabTitle)?.run {
                setTextColor(ResourcesCompat.getColor(tab.resources, colorSelectRes, null))
                typeface = ResourcesCompat.getFont(requireContext(), fontSelectRes)
            }
            tab.findViewById<TextView>(R.id.tvCommentCount)?.run {
                setTextColor(ResourcesCompat.getColor(tab.resources, badgeColorSelectRes, null))
                typeface = ResourcesCompat.getFont(tab.context, R.font.main_medium)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Scrolls the page so that the comment section is at the top. */
    fun showCommentContainer() {
        // Returns without scrolling if the scroll view or the comment container is missing.
        val scrollView = findCachedViewById(R.id.svMain) as? NestedScrollView ?: return
        val container = findCachedViewById(R.id.comment_container) ?: return
        val bounds = Rect()
        // The drawing rect is in the container's own coordinates.
        container.getDrawingRect(bounds)
        // Converts the rect into the scroll view's content coordinates, so bounds.top becomes the
        // container's offset within the page, which is the scroll target.
        scrollView.offsetDescendantRectToMyCoords(container, bounds)
        scrollView.smoothScrollTo(0, bounds.top)
    }

    fun resetScrollPosition() {
        (findCachedViewById(R.id.svMain) as? NestedScrollView)?.smoothScrollTo(0, 0)
    }

    /**
     * The stored fullscreen flag later decides the orientation argument of the payment popup in
     * showPaymentDialog.
     */
    fun updateLayoutForOrientation(isFullScreen: Boolean) {
        viewModel.isFullScreen = isFullScreen
        orientation = if (isFullScreen) Orientation.LANDSCAPE else Orientation.PORTRAIT
    }

    fun updateEpisodeSubtitle() {
        val title = details?.defaultEpisode?.title
        (findCachedViewById(R.id.tvTitleEpisode) as? TextView)?.text = title
    }

    fun trackFacebookContentView(details: Details) {
        analyticsHelper.trackEvent(
            EventProperties().apply {
                eventName = "fb_mobile_content_view"
                params["fb_content"] = details.title
                params["fb_content_id"] = details.id
            }
        )
    }

    fun trackFirebaseContentView(details: Details) {
        firebaseAnalyticHelper.trackEvent(
            EventProperties().apply {
                eventName = "view_item"
                params["content_title"] = details.title
                params["content_id"] = details.id
            }
        )
    }

    /** Tracks a payment dialog event; only VIP popup types are tracked. */
    fun trackEvent(popupType: String, eventName: String, packageItemId: Int?) {
        // For VIP popups, user_type is "guest" when signed out, "VIP" for a VIP user and "free"
        // otherwise; package_id may be null.
        if (PopupFormatter.isVipPopupType(popupType)) {
            AnalyticsManager.trackEvent(
                EventProperties().apply {
                    this.eventName = eventName
                    params["user_type"] = if (!preferenceStorage.isLoggedIn()) {
                        "guest"
                    } else if (preferenceStorage.isVipUser()) {
                        "VIP"
                    } else {
                        "free"
                    }
                    params["package_id"] = packageItemId
                }
            )
        }
    }

    fun showPaymentDialog(
        popupType: String,
        packageItemId: Int? = null,
        detailId: String? = null,
        episodeId: String? = null,
        referral: HashMap<String, String>? = null
    ) {
        // A second call with the same popup type returns while that popup is still visible.
        if (paymentDialog?.popupType == popupType && paymentDialog?.isVisible == true) return
        // The package item id is the caller's value first, then the first link-play package id,
        // then 0.
        val itemId = packageItemId
            ?: viewModel.playbackDataLive.value?.packages?.firstOrNull()?.id
            ?: 0
        // Gets false in full screen, because the flag is inverted. Example: packageItemId null and
        // a first link-play package with id 12 gives itemId 12; with no packages it gives 0.
        val newDialog = PopupDialog.newInstance(!viewModel.isFullScreen)
        paymentDialog = newDialog
        newDialog.listener = PaymentDialogCallback(detailId, this, episodeId, itemId, referral, popupType)
        newDialog.setPopupType(popupType)
        newDialog.show(childFragmentManager, "")
        // Tracks the resolved item id, not the caller's possibly null one.
        trackEvent(popupType, "dialog_revise_payment_loaded", itemId)
    }

    /**
     * Each dialog is dismissed only if it exists.
     */
    fun dismissPopup() {
        paymentDialog?.dismiss()
        dialog?.dismiss()
    }

    /** The rent dialog of a TVOD title: the positive button starts the payment. */
    fun showTvodPurchaseDialog(request: BillingRequest, businessModel: TvodBusinessModel, refresh: Boolean) {
        val title = getString(R.string.tvod_watch_now_with_price, request.item.title, businessModel.price)
        // Confirming creates the payment from the request. Dismissing reloads the details only
        // when refresh is true.
        TvodBenefitDialog(
            contentTitle = title,
            contentImage = request.item.imageUrl,
            contentPrice = businessModel.price,
            description = businessModel.description,
            primaryBtnText = getString(R.string.str_next),
            onConfirm = { viewModel.createPayment(paymentProtocol, request) },
            onDismiss = { if (refresh) viewModel.reloadDetails() }
        ).show(childFragmentManager, "")
    }

    /**
     * Whether a picked episode may play: any code other than 0 and 208 plays; 208 (VIP content)
     * plays with a standby or trial time, else kids get the VIP-kid dialog and others the payment
     * popup; 0 (signed out) sends a first episode to login, else shows the sign-in popup.
     */
    fun checkPlaybackPermission(
        errorCode: Int?,
        isPremium: Int,
        standby: Long?,
        data: PlayableData?,
        packageItemId: Int?,
        detailId: String?,
        episodeId: String?
    ): Boolean {
        // A missing duration counts as 0, and a missing package gives an empty package id.
        val duration: Long = data?.duration ?: 0L
        val packageId = data?.packages?.firstOrNull()?.textId ?: ""
        if (errorCode == null || errorCode != 0) {
            // Any code other than 208 allows the play. Example: null or 401 both return true here.
            if (errorCode == null || errorCode != 208) return true
            // Since && binds before ||, this reads as (standby > 0) or (duration > 0).
            if (standby != null && standby > 0L || duration > 0L) return true
            // In kids mode no popup opens here: the VIP-kid event is stored in CacheHolder and the
            // method returns false.
            if (preferenceStorage.isKidsMode()) {
                CacheHolder.store(
                    EventProperties().apply {
                        eventName = "global_event/display_dialog_content_vip_kid"
                        // Example: "" becomes "VIP", "hbo" becomes "HBO GO" and "k" becomes "K".
                        params["package_name"] = when (packageId) {
                            "" -> "VIP"
                            "hbo" -> "HBO GO"
                            else -> packageId.uppercase()
                        }
                    }
                )
            } else {
                // isPremium 5 opens the TVOD popup; any other value opens LOGIN_VIP_CONTENT.
                showPaymentDialog(if (isPremium == 5) "TVOD" else "LOGIN_VIP_CONTENT", packageItemId, detailId, episodeId)
            }
        } else {
            // With code 0, a first-episode flag of 1 or a zero duration goes to login.
            // navigateToLogin itself returns without navigating for a signed-in user.
            if (data?.firstEpisodeFlag == 1 || duration == 0L) {
                navigateToLogin("")
                return false
            }
            // The popup type here is the view model's localized string for NON_LOGIN_VIP_CONTENT.
            showPaymentDialog(viewModel.getLocalizedString("NON_LOGIN_VIP_CONTENT"), packageItemId, detailId, episodeId)
        }
        // Every path that reaches this line forbids the play.
        return false
    }

    /** The version-B conversion banner of the given kind, from the remote trigger config. */
    fun showConversionTrigger(type: PackageFeature) {
        // Parses the remote-config JSON. A parse exception or a null result ends the method with
        // no banner.
        val trigger = try {
            Gson().fromJson(remoteConfigs.getString("key_conversion_trigger"), ConversionTrigger::class.java)
        } catch (e: Exception) {
            null
        } ?: return
        // Features outside these five, or a missing entry in the config, show nothing.
        val triggerObj = when (type) {
            PackageFeature.FIRST_PAY -> trigger.paymentTriggerFirstMonthTrial
            PackageFeature.SVOD_TRIAL -> trigger.payment_trigger_trial
            PackageFeature.SVOD -> trigger.version_b_payment_trigger_vip
            PackageFeature.TVOD -> trigger.version_b_payment_trigger_tvod
            PackageFeature.CONTENT_WINDOWING -> trigger.payment_trigger_episode
            else -> null
        } ?: return
        // Example: idCheck "15" gives 15; "abc" gives 0.
        val packageItemId = triggerObj.idCheck.toIntOrNull() ?: 0
        // TVOD buys the title whether or not the user is signed in. Other features send a guest to
        // login and a signed-in user to the payment screen with the ids and a pop action.
        val onClick: () -> Unit = {
            if (type == PackageFeature.TVOD) {
                viewModel.purchaseTvod(paymentProtocol, false)
            } else if (!preferenceStorage.isLoggedIn()) {
                navigateToLogin("from_conversion_trigger")
            } else {
                findNavController().navigate(
                    R.id.action_to_paymentFragment,
                    bundleOf(
                        "DETAIL_ID" to viewModel.contentId,
                        "EPISODE_ID" to viewModel.episodeId,
                        "PACKAGE_ITEM_ID" to packageItemId,
                        "NAVIGATE_ACTION" to R.id.action_detailsFragmentVersionB_pop_including_detailsFragment
                    ),
                    null
                )
            }
        }
        // Passes the banner's text, button label, image and click action to TaskRunnable and runs
        // it at once.
        TaskRunnable(this, triggerObj.desc, triggerObj.primaryButton, triggerObj.img, onClick).run()
    }

    /**
     * The view model is scoped to this fragment and created here, before onViewCreated and the
     * click handlers read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(VideoIntroViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap loads the item's group id, or its own id when it has no group, with the item's id
        // as the episode. Example: groupId "g1" and id "e5" give setContent("g1", "e5").
        relatedAdapter = RelatedAdapter("B", { item, position ->
            scrollPosition = position
            loadEpisode(item.groupId ?: item.id, item.id, false)
        }, {})
        // Only DetailsItem entries open the player, with no episode id.
        suggestedAdapter = SuggestedAdapter({ item ->
            (item as? DetailsItem)?.let { showVideoPlayer(it.id, null) }
        }, false, requireContext(), preferenceStorage, 2)
        SuggestedListSetupAction(this).invoke()

        val tabs = findCachedViewById(R.id.tlMain) as? TabLayout
        tabs?.addOnTabSelectedListener(TabSelectedListener(this))
        (findCachedViewById(R.id.svMain) as? NestedScrollView)?.setOnScrollChangeListener(ScrollListener(this))
        // The episode picker's result arrives under this key while the view lives.
        childFragmentManager.setFragmentResultListener("EPISODE_RESULT_KEY", viewLifecycleOwner, EpisodeResultListener(this, 0))
        // Play: the title's rights checked as version A's details Watch checks them (handlePlayRequest): the title
        // (its shown episode) plays in the player (NavigateToPlayerAction), else its payment or sign-in popup shows.
        (findCachedViewById(R.id.tvActionNow) as? TextView)?.text = getString(R.string.watching_now)
        findCachedViewById(R.id.rlActionNow)?.setOnDebouncedClickListener { viewModel.handlePlayRequest(NavigateToPlayerAction(this)) }

        // Ids already held by the view model win over the arguments.
        val contentId = viewModel.contentId.ifEmpty { arguments?.getString("DETAIL_ID") ?: "" }
        // A non-empty episode id in the view model wins; otherwise the argument is used, and a
        // missing argument gives "".
        val episodeId = if (viewModel.episodeId.isNullOrEmpty()) arguments?.getString("EPISODE_ID") ?: "" else viewModel.episodeId
        // Without an episode id, for example when none was passed, the content is treated as
        // reloading.
        viewModel.isReloading = episodeId.isNullOrBlank()
        // The content is set before the observers attach. LiveData delivers its latest value when
        // an observer becomes active, so no update is lost.
        viewModel.setContent(contentId, episodeId)

        // The number passed with each observer selects which update it handles.
        viewModel.billingData.observe(viewLifecycleOwner, IntroVersionBCallback(this, 0))
        viewModel.watchlistLive.observe(viewLifecycleOwner, IntroVersionBCallback(this, 1))
        viewModel.playbackPositionLive.observe(viewLifecycleOwner, IntroVersionBCallback(this, 2))
        viewModel.isFavoriteLive.observe(viewLifecycleOwner, IntroVersionBCallback(this, 3))
        viewModel.eventLive.observe(viewLifecycleOwner, IntroVersionBCallback(this, 4))
        viewModel.dialogEvent.observe(viewLifecycleOwner, IntroVersionBCallback(this, 5))
        // Comes from the activity-scoped end-screen view model, so it updates from outside this
        // screen.
        endscreenViewModel.titleAndId.observe(viewLifecycleOwner, IntroVersionBCallback(this, 6))
        viewModel.paymentEvent.observe(viewLifecycleOwner, IntroVersionBCallback(this, 7))
        viewModel.billingEvent.observe(viewLifecycleOwner, IntroVersionBCallback(this, 8))
        viewModel.detailsLive.observe(viewLifecycleOwner, IntroVersionBCallback(this, 9))
        viewModel.relatedLive.observe(viewLifecycleOwner, IntroVersionBCallback(this, 10))
        viewModel.contentDetails.observe(viewLifecycleOwner, IntroVersionBCallback(this, 11))
        viewModel.playableData.observe(viewLifecycleOwner, IntroVersionBCallback(this, 12))
        viewModel.episodesLive.observe(viewLifecycleOwner, IntroVersionBCallback(this, 13))
        viewModel.isLoadingLive.observe(viewLifecycleOwner, IntroVersionBCallback(this, 14))
        viewModel.favoriteEvent.observe(viewLifecycleOwner, IntroVersionBCallback(this, 15))
    }

    /**
     * The payment popup is dismissed only while state is not saved, because dismissing after the
     * state has been saved commits a transaction, which throws IllegalStateException.
     */
    override fun onDestroyView() {
        relatedAdapter = null
        suggestedAdapter = null
        dialog?.dismiss()
        if (!childFragmentManager.isStateSaved) {
            paymentDialog?.dismiss()
        }
        super.onDestroyView()
    }
}
