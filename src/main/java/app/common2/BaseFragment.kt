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
    open fun getLayoutResId(): Int = 0

    // Bottom menu: the activity reads hasBottomNavigation()
    open fun hasBottomNavigation(): Boolean = isBottomNavVisible()
    open fun isBottomNavVisible(): Boolean = showsBottomNavigation()
    open fun showsBottomNavigation(): Boolean = isBottomBarVisible()
    open fun isBottomBarVisible(): Boolean = shouldShowBottomNav()
    open fun shouldShowBottomNav(): Boolean = showsBottomBar()
    open fun showsBottomBar(): Boolean = isExitEnabled()
    open fun isExitEnabled(): Boolean = true

    // Header (action bar): the activity reads isHeaderVisible()
    open fun isHeaderVisible(): Boolean = shouldShowHeader()
    open fun shouldShowHeader(): Boolean = isToolbarVisible()
    open fun isToolbarVisible(): Boolean = hasToolbar()
    open fun hasToolbar(): Boolean = showsTopBar()
    open fun showsTopBar(): Boolean = showsToolbar()
    open fun showsToolbar(): Boolean = shouldShowToolbar()
    open fun shouldShowToolbar(): Boolean = shouldShowActionBar()
    open fun shouldShowActionBar(): Boolean = isActionBarEnabled()
    open fun isActionBarEnabled(): Boolean = !isFullScreen()

    // Full screen: no bars at all
    open fun isFullScreen(): Boolean = isFullscreen()
    open fun isFullscreen(): Boolean = false

    open fun shouldShowBackButton(): Boolean = false
    open fun shouldShowFooter(): Boolean = false
    open fun shouldCaptureKeys(): Boolean = false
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

    open fun onBackPressed() = handleBackPressed()

    /** Back leaves this screen; the first screen of the graph leaves the app. */
    open fun handleBackPressed() {
        if (!findNavController().navigateUp()) {
            activity?.finish()
        }
    }

    val hostActivity: AppActivity?
        get() = activity as? AppActivity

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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val host = activity as? AppActivity ?: return
        host.onScreenShown(this)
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
