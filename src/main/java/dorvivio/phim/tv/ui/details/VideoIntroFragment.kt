/*
 * Shows the details screen of one piece of content: an intro player in a child container, an info
 * line, season picker, tabs, watch and purchase buttons, conversion banners, payment and rent
 * popups, and a switch between an inline 16:9 player and full-screen landscape. onCreate builds
 * the view model and the OrientationManager, and onViewCreated then sets the content and registers
 * numbered VideoIntroObserver instances on the model's live data. The public update methods read
 * their data from arguments or from the view model. viewModel.isLoaded marks that a popup is up,
 * which makes the rotation callbacks do nothing, and viewModel.isFullScreen selects the layout
 * that porterAction applies. The companion counter lets stacked intros for one content id share a
 * view model through activityViewModel.rateLimiter, and onDestroyView saves the popup and
 * full-screen flags that onCreate reads back.
 */
package dorvivio.phim.tv.ui.details

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewParent
import android.view.ViewStub
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.tabs.TabLayout

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.fragment_intro.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import app.common2.BaseFragment
import payment.BillingRequest
import comment.CommentFragment as CommentLayoutDialog
import app.remoteconfig.CacheHolder
import app.remoteconfig.RemoteConfigHolder
import app.remoteconfig.RemoteConfigSource as RemoteConfigs
import app.details.actions.HiltVideoIntroBase as BaseIntroFragment
import app.details.actions.HideAdsAction as CloseAdsAction
import detail.ContentWindowingTriggerAction
import app.details.actions.DetailsItemSelectHandler
import app.details.actions.VideoIntroResultListener as EpisodeResultListener
import app.details.actions.FirstMonthTrialOfferAction as FirstPayTriggerAction
import detail.HideRestrictedIconObserver
import app.details.actions.VideoIntroScrollListener as IntroScrollChangeListener
import app.details.actions.VideoIntroTabListener.ScrollToTopRunnable as IntroScrollRunnable
import app.details.actions.VideoIntroTabListener as IntroTabSelectedListener
import app.details.actions.VideoIntroRecommendLambda as PlayRequestCallback
import app.details.actions.SuggestedRibbonClickAction
import app.details.actions.SvodTrialSubscribeAction as SvodTrialTriggerAction
import app.details.actions.VideoIntroObserver
import app.details.actions.VideoIntroPlayerFragment
import app.details.actions.VideoPaymentListener
import dorvivio.phim.tv.customview.TextViewAddList
import app.billing.DisplayUtils
import app.util2.getTopFragment as findCurrentFragment
import app.util2.findNavControllerSafe
import app.util2.fromJson
import billing.PaymentProtocol
import dorvivio.phim.tv.shared.base.BasePlayerFragment as PlayerControlFragment
import app.popup.PopupDialog as PopupDialogFragment
import app.popup.PopupDialog as PopupFragment
import app.prefs.AppPreferences as PreferenceStorage
import app.ribbon.UnitAction as EmptyItemAction
import app.ribbon.FrameCallbackQueue
import app.ribbon.RelatedAdapter
import app.ribbon.SuggestedAdapter
import app.bytes.navigateSafe as navigateSafely
import app.tracking2.AnalyticsEventTracker as AnalyticHelper
import app.billing3.PopupFormatter
import app.ui.sheet.TvodBenefitDialog
import app.ui.clearFullscreen
import app.ui.clearKeepScreenOn
import app.ui.setOnDebouncedClickListener as debounceClick
import app.ui.enableImmersiveMode
import app.ui.hide
import app.ui.resetSystemUi
import app.ui.setFullscreen
import app.ui.show

import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.commons.OrientationManager
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.const_.PackageFeature as TriggerType
import dorvivio.phim.tv.shared.models.billing.TvodBusinessModel
import dorvivio.phim.tv.shared.models.conversion_trigger.ConversionTrigger
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.shared.models.multi_profile.MultiProfileWarning
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds
import dorvivio.phim.tv.v2.ActivityViewModel
import tracking.PopupTrackingHelper
import dorvivio.phim.tv.v2.DorviVioActivity

@AndroidEntryPoint
class VideoIntroFragment : BaseIntroFragment() {

    /**
     * Maps a view id to its view. findCachedViewById fills it on the first lookup and clearViews
     * empties it, so a lookup never returns a view from an earlier view hierarchy once the cache
     * is cleared.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /** The view of the given id under this screen's view, cached until the view goes. */
    fun findCachedViewById(id: Int): View? =
        viewCache.getOrPut(id) { view?.findViewById(id) ?: return null }

    /**
     * Gives the same result as findCachedViewById, including the same cache.
     */
    fun findCachedView(id: Int): View? = findCachedViewById(id)

    /**
     * After this, lookups search the current view again rather than returning views held from a
     * previous one.
     */
    override fun clearViews() = viewCache.clear()

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    @Inject
    lateinit var outStreamAds: OutStreamAds

    @Inject
    lateinit var remoteConfigs: RemoteConfigs

    @Inject
    lateinit var paymentProtocol: PaymentProtocol

    @Inject
    lateinit var trackingHelper: PopupTrackingHelper

    /**
     * firebaseAnalyticHelper and eventHelper are both injected with the type AnalyticHelper.
     */
    @Inject
    lateinit var firebaseAnalyticHelper: AnalyticHelper

    @Inject
    lateinit var eventHelper: AnalyticHelper

    /**
     * Dismissed in onDestroyView when present.
     */
    var dialog: Dialog? = null

    /**
     * Set in onCreate by createIntroViewModel. Every method here reads it, so none of them may run
     * before onCreate.
     */
    lateinit var viewModel: VideoIntroViewModel

    /**
     * The activity-scoped model shared with other screens. It supplies rateLimiter, the registry
     * of intro view models by content id, and tokenRefreshedLiveData, which is also read as a
     * popup type in the rotation callback.
     */
    val activityViewModel: ActivityViewModel by activityViewModels()

    /**
     * Set by initVideoContainer to the VideoIntroPlayerFragment in video_container. It is cast to
     * PlayerControlFragment to read the playing state or to pause.
     */
    var playerFragment: BaseFragment? = null

    /**
     * Created in onCreate and nulled in onDestroy. Every use goes through ?. so lock and unlock
     * calls made after destruction do nothing.
     */
    var orientationManager: OrientationManager? = null

    /**
     * The last popup that showPaymentDialog opened. It is used to skip showing the same popup type
     * twice and is dismissed on teardown.
     */
    var paymentDialog: PopupDialogFragment? = null

    /**
     * Read by isFirstEpisodeOnly while the model is reloading, and by updateInfoText for the
     * runtime. Nothing in this class assigns it, so while it is null those paths see no episode
     * and no runtime.
     */
    var details: Details? = null

    /**
     * When true, updateInfoText keeps four segments instead of five.
     */
    var isPrefixed = false

    /**
     * Released in onDestroyView together with the adapters.
     */
    var bottomSheet: CommentLayoutDialog? = null

    /**
     * Set once the welcome-ads event reports that the ads were shown. It lives on the fragment
     * rather than the view, so later view recreations of this instance no longer request the
     * welcome ads.
     */
    var welcomeAdsShown = false

    /**
     * Built in onViewCreated only when a context is available, and cleared in onDestroyView.
     */
    var adapter: SuggestedAdapter? = null

    /**
     * Built in onViewCreated and cleared in onDestroyView.
     */
    var pagerAdapter: RelatedAdapter? = null

    /**
     * In the kid-mode VIP branch of handleVipCheck, this records whether the intro player was
     * playing just before it was paused.
     */
    var playerPaused = false

    // This instance built the view model and registered it under its content id.
    private var ownsViewModel = false

    /** Whether the intro's player is playing now. */
    fun isMediaPlaying(): Boolean = (playerFragment as? PlayerControlFragment)?.isPlaying() == true

    /**
     * Cleared by onContentLoaded.
     */
    var isLoadingPlayer = false

    var currentFragment: Fragment? = null

    /** The comment list hosted under the "comment" tag; dropped in kid mode. */
    @JvmField
    var commentFragment: Fragment? = null

    /** The content is rented (premium type 1) or its TVOD benefit is active. */
    @JvmField
    var isRented = false

    /** The user follows the coming-soon content (its notice shows the tick). */
    @JvmField
    var isFollow = false

    /** A content or episode finished loading: share and restriction states follow it. */
    fun onContentLoaded() {
        // Cleared first, so the loading state is already off when the share and restriction views
        // update.
        isLoadingPlayer = false
        // The share button follows kid mode. The restriction label follows the remote
        // multi_profile setting and the coming-soon flags.
        updateShareButton()
        updateContentRestriction()
    }

    /** The view model's full-screen flag changed (the expand toggle or back in full screen). */
    fun onPremiumKidStateChanged(fullScreen: Boolean) {
        // The flag is stored before porterAction runs, because later calls such as
        // dismissPaymentDialog and the rent dialog callbacks re-read isFullScreen to reapply the
        // same layout.
        viewModel.isFullScreen = fullScreen
        porterAction(fullScreen)
    }

    /** The end screen asked for a replay: a new intro player starts from the beginning. */
    fun replayIntro() {
        // Replaces the child in video_container with a new player fragment, so the previous player
        // is removed instead of kept.
        initVideoContainer()
    }

    /** Continue-watching mode: the playable data carries a resume position. */
    fun isContinueWatching(): Boolean = viewModel.getPlaybackPosition() > 0L

    /** Released content: the watch and purchase buttons follow the TVOD state. */
    fun setTvodOnlyFeature() {
        // updateActionNowButton runs updateWatchButtons again before it sets the action text.
        updateWatchButtons()
        updateActionNowButton()
    }

    /** The add-to-list icon shows whether the content is already in the list (the observer wires its click). */
    fun setupAddToList() {
        (findCachedViewById(R.id.tvAddListIntro) as? TextViewAddList)
            ?.setIcon(if (viewModel.isFavorite) R.drawable.ic_home_tick else R.drawable.ic_home_add)
    }

    /** The playable data arrived for these details: the info line shows them with the position. */
    fun addPlaybackPositionCallback(details: Details) {
        // Only the info line changes; the details passed in are the ones written into it.
        updateInfoText(details)
    }

    // first: the intro view is ready, second: an action-now request is pending
    var mRequestActionNowObserver: Pair<Boolean, Boolean> by ActionNowFlagObserver(Pair(false, false), this)

    /**
     * A width-filling player whose height ConstraintLayout derives from the 16:9 ratio. For
     * example, a 1080 px wide container gives a height of 1080 × 9 / 16 = 607.5 px. The same
     * instance is reused for every inline assignment.
     */
    private val fixedAspectLayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT).apply {
        dimensionRatio = "16:9"
    }

    /**
     * Fills the parent in both directions and is used only while the screen is in full-screen
     * mode.
     */
    private val fullScreenLayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)

    /**
     * Implementers must provide onCancel and onRate. onDismiss falls back to onCancel, and
     * onHidden and onPageSelected do nothing by default.
     */
    interface Listener {
        fun onHidden() {}
        fun onPageSelected(pos: Int) {}
        fun onCancel()
        fun onRate(rating: Int)
        fun onDismiss() = onCancel()
    }

    /**
     * The counter is shared by every instance in the process. It goes up in onCreate and down in
     * onDestroy.
     */
    companion object {
        var instanceCount = 0
        /**
         * Records the back stack destination under the first live intro, and is reset to -1 when
         * the last intro is destroyed.
         */
        var savedDestinationId = -1
    }

    override fun getLayoutId() = R.layout.fragment_intro

    fun hasStatusBar() = true

    override fun hasToolbar() = false

    override fun hasBottomNavigation() = false

    /**
     * Returns at once for a logged-in user. Otherwise NAVIGATE_ACTION carries the current
     * destination id, falling back to detailsFragment when no controller or entry is found,
     * together with the content, the episode and the caller's source strings.
     */
    fun navigateToLogin(actionFrom: String, qrCode: String = "") {
        if (preferenceStorage.isLoggedIn()) return
        val navigateAction = findNavControllerSafe()?.currentBackStackEntry?.destination?.id
            ?: R.id.detailsFragment
        val bundle = bundleOf(
            "DETAIL_ID" to viewModel.contentId,
            "EPISODE_ID" to viewModel.episodeId,
            "NAVIGATE_ACTION" to navigateAction,
            "action_from" to actionFrom,
            "login_qr_code" to qrCode
        )
        findNavControllerSafe()?.navigateSafely(R.id.action_to_registerAccountOrLoginFragment, bundle)
    }

    fun navigateToPlayer(
        contentId: String,
        episodeId: String? = null,
        from: String? = null,
        recommend: Boolean = false
    ) {
        // With no source given, the bundle also carries the first loaded episode as
        // SUGGEST_CONTENT, which is null when the list is absent or empty, and the recommend flag.
        // With a source given, only the three id keys go.
        val bundle = if (from == null) {
            val items = viewModel.episodesLive.value
            val suggestContent = if (items != null && items.isNotEmpty()) items[0] else null
            bundleOf(
                "DETAIL_ID" to contentId,
                "EPISODE_ID" to episodeId,
                "FROM" to from,
                "SUGGEST_CONTENT" to suggestContent,
                "RECOMMEND_CONTENT" to recommend
            )
        } else {
            bundleOf(
                "DETAIL_ID" to contentId,
                "EPISODE_ID" to episodeId,
                "FROM" to from
            )
        }

        // The search keyword and position are forwarded once. They are then removed from this
        // screen's arguments, so later navigations carry neither. A position of 0 counts as
        // absent.
        val searchItemPosition = arguments?.getInt("search_item_index_selected", 0) ?: 0
        if (searchItemPosition > 0) {
            bundle.putString("search_keyword", arguments?.getString("search_keyword", "") ?: "")
            bundle.putInt("search_item_index_selected", searchItemPosition)
            arguments?.remove("search_item_index_selected")
            arguments?.remove("search_keyword")
        }

        // Navigation, and setPlaying(true), happen only when the current destination defines this
        // action. The TVOD sign-in flag is removed from the entry first, so
        // hasSignInPaymentArgument reports false when the user comes back.
        if (findNavController().currentDestination?.getAction(R.id.action_to_videoPlayerVodFragment) != null) {
            findNavController().currentBackStackEntry?.arguments?.remove("MP_SIGN_IN_PAYMENT_TVOD")
            findNavController().navigate(R.id.action_to_videoPlayerVodFragment, bundle, null)
            viewModel.setPlaying(true)
        }
    }

    /**
     * Shows the payment popup of the given type over this screen, marks a popup as up, locks the
     * orientation to the current mode and sends the loaded event.
     */
    fun showPaymentDialog(
        packageId: String,
        actionFrom: Int? = null,
        json: String? = null,
        url: String? = null,
        params: HashMap<*, *>? = null
    ) {
        // is already displaying.
        if (paymentDialog?.popupType == packageId && paymentDialog?.isVisible == true) return
        // The popup is laid out in portrait exactly when the player is inline.
        val isPortrait = !viewModel.isFullScreen
        // An explicit actionFrom wins. Otherwise the id of the first package in the playback data
        // is used, and 0 when there is none.
        val packageItemId = actionFrom
            ?: viewModel.playbackDataLive.value?.packages?.firstOrNull()?.id
            ?: 0
        val newDialog = PopupDialogFragment.newInstance(isPortrait)
        paymentDialog = newDialog
        // The listener gets the json, url and package values, so the popup's actions are handled
        // by VideoPaymentListener with this fragment.
        newDialog.listener = VideoPaymentListener(json, this, url, packageItemId, null, packageId)
        newDialog.setPopupType(packageId)
        paymentDialog?.show(childFragmentManager, "")
        // While isLoaded is true, both rotation callbacks in onCreate ignore sensor changes, so
        // the lock set below stays in place.
        viewModel.isLoaded = true
        if (!viewModel.isFullScreen) {
            orientationManager?.lockPortrait()
        } else {
            orientationManager?.lockLandscape()
        }
        // Sent only for VIP popup types; trackPaymentDialogLoaded drops the rest.
        trackPaymentDialogLoaded(packageId, "dialog_revise_payment_loaded", packageItemId)
    }

    // Offset of the view's top inside svMain, 0 when svMain is not among its first ten parents
    fun computeViewOffset(view: View): Int {
        // Adds each ancestor's top until svMain is reached. Example: a view with top 40 inside a
        // parent with top 300 whose parent is svMain. The loop adds 300 to give 340, then meets
        // svMain, so the result is 340.
        var top = view.top
        var parent: ViewParent = view.parent
        var offset = 0
        for (i in 0 until 10) {
            val parentView = parent as View
            if (parentView.id == R.id.svMain) {
                offset = top
                break
            }
            top += parentView.top
            parent = parentView.parent
        }
        return offset
    }

    /**
     * Restyles only the tab passed in, in its selected or unselected look.
     */
    fun onTabSelected(tab: TabLayout.Tab) {
        updateTabStyle(tab.customView, tab.isSelected)
    }

    /**
     * Outside kid mode, opens the payment screen with a pop action that removes the details screen
     * on success. In kid mode it stores a kid VIP event instead of navigating.
     */
    fun showPaymentSuccess(packageItemId: Int, referral: String) {
        if (!preferenceStorage.isKidsMode()) {
            val bundle = bundleOf(
                "PACKAGE_ITEM_ID" to packageItemId,
                "REFERAL" to referral,
                "CURRENT_PAGE" to "view_video_detail",
                "DETAIL_ID" to viewModel.contentId,
                "EPISODE_ID" to viewModel.episodeId,
                "NAVIGATE_ACTION" to R.id.action_paymentSuccessFragment_pop_including_detailsFragment
            )
            findNavControllerSafe()?.navigateSafely(R.id.action_to_paymentFragment, bundle)
        } else {
            // With no package list the name is VIP. The mapping below gives VIP for an empty id,
            // HBO GO for hbo, and otherwise upper case, so sport becomes SPORT.
            val packageName = viewModel.playableData.value?.packages?.firstOrNull()?.textId ?: "VIP"
            CacheHolder.store(
                EventProperties().apply {
                    eventName = "global_event/display_dialog_content_vip_kid"
                    params["package_name"] = when (packageName) {
                        "" -> "VIP"
                        "hbo" -> "HBO GO"
                        else -> packageName.uppercase()
                    }
                }
            )
        }
    }

    fun refreshPlayState() {
        // PlayRequestCallback(this) receives the view model's answer about whether to play.
        viewModel.handlePlayRequest(PlayRequestCallback(this))
    }

    /**
     * Scrolls svMain so that comment_container comes to the top.
     */
    fun loadCommentAds() {
        if (comment_container != null) {
            // Launching on Dispatchers.Main posts the block, so the scroll runs after the current
            // main-thread work. delay(0L) returns at once. The container is read again inside
            // because the view may be gone by then.
            lifecycleScope.launch(Dispatchers.Main) {
                delay(0L)
                comment_container?.let { container ->
                    svMain?.smoothScrollTo(0, computeViewOffset(container))
                }
            }
        }
    }

    fun trackPaymentButton(currentPage: String) {
        // Only global users send this event.
        if (preferenceStorage.isGlobalUser) {
            AnalyticsManager.trackEvent(
                EventProperties().apply {
                    eventName = "payment_button_selected"
                    params["current_page"] = currentPage
                }
            )
        }
    }

    fun updateSeasonPicker(data: Details) {
        // Returns when the fragment is not attached, because requireContext and resources below
        // need a context.
        if (!isAdded) return
        val seasons = data.relatedSeason
        if (seasons.isNullOrEmpty()) {
            tvSeasonPicker?.hide()
            return
        }

        // Several seasons show a down arrow and keep the picker enabled. A single season shows no
        // arrow and disables the picker.
        if (seasons.size > 1) {
            tvSeasonPicker?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_down),
                null
            )
            tvSeasonPicker?.isEnabled = true
        } else {
            tvSeasonPicker?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tvSeasonPicker?.isEnabled = false
        }

        // An empty season name falls back to the title of the related season whose id equals the
        // content id, and to null text when none matches.
        if (data.seasonName.isNotEmpty()) {
            tvSeasonPicker?.text = data.seasonName
        } else {
            tvSeasonPicker?.text = data.relatedSeason?.firstOrNull {
                it.id == data.id
            }?.title
        }
        // The dimension is converted to whole pixels for the drawable padding.
        tvSeasonPicker?.compoundDrawablePadding = resources.getDimension(R.dimen.d8).toInt()
    }

    fun hasReInitArgument(): Boolean {
        // The flag counts when it is set either in this fragment's arguments or in the current
        // back stack entry's arguments. findNavController throws when no navigation host is found,
        // and any exception gives false.
        return try {
            val hasReInitFragment = arguments?.getBoolean("MP_HAS_RE_INIT_FRAGMENT", false) ?: false
            val hasReInitEntry = findNavController().currentBackStackEntry?.arguments
                ?.getBoolean("MP_HAS_RE_INIT_FRAGMENT", false) ?: false
            hasReInitFragment || hasReInitEntry
        } catch (e: Exception) {
            false
        }
    }

    fun isFirstEpisodeOnly(): Boolean {
        // While reloading, the default episode of the details field decides. Otherwise the loaded
        // content details decide. A missing value gives false.
        if (viewModel.isReloading) {
            return details?.defaultEpisode?.episode == 1
        }
        return viewModel.contentDetails.value?.episode == 1
    }

    fun isNonTVOD(): Boolean {
        // True only for a global user whose content has isPremium equal to 1. Every other
        // combination, including missing details, gives false.
        val isPremium = viewModel.detailsLive.value?.isPremium == 1
        return preferenceStorage.isGlobalUser && isPremium
    }

    fun hasSignInPaymentArgument(): Boolean {
        // Reads the flag from the current back stack entry. navigateToPlayer removes this key
        // before opening the player.
        return try {
            findNavController().currentBackStackEntry?.arguments
                ?.getBoolean("MP_SIGN_IN_PAYMENT_TVOD", false) ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun hasSignUpPaymentArgument(): Boolean {
        // Same lookup as the sign-in flag. Any exception, such as a missing navigation host, gives
        // false.
        return try {
            findNavController().currentBackStackEntry?.arguments
                ?.getBoolean("MP_SIGN_UP_PAYMENT_TVOD", false) ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun initVideoContainer() {
        val videoFragment = VideoIntroPlayerFragment()
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(video_container.id, videoFragment, null)
        // commit() runs the transaction later, so playerFragment is set before the child is
        // attached. The pause handler checks isAdded for this reason.
        transaction.commit()
        playerFragment = videoFragment
    }

    fun showTriggerBanner(image: String?, message: String?, buttonText: String?, onClick: () -> Unit) {
        // Once inflated, a ViewStub leaves the hierarchy. Later calls then find no ViewStub under
        // this id, and the banner is neither shown nor updated again.
        val stub = view?.findViewById<View>(R.id.payment_banner_stub)
        var banner: View? = null
        if (stub is ViewStub) {
            stub.layoutResource = R.layout.item_first_pay_banner
            banner = stub.inflate()
        }
        if (banner != null) {
            val btnSecondary = banner.findViewById<AppCompatTextView>(R.id.btnFirstPaySecondary)
            val messageView = banner.findViewById<AppCompatTextView>(R.id.msgFirstPayBanner)
            val imageView = banner.findViewById<AppCompatImageView>(R.id.imgFistPayBanner)
            if (imageView != null) {
                Glide.with(banner.context).load(image).into(imageView)
            }
            if (messageView != null) {
                // FROM_HTML_MODE_COMPACT exists from API 24. Older devices use the single-argument
                // form.
                val spanned: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    Html.fromHtml(message)
                }
                messageView.text = spanned
            }
            btnSecondary?.visibility = View.VISIBLE
            btnSecondary?.text = buttonText
            btnSecondary?.setOnClickListener { onClick() }
            // A tap on the button and a tap anywhere on the banner run the same action.
            banner.setOnClickListener { onClick() }

            // Slide the banner in from the left edge of the screen
            val width = context?.resources?.displayMetrics?.widthPixels?.toFloat() ?: 1000f
            // Example: on a 1080 px wide screen the banner starts at x = -1080 and slides to 0
            // over 500 ms. fillAfter keeps it at its final place. Without a context, a width of
            // 1000 is used.
            val animation = TranslateAnimation(-width, 0f, 0f, 0f)
            animation.duration = 500L
            animation.fillAfter = true
            animation.interpolator = AccelerateDecelerateInterpolator()
            banner.startAnimation(animation)
        }
    }

    /** Lays the screen out again before an orientation is handled. */
    fun prepareOrientationChange() {
        // requestLayout only schedules a pass. The orientation handling below does not wait for
        // it.
        view?.requestLayout()
    }

    /**
     * Landscape or upside-down portrait: in full screen this unlocks the orientation, and inline
     * it asks the model to play. Portrait: in full screen it asks the model to stop playing, and
     * inline it unlocks. Other values only request layout.
     */
    fun handleOrientation(orientation: Orientation) {
        prepareOrientationChange()
        if (orientation == Orientation.LANDSCAPE || orientation == Orientation.PORTRAIT_UPDOWN) {
            if (viewModel.isFullScreen) {
                orientationManager?.unlockOrientation()
            } else {
                viewModel.setPlaying(true)
            }
        }
        if (orientation == Orientation.PORTRAIT) {
            if (viewModel.isFullScreen) {
                viewModel.setPlaying(false)
            } else {
                orientationManager?.unlockOrientation()
            }
        }
    }

    fun showRentDialog(
        currentRequest: BillingRequest,
        businessModel: TvodBusinessModel,
        refresh: Boolean
    ) {
        // The rent step is recorded before the dialog opens. The close callbacks below record
        // closeRent or exit for the same item.
        viewModel.biz.purchaseRent(currentRequest.item.id, currentRequest.item.title)

        // As in showPaymentDialog, marks a popup as up and locks the orientation to the current
        // mode, so rotation callbacks pause until a callback clears the flag.
        viewModel.isLoaded = true
        if (!viewModel.isFullScreen) {
            orientationManager?.lockPortrait()
        } else {
            orientationManager?.lockLandscape()
        }

        // Example: the item title and the business model's price are filled into the
        // watch-now-with-price string.
        val title = getString(
            R.string.tvod_watch_now_with_price,
            currentRequest.item.title,
            businessModel.price
        )
        val image = currentRequest.item.imageUrl
        // Without billing details the subtitle is empty.
        val subtitle = currentRequest.billingDetail?.price ?: ""
        val positiveBtnText = getString(R.string.str_next)

        TvodBenefitDialog(
            // currency and title carry the waiting and consuming duration texts (BizInfo).
            false, businessModel.currency, businessModel.title,
            title, image, subtitle,
            true, "", positiveBtnText,
            {
                // Both callbacks clear the popup flag and reapply the current layout first. The
                // first starts the payment for the request; the second reloads details only when
                // refresh was requested.
                viewModel.isLoaded = false
                porterAction(viewModel.isFullScreen)
                viewModel.createPayment(paymentProtocol, currentRequest)
                viewModel.biz.closeRent(currentRequest.item.id, currentRequest.item.title)
            },
            {
                viewModel.isLoaded = false
                porterAction(viewModel.isFullScreen)
                if (refresh) {
                    viewModel.reloadDetails()
                }
                viewModel.biz.exit(currentRequest.item.id, currentRequest.item.title)
            },
            true
        ).show(childFragmentManager, "")
    }

    /**
     * Sends only for VIP popup types. user_type is guest when logged out, VIP for a VIP user, and
     * free otherwise.
     */
    fun trackPaymentDialogLoaded(packageId: String, eventName: String, packageItemId: Int?) {
        if (PopupFormatter.isVipPopupType(packageId)) {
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

    fun showConversionTrigger(type: TriggerType) {
        // The trigger settings come from remote config. A missing config, a missing entry for this
        // type, or any other type ends the call before anything is shown.
        val trigger = remoteConfigs.getValue("key_conversion_trigger", ConversionTrigger::class.java)
        val triggerObj = if (trigger != null) {
            when (type) {
                TriggerType.FIRST_PAY -> trigger.paymentTriggerFirstMonthTrial
                TriggerType.SVOD_TRIAL -> trigger.payment_trigger_trial
                TriggerType.CONTENT_WINDOWING -> trigger.payment_trigger_episode
                else -> null
            }
        } else {
            null
        }
        if (triggerObj == null) return

        when (type) {
            TriggerType.FIRST_PAY ->
                showTriggerBanner(
                    triggerObj.img,
                    triggerObj.desc,
                    triggerObj.primaryButton,
                    FirstPayTriggerAction(triggerObj, this)
                )
            TriggerType.SVOD_TRIAL -> {
                // The trial duration is divided by 60 with integer division. For example, 150
                // gives 2 and a banner, while 59 gives 0 and no banner.
                val trialDuration = viewModel.contentDetails.value?.trialDuration ?: 0L
                val trialMinutes = if (trialDuration > 0L) trialDuration / 60 else 0L
                if (trialMinutes > 0L) {
                    // Example: a desc of "Try", 2, and a unit of "min" give "Try 2 min".
                    val message = "${triggerObj.desc} $trialMinutes ${triggerObj.unit}"
                    showTriggerBanner(
                        triggerObj.img,
                        message,
                        triggerObj.primaryButton,
                        SvodTrialTriggerAction(triggerObj, this)
                    )
                }
            }
            TriggerType.CONTENT_WINDOWING -> {
                // Shown only for non-global users when a release year is present. This type fills
                // the banner already in the layout rather than the stub banner.
                val releaseDate = viewModel.detailsLive.value?.releaseYear ?: ""
                if (releaseDate.isNotEmpty() && !preferenceStorage.isGlobalUser) {
                    val message = "${triggerObj.desc} $releaseDate"
                    val image = triggerObj.img
                    val buttonText = triggerObj.primaryButton
                    val action = ContentWindowingTriggerAction(triggerObj, this)
                    content_windowing_trigger_banner?.visibility = View.VISIBLE
                    if (imgBanner != null) {
                        Glide.with(content_windowing_trigger_banner.context).load(image).into(imgBanner)
                    }
                    if (msgBanner != null) {
                        val spanned: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)
                        } else {
                            Html.fromHtml(message)
                        }
                        msgBanner.text = spanned
                    }
                    btnAction?.visibility = View.VISIBLE
                    btnAction?.text = buttonText
                    btnAction?.setOnClickListener { action() }
                    content_windowing_trigger_banner?.setOnClickListener { action() }
                }
            }
            else -> Unit
        }
    }

    fun updateActionNowButton() {
        // Remaining time is runtime × 60 minus the playback position. Example: a runtime of 45
        // gives 2700; at position 600 the remaining time is 2100. A missing runtime counts as 0
        // remaining.
        val runtime = viewModel.contentDetails.value?.runtime
        val isEnded = viewModel.contentDetails.value?.isEnd
        val progress = viewModel.getPlaybackPosition()
        val remaining: Long? = if (runtime == null) null else runtime * 60 - progress
        val remainingTime = remaining ?: 0L
        updateWatchButtons()

        // The continue or watch-now wording applies when the content is not ended and it is either
        // not a first-episode-only case, or a first episode that has a position and time left.
        // Otherwise non-TVOD content gets the trial wording, and everything else gets watch now.
        val actionText: String = if ((isEnded == null || isEnded != true) &&
            (!isFirstEpisodeOnly() || isFirstEpisodeOnly() && remainingTime > 0L && progress.toInt() > 0)
        ) {
            val progressInt = progress.toInt()
            // Positions of 0 and -1 count as no progress, so the progress bar is hidden and watch
            // now is shown. Any other position shows continue watching.
            if (progressInt != -1 && progressInt != 0) {
                if (preferenceStorage.isGlobalUser) {
                    tvWatchTrial?.text = getString(R.string.continue_watching)
                }
                getString(R.string.continue_watching)
            } else {
                rlProgress?.hide()
                getString(R.string.watching_now)
            }
        } else if (isNonTVOD()) {
            getString(R.string.action_watch_trial)
        } else {
            getString(R.string.watching_now)
        }

        val detailsValue = viewModel.detailsLive.value
        // The TVOD path applies when details are missing or isPremium is 5, and billing data
        // exists. In every other case the action text computed above is used.
        if ((detailsValue == null || detailsValue.isPremium == 5) && viewModel.billingData.value != null) {
            val billing = viewModel.billingData.value
            if (billing != null) {
                // A benefit type other than 0 or -1 keeps the computed action text. Otherwise the
                // first bizInfo price is shown, with rent-now for content type 1 and rent-all for
                // the rest.
                if (billing.benefitInfo.type != 0 && billing.benefitInfo.type != -1) {
                    tvActionNow?.text = actionText
                } else {
                    val price = billing.bizInfo[0].price
                    tvActionNow?.text = if (viewModel.contentDetails.value?.type == 1) {
                        getString(R.string.tvod_btn_rent_now, price)
                    } else {
                        getString(R.string.tvod_btn_rent_all_epg, price)
                    }
                }
            }
        } else {
            tvActionNow?.text = actionText
        }
        // The button is made visible and the loading indicator hidden whichever text was chosen.
        tvActionNow?.visibility = View.VISIBLE
        indicator?.hide()
    }

    override fun onBackPressed() {
        // Full screen: back only asks the model to stop playing, and the screen stays. Inline:
        // when the player screen lies below, an intro_close event is emitted instead of popping;
        // otherwise this screen is popped.
        if (viewModel.isFullScreen) {
            viewModel.setPlaying(false)
        } else {
            if (findNavController().previousBackStackEntry?.destination?.id == R.id.videoPlayerVodFragment) {
                viewModel.emitEvent(
                    EventProperties().apply {
                        eventName = "ui/intro/intro_close"
                    }
                )
            } else {
                findNavController().popBackStack()
            }
        }
    }

    override fun onEventReceived(event: EventProperties) {
        when (event.eventName) {
            "cast_hide_floating_bar" -> castFloatingBar?.hide()
            "cast_display_floating_bar" -> {
                castFloatingBar?.show()
                // The device name comes from the activity. It is null when the host is not a
                // DorviVioActivity, and it is then formatted as it is.
                val deviceName = (activity as? DorviVioActivity)?.getCastDeviceName()
                val titleView = castFloatingBar?.findViewById<TextView>(R.id.tvTitleCast)
                if (titleView != null) {
                    val format = getString(R.string.is_connected_with_device)
                    titleView.text = String.format(format, deviceName)
                }
            }
            "IS_SHOWED_WELCOME_ADS" -> {
                // A missing or non-Boolean parameter counts as not shown. When shown, portrait is
                // locked and remembered. When not shown, the current sensor orientation is applied
                // again.
                val isShowed = event.params["is_showed"] as? Boolean ?: false
                viewModel.isLoaded = isShowed
                if (isShowed) {
                    orientationManager?.lockPortrait()
                    welcomeAdsShown = true
                } else {
                    orientationManager?.let { handleOrientation(it.orientationState) }
                }
            }
            "global_event/player_pause" -> {
                val player = playerFragment
                // The player may not be attached yet, because initVideoContainer commits its
                // transaction later, so only an added player is paused.
                if (player is PlayerControlFragment && player.isAdded) {
                    (playerFragment as? PlayerControlFragment)?.pausePlayback()
                }
            }
            "global_event/expired_login" -> findNavController().popBackStack()
        }
    }

    /**
     * Full screen: locks landscape and sets immersive full-screen mode on the host. Inline: unless
     * the current destination is the player screen, locks portrait and clears full-screen mode,
     * keep-screen-on and the system UI changes.
     */
    fun porterAction(isFullScreen: Boolean) {
        if (isFullScreen) {
            // Phones in landscape first get the 16:9 params. The assignment after this block then
            // sets the params the container keeps.
            if (!DisplayUtils.isTablet(requireContext())) {
                if (orientationManager?.orientationState == Orientation.LANDSCAPE) {
                    video_container?.layoutParams = fixedAspectLayoutParams
                }
            }
            orientationManager?.lockLandscape()
            hostActivity?.enableImmersiveMode()
            hostActivity?.setFullscreen()
        } else {
            if (findNavController().currentDestination?.id != R.id.videoPlayerVodFragment) {
                orientationManager?.lockPortrait()
                hostActivity?.clearFullscreen()
                hostActivity?.clearKeepScreenOn()
                hostActivity?.resetSystemUi()
            }
        }

        // Inline uses 16:9, and full screen fills the parent. This is applied on every call, even
        // when nothing else changed.
        val layoutParams = if (!isFullScreen) fixedAspectLayoutParams else fullScreenLayoutParams
        video_container?.layoutParams = layoutParams
        video_container?.requestLayout()
    }

    fun updateWatchButtons() {
        // Non-global users always see the local action row. Global users with non-TVOD content see
        // the global row. For other global users these views are left as they are.
        if (!preferenceStorage.isGlobalUser) {
            flActionWatchGlobal?.hide()
            rlActionNow?.show()
        } else if (isNonTVOD()) {
            rlActionNow?.hide()
            flActionWatchGlobal?.show()

            val previewEnabled = viewModel.detailsLive.value?.previewEnabled
            // Preview is on unless previewEnabled is exactly 0. Preview on shows the trial button
            // and the session wording for type 3 content or the content wording otherwise. Preview
            // off hides the trial button and shows the global wording.
            if (previewEnabled == null || previewEnabled != 0) {
                flWatchTrial?.show()
            } else {
                flWatchTrial?.hide()
            }

            tvPurchasePackage?.isSelected = true
            indicatorGlobal?.hide()
            tvPurchasePackage?.show()

            tvPurchasePackage?.text = if (previewEnabled == null || previewEnabled != 0) {
                if (viewModel.detailsLive.value?.type == 3) {
                    getString(R.string.watch_session_with_package_message)
                } else {
                    getString(R.string.watch_content_with_package_message)
                }
            } else {
                getString(R.string.watch_content_with_package_message_global)
            }
        }
    }

    fun updateTabStyle(tab: View?, isSelect: Boolean) {
        // Returns when the tab has no custom view.
        tab ?: return
        // Selected tabs use white bold titles and a white_70 badge. Unselected tabs use the
        // not-selected colour, a regular font and a gray_80 badge. The badge font is medium in
        // both states.
        val colorSelectRes = if (isSelect) R.color.white else R.color.tab_title_not_select
        val fontSelectRes = if (isSelect) R.font.main_bold else R.font.main_regular
        val badgeColorSelectRes = if (isSelect) R.color.white_70 else R.color.gray_80

        // requireContext throws when the fragment is detached. Any failure here is printed, and
        // the tab keeps its earlier style.
        try {
            // Switch Title tab
            tab.findViewById<TextView>(R.id.tvTabTitle)?.run {
                setTextColor(ResourcesCompat.getColor(tab.resources, colorSelectRes, null))
            }
            tab.findViewById<TextView>(R.id.tvTabTitle)?.run {
                typeface = ResourcesCompat.getFont(requireContext(), fontSelectRes)
            }

            // Switch Badge tab
            tab.findViewById<TextView>(R.id.tvCommentCount)?.run {
                setTextColor(ResourcesCompat.getColor(tab.resources, badgeColorSelectRes, null))
            }
            tab.findViewById<TextView>(R.id.tvCommentCount)?.run {
                typeface = ResourcesCompat.getFont(tab.context, R.font.main_medium)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before createIntroViewModel, which tests for a count of 1. The first
        // instance records the destination below it, or -1 when the navigation controller cannot
        // be found yet.
        instanceCount++
        if (instanceCount == 1) {
            savedDestinationId = try {
                findNavController().previousBackStackEntry?.destination?.id ?: -1
            } catch (e: IllegalStateException) {
                -1
            }
        }

        viewModel = createIntroViewModel()
        // Reads the flags that onDestroyView saved under PopupManger. Without a saved bundle, both
        // start false.
        val bundle = getSavedState("PopupManger")
        viewModel.isLoaded = bundle?.getBoolean("IS_SHOWED_POPUP") ?: false
        viewModel.isFullScreen = bundle?.getBoolean("IS_FULL_SCREEN") ?: false

        orientationManager = OrientationManager(
            hostActivity,
            hostActivity,
            object : OrientationManager.OrientationCallback {
                // Reacts only when the screen is visible, auto-rotate is not locked, a trailer URL
                // exists and no popup is up.
                override fun onOrientationStateChanged(prevOrien: Orientation, nextOrien: Orientation) {
                    val manager = orientationManager
                    if (manager != null && isVisible && !manager.autoRotateLocked &&
                        viewModel.getTrailerUrl().isNotEmpty() && !viewModel.isLoaded
                    ) {
                        val topFragment = findCurrentFragment()
                        // A QR login popup on top wins. Otherwise the token-refresh value from the
                        // activity model is used as the popup type.
                        val popupType = if (topFragment is PopupFragment && topFragment.popupType == "LOGIN_QR_CODE") {
                            "LOGIN_QR_CODE"
                        } else {
                            activityViewModel.tokenRefreshedLiveData.value
                        }
                        // The restriction and login types keep the orientation locked to the
                        // current mode, portrait inline and landscape in full screen. Any other
                        // value hands the new orientation to handleOrientation.
                        when (popupType) {
                            // A restriction or login popup keeps the current orientation locked
                            "MULTI_PROFILE_CONTENT_RESTRICTION",
                            "MULTI_PROFILE_CONTENT_HAS_BEEN_RESTRICTED",
                            "MULTI_PROFILE_KID_CANNOT_ACCESS",
                            "LOGIN_QR_CODE",
                            "MULTI_PROFILE_NON_KID" -> if (!viewModel.isFullScreen) {
                                orientationManager?.lockPortrait()
                            } else {
                                orientationManager?.lockLandscape()
                            }
                            else -> handleOrientation(nextOrien)
                        }
                    }
                }

                override fun onAutoRotateChanged(prevHint: Boolean, current: Boolean) {
                    // Acts only when auto-rotate turns on, with no popup up and the player not
                    // playing. It then applies the current sensor orientation while the screen is
                    // visible.
                    if (!prevHint && current && !viewModel.isLoaded && !isMediaPlaying()) {
                        val manager = orientationManager
                        if (manager != null && isVisible) {
                            handleOrientation(manager.orientationState)
                        }
                    }
                }
            }
        )
    }

    override fun onDestroy() {
        // The instance that built the view model, or the last remaining one, drops the shared
        // registration for its content id. Stacked intros for the same id keep reusing it until then.
        if (instanceCount == 1 || ownsViewModel) {
            activityViewModel.rateLimiter.remove(viewModel.contentId)
        }
        // dismissPaymentDialog reapplies the current mode. porterAction(false) then forces the
        // inline layout and, unless the player screen is current, the portrait lock. The final
        // lockPortrait applies in either case.
        dismissPaymentDialog()
        porterAction(false)
        orientationManager?.lockPortrait()
        // From here on, orientation calls through ?. do nothing.
        orientationManager = null
        super.onDestroy()
        // The count drops after super.onDestroy. When it reaches 0, the recorded destination is
        // reset.
        instanceCount--
        if (savedDestinationId != -1 && instanceCount == 0) {
            savedDestinationId = -1
        }
    }

    override fun onDestroyView() {
        pagerAdapter = null
        adapter = null
        bottomSheet = null
        dialog?.dismiss()
        // Dismissing after the state is saved would throw, so the popup stays with the saved state
        // then.
        if (!childFragmentManager.isStateSaved) {
            paymentDialog?.dismiss()
        }
        // Set to true here, so on the next onViewCreated for this model the show_endscreen event
        // is emitted whenever a trailer URL exists.
        viewModel.isLoggedIn = true
        val bundle = Bundle()
        // Saved before dismissPaymentDialog clears isLoaded, so IS_SHOWED_POPUP records whether a
        // popup was up when the view went.
        bundle.putBoolean("IS_SHOWED_POPUP", viewModel.isLoaded)
        bundle.putBoolean("IS_FULL_SCREEN", viewModel.isFullScreen)
        saveSavedState("PopupManger", bundle)
        dismissPaymentDialog()

        // Both flags are false again: the view is not ready and no action-now request is pending.
        mRequestActionNowObserver = Pair(false, false)
        super.onDestroyView()
    }

    override fun onDetach() {
        // Stores the continue-watching update event, then scrolls svMain back to the top while the
        // view is still reachable.
        CacheHolder.store(
            EventProperties().apply {
                eventName = "global_event/update_continous_watch"
            }
        )
        svMain?.scrollTo(0, 0)
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a context, adapter stays null.
        adapter = context?.let {
            SuggestedAdapter(SuggestedRibbonClickAction(this), false, it, preferenceStorage, 2)
        }
        // The related adapter is built whenever the view is created, with a context or without
        // one.
        pagerAdapter = RelatedAdapter("A", DetailsItemSelectHandler(this), EmptyItemAction)
        // Every view creation starts a new intro player.
        initVideoContainer()
        tlMain?.addOnTabSelectedListener(IntroTabSelectedListener(this))

        // The first tab is titled as the info tab, has its divider hidden and is styled as
        // selected. The second tab is titled as the comment tab and styled as unselected.
        tlMain?.getTabAt(0)?.customView?.let { activeTab ->
            activeTab.findViewById<TextView>(R.id.tvTabTitle)?.run {
                this.text = getString(R.string.detail_tab_info)
            }
            activeTab.findViewById<View>(R.id.divider)?.run {
                this.hide()
            }
            updateTabStyle(activeTab, true)
        }

        tlMain?.getTabAt(1)?.customView?.let { activeTab ->
            activeTab.findViewById<TextView>(R.id.tvTabTitle)?.run {
                this.text = getString(R.string.detail_tab_comment)
            }
            updateTabStyle(activeTab, false)
        }

        // Kid mode removes the tab listeners and disables every touchable view of the tab layout,
        // so the selected tab cannot change.
        if (preferenceStorage.isKidsMode()) {
            tlMain?.clearOnTabSelectedListeners()
            tlMain.touchables.forEach {
                it.isEnabled = false
            }
        }

        // The scroll-to-top runnable is queued to run from FrameCallbackQueue rather than at once.
        FrameCallbackQueue.enqueue(IntroScrollRunnable(this)::run)
        // Episode results are handled only while this view lives. Each new view registers a new
        // listener under the same key.
        childFragmentManager.setFragmentResultListener(
            "EPISODE_RESULT_KEY",
            viewLifecycleOwner,
            EpisodeResultListener(this, 0)
        )

        // Content is set when the model has not loaded yet, or in kid mode when the user token
        // changed. Ids already in the model win over the arguments, so a recreated view keeps the
        // episode it showed.
        if (viewModel.viewState == LoadState.INIT ||
            (preferenceStorage.isKidsMode() && preferenceStorage.getUserToken() != viewModel.userToken)
        ) {
            val contentId = if (viewModel.contentId.isEmpty()) {
                arguments?.getString("DETAIL_ID") ?: ""
            } else {
                viewModel.contentId
            }

            arguments?.run {
                // getLong gives 0 when PLAYER_POSITION is absent.
                viewModel.lastPosition = getLong("PLAYER_POSITION")
            }

            val episodeId = if (viewModel.episodeId.isNullOrEmpty()) {
                arguments?.getString("EPISODE_ID") ?: ""
            } else {
                viewModel.episodeId
            }
            // A blank episode id marks a reload, and isFirstEpisodeOnly then reads the details
            // field.
            viewModel.isReloading = episodeId.isNullOrBlank()
            viewModel.setContent(contentId, episodeId)
        }

        if (isAdded) {
            // Every observer is tied to viewLifecycleOwner, so registrations from an earlier view
            // are removed with it and are not repeated. Each observer receives its own number.
            viewModel.billingData.observe(viewLifecycleOwner, VideoIntroObserver(this, 0))

            if (viewModel.isLoggedIn && viewModel.getTrailerUrl().isNotEmpty()) {
                viewModel.emitEvent(
                    EventProperties().apply {
                        eventName = "ui/intro/show_endscreen"
                    }
                )
            }

            viewModel.paymentEvent.observe(viewLifecycleOwner, VideoIntroObserver(this, 7))
            viewModel.billingEvent.observe(viewLifecycleOwner, VideoIntroObserver(this, 8))
            viewModel.detailsLive.observe(viewLifecycleOwner, VideoIntroObserver(this, 9))
            viewModel.relatedLive.observe(viewLifecycleOwner, VideoIntroObserver(this, 10))
            viewModel.contentDetails.observe(viewLifecycleOwner, VideoIntroObserver(this, 11))
            viewModel.playableData.observe(viewLifecycleOwner, VideoIntroObserver(this, 12))
            viewModel.episodesLive.observe(viewLifecycleOwner, VideoIntroObserver(this, 13))
            viewModel.isLoadingLive.observe(viewLifecycleOwner, VideoIntroObserver(this, 14))
            viewModel.favoriteEvent.observe(viewLifecycleOwner, VideoIntroObserver(this, 15))
            viewModel.watchlistLive.observe(viewLifecycleOwner, VideoIntroObserver(this, 1))
            viewModel.playbackPositionLive.observe(viewLifecycleOwner, VideoIntroObserver(this, 2))
            viewModel.isFavoriteLive.observe(viewLifecycleOwner, VideoIntroObserver(this, 3))
            viewModel.eventLive.observe(viewLifecycleOwner, VideoIntroObserver(this, 4))
            viewModel.dialogEvent.observe(viewLifecycleOwner, VideoIntroObserver(this, 5))
            activityViewModel.tokenRefreshedLiveData.observe(viewLifecycleOwner, VideoIntroObserver(this, 6))

            // A value stored under HIDE_RESTRICTED_ICON in this back stack entry's saved state
            // reaches HideRestrictedIconObserver, which gets both the fragment and the handle.
            findNavControllerSafe()?.currentBackStackEntry?.savedStateHandle?.run {
                getLiveData<Boolean>("HIDE_RESTRICTED_ICON").observe(
                    viewLifecycleOwner,
                    HideRestrictedIconObserver(this@VideoIntroFragment, this)
                )
            }
        }
        svMain?.setOnScrollChangeListener(IntroScrollChangeListener(this))

        // Non-VIP users get a native ad loaded into adView_container, closable through ibClose
        // with a debounced click. VIP users get neither.
        if (!preferenceStorage.isVipUser()) {
            context?.let { ctx ->
                val vallavikView = layoutInflater.inflate(R.layout.native_ads_intro_vallavik, null)
                val nativeAdView = layoutInflater.inflate(R.layout.native_ads_intro, null) as NativeAdView
                outStreamAds.loadNativeAdsWithClose(ctx, nativeAdView, adView_container, ibClose)
            }
            ibClose?.debounceClick(action = CloseAdsAction(this))
        }

        // Marks the view as ready and keeps whatever action-now request is pending.
        mRequestActionNowObserver = Pair(true, mRequestActionNowObserver.second)

        // The welcome ads are requested on each view creation until the event handler reports them
        // shown.
        if (!welcomeAdsShown) {
            CacheHolder.store(
                EventProperties().apply {
                    eventName = "SHOW_WELCOME_ADS"
                    params["pos"] = "WELCOME_VIDEO_INTRO"
                }
            )
        }

        (activity as? DorviVioActivity)?.let { dorviVioActivity ->
            if (dorviVioActivity.isCastWithoutMedia()) {
                // A cast session without media shows the floating bar with the device name. A tap
                // on the bar hides the activity's top views.
                castFloatingBar?.show()
                val deviceName = dorviVioActivity.getCastDeviceName()
                val titleView = castFloatingBar?.findViewById<TextView>(R.id.tvTitleCast)
                if (titleView != null) {
                    val format = getString(R.string.is_connected_with_device)
                    titleView.text = String.format(format, deviceName)
                }
            }
            castFloatingBar?.debounceClick {
                dorviVioActivity.hideTopViews()
            }
        }

        // A connected cast session also shows the bar and sets the title, even when the block
        // above already did so.
        val castActivity = activity as? DorviVioActivity
        if (castActivity != null && castActivity.isCastConnected()) {
            castFloatingBar?.show()
            val deviceName = castActivity.getCastDeviceName()
            val titleView = castFloatingBar?.findViewById<TextView>(R.id.tvTitleCast)
            if (titleView != null) {
                val format = getString(R.string.is_connected_with_device)
                titleView.text = String.format(format, deviceName)
            }
        }
    }

    /**
     * Builds a line of segments joined by "  |  " in this order: year, age range, first country
     * tag, season count or runtime, subtitle and audio label, resolution. The segment cap follows,
     * and the object-detection tag is appended after it.
     */
    fun updateInfoText(details: Details) {
        val res = StringBuilder()
        // A year of "0" or an empty year is skipped.
        if (!(details.releaseYear == "0") && details.releaseYear?.isNotEmpty() == true) {
            res.append("${details.releaseYear}")
        }

        if (details.ageRange.isNotEmpty()) {
            if (res.isNotEmpty()) {
                res.append("  |  ")
            }
            res.append("${details.ageRange}")
        }

        details.tags
            .filter { it.type == "country" }
            .also {
                if (it.isNotEmpty()) {
                    if (res.isNotEmpty()) {
                        res.append("  |  ")
                    }
                    res.append("${it.first().name}")
                }
            }

        // Content with related seasons shows a season count. Content without them shows the
        // runtime when the model allows it.
        val isContent = details.relatedSeason.isNullOrEmpty()

        if (!isContent) {
            val partName = getString(
                if (2 == details.category) {
                    R.string.section
                } else {
                    R.string.part
                }
            )

            // Example: three related seasons of category 2 give "3" followed by the section word.
            // Other categories use the part word.
            val resetString = "%s %s".format(details.relatedSeason?.size, partName)

            if (res.isNotEmpty()) res.append("  |  ")
            res.append(resetString)
        } else if (viewModel.showRuntime) {
            // The runtime comes from the details field rather than the argument. Example: 135
            // becomes 8100, giving 2 hours and (8100 − 7200) / 60 = 15 minutes, so the text is "2"
            // with the hour suffix and "15" with the minute suffix.
            val runtime: Long? = this.details?.let { it.runtime.toLong() * 60 }
            val hours = if (runtime == null) 0 else runtime.toInt() / 3600
            val minutes = (if (runtime == null) 0 else runtime.toInt() - hours * 3600) / 60

            // A zero runtime or a null details field appends neither a separator nor a value.
            if (res.isNotEmpty() && (minutes > 0 || hours > 0)) res.append("  |  ")
            when {
                (minutes > 0 && hours > 0) ->
                    res.append("$hours${getString(R.string.suffix_g)} $minutes${getString(R.string.suffix_ph)}")
                (minutes > 0) ->
                    res.append("$minutes${getString(R.string.suffix_ph)}")
                (hours > 0) ->
                    res.append("$hours${getString(R.string.suffix_g)}")
            }
        }

        if (details.labelSubtitleAudio.isNotEmpty()) {
            if (res.isNotEmpty()) {
                res.append("  |  ")
            }
            res.append("${details.labelSubtitleAudio}")
        }
        if (res.isNotEmpty() && details.resolution != 0) {
            res.append("  |  ")
        }
        when (details.resolution) {
            1 -> res.append("SD")
            2 -> res.append("HD")
            3 -> res.append("Full HD")
            4 -> res.append("4K")
        }

        // Keep at most five segments, one less when the line is prefixed
        val segments = res.split("  |  ").toTypedArray()
        // Example: six segments without a prefix keep the first five. With isPrefixed, five
        // segments keep four.
        val prefixCount = if (isPrefixed) 1 else 0
        if (segments.size + prefixCount > 5) {
            val segmentsTemp = segments.take(5 - prefixCount)
            res.setLength(0)
            segmentsTemp.forEach {
                if (res.isNotEmpty()) {
                    res.append("  |  ")
                }
                res.append(it)
            }
        }

        // Appended after the cap, so this tag can make the line longer than five segments.
        if (details.hasObjectDetection == true) {
            if (res.isNotEmpty()) {
                res.append("  |  ")
            }
            res.append(getString(R.string.tag_object_detection))
        }

        tvOther?.text = res.toString()
    }

    fun updateContentRestriction() {
        val restrictionMessage =
            RemoteConfigHolder.getInstance()?.config?.getString("multi_profile") ?: ""
        val multiProfileWarning = restrictionMessage.fromJson(MultiProfileWarning::class.java)
        if (multiProfileWarning?.isShowTitleRestriction == true) {
            if (viewModel.contentDetails.value?.isComingSoon == 1 ||
                viewModel.detailsLive.value?.isComingSoon == 1
            ) {
                tvContentRestriction?.show()
                return
            }
        }
        tvContentRestriction?.hide()
    }

    /**
     * Acts on the result of a play check. The return value is true for error codes other than 0
     * and 208, and when a standby or duration is positive in the paths that test them. It is false
     * after showing a popup, sending a kid event, doing nothing for non-trial data, or redirecting
     * to login.
     */
    fun handleVipCheck(
        errorCode: Int?,
        fromViewHome: Int,
        standby: Long?,
        data: PlayableData?,
        action: Int?,
        orderId: String?,
        referer: String?
    ): Boolean {
        val duration: Long = data?.duration ?: 0L
        val packageId = data?.packages?.firstOrNull()?.textId ?: ""

        if (errorCode == null || errorCode != 0) {
            // Only 208 is handled among the non-zero or null codes. Every other such code returns
            // true straight away.
            if (errorCode == null || errorCode != 208) return true
            if (fromViewHome == 1) {
                val vipPopupType = viewModel.vipPopupType(data)
                // An empty popup type from the view model falls back to LOGIN_VIP_CONTENT.
                val popupType = if (vipPopupType.isEmpty()) "LOGIN_VIP_CONTENT" else vipPopupType
                if (preferenceStorage.isKidsMode()) {
                    CacheHolder.store(
                        EventProperties().apply {
                            eventName = "global_event/display_dialog_content_vip_kid"
                            params["package_name"] = when (packageId) {
                                "" -> "VIP"
                                "hbo" -> "HBO GO"
                                else -> packageId.uppercase()
                            }
                        }
                    )
                    // In kid mode the VIP popup is replaced by a stored kid event. The intro
                    // player is paused, and playerPaused records whether it was playing.
                    val player = playerFragment
                    if (player is VideoIntroPlayerFragment) {
                        playerPaused = player.isPlaying()
                        player.pausePlayback()
                    }
                } else {
                    // && binds tighter than ||. Example: a null standby with a duration of 30
                    // returns true without a popup.
                    if (standby != null && standby > 0L || duration > 0L) {
                        return true
                    }
                    // Positionally, action is taken as actionFrom, orderId as json and referer as
                    // url.
                    showPaymentDialog(popupType, action, orderId, referer)
                }
            } else {
                // For other sources, only trial data leads anywhere: a kid event in kid mode, or
                // the engagement popup with its loaded event.
                if (data != null && data.isTrial) {
                    if (preferenceStorage.isKidsMode()) {
                        CacheHolder.store(
                            EventProperties().apply {
                                eventName = "global_event/display_dialog_content_vip_kid"
                                params["package_name"] = when (packageId) {
                                    "" -> "VIP"
                                    "hbo" -> "HBO GO"
                                    else -> packageId.uppercase()
                                }
                            }
                        )
                    } else {
                        AnalyticsManager.trackEvent(
                            EventProperties().apply {
                                eventName = "engagement_trigger_dialog_loaded"
                            }
                        )
                        showPaymentDialog("ENGAGEMENT_TRIGGER", action, orderId, referer)
                    }
                }
            }
        } else {
            if (fromViewHome == 0) {
                // From source 0, a first-episode flag of 1 or a zero duration goes to login
                // instead of a popup. navigateToLogin does nothing for a logged-in user.
                val isFirstEpisode = data?.firstEpisodeFlag == 1
                if (isFirstEpisode || duration == 0L) {
                    navigateToLogin("", "")
                    return false
                }
            }
            // The family and sport popups get only the localized type. The hbo popup also carries
            // action, order id and referer.
            when (packageId) {
                "family" -> showPaymentDialog(viewModel.getLocalizedString("NON_LOGIN_CONTENT_VIP_FAMILY"))
                "sport" -> showPaymentDialog(viewModel.getLocalizedString("NON_LOGIN_CONTENT_VIP_SPORT"))
                "hbo" -> showPaymentDialog(
                    viewModel.getLocalizedString("NON_LOGIN_CONTENT_VIP_HBO"),
                    action, orderId, referer
                )
                else -> {
                    // Any other package returns true when standby or duration is positive.
                    // Otherwise trial data gets the engagement popup and the rest get the
                    // non-login VIP popup.
                    if (standby != null && standby > 0L || duration > 0L) {
                        return true
                    }
                    if (data != null && data.isTrial) {
                        AnalyticsManager.trackEvent(
                            EventProperties().apply {
                                eventName = "engagement_trigger_dialog_loaded"
                            }
                        )
                        showPaymentDialog("ENGAGEMENT_TRIGGER", action, orderId, referer)
                    } else {
                        showPaymentDialog(
                            viewModel.getLocalizedString("NON_LOGIN_VIP_CONTENT"),
                            action, orderId, referer
                        )
                    }
                }
            }
        }
        return false
    }

    fun updateShareButton() {
        // Kid mode disables sharing and tints the top drawable, at index 1 of compoundDrawables,
        // grey instead of white.
        tvShare?.isEnabled = !preferenceStorage.isKidsMode()
        if (preferenceStorage.isKidsMode()) {
            tvShare?.compoundDrawables?.get(1)?.setTint(Color.parseColor("#646464"))
        } else {
            tvShare?.compoundDrawables?.get(1)?.setTint(Color.parseColor("#FFFFFF"))
        }
    }

    fun dismissPaymentDialog() {
        // Not after the state is saved (the activity recreated with the popup up, as for a change of
        // the system's dark mode or language): the popup goes with the screen then.
        if (!childFragmentManager.isStateSaved) paymentDialog?.dismiss()
        // Clearing the flag lets the rotation callbacks act again. porterAction reapplies the lock
        // and layout for the current mode.
        viewModel.isLoaded = false
        porterAction(viewModel.isFullScreen)
    }

    /**
     * The first live intro always builds a view model scoped to itself and registers it under the
     * content id. Later intros reuse the model registered for their id, or build and register
     * their own. Example: A opens id X and registers; B stacked on A for X reuses A's model; C for
     * id Y registers its own.
     */
    fun createIntroViewModel(): VideoIntroViewModel {
        val contentId = arguments?.getString("DETAIL_ID") ?: ""
        return if (instanceCount == 1) {
            ViewModelProvider(this).get(VideoIntroViewModel::class.java).also {
                // put here replaces any model already registered under the same id.
                activityViewModel.rateLimiter.put(contentId, it)
                ownsViewModel = true
            }
        } else {
            activityViewModel.rateLimiter.get(contentId) as? VideoIntroViewModel
                ?: ViewModelProvider(this).get(VideoIntroViewModel::class.java).also {
                    activityViewModel.rateLimiter.put(contentId, it)
                    ownsViewModel = true
                }
        }
    }
}
