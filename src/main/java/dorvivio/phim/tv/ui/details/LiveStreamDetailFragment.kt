/*
 * Runs the live stream detail screen: it loads the detail named by the DETAIL_ID argument, reloads
 * it on a timer, and hosts a player child fragment in video_container, plus a game overlay and a
 * full-screen popup when needed. Most view-model LiveData goes to LiveStreamDetailCallback
 * instances, told apart by a number, while this class owns the layout switches between a 16:9
 * portrait player and full-screen landscape. The view model's paused flag links these parts: the
 * full-screen button, rotation, back presses and the back-to-game layouts all read or flip it.
 * Ordering also rests on the view model, which shows the TVOD rent or pre-order banner and turns a
 * REQUESTED_ACTION argument into one dialog event before clearing it. The invite flow runs a
 * 60-second countdown that gates the game fragment, and a guarded dialog handles the end of the
 * stream. The view model is created in onCreate before any view work, and the orientation manager
 * is built last in onViewCreated and dropped in onDetach.
 */
package dorvivio.phim.tv.ui.details

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.facebook.CallbackManager
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import app.remoteconfig.CacheHolder
import app.remoteconfig.RemoteConfigHolder
import app.remoteconfig.RemoteConfigSource
import app.analytics3.SentryLogger
import app.timeunit.DateTimeUtils as DateFormatter
import app.billing.DisplayUtils
import app.popup.PopupDialog
import app.popup.TvodPopupFragment
import app.ui.FragmentResultHandler as GameDialogResultListener
import app.ui.applyIoMainSchedulers as applySchedulers
import app.ui.enableImmersiveMode as enterImmersiveMode
import app.ui.clearFullscreen as exitImmersiveMode
import app.ui.hide
import app.ui.hideKeyboard
import app.ui.setFullscreen as hideStatusBar
import app.ui.isVisible as isShowing
import app.ui.resetSystemUi as restoreSystemUi
import app.ui.setOnDebouncedClickListener as setSafeOnClickListener
import app.ui.show
import app.ui.clearFullscreen as showStatusBar
import app.ui.subscribeWithResult as subscribeSafe
import app.zaltevan.game.GameDialogFragment
import app.zaltevan.game.ZalteVanGameFragment
import gamestate.ScreenOrientation as GameOrientation
import gamestate.GameState
import app.dialog.LoginStatus
import app.dialog.DialogType as PopupType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Formatter
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.dispatch6.SwitchClickListener
import app.ribbon.DetailTabsAdapter
import app.details.actions.HiltLiveStreamDetailBase
import app.details.actions.LiveStreamDetailClickListener as LiveStreamClickListener
import app.details.actions.LiveStreamDetailCallback
import app.details.actions.LiveStreamOrientationListener
import app.details.actions.LiveStreamPageChangeListener
import app.details.actions.LiveStreamPlayerFragment
import app.details.actions.ResetLiveStreamStateAction
import app.details.actions.ResultListener
import app.details.actions.TermConditionHandler
import app.util.MiscUtils
import app.prefs.AppPreferences
import app.common2.AppActivity
import app.common2.showToast
import app.bytes.navigateSafe
import app.util2.formatCurrency
import app.bytes.NavigationUtils
import app.dispatch2.UiUtils
import app.billing3.PopupFormatter
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager as AnalyticsTracker
import dorvivio.phim.tv.shared.commons.OrientationManager
import dorvivio.phim.tv.shared.const_.LivestreamState as LiveStreamState
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.billing.PreOrderBizInfo
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.zaltevan.TermConditionResponseDetail
import dorvivio.phim.tv.shared.models.tvod.TvodConfig
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment
import dorvivio.phim.tv.v2.ActivityViewModel

/**
 * Overrides base-class hooks for view clearing, back handling, global events and layout choice,
 * and exposes several fields and methods to the numbered callback and click-listener classes it
 * creates with itself as the argument.
 */
class LiveStreamDetailFragment : HiltLiveStreamDetailBase() {
    /**
     * Read for login and VIP status, which choose the comment input, the analytics user_type, the
     * login redirects from order buttons, and the invite shortcut for guests.
     */
    @Inject
    lateinit var preferenceStorage: AppPreferences

    /**
     * Source of the "config_tvod_phase_2" TvodConfig that supplies the banner image and button
     * text for the TVOD order area.
     */
    @Inject
    lateinit var remoteConfigs: RemoteConfigSource

    @Inject
    lateinit var sentryLogger: SentryLogger

    /**
     * Backs findViewCached. A missing view is never stored, because the inner return null leaves
     * getOrPut before it inserts, so a view that appears later is still found on the next lookup.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /** The view of the given id under this screen's view, cached until the view goes. */
    fun findViewCached(id: Int): View? =
        viewCache.getOrPut(id) { view?.findViewById(id) ?: return null }

    /**
     * Empties the cache so a recreated view hierarchy is looked up afresh instead of returning
     * views from the old one.
     */
    override fun clearViews() = viewCache.clear()

    /**
     * Scoped to this fragment and assigned in onCreate; every method here reads it, so none may
     * run before onCreate.
     */
    lateinit var viewModel: LiveStreamViewModel
    /**
     * Replaced in onCreate, where a Formatter for the default locale is built over it.
     */
    var formatBuilder = StringBuilder()
    /**
     * Seconds left in the invite countdown, from 60 down to 0, handed to the game fragment as
     * CURRENT_COUNTDOWN_VALUE; it stays null until an invite countdown has started.
     */
    var countdownValue: Int? = null
    /**
     * Shared with the hosting activity; its tvodRemindLive stream is observed in onViewCreated.
     */
    val activityViewModel: ActivityViewModel by activityViewModels()

    /**
     * This and liveDisposable are disposed in onDestroyView.
     */
    var detailDisposable: Disposable? = null
    var liveDisposable: Disposable? = null
    /**
     * The invite countdown; disposed when it reaches zero, when the invite layout is hidden, when
     * the game opens and in onDestroyView.
     */
    var inviteCountdownDisposable: Disposable? = null

    /**
     * Exposed as a plain field for Java callers. It is non-null only while the game overlay was
     * set up by showGameFragment and not yet removed by dismissGameOverlay, and
     * onFullscreenClicked picks its branch from it.
     */
    @JvmField var gameFragment: ZalteVanGameFragment? = null

    /**
     * Created anew for each Facebook share and dropped in onDestroy.
     */
    var callbackManager: CallbackManager? = null
    /**
     * Built at the end of onViewCreated and set to null in onDetach, so every use goes through a
     * null check.
     */
    var orientationManager: OrientationManager? = null

    /**
     * Recreated in each onViewCreated and placed into video_container; it may receive the search
     * arguments.
     */
    lateinit var playerFragment: LiveStreamPlayerFragment

    var isGameActive = false
    var allowPlayback = true
    var tvodPopupFragment: TvodPopupFragment? = null
    var isPendingLogin = false
    var isRestoring = false
    /**
     * Set from dismissGameOverlay's restoreGame flag; the next full-screen tap with no game shown
     * reopens the game once and clears it.
     */
    var restoreGameOverlay = false
    /**
     * Remembers the registered popup-dialog callback so onViewCreated can remove the previous one
     * first; without that, each new view would add another pair of pause and resume calls.
     */
    private var popupDialogCallback: FragmentManager.FragmentLifecycleCallbacks? = null

    /**
     * While set, showEndStreamDialog returns at once, so it builds at most one dialog for as long
     * as this field holds one.
     */
    var endStreamDialog: PopupDialog? = null
    var outStreamAds: OutStreamAds? = null

    /**
     * Full width with zero height and a "16:9" ratio, so ConstraintLayout derives the height from
     * the width: a 1080 px wide container gets about 608 px. One lazy instance is reused each time
     * the player leaves full screen.
     */
    val aspectLayoutParams by lazy {
        ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            0
        ).apply { dimensionRatio = "16:9" }
    }

    /**
     * Fills the parent in both directions for full-screen playback.
     */
    val fullLayoutParams by lazy {
        ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
    }

    // When the login screen closes while a login was awaited, record whether the user is now signed in
    val loginFragmentCallback = object : FragmentManager.FragmentLifecycleCallbacks() {
        // Registered on the parent fragment manager in onViewCreated and removed in onDestroy.
        override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
            // Acts only when navigateToLogin left the view model in WAITING_LOGIN, so a login
            // screen closed in any other flow leaves the state alone.
            if (f is LoginFragment && viewModel.handleState == LoginStatus.WAITING_LOGIN) {
                if (preferenceStorage.isLoggedIn()) {
                    viewModel.setHandleState(LoginStatus.LOGINED)
                } else {
                    viewModel.setHandleState(LoginStatus.NOT_LOGIN_YET)
                }
            }
        }
    }

    /**
     * Created during construction because AndroidX requires result launchers to be registered
     * before the fragment reaches CREATED; the callback gets selector 0 here and 1 for the loser
     * launcher.
     */
    val winnerPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), LiveStreamDetailCallback(this, 0))

    val loserPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), LiveStreamDetailCallback(this, 1))

    /**
     * Signed-in users get the comment EditText; guests get vCommentDetail, whose click asks for
     * login (wired in onViewCreated).
     */
    fun updateCommentVisibility() {
        if (preferenceStorage.isLoggedIn()) {
            view?.findViewById<EditText>(R.id.etcomment)?.show()
            view?.findViewById<TextView>(R.id.vCommentDetail)?.hide()
        } else {
            view?.findViewById<EditText>(R.id.etcomment)?.hide()
            view?.findViewById<TextView>(R.id.vCommentDetail)?.show()
        }
    }

    /**
     * Landscape or upside-down portrait sets the paused flag if it is clear, or else unlocks the
     * orientation. Portrait does the reverse: it clears a set flag, or else unlocks. Example:
     * rotating to landscape with the flag clear only sets it.
     */
    fun handleOrientationChange(orientation: Orientation) {
        // Makes the whole screen measure again for the new orientation before state changes.
        view?.requestLayout()
        if (orientation == Orientation.LANDSCAPE || orientation == Orientation.PORTRAIT_UPDOWN) {
            if (viewModel.isPaused) {
                orientationManager?.unlockOrientation()
            } else {
                viewModel.setPaused(true)
            }
        }
        if (orientation == Orientation.PORTRAIT) {
            if (viewModel.isPaused) {
                viewModel.setPaused(false)
            } else {
                orientationManager?.unlockOrientation()
            }
        }
    }

    /**
     * Sends "view_live_event_detail_button_selected" with the stream's id and title, a fixed
     * "tvod" play type, and the flow and button passed in.
     */
    fun trackButtonSelected(flowName: String, buttonName: String) {
        AnalyticsTracker.trackEvent(
            EventProperties().apply {
                eventName = "view_live_event_detail_button_selected"
                params["content_id"] = viewModel.currentContentId
                params["content_name"] = viewModel.liveStreamDetail.value?.title
                params["content_play_type"] = "tvod"
                // Checked in order, so a signed-out user is "guest" even if the VIP flag is set.
                params["user_type"] = when {
                    !preferenceStorage.isLoggedIn() -> "guest"
                    preferenceStorage.isVipUser() -> "VIP"
                    else -> "free"
                }
                params["content_selected_button"] = buttonName
                params["flow_name"] = flowName
            }
        )
    }

    /**
     * Sends nothing unless PopupFormatter accepts flowName as a VIP popup type.
     */
    fun trackPackageEvent(flowName: String, eventName: String) {
        if (PopupFormatter.isVipPopupType(flowName)) {
            AnalyticsTracker.trackEvent(
                EventProperties().apply {
                    this.eventName = eventName
                    params["user_type"] = when {
                        !preferenceStorage.isLoggedIn() -> "guest"
                        preferenceStorage.isVipUser() -> "VIP"
                        else -> "free"
                    }
                    // Uses the first package's id, and 0 when there is no detail, no package list
                    // or an empty one.
                    params["package_id"] = viewModel.liveStreamDetail.value
                        ?.packages
                        ?.firstOrNull()
                        ?.id
                        ?: 0
                }
            )
        }
    }

    /**
     * A back press first clears a set paused flag and stays on the screen; only with the flag
     * clear does it navigate up. In both cases the trailer, ad and premiere end callbacks run,
     * through the model captured before the call.
     */
    override fun handleBackPressed() {
        val model = viewModel
        if (model.isPaused) {
            viewModel.setPaused(false)
        } else {
            NavHostFragment.findNavController(this).navigateUp()
        }
        model.onTrailerEnd.invoke()
        model.onAdEnd.invoke()
        model.onPremiereEnd.invoke()
    }

    /** Handlers run when the activity's global event of that name comes in. */
    private val globalEventHandlers = HashMap<String, () -> Unit>()

    fun observeGlobalEvent(name: String, handler: () -> Unit) {
        globalEventHandlers[name] = handler
    }

    /**
     * Events with no name are ignored. A registered handler runs before the built-in cases, so
     * "global_event/user_changed" runs ResetLiveStreamStateAction and then matches no case.
     */
    override fun onEvent(event: EventProperties) {
        val name = event.eventName ?: return
        globalEventHandlers[name]?.invoke()

        when (name) {
            "global_event/player_resume" -> {
                viewModel.onEvent(EventProperties().apply { eventName = "ui/livestream/player_resume" })
            }
            "global_event/PLAYER_END_LIVESTREAMS" -> {
                // A stream with isPremium 5, permission 206 and a non-empty contentId gets a
                // payment-status check instead of the end dialog; any other stream, or no detail
                // at all, shows the default END_STREAM dialog.
                val stream = viewModel.liveStreamDetail.value
                if (stream != null && stream.isPremium == 5 && stream.permission == 206 &&
                    !stream.contentId.isNullOrEmpty()
                ) {
                    val contentId = stream.contentId ?: return
                    viewModel.checkPaymentStatus(contentId)
                    return
                }
                showEndStreamDialog(null, null, false)
            }
            "global_event/account_deleted_pause_player", "global_event/player_pause" -> {
                viewModel.onEvent(EventProperties().apply { eventName = "ui/livestream/player_pause" })
            }
            "global_event/expired_login" -> {
                NavHostFragment.findNavController(this).navigateUp()
            }
        }
    }

    fun sendComment() {
        (requireActivity() as AppActivity).hideKeyboard()
        viewModel.verifyDevice(
            viewModel.liveStreamDetail.value?.id ?: "",
            view?.findViewById<EditText>(R.id.etcomment)?.text.toString()
        )
        view?.findViewById<EditText>(R.id.etcomment)?.text?.clear()
    }

    /**
     * Does nothing once the fragment is detached or when the layout has no game_indicator
     * container.
     */
    fun showGameFragment() {
        if (!isAdded) return
        view?.findViewById<FrameLayout>(R.id.game_indicator)
            ?: return

        // Hides both back-to-game shortcuts because the game itself is about to cover that area.
        view?.findViewById<LinearLayout>(R.id.layout_back_to_game_normal)?.hide()
        view?.findViewById<LinearLayout>(R.id.layout_back_to_game_fullscreen)?.hide()

        view?.findViewById<FrameLayout>(R.id.game_indicator)?.visibility = View.VISIBLE

        val transaction = childFragmentManager.beginTransaction()
        val contentId = viewModel.currentContentId
        val contentName = viewModel.liveStreamDetail.value?.title
        val loginStatus = viewModel.handleState
        // Copied into the arguments, so the game starts from the seconds the invite countdown had
        // left.
        val countdown = countdownValue
        gameFragment = ZalteVanGameFragment().apply {
            // The result key in the arguments is the same string the listener below is registered
            // under.
            arguments = bundleOf(
                "contentId" to contentId,
                "RAP_VIET_RESULT_KEY" to "RAP_VIET_RESULT_KEY",
                "CONTENT_NAME" to contentName,
                "LOGIN_STATUS" to loginStatus,
                "CURRENT_COUNTDOWN_VALUE" to countdown
            )
        }
        // Tied to the view lifecycle, so the listener goes when the view is destroyed; registering
        // it again for the same key replaces the earlier one.
        childFragmentManager.setFragmentResultListener(
            "RAP_VIET_RESULT_KEY",
            viewLifecycleOwner,
            ResultListener(this)
        )
        gameFragment?.let {
            // Replace keeps a single game fragment in the container, and the back-stack entry lets
            // back remove it.
            transaction.replace(requireView().findViewById<FrameLayout>(R.id.game_indicator).id, it, null)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    /**
     * Full screen, on a phone that reports landscape, first sets the 16:9 params and locks
     * portrait, then locks landscape. On any device full screen hides the system bars; leaving it
     * locks portrait and restores the system UI.
     */
    fun applyVideoLayout(isFullscreen: Boolean) {
        if (isFullscreen) {
            if (!DisplayUtils.isTablet(requireContext())) {
                if (orientationManager?.orientationState == Orientation.LANDSCAPE) {
                    view?.findViewById<FrameLayout>(R.id.video_container)?.layoutParams = aspectLayoutParams
                    orientationManager?.lockPortrait()
                }
            }
            orientationManager?.lockLandscape()
            (requireActivity() as AppActivity).enterImmersiveMode()
            (requireActivity() as AppActivity).hideStatusBar()
        } else {
            orientationManager?.lockPortrait()
            (requireActivity() as AppActivity).exitImmersiveMode()
            (requireActivity() as AppActivity).showStatusBar()
            (requireActivity() as AppActivity).restoreSystemUi()
        }
        // Example: isFullscreen true gives fullLayoutParams (match parent both ways); false gives
        // the shared 16:9 params.
        val params = if (!isFullscreen) aspectLayoutParams else fullLayoutParams
        view?.findViewById<FrameLayout>(R.id.video_container)?.layoutParams = params
        view?.findViewById<FrameLayout>(R.id.video_container)?.requestLayout()
        if (isVisible && isAdded && gameFragment != null) {
            // Detach and re-attach the game so it redraws for the new layout
            childFragmentManager.beginTransaction().detach(gameFragment!!).commitNow()
            // The orientation is set while the game is detached, so its re-attached view is built
            // in portrait; full screen leaves the value it already had.
            if (!isFullscreen) {
                gameFragment?.orientation = GameOrientation.PORTRAIT
            }
            childFragmentManager.beginTransaction().attach(gameFragment!!).commitNow()
        }
        // isFirstPlay is set by dismissGameOverlay(showBackToGame = true); after that only the
        // normal-layout shortcut follows full-screen changes here.
        if (viewModel.isFirstPlay) {
            if (isFullscreen) {
                view?.findViewById<LinearLayout>(R.id.layout_back_to_game_normal)?.hide()
            } else {
                view?.findViewById<LinearLayout>(R.id.layout_back_to_game_normal)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Ignored while the full-screen game popup is showing. With no game and a stream of type 1, it
     * either reopens a game marked for restore or flips the paused flag and hides the invite or
     * the game reminder. With no game and any other type, it may lock landscape before flipping. A
     * game in INVITE state either shows the not-attend popup or flips. Any other game state
     * fetches the terms.
     */
    fun onFullscreenClicked() {
        val popup = view?.findViewById<FrameLayout>(R.id.layout_popup_fullscreen)
        if (popup != null && popup.isShowing()) return

        // Only type 1 streams report "fullscreen_selected".
        if (viewModel.liveStreamDetail.value?.type == 1) {
            val contentId = viewModel.currentContentId
            val contentName = viewModel.getStreamTitle()
            AnalyticsTracker.trackEvent(
                EventProperties().apply {
                    eventName = "fullscreen_selected"
                    params["content_id"] = contentId
                    params["content_name"] = contentName
                }
            )
        }

        val game = gameFragment
        if (game == null) {
            if (viewModel.liveStreamDetail.value?.type == 1) {
                if (restoreGameOverlay) {
                    restoreGameOverlay = false
                    // Only ever clears the flag, since the call runs just when it is set.
                    if (viewModel.isPaused) {
                        viewModel.setPaused(!viewModel.isPaused)
                    }
                    showGameFragment()
                } else {
                    // Turning off the paused flag here also dismisses the invite, stops its
                    // countdown and calls removeFromFavorite for the current content.
                    if (viewModel.isPaused) {
                        view?.findViewById<ConstraintLayout>(R.id.layout_invite)?.hide()
                        inviteCountdownDisposable?.dispose()
                        viewModel.removeFromFavorite(viewModel.currentContentId)
                    } else {
                        val remind = view?.findViewById<RelativeLayout>(R.id.layout_game_remind)
                        if (remind != null && remind.visibility == View.VISIBLE) {
                            view?.findViewById<RelativeLayout>(R.id.layout_game_remind)?.hide()
                        }
                    }
                    viewModel.setPaused(!viewModel.isPaused)
                }
            } else {
                // Only phones in portrait are forced to landscape; tablets and phones already
                // rotated just flip the flag.
                val manager = orientationManager
                if (manager != null && !DisplayUtils.isTablet(requireContext()) &&
                    manager.orientationState == Orientation.PORTRAIT
                ) {
                    manager.lockLandscape()
                }
                viewModel.setPaused(!viewModel.isPaused)
            }
        } else if (game.gameState == GameState.INVITE) {
            // While the invite game is on screen, a full-screen tap cancels its poll and asks
            // through the NOT_ATTEND_FULLSCREEN popup instead of changing layout.
            if (game.isAdded && gameFragment?.isVisible == true) {
                gameFragment?.let {
                    if (it.isAdded && it.isVisible) {
                        it.viewModel.cancelPoll()
                    }
                }
                showPopupFullscreen(PopupType.NOT_ATTEND_FULLSCREEN, null)
                return
            }
            val manager = orientationManager
            if (manager != null && !DisplayUtils.isTablet(requireContext()) &&
                manager.orientationState == Orientation.PORTRAIT
            ) {
                manager.lockLandscape()
            }
            viewModel.setPaused(!viewModel.isPaused)
        } else {
            val model = viewModel
            val contentId = viewModel.currentContentId
            // The request's disposable goes into the view model, so its lifetime follows the
            // model, and TermConditionHandler receives the result.
            model.addDisposable(
                model.termsApi.getTermConditions(contentId)
                    .applySchedulers()
                    .subscribeSafe(TermConditionHandler(model))
            )
        }
    }

    /**
     * Returns false while detached: the null check on context short-circuits before requireContext
     * could throw.
     */
    fun hasWriteStoragePermission(): Boolean {
        return context != null && ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider(this) ties the model to this fragment, not the activity, and
        // clearSession then runs on every creation.
        viewModel = ViewModelProvider(this).get(LiveStreamViewModel::class.java)
        formatBuilder = StringBuilder()
        Formatter(formatBuilder, Locale.getDefault())
        viewModel.clearSession()
    }

    override fun onDestroy() {
        // Leaves full screen first, so the activity gets portrait and its system bars back; the
        // activity is still attached here because onDetach comes later.
        applyVideoLayout(false)
        callbackManager = null
        orientationManager?.lockPortrait()
        parentFragmentManager.unregisterFragmentLifecycleCallbacks(loginFragmentCallback)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Posts false so the next view of this fragment starts with the paused flag clear.
        viewModel.pausedState.postValue(false)
        // Stops the periodic detail reload and clears the field, so a new view's
        // loadStreamFromArguments starts with no old subscription.
        viewModel.refreshDisposable?.dispose()
        viewModel.refreshDisposable = null
        detailDisposable?.dispose()
        liveDisposable?.dispose()
        inviteCountdownDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // The activity-bound manager must not outlive the attachment; onViewCreated builds a new
        // one.
        orientationManager = null
        // Stores a "global_event/update_continous_watch" event in CacheHolder when the fragment
        // detaches.
        CacheHolder.store(
            EventProperties().apply {
                eventName = "global_event/update_continous_watch"
            }
        )
    }

    override fun onPause() {
        // Once the stream has reached LIVESTREAM_END no pause event is sent.
        if (viewModel.liveStreamType != LiveStreamState.LIVESTREAM_END)
            viewModel.onEvent(EventProperties().apply { eventName = "ui/livestream/player_pause" })
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Clears focus and hides the keyboard so a returning screen does not reopen it over the
        // player; skipped when no context is attached.
        val context = context
        if (context != null) {
            view?.findViewById<EditText>(R.id.etcomment)?.clearFocus()
            UiUtils.hideKeyboard(
                context,
                view?.findViewById(R.id.etcomment)
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resize mode keeps the comment input above the keyboard.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        playerFragment = LiveStreamPlayerFragment()
        // Only an index above 0 is forwarded: index 3 with keyword "abc" gives the player both
        // values, while a missing or 0 index leaves it without arguments.
        val searchIndex = arguments?.getInt("search_item_index_selected", 0) ?: 0
        if (searchIndex > 0) {
            val searchKeyword = arguments?.getString("search_keyword", "") ?: ""
            playerFragment.arguments = bundleOf(
                "search_keyword" to searchKeyword,
                "search_item_index_selected" to searchIndex
            )
            // Removed after forwarding, so a later view of this fragment does not pass the same
            // search again.
            arguments?.remove("search_item_index_selected")
            arguments?.remove("search_keyword")
        }
        // Replaces any earlier player in video_container and records a back-stack entry; the
        // commit is asynchronous.
        childFragmentManager.beginTransaction()
            .replace(requireView().findViewById<FrameLayout>(R.id.video_container).id, playerFragment, null)
            .addToBackStack(null)
            .commit()

        loadStreamFromArguments()
        // The info and comment tabs, once the first details are loaded: the info tab reads them as it opens.
        viewModel.liveStreamDetail.observe(viewLifecycleOwner) { detail ->
            val pager = view.findViewById<ViewPager>(R.id.vpLiveStream)
            // The adapter is set once: a null detail or missing pager waits for the next value,
            // and any later value returns because the adapter already exists.
            if (detail == null || pager == null || pager.adapter != null) return@observe
            pager.adapter = DetailTabsAdapter(childFragmentManager).also { it.hostView = view }
            pager.addOnPageChangeListener(LiveStreamPageChangeListener(this))
        }

        // Each observer is a LiveStreamDetailCallback told apart by its number. Across this file
        // the numbers 0 to 14 are each used once, counting the two permission launchers.
        if (isAdded) {
            activityViewModel.tvodRemindLive.observe(viewLifecycleOwner, LiveStreamDetailCallback(this, 2))
            viewModel.liveStreamDetail.observe(viewLifecycleOwner, LiveStreamDetailCallback(this, 6))
            viewModel.pausedState.observe(viewLifecycleOwner, LiveStreamDetailCallback(this, 7))
            viewModel.isFavorite.observe(viewLifecycleOwner, LiveStreamDetailCallback(this, 8))
            viewModel.dialogEvents.observe(viewLifecycleOwner, LiveStreamDetailCallback(this, 9))
            viewModel.termsDetailEvents.observe(viewLifecycleOwner, LiveStreamDetailCallback(this, 10))
            viewModel.showTermsEvents.observe(viewLifecycleOwner, LiveStreamDetailCallback(this, 11))
            viewModel.showPremiumDialog.observe(viewLifecycleOwner, LiveStreamDetailCallback(this, 12))
            viewModel.termsContentEvents.observe(viewLifecycleOwner, LiveStreamDetailCallback(this, 13))
            // Stored in globalEventHandlers and run by onEvent when the activity reports a user
            // change.
            observeGlobalEvent("global_event/user_changed", ResetLiveStreamStateAction(this))
            viewModel.billing.observe(viewLifecycleOwner, LiveStreamDetailCallback(this, 14))
            viewModel.upgradeEvents.observe(viewLifecycleOwner, LiveStreamDetailCallback(this, 3))
            viewModel.livePlaybackEvents.observe(viewLifecycleOwner, LiveStreamDetailCallback(this, 4))
            viewModel.isVipRequired.observe(viewLifecycleOwner, LiveStreamDetailCallback(this, 5))
        }
        // Acts only when a manager from an earlier view of this fragment still exists; the new one
        // is built at the end of this method.
        orientationManager?.lockPortrait()
        // Tapping the background or the video area hides the keyboard.
        view.findViewById<RelativeLayout>(R.id.rlMainLiveStream)?.setSafeOnClickListener {
            (requireActivity() as AppActivity).hideKeyboard()
        }
        view.findViewById<ConstraintLayout>(R.id.clVideo)?.setSafeOnClickListener {
            (requireActivity() as AppActivity).hideKeyboard()
        }

        // The same choice as updateCommentVisibility, made at view creation only when the paused
        // flag is set.
        if (viewModel.isPaused) {
            if (preferenceStorage.isLoggedIn()) {
                view.findViewById<EditText>(R.id.etcomment)?.show()
                view.findViewById<TextView>(R.id.vCommentDetail)?.hide()
            } else {
                view.findViewById<EditText>(R.id.etcomment)?.hide()
                view.findViewById<TextView>(R.id.vCommentDetail)?.show()
            }
        }

        view.findViewById<TextView>(R.id.vCommentDetail)?.setSafeOnClickListener {
            // Only guests get the login request, tagged with the "from_comment" source.
            if (!preferenceStorage.isLoggedIn()) {
                viewModel.requireLogin("from_comment")
            }
        }

        view.findViewById<EditText>(R.id.etcomment)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // The send button shows only while the input has at least one character.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    this@LiveStreamDetailFragment.view?.findViewById<ImageButton>(R.id.imgButtonSend)?.show()
                } else {
                    this@LiveStreamDetailFragment.view?.findViewById<ImageButton>(R.id.imgButtonSend)?.hide()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        view.findViewById<ImageButton>(R.id.imgButtonSend)?.setSafeOnClickListener {
            sendComment()
        }
        view.findViewById<EditText>(R.id.etcomment)?.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // A null event means the IME's send action, not a hardware key, triggered the
                // call. Returning false leaves the action unhandled, so the default editor
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND && event == null) {
                    sendComment()
                }
                return false
            }
        })

        // Pause the player while a popup dialog is shown and resume it afterwards
        popupDialogCallback?.let { childFragmentManager.unregisterFragmentLifecycleCallbacks(it) }
        // The false argument limits the callback to direct children of childFragmentManager, so
        // nested dialogs do not pause or resume playback.
        childFragmentManager.registerFragmentLifecycleCallbacks(object :
            FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(
                fm: FragmentManager,
                f: Fragment,
                context: Context
            ) {
                if (f is PopupDialog) {
                    viewModel.onEvent(EventProperties().apply { eventName = "ui/livestream/player_pause" })
                }
            }

            override fun onFragmentDetached(
                fm: FragmentManager,
                f: Fragment
            ) {
                if (f is PopupDialog) {
                    viewModel.onEvent(EventProperties().apply { eventName = "ui/livestream/player_resume" })
                }
            }
        }.also { popupDialogCallback = it }, false)
        // Removing before adding keeps a single registration across repeated view creations.
        parentFragmentManager.unregisterFragmentLifecycleCallbacks(loginFragmentCallback)
        parentFragmentManager.registerFragmentLifecycleCallbacks(loginFragmentCallback, false)

        // Runs after the asynchronous player commit has had a chance to finish; if the player is
        // not yet added and visible, the full-screen button is left as it is.
        view.post {
            playerFragment.takeIf { it.isAdded && it.isVisible }?.view
                ?.findViewById<AppCompatImageView>(R.id.ibFullScreen)?.show()
        }

        // Built last, after every view and observer is set up, with a listener that receives this
        // fragment.
        orientationManager = OrientationManager((requireActivity() as AppActivity), this, LiveStreamOrientationListener(this))
        // LiveStreamClickListener numbers 0 to 3 are each used once in this file: 0 and 1 here, 2
        // and 3 in handleInviteState.
        view.findViewById<Button>(R.id.btn_back_to_game_normal)
            ?.setOnClickListener(LiveStreamClickListener(this, 0))
        view.findViewById<AppCompatImageButton>(R.id.ic_close_ads)
            ?.setOnClickListener(LiveStreamClickListener(this, 1))
    }

    /**
     * Stores restoreGame for the next full-screen tap. The game is removed only if it is added and
     * visible, but the container is hidden and the field cleared in every case.
     */
    fun dismissGameOverlay(showBackToGame: Boolean = false, restoreGame: Boolean = false) {
        restoreGameOverlay = restoreGame
        val fragment = gameFragment
        if (fragment != null && fragment.isAdded && fragment.isVisible) {
            childFragmentManager.beginTransaction().remove(fragment).commit()
        }
        view?.findViewById<FrameLayout>(R.id.game_indicator)?.hide()
        gameFragment = null
        // With showBackToGame, the shortcut that matches the paused flag appears: the normal one
        // when the flag is clear, the full-screen one when it is set.
        if (showBackToGame) {
            viewModel.isFirstPlay = true
            if (!viewModel.isPaused) {
                view?.findViewById<LinearLayout>(R.id.layout_back_to_game_normal)?.show()
                view?.findViewById<LinearLayout>(R.id.layout_back_to_game_fullscreen)?.hide()
            } else {
                view?.findViewById<LinearLayout>(R.id.layout_back_to_game_normal)?.hide()
                view?.findViewById<LinearLayout>(R.id.layout_back_to_game_fullscreen)?.show()
            }
        }
    }

    /**
     * Without a DETAIL_ID argument nothing loads and no timer starts.
     */
    fun loadStreamFromArguments() {
        arguments?.getString("DETAIL_ID")?.let { id ->
            viewModel.loadDetail(id)
            val model = viewModel
            // Drops the previous timer from the model first, so two reload loops never run
            // together.
            model.refreshDisposable?.let { model.removeDisposable(it) }
            // Periodically refresh the detail
            val disposable = Observable.interval(model.retryCount.toLong(), TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { model.loadDetail(id) }
            model.addDisposable(disposable)
            model.refreshDisposable = disposable
            arguments?.getInt("IS_PREMIUM")
        }
    }

    /**
     * Sets WAITING_LOGIN so loginFragmentCallback records the outcome when the login screen
     * closes.
     */
    fun navigateToLogin() {
        viewModel.setHandleState(LoginStatus.WAITING_LOGIN)
        val billing = viewModel.billing.value
        val isInTvodFlow = if (billing == null) {
            false
        } else {
            // False without billing data. Otherwise it is true unless the benefit type is non-zero
            // and endAt is not -1: type 0 gives true, type 3 with endAt -1 gives true, and type 3
            // with endAt 500 gives false.
            !(billing.benefitInfo.type != 0 && billing.benefitInfo.endAt != -1L)
        }
        // The destination id of the current back-stack entry, or 0 when there is no nav controller
        // or entry.
        val popBackAction =
            NavigationUtils.findNavControllerOrNull(this)?.currentBackStackEntry?.destination?.id ?: 0
        val bundle = bundleOf(
            "IsInTvodFlow" to isInTvodFlow,
            "ALLOW_SOCIAL_LOGIN" to true,
            "DETAIL_ID" to viewModel.currentContentId,
            "NAVIGATE_ACTION" to R.id.liveStreamDetailFragment,
            "REQUESTED_ACTION" to "ui/ribbon/item/rent",
            "action_from" to "from_payment_tvod",
            "POPBACK_ACTION" to popBackAction
        )
        NavigationUtils.findNavControllerOrNull(this)
            ?.navigateSafe(R.id.action_to_registerAccountOrLoginFragment, bundle)
    }

    /**
     * Game status 2 ends the method. When not yet joined, it either hides the invite for a guest
     * already invited or runs the invite with its countdown; when joined, it stops the invite and
     * opens the game.
     */
    fun handleInviteState(detail: TermConditionResponseDetail) {
        if (detail.getGameStatus() == 2) return

        if (detail.getIsJoined() == 0) {
            if (!preferenceStorage.isLoggedIn() &&
                preferenceStorage.invitedIds.split(",").contains(viewModel.currentContentId)
            ) {
                view?.findViewById<ConstraintLayout>(R.id.layout_invite)?.hide()
                inviteCountdownDisposable?.dispose()
                dismissGameOverlay(true)
            } else {
                view?.findViewById<ConstraintLayout>(R.id.layout_invite)?.visibility = View.VISIBLE

                viewModel.loginRequiredEvents.setValue(true)
                // take(60) gives sixty ticks one second apart: the first leaves 59, the sixtieth
                // leaves 0, which stops the timer and presses the ignore button.
                var value = 60
                countdownValue = value
                inviteCountdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .take(60)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        value--
                        countdownValue = value
                        if (value == 0) {
                            inviteCountdownDisposable?.dispose()
                            // The first tick comes a second after subscribing, so the ignore
                            // listener set just below is in place before any automatic press.
                            view?.findViewById<Button>(R.id.btn_ignore)?.performClick()
                        }
                    }
                view?.findViewById<Button>(R.id.btn_ignore)?.setOnClickListener(LiveStreamClickListener(this, 2))
                // The join button gets a listener that carries this detail.
                view?.findViewById<Button>(R.id.btn_join)?.setOnClickListener(SwitchClickListener(this, detail))
                view?.findViewById<TextView>(R.id.tv_license)?.setOnClickListener(LiveStreamClickListener(this, 3))
                val gameTerm = getString(R.string.game_term)
                // The game term strings hold HTML markup, which is shown as spans.
                view?.findViewById<TextView>(R.id.tv_license)
                    ?.setText(Html.fromHtml(gameTerm), TextView.BufferType.SPANNABLE)
                val gameTermIgnore = getString(R.string.game_term_ignore)
                view?.findViewById<TextView>(R.id.tv_auto_ignore)
                    ?.setText(Html.fromHtml(gameTermIgnore), TextView.BufferType.SPANNABLE)

                // Status 1 shows the game-started texts without a sponsor logo; any other status
                // uses the title and shows the logo only when one is given.
                if (detail.getGameStatus() == 1) {
                    view?.findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.game_started)
                    view?.findViewById<TextView>(R.id.tv_sub_title)?.text = getString(R.string.invite_game_started)
                    view?.findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tv_sub_title)?.visibility = View.VISIBLE
                    view?.findViewById<AppCompatImageView>(R.id.im_invite_ad_logo)?.hide()
                } else {
                    view?.findViewById<TextView>(R.id.tv_title)?.text = detail.title
                    if (detail.getLogo().isNullOrEmpty()) {
                        view?.findViewById<TextView>(R.id.tv_sub_title)?.text = getString(R.string.ready_for_game)
                        view?.findViewById<AppCompatImageView>(R.id.im_invite_ad_logo)?.hide()
                    } else {
                        view?.findViewById<TextView>(R.id.tv_sub_title)?.text = getString(R.string.investment_by)
                        view?.findViewById<AppCompatImageView>(R.id.im_invite_ad_logo)?.visibility = View.VISIBLE
                        view?.findViewById<AppCompatImageView>(R.id.im_invite_ad_logo)?.let {
                            // Glide.with(this) ties the load to this fragment's lifecycle.
                            Glide.with(this)
                                .load(detail.getLogo()).into(it)
                        }
                    }
                }
            }
        } else {
            view?.findViewById<ConstraintLayout>(R.id.layout_invite)?.hide()
            inviteCountdownDisposable?.dispose()
            showGameFragment()
        }
    }

    /**
     * imagePath is a remote-config key whose value is loaded as the image URL. The bitmap is
     * fetched at full size, and only once it is ready is a native Facebook share dialog built and
     * shown.
     */
    fun shareImageToFacebook(imagePath: String) {
        val imageUrl = RemoteConfigHolder.getInstance()?.config?.getString(imagePath)
        Glide.with(this)
            .asBitmap()
            .load(imageUrl)
            .into(object : CustomTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Create a SharePhoto for the image
                    val sharePhoto = SharePhoto.Builder()
                        .setBitmap(resource)
                        .build()

                    // Create a ShareContent with the SharePhoto
                    val shareContent = SharePhotoContent.Builder()
                        .addPhoto(sharePhoto)
                        .build()

                    // Create a ShareDialog and show the share dialog
                    val shareDialog = ShareDialog((requireActivity() as AppActivity))
                    // A fresh CallbackManager per share replaces any earlier one; onDestroy drops
                    // it.
                    callbackManager = CallbackManager.Factory.create()
                    callbackManager?.let {
                        shareDialog.registerCallback(it, LiveStreamPlayerListener(this@LiveStreamDetailFragment))
                        shareDialog.show(shareContent, ShareDialog.Mode.NATIVE)
                    }
                }

                // No view holds the bitmap, so there is nothing to release.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Sets up the TVOD order area from billing. When the benefit type is non-zero and endAt is not
     * -1, the area is hidden and, at most, a payment-already event is sent. Otherwise it shows any
     * pending toast, fills the banner, price and button for pre-order on sale, pre-order or rent,
     * and then turns a pending REQUESTED_ACTION into one dialog event.
     */
    fun updateCommentInput(billing: TVODBilling) {
        if (billing.benefitInfo.type != 0 && billing.benefitInfo.endAt != -1L) {
            val entryArguments = NavigationUtils.findNavControllerOrNull(this)?.currentBackStackEntry?.arguments
            val payMentTvod = entryArguments?.getBoolean("MP_SIGN_IN_PAYMENT_TVOD", false) ?: false
            // Reset at once, so a later call does not send the payment-already event again for the
            // same sign-in.
            entryArguments?.putBoolean("MP_SIGN_IN_PAYMENT_TVOD", false)
            view?.findViewById<ConstraintLayout>(R.id.layout_tvod_invite)?.hide()
            // Only the rent or onboarding actions, or the sign-in flag, lead to the
            // payment-already event; otherwise the method just returns.
            if (arguments?.getString("REQUESTED_ACTION") != "ui/ribbon/item/rent" &&
                arguments?.getString("REQUESTED_ACTION") != "ui/dialog/action_onboarding_livestream_tvod" &&
                !payMentTvod
            ) {
                return
            }
            viewModel.sendEvent(EventProperties().apply {
                eventName = "ui/dialog/action_livestream_payment_already"
            })
            return
        }

        // The toast message is shown once, then removed from the back-stack entry.
        val toastMessage = NavigationUtils.findNavControllerOrNull(this)?.currentBackStackEntry?.arguments
            ?.getString("MP_TOAST_MESSAGE") ?: ""
        if (toastMessage.isNotEmpty()) {
            showToast(toastMessage)
        }
        NavigationUtils.findNavControllerOrNull(this)?.currentBackStackEntry?.arguments?.remove("MP_TOAST_MESSAGE")

        view?.findViewById<ConstraintLayout>(R.id.layout_tvod_invite)?.show()
        // With no config the banner, price and button are left unchanged, but the requested-action
        // handling below still runs.
        val valueConfig = remoteConfigs.getValue("config_tvod_phase_2", TvodConfig::class.java)
        // An empty bizInfo stops here, before any requested action is handled.
        if (billing.bizInfo.isEmpty()) return

        // 0 = pre-order on sale, 1 = pre-order, 2 = rent
        var orderType = 0
        // Only the first biz entry counts, and only when it is a PreOrderBizInfo.
        val info = billing.bizInfo[0] as? PreOrderBizInfo
        if (info != null && info.preOrder.allow == 1) {
            // until is in seconds and the clock in milliseconds: until 2000 stays open while the
            // clock reads up to 2,000,000 ms.
            if (info.preOrder.until * 1000 >= System.currentTimeMillis()) {
                if (valueConfig != null) {
                    val trigger = valueConfig.tvod_livestream_payment_trigger.preorder
                    Glide.with(requireView().findViewById<AppCompatImageView>(R.id.im_tvod_invite))
                        .load(trigger.banner_image)
                        .into(requireView().findViewById<AppCompatImageView>(R.id.im_tvod_invite))
                    view?.findViewById<Button>(R.id.btn_order_tvod)?.text = trigger.button
                    try {
                        // A failure to format the dates or prices leaves the price text as it was.
                        val startDate = DateFormatter.formatInVietnam(info.preOrder.startedAt, "dd/MM")
                        val endDate = DateFormatter.formatInVietnam(info.preOrder.until, "dd/MM")
                        view?.findViewById<TextView>(R.id.tvod_price_order)?.text = getString(
                            R.string.tvod_live_preorder_with_promotion,
                            startDate,
                            endDate,
                            info.preOrder.price.formatCurrency(),
                            billing.bizInfo.firstOrNull()?.let { it.price }
                        )
                    } catch (ex: Exception) {
                    }
                    view?.findViewById<Button>(R.id.btn_order_tvod)?.setSafeOnClickListener {
                        // Seconds at click time, compared with until: until 200 at time 150 counts
                        // as the sale pre-order, and at time 250 as the plain pre-order.
                        val currentTimeStamp = System.currentTimeMillis() / 1000
                        if (!preferenceStorage.isLoggedIn()) {
                            navigateToLogin()
                            if (info.preOrder.until > currentTimeStamp) {
                                trackButtonSelected("sale_pre_order", "Đặt trước")
                            } else {
                                trackButtonSelected("pre_order", "Đặt trước")
                            }
                        } else if (info.preOrder.until > currentTimeStamp) {
                            viewModel.sendEvent(EventProperties().apply {
                                eventName = "ui/dialog/action_livestream_payment_revise"
                                params["type"] = 0
                            })
                            trackButtonSelected("sale_pre_order", "Đặt trước")
                        } else {
                            trackButtonSelected("pre_order", "Đặt trước")
                            viewModel.sendEvent(EventProperties().apply {
                                eventName = "ui/dialog/action_livestream_expiry_pre_order"
                            })
                        }
                    }
                    orderType = 0
                }
            } else if (valueConfig != null) {
                // The pre-order window has closed. A stream whose strToTime (seconds) has passed
                // offers rent with type 2; one still ahead offers pre-order with type 1.
                val trigger = valueConfig.tvod_livestream_payment_trigger.postorder
                if (viewModel.liveStreamDetail.value?.strToTime != null &&
                    viewModel.liveStreamDetail.value!!.strToTime < System.currentTimeMillis() / 1000
                ) {
                    view?.findViewById<TextView>(R.id.tvod_price_order)?.text = getString(
                        R.string.tvod_live_rent_now,
                        billing.bizInfo.firstOrNull()?.let { it.price }
                    )
                    view?.findViewById<Button>(R.id.btn_order_tvod)?.text = trigger.button
                    view?.findViewById<Button>(R.id.btn_order_tvod)?.setSafeOnClickListener {
                        trackButtonSelected("rent", "Thuê ngay")
                        if (!preferenceStorage.isLoggedIn()) {
                            navigateToLogin()
                        } else {
                            viewModel.sendEvent(EventProperties().apply {
                                eventName = "ui/dialog/action_livestream_payment_revise"
                                params["type"] = 2
                            })
                        }
                    }
                    orderType = 2
                    // Arriving with the rent action opens the rent dialog straight away and
                    // removes the argument, so it fires once.
                    if (arguments?.getString("REQUESTED_ACTION") == "ui/ribbon/item/rent") {
                        if (viewModel.liveStreamDetail.value?.strToTime != null &&
                            viewModel.liveStreamDetail.value!!.strToTime < System.currentTimeMillis() / 1000
                        ) {
                            viewModel.sendEvent(EventProperties().apply {
                                eventName = "ui/ribbon/item/rent"
                                params["type"] = 2
                            })
                            arguments?.remove("REQUESTED_ACTION")
                        }
                    }
                } else {
                    view?.findViewById<TextView>(R.id.tvod_price_order)?.text = getString(
                        R.string.tvod_btn_preorder_now,
                        billing.bizInfo.firstOrNull()?.let { it.price }
                    )
                    val preOrderTrigger = valueConfig.tvod_livestream_payment_trigger.preorder
                    view?.findViewById<Button>(R.id.btn_order_tvod)?.text = preOrderTrigger.button
                    view?.findViewById<Button>(R.id.btn_order_tvod)?.setSafeOnClickListener {
                        trackButtonSelected("pre_order", "Đặt trước")
                        if (!preferenceStorage.isLoggedIn()) {
                            navigateToLogin()
                        } else {
                            viewModel.sendEvent(EventProperties().apply {
                                eventName = "ui/dialog/action_livestream_payment_revise"
                                params["type"] = 1
                            })
                        }
                    }
                    orderType = 1
                }
                // The banner image for both cases after the window closes comes from the postorder
                // trigger.
                Glide.with(requireView().findViewById<AppCompatImageView>(R.id.im_tvod_invite))
                    .load(trigger.banner_image)
                    .into(requireView().findViewById<AppCompatImageView>(R.id.im_tvod_invite))
            }
        } else if (valueConfig != null) {
            // With no allowed pre-order, the start time alone decides: a stream already started
            // offers rent, one still ahead offers pre-order.
            val trigger = valueConfig.tvod_livestream_payment_trigger.postorder
            Glide.with(requireView().findViewById<AppCompatImageView>(R.id.im_tvod_invite))
                .load(trigger.banner_image)
                .into(requireView().findViewById<AppCompatImageView>(R.id.im_tvod_invite))
            view?.findViewById<Button>(R.id.btn_order_tvod)?.text = trigger.button
            if (viewModel.liveStreamDetail.value?.strToTime != null &&
                viewModel.liveStreamDetail.value!!.strToTime < System.currentTimeMillis() / 1000
            ) {
                view?.findViewById<TextView>(R.id.tvod_price_order)?.text = getString(
                    R.string.tvod_live_rent_now,
                    billing.bizInfo.firstOrNull()?.let { it.price }
                )
                view?.findViewById<Button>(R.id.btn_order_tvod)?.text = trigger.button
                view?.findViewById<Button>(R.id.btn_order_tvod)?.setSafeOnClickListener {
                    trackButtonSelected("rent", "Thuê ngay")
                    if (!preferenceStorage.isLoggedIn()) {
                        navigateToLogin()
                    } else {
                        orderType = 2
                        viewModel.sendEvent(EventProperties().apply {
                            eventName = "ui/dialog/action_livestream_payment_revise"
                            params["type"] = 2
                        })
                    }
                }
            } else {
                view?.findViewById<TextView>(R.id.tvod_price_order)?.text = getString(
                    R.string.tvod_btn_preorder_now,
                    billing.bizInfo.firstOrNull()?.let { it.price }
                )
                val preOrderTrigger = valueConfig.tvod_livestream_payment_trigger.preorder
                view?.findViewById<Button>(R.id.btn_order_tvod)?.text = preOrderTrigger.button
                view?.findViewById<Button>(R.id.btn_order_tvod)?.setSafeOnClickListener {
                    trackButtonSelected("pre_order", "Đặt trước")
                    if (!preferenceStorage.isLoggedIn()) {
                        navigateToLogin()
                    } else {
                        orderType = 1
                        viewModel.sendEvent(EventProperties().apply {
                            eventName = "ui/dialog/action_livestream_payment_revise"
                            params["type"] = 1
                        })
                    }
                }
            }
            // In this branch the requested-action handling below always sees orderType 1.
            orderType = 1
        }

        // Once a pre-order has expired and the stream has started, a stream offering rent or
        // pre-order sends release_not_permission and the rent dialog, then returns before any
        // requested action is handled; a stream with rent 0 and preOrder 0 falls through.
        val isExpires = info != null && info.preOrder.until * 1000 < System.currentTimeMillis()
        if (isExpires) {
            if (viewModel.liveStreamDetail.value?.strToTime != null &&
                viewModel.liveStreamDetail.value!!.strToTime < System.currentTimeMillis() / 1000
            ) {
                val stream = viewModel.liveStreamDetail.value
                if (stream != null && !(stream.rent == 0 && stream.preOrder == 0)) {
                    viewModel.onEvent(EventProperties().apply {
                        eventName = "ui/livestream/release_not_permission"
                    })
                    viewModel.sendEvent(EventProperties().apply {
                        eventName = "ui/dialog/action_livestream_payment_revise"
                        params["type"] = 2
                    })
                    return
                }
            }
        }

        // Defaults to "" so a missing entry or key counts as no request.
        val entryRequestedAction = NavHostFragment.findNavController(this).currentBackStackEntry
            ?.arguments?.getString("REQUESTED_ACTION", "") ?: ""
        // With no rent request in the arguments or the entry, the argument's action is matched
        // against three names, and each is removed once handled. Otherwise both copies are cleared
        // and the rent event carries the current orderType.
        if (arguments?.getString("REQUESTED_ACTION") != "ui/ribbon/item/rent" && entryRequestedAction == "") {
            if (arguments?.getString("REQUESTED_ACTION") == "ui/dialog/action_livestream_payment_revise") {
                arguments?.remove("REQUESTED_ACTION")
                val type = orderType
                viewModel.sendEvent(EventProperties().apply {
                    eventName = "ui/dialog/action_livestream_payment_revise"
                    params["type"] = type
                })
            } else if (arguments?.getString("REQUESTED_ACTION") == "ui/dialog/action_onboarding_livestream_tvod") {
                arguments?.remove("REQUESTED_ACTION")
                // Onboarding with a started stream sends the rent dialog only if rent or pre-order
                // is offered. A stream not yet started with an allowed pre-order sends the rent
                // event for members or the revise dialog for guests while the window is open, and
                // the expiry dialog once it has closed.
                val stream = viewModel.liveStreamDetail.value
                if (info != null && stream != null) {
                    if (stream.strToTime < System.currentTimeMillis() / 1000) {
                        if (!(stream.rent == 0 && stream.preOrder == 0)) {
                            viewModel.sendEvent(EventProperties().apply {
                                eventName = "ui/dialog/action_livestream_payment_revise"
                                params["type"] = 2
                            })
                        }
                    } else if (info.preOrder.allow == 1) {
                        if (info.preOrder.until * 1000 >= System.currentTimeMillis()) {
                            if (preferenceStorage.isLoggedIn()) {
                                viewModel.sendEvent(EventProperties().apply {
                                    eventName = "ui/ribbon/item/rent"
                                    params["type"] = 0
                                })
                            } else {
                                viewModel.sendEvent(EventProperties().apply {
                                    eventName = "ui/dialog/action_livestream_payment_revise"
                                    params["type"] = 0
                                })
                            }
                        } else {
                            viewModel.sendEvent(EventProperties().apply {
                                eventName = "ui/dialog/action_livestream_expiry_pre_order"
                            })
                        }
                    }
                }
            } else if (arguments?.getString("REQUESTED_ACTION") == "ui/dialog/action_livestream_payment_revise_preorder") {
                arguments?.remove("REQUESTED_ACTION")
                // Only pre-order on sale (type 0) reopens the revise dialog; types 1 and 2 get the
                // expiry dialog.
                if (orderType == 0) {
                    val type = orderType
                    viewModel.sendEvent(EventProperties().apply {
                        eventName = "ui/dialog/action_livestream_payment_revise"
                        params["type"] = type
                    })
                } else {
                    viewModel.sendEvent(EventProperties().apply {
                        eventName = "ui/dialog/action_livestream_expiry_pre_order"
                    })
                }
            }
        } else {
            arguments?.remove("REQUESTED_ACTION")
            NavHostFragment.findNavController(this).currentBackStackEntry?.arguments?.remove("REQUESTED_ACTION")
            val type = orderType
            viewModel.sendEvent(EventProperties().apply {
                eventName = "ui/ribbon/item/rent"
                params["type"] = type
            })
        }
    }

    /**
     * Puts a GameDialogFragment of the given type and price into layout_popup_fullscreen and shows
     * that container, whose visibility makes onFullscreenClicked ignore taps. The result listener
     * is keyed "GAME_DIALOG_RESULT_KEY" and gets the same type.
     */
    fun showPopupFullscreen(type: PopupType, price: String?) {
        val transaction = childFragmentManager.beginTransaction()
        val containerId = requireView().findViewById<FrameLayout>(R.id.layout_popup_fullscreen).id
        val fragment = GameDialogFragment().apply {
            arguments = bundleOf(
                "POPUP_TYPE" to type,
                "PRICE" to price
            )
        }
        transaction.replace(containerId, fragment, null)
        childFragmentManager.setFragmentResultListener(
            "GAME_DIALOG_RESULT_KEY",
            viewLifecycleOwner,
            GameDialogResultListener(this, type)
        )
        transaction.addToBackStack(null)
        transaction.commit()

        view?.findViewById<FrameLayout>(R.id.layout_popup_fullscreen)?.show()
    }

    fun showEndStreamDialog(
        name: String? = null,
        vodId: String? = null,
        showMore: Boolean = false
    ) {
        if (endStreamDialog != null) {
            return
        }

        // The message and detail id are passed only when both are non-null; otherwise the dialog
        // gets its defaults.
        val dialog =
            if (name != null && vodId != null) PopupDialog.newInstance(
                message = name,
                detailId = vodId
            ) else
                PopupDialog.newInstance()
        endStreamDialog = dialog

        dialog.listener = object : PopupDialog.PopupListener {
            // Confirm returns to the home destination and keeps it on the stack; only the
            // SUPPORT_VOD type is tracked first.
            override fun onConfirm(data: Any) {
                if (endStreamDialog?.getPopupType() == "END_STREAM_TVOD_SUPPORT_VOD") {
                    AnalyticsTracker.trackEvent(EventProperties().apply {
                        eventName = "dialog_livestream_end_homepage"
                        params["flow_name"] = "livestream_end_have_vod"
                    })
                }
                NavHostFragment.findNavController(this@LiveStreamDetailFragment)
                    .popBackStack(R.id.homeFragment, false)
            }

            // For SUPPORT_VOD, cancel goes to home and then opens the video intro with the
            // stream's contentId as DETAIL_ID. Any other type goes home, is tracked only for
            // NOT_SUPPORT_VOD, and stores a welcome-ads event for users without VIP.
            override fun onCancel(data: Any) {
                if (endStreamDialog?.getPopupType() == "END_STREAM_TVOD_SUPPORT_VOD") {
                    AnalyticsTracker.trackEvent(EventProperties().apply {
                        eventName = "dialog_livestream_end_watch"
                        params["flow_name"] = "livestream_end_have_vod"
                    })
                    val vodContentId = viewModel.liveStreamDetail.value?.contentId
                    NavHostFragment.findNavController(this@LiveStreamDetailFragment)
                        .popBackStack(R.id.homeFragment, false)
                    NavHostFragment.findNavController(this@LiveStreamDetailFragment)
                        .navigate(
                            R.id.action_to_videoIntroFragment,
                            bundleOf("DETAIL_ID" to vodContentId),
                            null
                        )
                } else {
                    NavHostFragment.findNavController(this@LiveStreamDetailFragment)
                        .popBackStack(R.id.homeFragment, false)
                    if (endStreamDialog?.getPopupType() == "END_STREAM_TVOD_NOT_SUPPORT_VOD") {
                        AnalyticsTracker.trackEvent(EventProperties().apply {
                            eventName = "dialog_livestream_end_homepage"
                            params["flow_name"] = "livestream_end"
                        })
                    }
                    if (!preferenceStorage.isVipUser()) {
                        CacheHolder.store(
                            EventProperties().apply {
                                eventName = "SHOW_WELCOME_ADS"
                                params["pos"] = "WELCOME_MAIN_MENU"
                            }
                        )
                    }
                }
            }

            override fun onCancel() {
            }

            override fun onLogin(data: Any) {
            }
        }

        val stream = viewModel.liveStreamDetail.value
        // Needs permission 206 and a contentId that is not the empty string: isPremium 5,
        // permission 206 and contentId "" give false, while a null contentId gives true, because
        // null is not equal to true. With no detail the permission is null, so the result is
        // false.
        val isTvodEnd = (stream == null || stream.isPremium == 5) &&
                viewModel.liveStreamDetail.value?.permission == 206 &&
                viewModel.liveStreamDetail.value?.contentId?.isEmpty() != true
        if (isTvodEnd) {
            if (showMore) {
                endStreamDialog?.setPopupType("END_STREAM_TVOD_SUPPORT_VOD")
                AnalyticsTracker.trackEvent(EventProperties().apply {
                    eventName = "dialog_livestream_end_loaded"
                    params["flow_name"] = "livestream_end_have_vod"
                })
            } else {
                endStreamDialog?.setPopupType("END_STREAM_TVOD_NOT_SUPPORT_VOD")
                AnalyticsTracker.trackEvent(EventProperties().apply {
                    eventName = "dialog_livestream_end_loaded"
                    params["flow_name"] = "livestream_end"
                })
            }
        } else {
            endStreamDialog?.setPopupType("END_STREAM")
        }
        // Showing a dialog after the state is saved would throw, so in that case the dialog is
        // created but not shown.
        if (!isStateSaved) {
            endStreamDialog?.show(childFragmentManager, "")
        }
    }

    /**
     * Back presses go to handleBackPressed.
     */
    override fun onBackPressedEnabled(): Boolean = true

    /**
     * The screen hides the app's bottom navigation and toolbar.
     */
    override fun showsBottomNavigation(): Boolean = false

    override fun showsToolbar(): Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_stream
    }

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * [dismissGameOverlay] for Java callers that pass Kotlin's default mask: bit 1 leaves
         * showBackToGame at its default (false), bit 2 restoreGame.
         */
        @JvmStatic
        fun hideGameOverlay(fragment: LiveStreamDetailFragment, showBackToGame: Boolean, restoreGame: Boolean, mask: Int) =
            fragment.dismissGameOverlay(showBackToGame && (mask and 1) == 0, restoreGame && (mask and 2) == 0)
    }

    /** The view of the given id under this screen's view (as `findViewCached`), for the Java callbacks. */
    fun findCachedView(id: Int): View? = findViewCached(id)
}
