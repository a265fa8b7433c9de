package app.common2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import dorvivio.phim.tv.shared.models.event.EventProperties

/**
 * Base of the app's screens. The screen gives its layout, says which bars the activity shows
 * around it, and receives the activity's global events while its view exists.
 *
 * The screens were written against several names for the same question (layout, bottom bar,
 * header, full screen, view model set-up, view cache); each name is kept here, and each one
 * answers through the next, so a screen may override any of them.
 */
abstract class BaseFragment : Fragment() {

    /** Pops the navigation stack on back when set by the screen; reset when its view goes. */
    var shouldPopBack: Boolean? = false

    // Layout
    open fun getLayoutId(): Int = getLayoutResId()
    open fun getLayoutResId(): Int = layoutId()
    open fun layoutId(): Int = getLayout()
    open fun getLayout(): Int = getLayoutRes()
    /** A screen that names its layout by getItemLayoutId (the guide's day page, EpgFragment) gets it from there. */
    open fun getLayoutRes(): Int = getItemLayoutId()

    // Bottom menu: the activity reads hasBottomNavigation()
    open fun hasBottomNavigation(): Boolean = isBottomNavVisible()
    open fun isBottomNavVisible(): Boolean = hasNavigationBar()
    open fun hasNavigationBar(): Boolean = showsBottomNavigation()
    open fun showsBottomNavigation(): Boolean = isBottomBarVisible()
    open fun isBottomBarVisible(): Boolean = shouldShowBottomNav()
    open fun shouldShowBottomNav(): Boolean = showsBottomBar()
    open fun showsBottomBar(): Boolean = !isHideBottomNavigation()
    open fun isHideBottomNavigation(): Boolean = hidesMainMenu()
    open fun hidesMainMenu(): Boolean = hideNavigationBar()
    open fun hideNavigationBar(): Boolean = isFooterHidden()
    open fun isFooterHidden(): Boolean = !isExitEnabled()
    open fun isExitEnabled(): Boolean = true

    // Header (action bar): the activity reads isHeaderVisible()
    open fun isHeaderVisible(): Boolean = showsHeader()
    open fun showsHeader(): Boolean = isHeaderEnabled()
    open fun isHeaderEnabled(): Boolean = shouldShowHeader()
    open fun shouldShowHeader(): Boolean = isToolbarVisible()
    open fun isToolbarVisible(): Boolean = isToolbarEnabled()
    open fun isToolbarEnabled(): Boolean = hasToolbar()
    open fun hasToolbar(): Boolean = hasActionBar()
    open fun hasActionBar(): Boolean = showsTopBar()
    open fun showsTopBar(): Boolean = shouldShowTopBar()
    open fun shouldShowTopBar(): Boolean = isTopBarVisible()
    open fun isTopBarVisible(): Boolean = isTopBarEnabled()
    open fun isTopBarEnabled(): Boolean = showsToolbar()
    open fun showsToolbar(): Boolean = shouldShowToolbar()
    open fun shouldShowToolbar(): Boolean = shouldShowActionBar()
    open fun shouldShowActionBar(): Boolean = showsActionBar()
    open fun showsActionBar(): Boolean = isShowToolbar()
    open fun isShowToolbar(): Boolean = showAppBar()
    open fun showAppBar(): Boolean = isActionBarEnabled()
    open fun isActionBarEnabled(): Boolean = !isToolbarHidden()
    open fun isToolbarHidden(): Boolean = isHeaderHidden()
    open fun isHeaderHidden(): Boolean = isFullScreen()
    open fun getTitleResId(): Int = 0

    // Full screen: no bars at all
    open fun isFullScreen(): Boolean = isFullscreen()
    open fun isFullscreen(): Boolean = false

    open fun shouldShowBackButton(): Boolean = isBackButtonVisible()
    open fun isBackButtonVisible(): Boolean = hasBackNavigation()
    open fun hasBackNavigation(): Boolean = isBackEnabled()
    open fun isBackEnabled(): Boolean = false
    open fun shouldShowFooter(): Boolean = false
    open fun shouldCaptureKeys(): Boolean = false
    open fun isTabNavigationEnabled(): Boolean = false
    open fun getDefaultItemFocused(): Boolean = false

    /** Keeps the device screen on while this screen shows (the activity reads it). */
    open fun keepsScreenOn(): Boolean = false

    // Questions the screens answer that this phone layout does not ask (TV focus and keys, side
    // menu, mini player, paging, ads, focus restore)
    open fun isDpadEnabled(): Boolean = false
    open fun isNavigationEnabled(): Boolean = false
    open fun isSelectionEnabled(): Boolean = false
    open fun isScrollUpEnabled(): Boolean = false
    open fun isScrollDownEnabled(): Boolean = false
    open fun isLeftExitBlocked(): Boolean = false
    open fun isRightExitBlocked(): Boolean = false
    open fun restoresFocusOnResume(): Boolean = false
    open fun hasSideMenu(): Boolean = false
    open fun showsSideMenu(): Boolean = false
    open fun hasSearchBar(): Boolean = false
    open fun showsMiniPlayer(): Boolean = false
    open fun isOverlay(): Boolean = false
    open fun isWrapContent(): Boolean = false
    open fun isRootScreen(): Boolean = false
    open fun isAdEnabled(): Boolean = false
    open fun shouldShowTitle(): Boolean = false
    open fun hasCustomToolbar(): Boolean = false
    open fun getItemLayoutId(): Int = 0

    // Loading state, as the screen reports it
    open fun isLoadingEnabled(): Boolean = false
    open fun isPagingEnabled(): Boolean = false
    open fun isRefreshable(): Boolean = false
    open fun isLoading(): Boolean = false
    open fun isRefreshing(): Boolean = false
    open fun canLoadMore(): Boolean = false
    open fun canRefresh(): Boolean = false

    /** Receives the activity's global events (onGlobalEvent) while the view exists. */
    open fun enableGlobalEvents(): Boolean = true
    open fun isAnimated(): Boolean = false
    open fun isTopLevel(): Boolean = true
    open fun onBackPressedEnabled(): Boolean = false

    // Whether focus may leave the screen upwards / downwards (a child screen asks its parent)
    open fun canMoveFocusUp(): Boolean = true
    open fun canMoveFocusDown(): Boolean = true

    // View model set-up, called once from onCreate
    open fun initViewModels() = initViewModel()
    open fun initViewModel() = createViewModel()
    open fun createViewModel() = setupViewModel()
    open fun setupViewModel() {}

    // View cache of the screen, cleared with its view
    open fun clearViews() = clearViewCache()
    open fun clearViewCache() = clearFindViewByIdCache()
    open fun clearFindViewByIdCache() {}

    /** Global events of the host activity (AppActivity.globalEvents). */
    open fun onGlobalEvent(event: EventProperties) = onEventReceived(event)
    open fun onEventReceived(event: EventProperties) = onEvent(event)
    open fun onEvent(event: EventProperties) {}

    /** A child screen may consume back first; true when it did. */
    open fun handleChildAction(): Boolean = false

    /**
     * Back runs the screen's step handling (handleBackPressed). A screen that overrides both runs its
     * step itself after the base's handling (RegisterAccountOrLoginFragment), so here it runs once.
     */
    open fun onBackPressed() {
        val own = { name: String -> javaClass.getMethod(name).declaringClass != BaseFragment::class.java }
        if (!(own("onBackPressed") && own("handleBackPressed"))) handleBackPressed()
    }

    open fun handleBackPressed() = handleBack()

    open fun handleBack() = navigateUp()

    /** Back leaves this screen; the first screen of the graph leaves the app. */
    open fun navigateUp() {
        if (!findNavController().navigateUp()) {
            activity?.finish()
        }
    }

    val hostActivity: AppActivity?
        get() = activity as? AppActivity

    /** The activity this screen is attached to; throws when it is not attached to an AppActivity. */
    fun hostActivity(): AppActivity = requireActivity() as AppActivity

    fun requireAppActivity(): AppActivity = hostActivity()

    /** Toast from this screen, through its activity (as Messages.kt's Fragment.showToast). */
    open fun showToast(message: String?) = AppActivity.showToast(activity, message)

    /** Shows [message] through the host activity's snackbar; a given [action] runs on its button. */
    open fun showMessage(message: String?, duration: Int = 0, action: (() -> Unit)? = null) {
        hostActivity?.showMessage(message, duration, action)
    }

    /** The host activity's loading indicator, over this screen until hideLoading. */
    open fun showLoading() {
        hostActivity?.showLoading()
    }

    open fun hideLoading() {
        hostActivity?.dismissLoading()
    }

    fun getSavedState(key: String): Bundle? = BundleCache.bundles[key]

    fun saveSavedState(key: String, bundle: Bundle) {
        BundleCache.bundles[key] = bundle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModels()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = getLayoutId()
        return if (layoutId != 0) inflater.inflate(layoutId, container, false) else null
    }

    // Set-up steps a screen may fill in, run in this order when its view is created
    open fun onInitialize() {}
    open fun setupView() {}
    open fun onInitialized() {}
    open fun onFirstLayout() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitialize()
        setupView()
        onInitialized()
        onFirstLayout()
        val host = activity as? AppActivity ?: return
        host.onScreenShown(this)
        if (!enableGlobalEvents()) return
        host.globalEvents?.observe(viewLifecycleOwner) { event ->
            if (event != null) onGlobalEvent(event)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        shouldPopBack = false
        clearViews()
    }
}
