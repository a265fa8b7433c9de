package dorvivio.phim.tv.v2

import app.caltetro.TvodRemindObserver
import app.caltetro.LiveEventRemindObserver
import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavArgument
import androidx.navigation.NavController
import androidx.navigation.NavType
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import app.activity.AccountMenuClickHandler
import app.activity.ActivityClickListener
import app.activity.ActivityDialogRunnable
import app.activity.AppsFlyerDeepLinkListener
import app.activity.BaseHiltActivity
import app.activity.CastSessionListener
import app.activity.NavDestinationListener
import app.activity.NotificationIconClickHandler
import app.activity.PaymentClickHandler
import app.activity.MenuItemSelectAction
import app.activity.SearchIconClickHandler
import app.activity.SendMessageAckCallback
import app.activity.SendMessageCallback
import app.activity.SubMenuSelectedHandler
import app.bytes.NavigationUtils
import app.cast.DorviVioActivityHost
import app.common2.BaseFragment
import app.popup.PopupDialog
import app.popup.PopupDialogFragment
import app.popup.UnderConstructionDialog
import app.prefs.AppPreferences
import app.remoteconfig.CacheHolder
import app.remoteconfig.RemoteConfigSource
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.material.bottomnavigation.BottomNavigationView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.configs.ConfigUserFlow
import dorvivio.phim.tv.shared.models.conversion_trigger.TriggerObj
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.floatingbutton.FloatingButton
import dorvivio.phim.tv.shared.models.menu.MenuResponse
import dorvivio.phim.tv.shared.models.menu.MenuResponseItem
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds
import dorvivio.phim.tv.ui.user.UserInfoFragment
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch
import org.json.JSONObject
import tracking.UserContextTracker
import ui.widget.LoadingDialog
import javax.inject.Inject
import kotlin.jvm.internal.Ref

/**
 * The main activity. It hosts the navigation graph (nav_host_fragment), builds the bottom menu
 * from the server's menu, holds the header actions (search, notifications, payment, account),
 * reacts to the global events of the HTTP layer (CacheHolder) and forwards every global event to
 * the screens (BaseFragment.onGlobalEvent), opens deep links (handleIntent) and keeps the Cast
 * session that the player screens use.
 */
class DorviVioActivity : BaseHiltActivity(), DorviVioActivityHost {

    @Inject
    lateinit var preferenceStorage: AppPreferences

    @Inject
    lateinit var remoteConfigs: RemoteConfigSource

    @Inject
    lateinit var userContextTracker: UserContextTracker

    @Inject
    lateinit var outStreamAds: OutStreamAds

    val viewModel: ActivityViewModel by viewModels()

    override val globalEvents: LiveData<EventProperties>
        get() = viewModel.eventLiveData

    private val navHostFragment: NavHostFragment?
        get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment

    val navControllerOrNull: NavController?
        get() = navHostFragment?.navController

    val navController: NavController
        get() = navHostFragment!!.navController

    val navView: BottomNavigationView
        get() = findViewById<BottomNavigationView>(R.id.navView)!!

    /** The server's menu item of each bottom menu entry, by its position. */
    private val menuItems = ArrayList<MenuResponseItem?>()

    private val viewCache = HashMap<Int, View?>()

    @JvmField
    var alertDialog: AlertDialog? = null

    @JvmField
    var exitDialog: PopupDialogFragment? = null

    @JvmField
    var loadingDialog: Dialog? = null

    @JvmField
    var floatingButtonConfig: FloatingButton? = null

    @JvmField
    var isPendingResume = false

    private var loginQrDialog: AlertDialog? = null

    private var underConstructionDialog: UnderConstructionDialog? = null

    private var globalEventDisposable: Disposable? = null

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /** Menu loaded (first) and screen ready (second); each change runs PaymentStateObserver. */
    var genericLiveData: Pair<Boolean, Boolean> by PaymentStateObserver(Pair(false, false), this)

    // Cast
    private var castContext: CastContext? = null
    var castSession: CastSession? = null
    var remoteMediaClient: RemoteMediaClient? = null
    var lastActionTime: Long = 0L
    private val castSessionListener = CastSessionListener(this)
    private val castMediaCallback = CastMediaFailedCallback()

    val isCastPlaying: Boolean
        @JvmName("isCastPlayingValue") get() = isCastPlaying()

    val isCastWithoutMedia: Boolean
        @JvmName("isCastWithoutMediaValue") get() = isCastWithoutMedia()

    val castDeviceName: String?
        @JvmName("castDeviceNameValue") get() = getCastDeviceName()

    val castMediaInfo: MediaInfo?
        @JvmName("castMediaInfoValue") get() = getCastMediaInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        exitDialog = PopupDialogFragment.newInstance()

        navController.addOnDestinationChangedListener(NavDestinationListener(this))
        navView.setOnItemSelectedListener { item ->
            MenuItemSelectAction(this, item, menuItems.getOrNull(item.order)).invoke()
            true
        }
        // Reselecting the current item does nothing.
        navView.setOnItemReselectedListener { }

        findViewById<View>(R.id.btn_search)?.setOnClickListener { SearchIconClickHandler(this).invoke() }
        findViewById<View>(R.id.btn_notification)?.setOnClickListener { NotificationIconClickHandler(this).invoke() }
        findViewById<View>(R.id.btn_payment)?.setOnClickListener { PaymentClickHandler(this).invoke() }
        findViewById<AppCompatImageButton>(R.id.btn_profile)?.setOnClickListener { AccountMenuClickHandler(this).invoke() }
        findViewById<View>(R.id.ibCloseMenuMore)?.setOnClickListener(ActivityClickListener(this, 0))

        viewModel.menuLiveData.observe(this) { menu -> if (menu != null) buildMenu(menu) }
        viewModel.menuResultLiveData.observe(this) { result: dorvivio.phim.tv.shared.models.Result<MenuResponse>? ->
            if (result != null) viewModel.handleMenuResult(result)
            lifecycleScope.launch { onboardingDelay(300L, this@DorviVioActivity) }
        }
        viewModel.eventLiveData.observe(this) { event -> if (event != null) onActivityEvent(event) }
        viewModel.genericLiveData.observe(this, TvodRemindObserver(this))
        viewModel.tvodRemindLive.observe(this, LiveEventRemindObserver(this))
        // The bell's badge: the server's count of unread messages, hidden when there is none.
        viewModel.messageCountLiveData.observe(this) { count ->
            findViewById<TextView>(R.id.tvNotificationBadge)?.apply {
                text = count.unmark.toString()
                visibility = if (count.unmark > 0) View.VISIBLE else View.GONE
            }
        }
        globalEventDisposable = CacheHolder.createCache(EventProperties::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event: EventProperties -> onGlobalEvent(event) }

        castContext = try {
            CastContext.getSharedInstance(this)
        } catch (e: RuntimeException) {
            null
        }
        AppsFlyerLib.getInstance().subscribeForDeepLink(AppsFlyerDeepLinkListener(this))
        registerNetworkCallback()

        if (savedInstanceState == null) {
            viewModel.refreshSession(false)
            viewModel.loadUserGroup(true)
            if (preferenceStorage.isFirstLaunch()) {
                navController.navigate(R.id.onboardingFragment)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        castContext?.sessionManager?.addSessionManagerListener(castSessionListener, CastSession::class.java)
        onCastSessionStarted(castContext?.sessionManager?.currentCastSession)
        if (preferenceStorage.isLoggedIn()) viewModel.loadMessageCount()
    }

    override fun onPause() {
        super.onPause()
        castContext?.sessionManager?.removeSessionManagerListener(castSessionListener, CastSession::class.java)
    }

    override fun onDestroy() {
        globalEventDisposable?.dispose()
        networkCallback?.let { getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(it) }
        super.onDestroy()
    }

    /**
     * The screens start Google's sign-in on this activity, so its answer comes here under
     * googleSignInRequestCode: the chosen account goes to the screen that asked (sign-in or linking).
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        (navHostFragment?.childFragmentManager?.primaryNavigationFragment as? UserInfoFragment)?.linkFacebookAccount(requestCode, resultCode, data)
        if (requestCode != googleSignInRequestCode) return
        val account = try {
            GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
        } catch (e: ApiException) {
            null
        } ?: return
        when (val screen = navHostFragment?.childFragmentManager?.primaryNavigationFragment) {
            is RegisterAccountOrLoginFragment -> screen.loginGoogleAccount(account)
            is UserInfoFragment -> screen.linkGoogleAccount(account)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val fragment = navHostFragment?.childFragmentManager?.primaryNavigationFragment
        if (fragment is BaseFragment) {
            if (!fragment.handleChildAction()) fragment.onBackPressed()
        } else {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    /** Shows the bottom menu and the header for the screen that opened. */
    override fun onScreenShown(fragment: BaseFragment) {
        if (navHostFragment?.childFragmentManager?.fragments?.contains(fragment) != true) return
        val fullScreen = fragment.isFullScreen()
        navView.visibility = if (!fullScreen && fragment.hasBottomNavigation()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.layoutHeader)?.visibility =
            if (!fullScreen && fragment.isHeaderVisible()) View.VISIBLE else View.GONE
        if (fragment.keepsScreenOn()) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    // Menu

    /** Builds the bottom menu from the server's menu; the first item (home) is selected. */
    private fun buildMenu(menu: MenuResponse) {
        val items = menu.filterNotNull().take(navView.maxItemCount)
        menuItems.clear()
        navView.menu.clear()
        items.forEachIndexed { index, item ->
            menuItems.add(item)
            navView.menu.add(Menu.NONE, bottomItemId(item.slug), index, item.name)
                .setIcon(R.drawable.ic_menu_item)
        }
        floatingButtonConfig = remoteConfigs.getValue("floating_button", FloatingButton::class.java)
        if (navView.menu.size() > 0) {
            lifecycleScope.launch { mapMenu(0L, this@DorviVioActivity, navView.menu, Ref.IntRef()) }
        }
        // The home screen reads its sub-menus from the menu when its view is made: the one made
        // before the menu came is opened again (action_to_homeFragment) with the home menu's SLUG.
        if (navControllerOrNull?.currentDestination?.id == R.id.homeFragment) {
            items.firstOrNull { destinationOf(it.slug) == R.id.homeFragment }?.let { home ->
                navController.navigate(R.id.action_to_homeFragment, bundleOf("SLUG" to home.slug))
            }
        }
        genericLiveData = Pair(true, true)
    }

    /**
     * The destination of a menu slug, from NavDestinationListener's table (a slug without its own
     * screen opens the menu page); the short-video menu opens its screen (checkMenu's bottom item).
     */
    private fun destinationOf(slug: String?): Int = when (slug) {
        "video" -> R.id.shortContentFragment
        else -> NavDestinationListener.destinationOf(slug.orEmpty())
    }

    /**
     * The bottom item's id: its destination; a further slug without its own screen gets a menu page
     * of its own (the menu page with that SLUG), since the bottom menu tells its items apart by id.
     */
    private fun bottomItemId(slug: String?): Int {
        val id = destinationOf(slug)
        if (id != R.id.menuPageFragment || navView.menu.findItem(id) == null) return id
        val page = navController.graph.findNode(id) as FragmentNavigator.Destination
        val copy = navController.navigatorProvider.getNavigator(FragmentNavigator::class.java).createDestination()
        copy.id = View.generateViewId()
        copy.className = page.className
        copy.label = page.label
        copy.addArgument("SLUG", NavArgument.Builder().setType(NavType.StringType).setIsNullable(true).setDefaultValue(slug).build())
        navController.graph.addDestination(copy)
        return copy.id
    }

    /** Shows the sub-menus of [item] in the more-menu panel. */
    fun showMenuMore(item: MenuResponseItem) {
        val list = findViewById<ViewGroup>(R.id.layoutMenuMoreItems) ?: return
        list.removeAllViews()
        val onSelected = SubMenuSelectedHandler(this, item)
        item.subMenu?.forEach { subMenu ->
            val row = layoutInflater.inflate(R.layout.item_menu_more, list, false)
            row.findViewById<TextView>(R.id.tv_menu).text = subMenu.name
            row.setOnClickListener { onSelected.invoke(subMenu) }
            list.addView(row)
        }
        findViewById<View>(R.id.layoutMenuMore)?.visibility = View.VISIBLE
    }

    fun hideMenuMore(animate: Boolean, onHidden: (() -> Unit)?) {
        val panel = findViewById<View>(R.id.layoutMenuMore)
        if (panel != null && animate) {
            panel.animate().alpha(0f).withEndAction {
                panel.visibility = View.GONE
                panel.alpha = 1f
                onHidden?.invoke()
            }.start()
        } else {
            panel?.visibility = View.GONE
            onHidden?.invoke()
        }
    }

    /** Runs [action] once the focused panel (more-menu) is gone. */
    fun doOnFocusedViewRemoved(animate: Boolean, action: () -> Unit) {
        hideMenuMore(animate, action)
    }

    fun navigateToHome() {
        navControllerOrNull?.navigate(R.id.homeFragment)
        if (navView.menu.size() > 0) navView.menu.getItem(0).isChecked = true
        // MenuItemSelectAction's guard then lets the user's next tab through.
        viewModel.pendingStatusCode = R.id.homeFragment
    }

    fun isGroupB(): Boolean = viewModel.userGroupLiveData.value == "B"

    fun showWelcomeIfNeeded(adsPosition: String) {
        lifecycleScope.launch { showWelcomeAdsAfterDelay(this, 0L, adsPosition) }
    }

    fun showPersonalizeOrWelcome(personalize: Boolean) {
        if (personalize) {
            navController.navigate(R.id.genrePersonalizeFragment)
        } else if (!showWelcomeScreen()) {
            showWelcomeIfNeeded("WELCOME_OPEN_APP")
        }
    }

    /** Opens the welcome screen when the remote config holds its welcome_screen trigger (the ribbon it shows). */
    fun showWelcomeScreen(): Boolean {
        if (remoteConfigs.getValue("welcome_screen", TriggerObj::class.java) == null) return false
        navController.navigate(R.id.welcomeScreenFragment)
        return true
    }

    // Global events

    /** Events of the HTTP layer and of the screens (CacheHolder); every one also reaches the screens. */
    private fun onGlobalEvent(event: EventProperties) {
        when (event.eventName) {
            "global_event/refresh_token" -> viewModel.refreshToken()
            "global_event/expired_login" -> showExpiredLogin()
            "global_event/kick_out_device" -> showNotice("KICK_OUT_DEVICE")
            "global_event/account_deleted" -> runOnUiThread(ActivityDialogRunnable(this, 0))
            "global_event/logout", "global_event/logout_and_go_home_screen" -> {
                logout()
                navigateToHome()
            }
            "global_event/profile_token_invalid" -> NavigationUtils.navigate(navController, R.id.action_to_lobbyFragment)
            "global_event/profile_deleted" -> showNotice("MULTI_PROFILE_DELETED")
            // A kid profile asked for a title that is not for kids (the players' playable-data checks).
            "global_event/display_dialog_content_not_for_kid" -> showPopup("MULTI_PROFILE_NON_KID", DeviceKickOutListener("MULTI_PROFILE_NON_KID", this))
            // A kid profile asked for a package's title or episode: the kid notice names the package (params' package_name).
            "global_event/display_dialog_content_vip_kid" -> PopupDialog.newInstance(false).apply {
                setPopupType("MULTI_PROFILE_KID_CANNOT_ACCESS")
                params = mapOf("package_name" to (event.params["package_name"]?.toString() ?: ""))
            }.show(supportFragmentManager, "MULTI_PROFILE_KID_CANNOT_ACCESS")
            "global_event/under_construction" -> showUnderConstruction(event.params["under_construction_message"]?.toString())
            // The dialog's geo check passed: the menu loads again, and its mapping (checkMenu) closes the dialog.
            "global_event/under_construction_reload" -> viewModel.loadMenu()
        }
        viewModel.postEvent(event)
    }

    /** Events of the activity's view model that the activity itself shows. */
    private fun onActivityEvent(event: EventProperties) {
        when (event.eventName) {
            "ui/show_toast" -> showMessage(event.params["msg"]?.toString())
            // The menu loaded while the guest flow is not completed (handleMenuResult): once the
            // first-launch onboarding is done (it re-posts the menu), the genre screen when the
            // user flow config turns personalization on for guests, else the welcome screen.
            "ui/guest/show_init_flow" -> if (!preferenceStorage.isFirstLaunch()) {
                val config = remoteConfigs.getValue("config_user_flow", ConfigUserFlow::class.java)
                if (config?.configPersonalizationFlow?.guestFlowEnable == true) showPersonalizeOrWelcome(true) else showWelcomeScreen()
            }
        }
    }

    private fun showPopup(popupType: String, listener: PopupDialog.PopupListener) {
        val popup = PopupDialog.newInstance(false)
        popup.setPopupType(popupType)
        popup.listener = listener
        popup.show(supportFragmentManager, popupType)
    }

    /**
     * The kick-out and deleted-profile notices have one button (confirm) and neither cancel nor
     * close, while DeviceKickOutListener acts on cancel: confirming the notice runs it (kick-out
     * logs out and goes home, a deleted profile opens the lobby).
     */
    private fun showNotice(popupType: String) {
        val listener = DeviceKickOutListener(popupType, this)
        showPopup(popupType, object : PopupDialog.PopupListener by listener {
            override fun onConfirm(data: Any) = listener.onCancel(data)
        })
    }

    private fun showExpiredLogin() {
        if (alertDialog?.isShowing == true) return
        logout()
        alertDialog = AlertDialog.Builder(this)
            .setMessage(R.string.expired_login_message)
            .setPositiveButton(android.R.string.ok) { _, _ -> navigateToHome() }
            .show()
    }

    /** The server's [message] (the 511 body), or the dialog's own text when there is none. */
    private fun showUnderConstruction(message: String?) {
        if (underConstructionDialog?.isAdded == true) return
        underConstructionDialog = UnderConstructionDialog().also {
            it.arguments = bundleOf("message" to message)
            it.show(supportFragmentManager, "under_construction")
        }
    }

    fun dismissUnderConstruction() {
        underConstructionDialog?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
        underConstructionDialog = null
    }

    fun showPaymentDialog(paymentState: String) {
        showPopup(paymentState, PaymentLoginListener(paymentState, this))
    }

    /**
     * Ends the user's session on the server and on the device; the guest session follows, and
     * the screens get global_event/user_changed once the device's session is cleared.
     */
    fun logout() {
        viewModel.logout()
    }

    /** Opens the loading dialog over the screen; navigating or dismissLoading closes it. */
    override fun showLoading() {
        if (loadingDialog?.isShowing == true) return
        loadingDialog = LoadingDialog(this).apply {
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Shows the connect and disconnect messages and publishes "global_event/network_change", which the
     * players and the live quiz read (each asks NetworkUtils whether the network is up).
     */
    private fun registerNetworkCallback() {
        val connectivity = getSystemService(ConnectivityManager::class.java) ?: return
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                runOnUiThread(ActivityDialogRunnable(this@DorviVioActivity, 1))
                CacheHolder.store(EventProperties().apply { eventName = "global_event/network_change" })
            }

            override fun onLost(network: Network) {
                runOnUiThread(ActivityDialogRunnable(this@DorviVioActivity, 2))
                CacheHolder.store(EventProperties().apply { eventName = "global_event/network_change" })
            }
        }
        connectivity.registerDefaultNetworkCallback(callback)
        networkCallback = callback
    }

    // Deep links

    /** The host of [url] when it is a link of the app's own scheme or of the web; "" otherwise. */
    fun getBaseDomain(url: String): String {
        val uri = Uri.parse(url)
        val scheme = uri.scheme ?: return ""
        if (scheme != "vieonapp" && scheme != "https" && scheme != "http") return ""
        return uri.host.orEmpty()
    }

    /**
     * Opens the screen that the intent's link names (an AppsFlyer link stored in the extras
     * first). A link with no base domain is dropped.
     */
    @JvmOverloads
    fun handleIntent(intent: Intent?, fromPaymentState: Boolean = false) {
        intent ?: return
        val link = intent.getStringExtra("apps_flyer_deepLink") ?: intent.data?.toString() ?: return
        intent.removeExtra("apps_flyer_deepLink")
        if (getBaseDomain(link).isEmpty()) return
        val nav = navControllerOrNull ?: return
        if (fromPaymentState) intent.data = null
        NavigationUtils.navigate(nav, Uri.parse(link))
    }

    // Login with QR code (Smart TV)

    fun handleLoginQrCode(loginQrCode: String) {
        navigateToHome()
        showLoginQrDialog(loginQrCode)
    }

    fun showLoginQrDialog(loginQrCode: String) {
        if (loginQrCode.isEmpty() || isLoginQrCodeShowing()) return
        loginQrDialog = AlertDialog.Builder(this)
            .setMessage(R.string.login_qr_code_message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                NavigationUtils.navigate(navController, R.id.action_to_loginSmartTvFragment, bundleOf("login_qr_code" to loginQrCode))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun isLoginQrCodeShowing(): Boolean = loginQrDialog?.isShowing == true

    // Floating button

    fun updateFloatingButton() {
        val button = findViewCached(R.id.floatingButton) as AppCompatImageView? ?: return
        button.visibility = if (floatingButtonConfig != null) View.VISIBLE else View.GONE
        adjustFloatingButtonMargin(isCastWithoutMedia())
    }

    /** Lifts the floating button above the cast bar while the bar shows. */
    fun adjustFloatingButtonMargin(castBarShown: Boolean) {
        val button = findViewCached(R.id.floatingButton) ?: return
        val params = button.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.bottomMargin = resources.getDimensionPixelSize(
            if (castBarShown) R.dimen.floating_button_margin_cast else R.dimen.floating_button_margin
        )
        button.layoutParams = params
    }

    fun findViewCached(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) }

    fun getCachedView(id: Int): View? = findViewCached(id)

    /** Hides the header and the floating button above the content. */
    fun hideTopViews() {
        findViewById<View>(R.id.layoutHeader)?.visibility = View.GONE
        findViewCached(R.id.floatingButton)?.visibility = View.GONE
    }

    // Cast

    fun onCastSessionStarted(session: CastSession?) {
        remoteMediaClient?.unregisterCallback(castMediaCallback)
        castSession = session
        remoteMediaClient = session?.remoteMediaClient
        remoteMediaClient?.registerCallback(castMediaCallback)
    }

    fun isCastConnected(): Boolean = castSession?.isConnected == true

    fun isCasting(): Boolean = isCastConnected()

    fun isCastPlaying(): Boolean = isCastConnected() && remoteMediaClient?.mediaInfo != null

    fun isCastWithoutMedia(): Boolean = isCastConnected() && remoteMediaClient?.mediaInfo == null

    fun getCastDeviceName(): String? = castSession?.castDevice?.friendlyName

    fun getCastMediaInfo(): MediaInfo? = remoteMediaClient?.mediaInfo

    fun getRemoteMediaInfo(): MediaInfo? = remoteMediaClient?.mediaInfo

    fun playCast() {
        remoteMediaClient?.play()
    }

    fun pauseCast() {
        remoteMediaClient?.pause()
    }

    fun stopCasting() {
        remoteMediaClient?.stop()
    }

    /** Sets the playback speed of the cast media. */
    fun setCastVolume(speed: Float) {
        remoteMediaClient?.setPlaybackRate(speed.toDouble())
    }

    fun seekTo(positionMs: Long) {
        remoteMediaClient?.seek(MediaSeekOptions.Builder().setPosition(positionMs).build())
    }

    /** Seeks the cast media by an offset from its current position; a negative offset seeks back. */
    fun seekForward(positionMs: Long) = seekTo((remoteMediaClient?.approximateStreamPosition ?: 0L) + positionMs)

    fun loadRemoteMedia(mediaInfo: MediaInfo, positionMs: Long) {
        remoteMediaClient?.load(MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).setCurrentTime(positionMs).build())
    }

    /** Appends an item to the cast device's queue (autoplay items follow the loaded media). */
    fun queueRemoteItem(item: MediaQueueItem) {
        remoteMediaClient?.queueAppendItem(item, org.json.JSONObject())
    }

    fun disconnectCast() {
        castContext?.sessionManager?.endCurrentSession(true)
    }

    fun onCastStopped() {
        hideCastFloatingBar()
    }

    fun showCastDialog() {
        app.cast.CastControllerDialogFragment(CastDialogCallback()).show(supportFragmentManager, "cast_dialog")
    }

    fun trackCastFloatingBar() {
        viewModel.postEvent(EventProperties().apply { eventName = "cast_display_floating_bar" })
    }

    fun hideCastFloatingBar() {
        viewModel.postEvent(EventProperties().apply { eventName = "cast_hide_floating_bar" })
    }

    /** Sends a player message ([name], and the video size when given) to the cast receiver. */
    fun sendCastMessage(namespace: String, name: String, height: Int?, width: Int?) {
        val message = JSONObject().put("name", name)
        height?.let { message.put("height", it) }
        width?.let { message.put("width", it) }
        castSession?.sendMessage(namespace, message.toString())?.setResultCallback(SendMessageCallback.instance)
    }

    fun sendCastCommand(namespace: String, name: String) {
        castSession?.sendMessage(namespace, JSONObject().put("name", name).toString())
            ?.setResultCallback(SendMessageAckCallback.instance)
    }

    companion object {
        const val googleSignInRequestCode = 9001
    }
}

/** Opens sign-up or sign-in, carrying a pending Smart TV QR login; [popBack] returns afterwards. */
internal fun openRegisterOrLogin(activity: DorviVioActivity, popBack: Boolean, loginQrCode: String) {
    NavigationUtils.navigate(
        activity.navController,
        R.id.action_to_registerAccountOrLoginFragment,
        bundleOf(
            "login_qr_code" to loginQrCode,
            "POPBACK_ACTION" to if (popBack) activity.navController.currentDestination?.id else null
        )
    )
}
