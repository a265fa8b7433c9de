/*
 * Runs the profile-picking lobby. It shows a two-column grid of profiles, a native ad for non-VIP
 * users and a one-time tutorial overlay, and it sends a chosen profile either straight to PIN
 * verification or to the input-PIN screen. onCreate reads the arguments, and onViewCreated wires
 * the ad, the grid, the LiveData observers and the fragment-result listener. Helper objects such
 * as ProfileClickHandler, LobbyObserver and ProfileSelectedAction are built with this fragment,
 * which is why its state (editMode, selectedProfile, popupDialog, loginQrCode) and its methods are
 * public. Verification always ends in lobbyViewModel.verifyPin, with ProfileSelectedAction on
 * success and VerifyPinErrorHandler on error.
 */
package dorvivio.phim.tv.ui.user.multi_profile

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.nativead.NativeAdView

import app.billing.DisplayUtils
import app.multiprofile.callbacks.HiltLobbyFragmentBase
import app.multiprofile.callbacks.VerifyPinErrorHandler
import app.multiprofile.callbacks.LobbyHideCloseAction
import app.multiprofile.callbacks.LobbyObserver
import app.multiprofile.callbacks.LobbyRefreshAction
import app.multiprofile.callbacks.LobbyToggleAction
import app.multiprofile.callbacks.ProfileAdapter
import app.multiprofile.callbacks.ProfileClickHandler
import app.multiprofile.callbacks.ProfileGridSpanSizeLookup
import app.multiprofile.callbacks.ProfileSelectedAction
import app.bytes.navigateSafe
import app.popup.PopupDialog
import app.prefs.AppPreferences
import app.remoteconfig.CacheHolder
import app.ui.applyIoMainSchedulers
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import app.common2.showToast
import app.ui.show
import app.ui.subscribeWithResult
import app.util2.findNavControllerSafe

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.ex.VerticalGridLayoutManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds
import dorvivio.phim.tv.v2.ActivityViewModel
import dorvivio.phim.tv.v2.DorviVioActivity

/**
 * Members are public because the callback classes constructed with this fragment read and call
 * them.
 */
class LobbyFragment : HiltLobbyFragmentBase() {

    /** A view of this screen by id, or null before the view exists or when the id is absent. */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    /**
     * Read for VIP and logged-in status, which decide both whether an ad is shown and the
     * user_type analytics value.
     */
    @Inject lateinit var preferenceStorage: AppPreferences
    @Inject lateinit var outStreamAds: OutStreamAds

    /**
     * Scoped to this fragment, so it outlives view recreation; activityViewModel is shared with
     * the host activity.
     */
    val lobbyViewModel by viewModels<LobbyViewModel>()
    val activityViewModel by activityViewModels<ActivityViewModel>()

    /**
     * Settings returned to HiltLobbyFragmentBase: D-pad on, loading off, not wrap-content, and the
     * lobby layout.
     */
    override fun isDpadEnabled() = true

    override fun isLoadingEnabled() = false

    override fun isWrapContent() = false

    override fun getLayoutResId() = R.layout.fragment_mp_lobby

    /**
     * Replaced on every showPopup call; showGuidelineOrToast checks it so the tutorial overlay is
     * not shown under a visible dialog.
     */
    var popupDialog: PopupDialog? = null
    var profileAdapter: ProfileAdapter? = null
    /**
     * Kept on the fragment rather than the view, so onViewCreated can reapply it through
     * updateEditMode after the view is recreated.
     */
    var editMode = false
    /**
     * The fragment-result listener verifies a PIN only while this is non-null.
     */
    var selectedProfile: UserProfile? = null
    var fromAccountFragment = false
    var hasPendingUpdate = false
    /**
     * Empty means no QR code was passed in; showLoginQr then does nothing.
     */
    var loginQrCode: String = ""

    /** Handlers run when the activity's global event of that name comes in. */
    val globalEventHandlers = HashMap<String, () -> Unit>()

    /**
     * Unknown event names are ignored. A registered handler stays in the map, so a repeated event
     * runs it again.
     */
    override fun onGlobalEvent(event: EventProperties) {
        globalEventHandlers[event.eventName]?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments give false, so by default no PIN is required on entry.
        fromAccountFragment = arguments?.getBoolean("FROM_ACCOUNT_FRAGMENT", false) ?: false

        // Set in onCreate so the value is already in the view model when pinRequiredLiveData is
        // observed in onViewCreated.
        if (fromAccountFragment) {
            lobbyViewModel.setPinRequired(true)
        }

        // Tracked once per fragment instance, not per view; trackLobbyEvent leaves out
        // profile_order for this event name.
        trackLobbyEvent("multi_profile_lobby_who_watching_load", null)

        loginQrCode = arguments?.getString("login_qr_code") ?: ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the view so the adapter is not kept past it; onViewCreated builds a new
        // one.
        profileAdapter = null
    }

    override fun onPause() {
        super.onPause()

        // If the overlay is still visible when pausing, the same insertLobbyTutorial call its tap
        // makes is sent, so leaving the screen has the same effect as tapping it.
        val ivGuideline = view?.findViewById<AppCompatImageView?>(R.id.ivGuideline)
        if (ivGuideline?.isVisible == true) {
            lobbyViewModel.contentService.insertLobbyTutorial()
                .applyIoMainSchedulers()
                .subscribeWithResult {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The ad setup runs only while a context is available.
        context?.also {
            val frameLayout = view.findViewById<FrameLayout?>(R.id.addViewContainer)
            // Non-VIP users get the container shown and an ad loaded into it; VIP users get it
            // hidden.
            if (!preferenceStorage.isVipUser()) {
                frameLayout?.show()
                val btnClose = view.findViewById<AppCompatImageButton?>(R.id.ibClose)
                // Only the close icon changes on tablets; its click action is set either way.
                if (DisplayUtils.isTablet(it)) {
                    btnClose?.setImageResource(R.drawable.ic_close_ads_circle_tablet)
                }

                val adsView = layoutInflater.inflate(R.layout.native_ads_lobby, null) as NativeAdView
                val adsVallaVikView = layoutInflater.inflate(R.layout.native_ads_lobby_vallavik, null)

                // The ad view, its container and the close button are all handed over, so the ad
                // can be tied to the close button.
                outStreamAds.loadNativeAdsWithClose(it, adsView, frameLayout, btnClose)

                btnClose?.also { button ->
                    button.setOnDebouncedClickListener(action = LobbyHideCloseAction(this))
                }
            } else {
                frameLayout?.hide()
            }
        }

        val profileItemHandler = ProfileClickHandler(this)
        profileAdapter = ProfileAdapter(false, profileItemHandler, viewLifecycleOwner)

        // Two spans with vertical scrolling off; ProfileGridSpanSizeLookup decides how many spans
        // each item takes.
        val profilesLayoutManager = VerticalGridLayoutManager(requireContext(), 2).also { layoutManager ->
            layoutManager.verticalScrollEnabled = false
            layoutManager.spanSizeLookup = ProfileGridSpanSizeLookup()
        }

        // Dispatchers.Main posts the block, so the layout manager and adapter are attached after
        // onViewCreated returns. delay(0L) itself returns at once, and profileAdapter is read when
        // the block runs.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(0L)
            view.findViewById<RecyclerView?>(R.id.rvProfiles)?.apply {
                layoutManager = profilesLayoutManager
                adapter = profileAdapter
            }
        }

        // Reapplies the stored mode to the question text of the new view.
        updateEditMode(editMode)

        val tvEditProfile = view.findViewById<AppCompatTextView?>(R.id.tvEditProfile)
        tvEditProfile?.setOnDebouncedClickListener(action = LobbyToggleAction(this))

        // Use viewLifecycleOwner for LiveData observation
        lobbyViewModel.pinRequiredLiveData.observe(viewLifecycleOwner, LobbyObserver(this, 2))
        // The second argument tells the LobbyObservers apart: 2 to 5 for these view-model streams,
        // and 0 and 1 for the saved-state keys below.
        lobbyViewModel.profilesLiveData.observe(viewLifecycleOwner, LobbyObserver(this, 3))
        lobbyViewModel.successEvent.observe(viewLifecycleOwner, LobbyObserver(this, 4))
        lobbyViewModel.failureEvent.observe(viewLifecycleOwner, LobbyObserver(this, 5))

        // The lambda navigates home; LobbyViewModel decides when it runs.
        lobbyViewModel.loadProfiles {
            navigateToHome(this)
        }

        // Only a true result with a selected profile leads to verification; a missing MP_PIN
        // becomes an empty string.
        setFragmentResultListener(REQ_KEY) { _, bundle ->
            val result = bundle.getBoolean(REQUEST_KEY_RESULT)
            val pin = bundle.getString("MP_PIN")
            if (result && selectedProfile != null) {
                selectedProfile?.also { lobbyViewModel.verifyPin(it, pin ?: "", ProfileSelectedAction(this, it), VerifyPinErrorHandler(this)) }
            }
        }

        // These observe this destination's own savedStateHandle, so values stored there while it
        // is on the back stack arrive once the view is live.
        findNavController().currentBackStackEntry?.savedStateHandle?.apply {
            getLiveData<Any>("HAS_DELETED_PROFILE").observe(viewLifecycleOwner, LobbyObserver(this@LobbyFragment, 0))
            getLiveData<Any>("login_qr_code").observe(viewLifecycleOwner, LobbyObserver(this@LobbyFragment, 1))
        }
    }

    /**
     * With no visible popup, the overlay is shown and any toast waits for a tap on it; otherwise
     * the toast is shown now. Both paths remove MP_TOAST_MESSAGE from the arguments, so it is
     * shown at most once.
     */
    fun showGuidelineOrToast() {
        // Read once here; the click lambda uses this captured value even after the argument is
        // removed.
        val toastMessage = arguments?.getString("MP_TOAST_MESSAGE", "") ?: ""
        if (popupDialog == null || !popupDialog!!.isVisible) {
            view?.findViewById<AppCompatImageView?>(R.id.ivGuideline)?.visibility = View.VISIBLE
            view?.findViewById<AppCompatImageView?>(R.id.ivGuideline)?.setOnDebouncedClickListener(
                action = {
                    val btnGotIt = view?.findViewById<AppCompatImageView?>(R.id.ivGuideline)
                    btnGotIt?.hide()
                    val isEnableBiometric = arguments?.getBoolean("IS_ENABLE_BIO_METRIC", false) ?: false
                    if (toastMessage.isNotEmpty()) {
                        // With biometrics enabled, the message goes through showMessage with a
                        // success callback instead of a plain toast.
                        if (isEnableBiometric) {
                            showMessage(toastMessage, Toast.LENGTH_SHORT, BiometricEnableSuccessCallback(this))
                        } else {
                            showToast(toastMessage)
                        }
                    }
                    arguments?.remove("MP_TOAST_MESSAGE")

                    lobbyViewModel.contentService.insertLobbyTutorial()
                        .applyIoMainSchedulers()
                        .subscribeWithResult {}
                })

            // Screen height to width ratio picks the tutorial image
            val screenRatio = resources.displayMetrics.heightPixels * 1.0f / resources.displayMetrics.widthPixels
            // Checks run in order, so ≥2.0 wins before <1.8. For example, 2400x1080 gives 2.22 and
            // zflip, 2040x1080 gives 1.89 and normal, 1920x1080 gives 1.78 and 169, and 1200x1000
            // gives exactly 1.2 and zfold.
            val resourceId = when {
                screenRatio <= 1.2f -> R.drawable.tutorial_lobby_zfold

                screenRatio >= 2.0f -> R.drawable.tutorial_lobby_zflip
                screenRatio < 1.8f -> R.drawable.tutorial_lobby_169
                else -> R.drawable.tutorial_lobby_normal
            }

            view?.findViewById<AppCompatImageView?>(R.id.ivGuideline)?.let { ivGuideline ->
                ivGuideline.setImageDrawable(ContextCompat.getDrawable(ivGuideline.context, resourceId))
            }
        } else {
            if (toastMessage.isNotEmpty()) {
                showToast(toastMessage)
            }
            arguments?.remove("MP_TOAST_MESSAGE")
        }
    }

    /**
     * For user_type, logged out comes before VIP, so a logged-out user is always "guest" whatever
     * the VIP flag says.
     */
    fun trackConfirmEvent(eventName: String) {
        val eventProperties = EventProperties().apply {
            this.eventName = eventName
            params["flow_name"] = "multi_profile_confirm"
            params["user_type"] = if (!preferenceStorage.isLoggedIn()) "guest" else if (preferenceStorage.isVipUser()) "vip" else "free"
        }
        AnalyticsManager.trackEvent(eventProperties)
    }

    fun trackLobbyEvent(eventName: String, order: Int?) {
        val eventProperties = EventProperties().apply {
            this.eventName = eventName
            params["flow_name"] = "multi_profile_lobby"
            params["user_type"] = if (!preferenceStorage.isLoggedIn()) "guest" else if (preferenceStorage.isVipUser()) "vip" else "free"

            // Every other event name gets profile_order, with a null order sent as 0.
            if (eventName != "multi_profile_lobby_who_watching_load") {
                params["profile_order"] = (order ?: 0)
            }
        }
        AnalyticsManager.trackEvent(eventProperties)
    }

    fun showLoginQr() {
        // Needs a non-empty code and an attached fragment; if the activity is not a
        // DorviVioActivity, nothing happens.
        if (loginQrCode.isEmpty() || !isAdded) return

        (activity as? DorviVioActivity)?.showLoginQrDialog(loginQrCode)
    }

    /**
     * Each call creates a new dialog and overwrites the previous reference.
     */
    fun showPopup(popupType: String, profile: UserProfile?) {
        popupDialog = PopupDialog.newInstance(false)
        popupDialog?.listener = ConfirmDialogListener(popupType, this, profile)
        popupDialog?.setPopupType(popupType)
        popupDialog?.show(parentFragmentManager, "")
    }

    /**
     * The field is always updated; the text changes only while a view exists.
     */
    fun updateEditMode(isEditMode: Boolean) {
        editMode = isEditMode

        view?.findViewById<AppCompatTextView?>(R.id.tvQuestion)?.apply {
            text = if (isEditMode) {
                getString(R.string.multi_profile_edit)
            } else {
                getString(R.string.multi_profile_question)
            }
        }
    }

    /**
     * Branches on popupType. Only MULTI_PROFILE_CONFIRM_AGE and MULTI_PROFILE_EXIT_KID are
     * handled; any other type does nothing.
     */
    private class ConfirmDialogListener(private val popupType: String, private val fragment: LobbyFragment, private val profile: UserProfile?) : PopupDialog.PopupListener {
        override fun onLogin(any: Any) {

        }

        /**
         * For the age popup, the path stores a logout event in CacheHolder, registers a handler
         * that resets acceptance when the user-changed event arrives, tracks the event and goes
         * home.
         */
        override fun onConfirm(any: Any) {
            if (popupType == "MULTI_PROFILE_CONFIRM_AGE") {
                val actionTriggerUserChanged = UserChangedAction(fragment)
                CacheHolder.store(EventProperties().apply { eventName = "global_event/logout_and_go_home_screen" })
                fragment.globalEventHandlers["global_event/user_changed"] = actionTriggerUserChanged
                fragment.trackConfirmEvent("multi_profile_confirm_under_18")
                fragment.findNavControllerSafe()?.also {
                    // popBackStack returns false when homeFragment is not on the back stack, and
                    // only then is a fresh navigation made.
                    if (!it.popBackStack(R.id.homeFragment, false)) {
                        it.navigate(R.id.action_to_homeFragment)
                    }
                }
            } else if (popupType == "MULTI_PROFILE_EXIT_KID") {
                trackUserTypeEvent(fragment, "dialog_logout_kid_mode_cancel")
            }
        }

        /**
         * For the age popup, acceptance is submitted and the guideline is shown. For the kid-exit
         * popup, the profile is verified with an empty PIN, and a null profile does nothing.
         */
        override fun onCancel(any: Any) {
            if (popupType == "MULTI_PROFILE_CONFIRM_AGE") {
                fragment.lobbyViewModel.submitAccepted(true)
                fragment.showGuidelineOrToast()
                fragment.trackConfirmEvent("multi_profile_confirm_over_18")
            } else if (popupType == "MULTI_PROFILE_EXIT_KID") {
                if (profile != null) {
                    fragment.verifyProfile(profile)
                    trackUserTypeEvent(fragment, "dialog_logout_kid_mode_accept")
                }
            }
        }

        override fun onCancel() {}

        /**
         * Stored in globalEventHandlers and run by onGlobalEvent.
         */
        private class UserChangedAction(private val fragment: LobbyFragment) : () -> Unit {
            override fun invoke() {
                fragment.lobbyViewModel.submitAccepted(false)
            }
        }
    }

    /**
     * The empty default PIN is what the kid-exit popup and other PIN-less callers send.
     */
    fun verifyProfile(profile: UserProfile, pin: String = "") {
        lobbyViewModel.verifyPin(profile, pin, ProfileSelectedAction(this, profile), VerifyPinErrorHandler(this))
    }

    companion object {
        const val DEFAULT_FLAGS = 0
        /**
         * The sending screen must use these same keys, or the result listener in onViewCreated
         * never fires.
         */
        internal const val REQ_KEY = "REQ_KEY"
        internal const val REQUEST_KEY_RESULT = "REQ_KEY_RESULT"

        @JvmStatic
        fun getScreenWidth(fragment: LobbyFragment): Int {
            return fragment.resources.displayMetrics.widthPixels
        }

        @JvmStatic
        fun trackUserTypeEvent(fragment: LobbyFragment, eventName: String) {
            val eventProperties = EventProperties().apply {
                this.eventName = eventName
                params["user_type"] = if (!(fragment.preferenceStorage.isLoggedIn())) "guest" else if (fragment.preferenceStorage.isVipUser()) "vip" else "free"
            }
            AnalyticsManager.trackEvent(eventProperties)
        }

        @JvmStatic
        fun navigateToInputPin(fragment: LobbyFragment, profile: UserProfile?, isEditMode: Boolean) {
            // In edit mode a new bundle is built. Otherwise this fragment's own arguments Bundle
            // is filled and passed on, so the keys added stay in its arguments. A null Bundle
            // gives a new empty one.
            val isReInitFragment = fragment.arguments?.getBoolean("MP_HAS_RE_INIT_FRAGMENT", false) ?: false
            val bundle = if (isEditMode) {
                bundleOf("MP_INPUT_PIN_TYPE" to "CONFIRM_PIN", "MULTI_PROFILE_USER_INFO" to profile, "MP_IS_EDIT_MODE" to isEditMode)
            } else {
                val argsInChildFragment = fragment.arguments ?: bundleOf()
                argsInChildFragment.putParcelable("MULTI_PROFILE_USER_INFO", profile)
                argsInChildFragment.putString("MP_INPUT_PIN_TYPE", "CONFIRM_PIN")

                argsInChildFragment.putBoolean("MP_IS_EDIT_MODE", isEditMode)

                // When arguments exist, this writes back the value it just read; when they are
                // new, it writes false.
                argsInChildFragment.putBoolean(
                    "MP_FROM_LOGIN_TO_LOBBY",
                    fragment.arguments?.getBoolean("MP_FROM_LOGIN_TO_LOBBY", false) ?: false
                )
                argsInChildFragment.putString(
                    "login_qr_code",
                    fragment.loginQrCode
                )
                argsInChildFragment
            }
            // The previous back-stack destination id is added only for a re-initialised fragment,
            // with 0 when there is no previous entry.
            if (isReInitFragment) {
                bundle.putInt("MP_LOBBY_PREVIOUS_BACK_STACK", fragment.findNavController().previousBackStackEntry?.destination?.id ?: 0)
            }
            fragment.findNavController().navigateSafe(R.id.action_to_inputPinFragment, bundle)
        }

        @JvmStatic
        fun navigateToHome(fragment: LobbyFragment) {
            // When no NavController is found, the call does nothing.
            val childFragment = fragment.findNavControllerSafe()
            childFragment?.navigateSafe(R.id.action_to_homeFragment)
        }
    }
}
