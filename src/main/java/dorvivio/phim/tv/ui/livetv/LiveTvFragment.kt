package dorvivio.phim.tv.ui.livetv

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.common2.BaseDialog
import app.dispatch2.PaymentRouter
import app.filter.FilterDialogFragment
import app.livetv.ChannelGroupHorizontalFragment
import app.livetv.LiveTvChannelPagerFragment
import app.livetv.callbacks.BottomSheetStateCallback
import app.livetv.callbacks.HiltBaseFragment
import app.livetv.callbacks.LiveTvClickListener
import app.livetv.callbacks.LiveTvObserver
import app.livetv.callbacks.LiveTvPlayerFragment
import app.livetv.callbacks.LiveTvResultListener
import app.livetv.callbacks.PaymentActionCallback
import app.mapping.FilterMapper
import app.popup.PopupDialog
import app.popup.PopupDialogFragment
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigSource
import app.shop.ViewModelUtils
import app.ui.hide
import app.ui.show
import app.util2.findNavControllerSafe
import app.tutorial.TutorialPresenter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.const_.Axis
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.menu.MenuResponseItem
import dorvivio.phim.tv.shared.models.mobile_kplus.MessageSyntax
import dorvivio.phim.tv.shared.models.player.Package
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds
import livetv.epg.LiveTvEpgHorizontalFragment
import livetv.epg.LiveTvEpgVerticalFragment
import dorvivio.phim.tv.v2.ActivityViewModel
import javax.inject.Inject

/**
 * The live TV screen: the channel player on top, and below it the category panel whose tabs show
 * the channel groups and the programme guide. It owns the LiveTvViewModel that its child screens
 * take from their parent, and answers the popups, pickers and payment results of live TV.
 */
@AndroidEntryPoint
class LiveTvFragment : HiltBaseFragment() {

    @Inject
    lateinit var preferenceStorage: AppPreferences

    @Inject
    lateinit var remoteConfigs: RemoteConfigSource

    @Inject
    lateinit var outStreamAds: OutStreamAds

    @JvmField
    val activityViewModelLazy = activityViewModels<ActivityViewModel>()

    /** Scoped to this screen, so the channel, EPG and player children share it. */
    val viewModel: LiveTvViewModel by lazy {
        ViewModelUtils.getViewModel(this, LiveTvViewModel::class.java) as LiveTvViewModel
    }

    @JvmField
    var videoFragment: LiveTvPlayerFragment? = null

    @JvmField
    var handler: Handler? = null

    @JvmField
    var categoryDialog: BaseDialog? = null

    @JvmField
    var categoryDialogShown = false

    @JvmField
    var pendingSelectedIndex: Int? = null

    @JvmField
    var isOnboardingShown = false

    @JvmField
    var isAddListOnboardingShown = false

    @JvmField
    var onboardingOverlay: TutorialPresenter? = null

    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    override fun getLayoutId(): Int = R.layout.fragment_livetv

    fun findCachedView(id: Int): View? = view?.findViewById(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(Looper.getMainLooper())
        // The payment screen tells this screen that the user came back from it.
        parentFragmentManager.setFragmentResultListener("LiveTvFragment", this, LiveTvResultListener(this, 0))
        childFragmentManager.setFragmentResultListener("RESULT_CATEGORY", this, LiveTvResultListener(this, 1))
        childFragmentManager.setFragmentResultListener("RESULT_CHANNEL", this, LiveTvResultListener(this, 2))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val player = childFragmentManager.findFragmentById(R.id.frameVideo) as? LiveTvPlayerFragment
            ?: LiveTvPlayerFragment().also {
                childFragmentManager.beginTransaction().replace(R.id.frameVideo, it).commitNow()
            }
        videoFragment = player

        findCachedView(R.id.bottomSheet)?.let { sheet ->
            bottomSheetBehavior = BottomSheetBehavior.from(sheet).apply {
                state = BottomSheetBehavior.STATE_HIDDEN
                addBottomSheetCallback(BottomSheetStateCallback(this@LiveTvFragment))
            }
        }
        findCachedView(R.id.frameOverlay)?.setOnClickListener { collapseBottomSheet() }

        (findCachedView(R.id.tlMain) as? TabLayout)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTabContent(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        customizeTabs()
        showTabContent(DEFAULT_TAB_INDEX)

        findNavControllerSafe(this)?.currentBackStackEntry?.savedStateHandle
            ?.getLiveData<Boolean>("REQUEST_DISPLAY_PORTRAIT")
            ?.observe(viewLifecycleOwner, LiveTvObserver(this, 0))
        viewModel.kplusValidated.observe(viewLifecycleOwner, LiveTvObserver(this, 2))
        viewModel.channelLoaded.observe(viewLifecycleOwner, LiveTvObserver(this, 3))
        viewModel.uiEvent.observe(viewLifecycleOwner, LiveTvObserver(this, 4))
        viewModel.isFullScreen.observe(viewLifecycleOwner, LiveTvObserver(this, 5))
        viewModel.liveTvRibbonLoaded.observe(viewLifecycleOwner, LiveTvObserver(this, 6))

        updateLayoutForOrientation(isLandscape())
        // The channel groups of the live TV page (ribbonResponse, which the channel tab pages).
        viewModel.refreshLiveTv()
        viewModel.loadLiveTvRibbon()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        handleOrientationChange(
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) Orientation.LANDSCAPE else Orientation.PORTRAIT
        )
    }

    override fun onDestroyView() {
        handler?.removeCallbacksAndMessages(null)
        onboardingOverlay?.dismiss()
        onboardingOverlay = null
        videoFragment = null
        bottomSheetBehavior = null
        super.onDestroyView()
    }

    private fun isLandscape(): Boolean =
        resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** Tells the view model the new orientation; its fullscreen observer lays the screen out. */
    fun handleOrientationChange(orientation: Orientation) {
        viewModel.isFullScreen.setValue(orientation == Orientation.LANDSCAPE)
    }

    /**
     * In landscape the category panel lies over the player on the right (a channel picked there
     * hides it: hideCategoryContainer); in portrait it fills the space under the player.
     */
    fun applyLayoutConstraints(isLandscape: Boolean) {
        val container = findCachedView(R.id.category_container) as? ConstraintLayout ?: return
        val params = container.layoutParams as? ConstraintLayout.LayoutParams ?: return
        if (isLandscape) {
            params.topToBottom = ConstraintLayout.LayoutParams.UNSET
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.matchConstraintPercentWidth = 0.4f
            params.startToStart = ConstraintLayout.LayoutParams.UNSET
        } else {
            params.topToTop = ConstraintLayout.LayoutParams.UNSET
            params.topToBottom = R.id.frameVideo
            params.matchConstraintPercentWidth = 1f
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        }
        container.layoutParams = params
    }

    fun updateLayoutForOrientation(isLandscape: Boolean) {
        applyLayoutConstraints(isLandscape)
        findCachedView(R.id.category_container)?.show()
    }

    fun customizeTabs() {
        val tabs = findCachedView(R.id.tlMain) as? TabLayout ?: return
        val selected = tabs.selectedTabPosition.takeIf { it >= 0 } ?: DEFAULT_TAB_INDEX
        tabs.removeAllTabs()
        tabs.addTab(tabs.newTab().setText(R.string.live_tv_tab_channel), selected == 0)
        tabs.addTab(tabs.newTab().setText(R.string.live_tv_tab_schedule), selected == 1)
    }

    /**
     * Tab 1 is the programme guide (its day pager, beside the player in full screen), whose day
     * pages (EpgFragment) list the channel's programmes; every other tab shows the channel groups.
     */
    fun showTabContent(position: Int) {
        if (!isAdded) return
        val content: Fragment = when {
            position == 1 && viewModel.isFullScreen.value == true -> LiveTvEpgHorizontalFragment()
            position == 1 -> LiveTvEpgVerticalFragment()
            viewModel.isFullScreen.value == true -> ChannelGroupHorizontalFragment().apply {
                arguments = bundleOf("LAYOUT_TYPE" to Axis.HORIZONTAL)
            }
            else -> LiveTvChannelPagerFragment()
        }
        childFragmentManager.beginTransaction().replace(R.id.frameTabContent, content).commit()
    }

    /** Opens the category panel on the given tab (0 channels, 1 guide). */
    fun showCategoryPanel(index: Int) {
        val tabs = findCachedView(R.id.tlMain) as? TabLayout
        findCachedView(R.id.category_container)?.show()
        val tab = tabs?.getTabAt(index)
        if (tab != null && !tab.isSelected) tab.select() else showTabContent(index)
    }

    fun hideCategoryContainer() {
        if (viewModel.isFullScreen.value == true) {
            findCachedView(R.id.category_container)?.hide()
        }
    }

    /** The category picker; its choice comes back under RESULT_CATEGORY. */
    fun showCategoryDialog() {
        val menu = viewModel.menu.value ?: return
        categoryDialog?.dismiss()
        val filters = ArrayList(FilterMapper.INSTANCE.fromLiveTvCategory(ArrayList<MenuResponseItem?>(menu)))
        val index = menu.indexOfFirst { it.id == viewModel.selectedRibbonId.value }.coerceAtLeast(0)
        categoryDialog = FilterDialogFragment.newInstance("RESULT_CATEGORY", filters, index).also {
            it.show(childFragmentManager, "RESULT_CATEGORY")
        }
        categoryDialogShown = true
    }

    fun collapseBottomSheet() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /** Stops the player before the channel in the view model is replaced. */
    fun prepareChannelChange() {
        videoFragment?.pausePlayback()
        collapseBottomSheet()
    }

    fun navigateToRegisterLogin(qrCode: String) {
        val bundle = bundleOf(
            "action_from" to "livetv",
            "NAVIGATE_ACTION" to R.id.liveTvFragment,
            "login_qr_code" to qrCode,
        )
        findNavControllerSafe(this)?.navigate(R.id.action_to_registerAccountOrLoginFragment, bundle)
    }

    fun showQrCodeDefault() {
        val popup = PopupDialogFragment.newInstance()
        popup.popupType = "LOGIN_QR_CODE"
        popup.show(parentFragmentManager, "LOGIN_QR_CODE")
    }

    /**
     * K+ channels for a guest: the popup offers the SMS sign-up of the user's network when its
     * syntax is known, else the package payment.
     */
    fun showNonLoginVipPopup(packages: List<Package>?, syntax: MessageSyntax?) {
        val planType = if (syntax != null) "NON_LOGIN_VIP_K_PLUS_MOBILE" else "PAYMENT_TRIGGER_SVOD_GLOBAL_NON_LOGIN"
        val popup = PopupDialog.newInstance(isRotation = viewModel.isFullScreen.value == true)
        popup.popupType = planType
        popup.listener = PaymentActionCallback(planType, this)
        popup.show(childFragmentManager, planType)
        trackUserEvent(planType, "revise_payment_shown")
    }

    fun trackUserEvent(planType: String, eventName: String) {
        AnalyticsManager.trackEvent(EventProperties().apply {
            this.eventName = eventName
            params["popup_type"] = planType
            params["current_page"] = "livetv"
            params["user_type"] = if (preferenceStorage.isLoggedIn()) {
                if (preferenceStorage.isVipUser()) "VIP" else "free"
            } else {
                "guest"
            }
        })
    }

    /** The banner under the player, for users who see ads. */
    fun loadOutStreamAds() {
        if (preferenceStorage.isVipUser()) return
        val context = context ?: return
        val adContainer = findCachedView(R.id.frameAds) as? FrameLayout ?: return
        val close = findCachedView(R.id.ibCloseAds) as? AppCompatImageButton ?: return
        outStreamAds.loadAdWhenLaidOut(context, adContainer, close)
    }

    /** The category hint on the filter button; its "got it" counts the filter coach mark. */
    fun showCategoryOnboarding(anchor: View?) {
        if (anchor == null || isOnboardingShown || !isAdded) return
        showOnboarding(anchor, R.layout.layout_live_tv_onboard_category, LiveTvClickListener(this, 2))
    }

    /** The add-to-list hint on the first channel; its "got it" clears the hint and loads the ads. */
    fun showAddChannelOnboarding(anchor: View) {
        if (isOnboardingShown || !isAdded) return
        isAddListOnboardingShown = true
        showOnboarding(anchor, R.layout.layout_live_tv_onboard_add_channel, LiveTvClickListener(this, 1))
    }

    /** As the guide's reminder hint: the tip under the anchor and a "got it" button. */
    private fun showOnboarding(anchor: View, tipLayout: Int, onGotIt: View.OnClickListener) {
        isOnboardingShown = true
        val overlay = onboardingOverlay ?: TutorialPresenter.create(requireActivity()).also { onboardingOverlay = it }
        overlay.anchorView = anchor
        overlay.gravity = Gravity.CENTER_HORIZONTAL
        overlay.xOffset = 0f
        overlay.backgroundColor = ContextCompat.getColor(requireContext(), R.color.backgroundOnBoardingColor)
        overlay.setLayout(R.layout.layout_live_tv_onboard_got_it)
        overlay.show(tipLayout, Gravity.TOP, 0f)
        overlay.display()
        overlay.setButtonListener(R.id.btn_gotcha, onGotIt)
    }

    companion object {
        const val DEFAULT_TAB_INDEX = 0
    }
}
