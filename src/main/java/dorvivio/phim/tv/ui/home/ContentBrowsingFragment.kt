/*
 * Hosts a top-level browsing page driven by a menu slug: it resolves the menu entry, fills a
 * sub-menu tab strip, restores the selected sub menu and genre, and relays global events into
 * toasts, dialogs and cast-bar updates. Selection lives in ContentBrowsingViewModel and is fed
 * back through ContentBrowsingObserver instances, while ActivityViewModel supplies the menu tree
 * and VotingViewModel the voting state. Views are looked up through a per-view cache that must be
 * emptied whenever the view hierarchy is destroyed. The chosen indices are saved per slug in
 * onDestroyView and read back in onViewCreated, and the companion's keepPosition flag decides
 * whether that saved state is used.
 */
package dorvivio.phim.tv.ui.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.details.actions.ActionDispatcher
import app.details.actions.ResultListener
import app.details.actions.trackVoteZeroDialog
import com.google.android.material.tabs.TabLayout
import app.timeunit.DateTimeUtils
import app.filter.FilterDialogFragment
import java.util.concurrent.Executors
import javax.inject.Inject
import app.voting.zaltevan.GsonHelper
import app.util2.VotingViewModel
import app.mapping.FilterMapper
import app.dispatch2.PaymentRouter
import app.popup.PopupDialog
import app.prefs.AppPreferences
import io.reactivex.disposables.CompositeDisposable
import app.remoteconfig.CacheHolder
import app.remoteconfig.RemoteConfigHolder
import app.remoteconfig.RemoteConfigSource
import submenu.ContentBrowsingObserver
import submenu.ContentBrowsingTabListener
import submenu.HiltBaseFragment
import submenu.ScrollToTopClickListener
import submenu.SubMenuChildFragment
import tracking.CategoryTracker
import app.bytes.NavigationUtils
import viewutils.SubMenuFilterResultListener
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.Filter
import dorvivio.phim.tv.shared.models.configs.ConfigUserFlow
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.menu.MenuResponseItem
import dorvivio.phim.tv.shared.models.voting.ResultOption
import dorvivio.phim.tv.shared.models.voting.VotingBanner
import dorvivio.phim.tv.v2.ActivityViewModel
import dorvivio.phim.tv.v2.DorviVioActivity

/**
 * Reacts to back presses, child actions and global events. Its companion holds state shared by
 * every instance.
 */
class ContentBrowsingFragment : HiltBaseFragment() {

    val contentViewModel: ContentBrowsingViewModel by viewModels()
    val activityViewModel: ActivityViewModel by activityViewModels()
    /**
     * Activity-scoped and set in initViewModels. It stays null when the fragment has no activity
     * at that point, so every voting read below goes through a null-safe chain.
     */
    var votingViewModel: VotingViewModel? = null

    @Inject
    lateinit var userContextTracker: CategoryTracker

    /**
     * Held so the popup listener can dismiss the same dialog that showVotingDialog showed.
     */
    private var currentDialog: PopupDialog? = null

    /**
     * Parsed from remote config near the end of onViewCreated. The lucky-success toast reads its
     * success description from here and falls back to an empty string.
     */
    var votingBanner: VotingBanner? = null

    /** Whether the page shows the ZalteVan (rap-viet) sub menu; set by ContentBrowsingObserver. */
    @JvmField
    var isZalteVanPage: Boolean? = null

    /**
     * Created in onViewCreated, then cleared and set to null in onDestroy.
     */
    var disposable: CompositeDisposable? = null

    /**
     * Keyed by view id. The entries belong to one view hierarchy, so clearViews and onDestroyView
     * empty it.
     */
    private var viewCache = mutableMapOf<Int, View>()

    /**
     * Returns the cached view, or looks it up in the current view and caches it. When the fragment
     * has no view, or the id is not found, the non-local `return null` leaves getOrPut before it
     * stores anything, so a miss is never cached and the next call tries again.
     */
    fun getCachedView(@IdRes id: Int): View? {
        return viewCache.getOrPut(id) {
            view?.findViewById(id) ?: return null
        }
    }

    @Inject
    lateinit var preferenceStorage: AppPreferences

    @Inject
    lateinit var remoteConfigs: RemoteConfigSource

    /**
     * Finds the child fragment placed in the frMainLayout container and hands it the action only
     * when it is a SubMenuChildFragment. Any other child, or none, reports the action as not
     * handled.
     */
    override fun handleChildAction(): Boolean {
        val fragment = childFragmentManager.findFragmentById(
            (getCachedView(R.id.frMainLayout) as FrameLayout).id
        )
        if (fragment is SubMenuChildFragment) {
            return fragment.handleChildAction()
        }
        return false
    }

    /**
     * Unwinds the selection one level per press before leaving the page. For example, with sub
     * menu 2 and genre 3 selected, the first press selects genre 0, the second selects sub menu 0,
     * and only a later press falls through to the base handling.
     */
    override fun onBackPressed() {
        if (activityViewModel.isDefaultBackHandling) {
            super.onBackPressed()
        } else {
            // A null index is read as -1, so an unset selection counts as already at the top.
            val subMenuIndex = contentViewModel.selectedSubMenuIndex.value ?: -1
            val genreIndex = contentViewModel.selectedGenreIndex.value ?: -1
            if (subMenuIndex <= 0 && genreIndex <= 0) {
                super.onBackPressed()
                // After the base handling, the navigation back stack is popped as well, but only
                // when shouldPopBack is true.
                if (shouldPopBack == true) {
                    findNavController().popBackStack()
                }
            } else if (genreIndex > 0) {
                // The genre is checked before the sub menu, so a non-zero genre is always reset
                // first.
                contentViewModel.selectGenre(0)
            } else if (subMenuIndex > 0) {
                contentViewModel.selectSubMenu(0)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onGlobalEvent(event: EventProperties) {
        // Dispatches on the event name. Names that are not listed here are ignored.
        when (event.eventName) {
            "ui/sd/item/show_dialog_lucky_draw" -> {
                // Each voting dialog type below shows its own toast or dialog. An unknown or
                // missing type does nothing.
                val type = event.params["type"]
                if (type == "TYPE_DIALOG_LUCKY_SUCCESS") {
                    val toastTrans: View =
                        layoutInflater.inflate(R.layout.vote_lucky_success, null)

                    val tvSubDesc = toastTrans.findViewById<TextView>(R.id.tvSubDesc)
                    tvSubDesc?.visibility = View.VISIBLE

                    val tvSubDesc1 = toastTrans.findViewById<TextView>(R.id.tvSubDesc)
                    tvSubDesc1?.apply {
                        // The thank-you text is HTML, with the voted option's name taken from
                        // turnResult. Any null along that chain passes null as the format
                        // argument.
                        text = HtmlCompat.fromHtml(
                            getString(R.string.thank_you_voted, votingViewModel?.turnResult?.value?.second?.first?.name),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    }

                    //handle text thống kê
                    val tvDescSuccess = toastTrans.findViewById<TextView>(R.id.tvDescSuccess)
                    tvDescSuccess?.apply {
                        val desc = votingBanner?.votingRvDescSuccess ?: ""
                        text = HtmlCompat.fromHtml(desc, HtmlCompat.FROM_HTML_MODE_COMPACT)

                    }

                    // A long-duration toast, centred vertically, carries the inflated success
                    // layout as its custom view.
                    val toast = Toast(context)
                    toast.duration = Toast.LENGTH_LONG
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.view = toastTrans
                    toast.show()

                } else if (type == "TYPE_DIALOG_NO_TURN") {
                    // Only a ResultOption under "option" continues. Any other value, or none, ends
                    // the branch with nothing shown.
                    val option =
                        event.params["option"] as? ResultOption
                    if (option != null) {
                        // VIP users get an in-place AlertDialog, and other users get the
                        // PopupDialog from showVotingDialog, which offers the VIP routing.
                        if (preferenceStorage.isVipUser()) {
                            // Declared before the close listener so the lambda can dismiss the
                            // dialog that create() assigns further down.
                            var dialog: AlertDialog? = null
                            val dialogBuilder =
                                context?.let { AlertDialog.Builder(it, R.style.DialogThemeTrans) }
                            val dialogView: View =
                                layoutInflater.inflate(R.layout.dialog_sd_empty_vote, null)
                            dialogBuilder?.setView(dialogView)
                            dialogBuilder?.setCancelable(false)

                            dialogView.findViewById<AppCompatImageButton>(R.id.ibClose)?.let { button ->
                                button.setOnDebouncedClickListener { dialog?.dismiss() }
                            }

                            // Comparing with false means that a null votingViewModel takes the
                            // else branch rather than this one.
                            if (votingViewModel?.hasPendingCampaign() == false) {
                                val bannerTitle = votingViewModel?.getBannerTitle()
                                dialogView.findViewById<TextView>(R.id.tvDesc)?.text =
                                    getString(R.string.rv_empty_vote, bannerTitle)
                            } else {
                                // The time window comes from the second campaign. With results of
                                // size 2, the window is results[1].startedAt to
                                // results[1].endedAt. With one result or none, tvDesc keeps the
                                // text from its layout.
                                val finalCampaigns = votingViewModel?.campaigns?.value?.results
                                if ((finalCampaigns?.size ?: 0) > 1) {
                                    val startTime = DateTimeUtils.formatTimeWithDate(
                                        finalCampaigns?.get(1)?.startedAt ?: 0L
                                    )
                                    val endTime = DateTimeUtils.formatTimeWithDate(
                                        finalCampaigns?.get(1)?.endedAt ?: 0L
                                    )
                                    dialogView.findViewById<TextView>(R.id.tvDesc)?.text =
                                        getString(R.string.rv_empty_vote_final, startTime, endTime)
                                }
                            }

                            // The builder is null when there is no context, and then no dialog is
                            // created or shown.
                            dialog = dialogBuilder?.create()
                            dialog?.show()
                        } else {
                            // Same campaign check as the VIP branch, but the message goes to
                            // showVotingDialog under one of two popup types. When the campaign
                            // list has fewer than two results, nothing is shown.
                            if (votingViewModel?.hasPendingCampaign() == false) {
                                val msg = getString(R.string.time_vote, votingViewModel?.getBannerTitle())
                                showVotingDialog("NON_VIP_VOTING_SD_NO_TURN", msg)
                            } else {
                                val finalCampaigns = votingViewModel?.campaigns?.value?.results
                                // A missing start or end time is formatted from 0L.
                                if ((finalCampaigns?.size ?: 0) > 1) {
                                    val msg = getString(
                                        R.string.time_vote_from_to,
                                        DateTimeUtils.formatTimeWithDate(
                                            finalCampaigns?.get(1)?.startedAt ?: 0L
                                        ),
                                        DateTimeUtils.formatTimeWithDate(
                                            finalCampaigns?.get(1)?.endedAt ?: 0L
                                        )
                                    )
                                    showVotingDialog("NON_VIP_VOTING_SD_NO_TURN_FINAL", msg)
                                }
                            }

                        }
                    }
                } else if (type == "TYPE_DIALOG_END_VOTE") {
                    // This branch and the one after it share the same short toast layout and fail
                    // icon, and differ only in the string shown.
                    val toastTrans: View =
                        layoutInflater.inflate(R.layout.vote_lucky_end, null)
                    val toast = Toast(context)
                    toastTrans.findViewById<TextView>(R.id.tvDesc)?.text = resources.getString(
                        R.string.rv_dialog_end_vote
                    )
                    toastTrans.findViewById<AppCompatImageView>(R.id.imgIcon)?.background = context?.let {
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.ic_option_fail
                        )
                    }
                    toast.duration = Toast.LENGTH_SHORT
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.view = toastTrans
                    toast.show()
                } else if (type == "TYPE_DIALOG_END_LUCKY") {
                    val toastTrans: View =
                        layoutInflater.inflate(R.layout.vote_lucky_end, null)
                    val toast = Toast(context)
                    toastTrans.findViewById<TextView>(R.id.tvDesc)?.text = resources.getString(
                        R.string.rv_dialog_end_lucky
                    )
                    toastTrans.findViewById<AppCompatImageView>(R.id.imgIcon)?.background = context?.let {
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.ic_option_fail
                        )
                    }
                    toast.duration = Toast.LENGTH_SHORT
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.view = toastTrans
                    toast.show()
                }
            }
            "ui/sub_menu/focus_first_sub_menu" -> {
                // keepPosition sits in the companion, so setting it here also affects how the next
                // page instance restores its position.
                keepPosition = true
                contentViewModel.selectSubMenu(0)
                (getCachedView(R.id.tab_sub_menu) as TabLayout?)?.scrollTo(0, 0)
            }
            "IS_SHOWED_MASTHEAD_ADS" -> {
                // Only a Boolean true continues. False, null or any other value leaves the top
                // area unchanged.
                if (event.params["is_showed"] != true) return
                // The home slug reserves 90dp above the content and every other slug 50dp.
                val dp = if (arguments?.getString("SLUG") == "trang-chu-new-ui")
                    90f else 50f
                val params = (getCachedView(R.id.fr_top) as LinearLayout?)?.layoutParams
                // The dp value becomes pixels through NavigationUtils. Without a context the
                // height is set to 0.
                params?.height = context?.let { NavigationUtils.dpToPx(dp, it).toInt() } ?: 0
                (getCachedView(R.id.fr_top) as LinearLayout?)?.layoutParams = params
            }
            "cast_hide_floating_bar" -> {
                // When the bar view is not found, the event is ignored.
                val view = getCachedView(R.id.castFloatingBar) ?: return
                view.hide()
            }
            "cast_display_floating_bar" -> {
                // The bar becomes visible before its title is filled in.
                getCachedView(R.id.castFloatingBar)?.visibility = View.VISIBLE

                // Only a `DorviVioActivity` can report the cast device name. With any other activity
                // the name is null.
                val activity = activity?.let { act ->
                    if (act is DorviVioActivity) act else null
                }
                val init = activity?.getCastDeviceName()
                getCachedView(R.id.castFloatingBar)?.findViewById<TextView>(R.id.tvTitleCast)?.text =
                    String.format(getString(R.string.is_connected_with_device), init)
            }
        }
    }

    override fun initViewModels() {
        // Scoped to the activity, so this fragment shares the VotingViewModel instance with
        // anything else that uses the same activity.
        votingViewModel = activity?.let { ViewModelProvider(it).get(VotingViewModel::class.java) }

    }

    override fun getLayoutId() = R.layout.fragment_home

    override fun clearViews() {
        // Cached views would point into a hierarchy that no longer exists, so they are dropped.
        viewCache.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes whatever was added to the composite while the fragment lived.
        disposable?.clear()
        disposable = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The state key falls back to the home slug when the arguments carry no slug.
        val slug = arguments?.getString("SLUG") ?: "trang-chu-new-ui"

        // Removing the flag makes the next onViewCreated read keepPosition as false, so it
        // restores from the state saved just below.
        arguments?.remove("IS_KEEP_POSITION")

        // The sub menu index is stored only when the page has sub menus and the index is not null,
        // and the genre index only together with it. The slug is always stored.
        val state = Bundle().apply {
            if (contentViewModel.hasSubMenus()) {
                val submenuIndex = contentViewModel.selectedSubMenuIndex.value
                val genreIndex = contentViewModel.selectedGenreIndex.value
                if (submenuIndex != null) {
                    putInt("SUBMENU_INDEX", submenuIndex)
                    if (genreIndex != null) {
                        putInt("SUBMENU_GENRE_INDEX", genreIndex)
                    }
                }
            }
            putString("SLUG", arguments?.getString("SLUG"))
        }
        // Cleared so a back press on a recreated view does not pop the navigation stack unless the
        // flag is set again.
        shouldPopBack = false
        saveSavedState(slug, state)
        viewCache.clear()
    }

    override fun isTopLevel(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // When the token is about to expire, a refresh event is stored in CacheHolder rather than
        // posted.
        if (preferenceStorage.isLoggedIn() && activityViewModel.isTokenExpiringSoon() && isAdded) {
            EventProperties().apply {
                eventName = "global_event/refresh_token"
                CacheHolder.store(this)
            }
        }

        // Written into the companion, so the value is shared by all instances. It is 0 when there
        // are no arguments.
        ribbonType = (arguments)?.getInt("TYPE_RIBBON") ?: 0

        // The welcome-ads event is queued only when this page is the current navigation
        // destination with that id.
        if (findNavController().currentDestination?.id == R.id.zalteVanS2Fragment) {
            EventProperties().apply {
                eventName = "SHOW_WELCOME_ADS"
                params["pos"] = "WELCOME_MAIN_MENU"
                CacheHolder.store(this)
            }
        }

        (view.context.applicationContext).let {
            BiometricManager.from(it)
            Executors.newSingleThreadExecutor()
            disposable = CompositeDisposable()
        }

        val slug = arguments?.getString("SLUG", "") ?: ""

        // An empty slug falls back to the first menu's slug, and then to the home slug when the
        // menu list is empty or not loaded.
        val targetSlug =
            if (slug.isEmpty()) (activityViewModel.menuLiveData.value?.get(0)?.slug
                ?: "trang-chu-new-ui") else {
                slug
            }

        // Without MENU_ID, the top-level menu with the target slug is chosen. With MENU_ID, the
        // parent menu is found by id and the sub menu item with the target slug is taken from it.
        val selectedMenu =
            if (arguments?.getString("MENU_ID").isNullOrEmpty()) {
                activityViewModel.menuLiveData.value?.find { menu -> menu?.slug == targetSlug }
            } else activityViewModel.menuLiveData.value?.find { menu ->
                menu?.id == arguments?.getString("MENU_ID")
            }?.subMenu?.find { subMenu -> subMenu.slug == targetSlug }

        // A menu with a non-empty sub menu list provides the tab sources. Anything else only sets
        // the title from its id.
        selectedMenu?.let {
            if (it is MenuResponseItem && it.subMenu?.isNotEmpty() == true) contentViewModel.subMenus =
                it.subMenu
            else contentViewModel.setTitle(it.id)

            if (it is MenuResponseItem && it.subMenu?.isNotEmpty() == true) {

                val listSubMenu = it.subMenu
                val submenu = listSubMenu?.find { submenu ->
                    submenu.id == arguments?.getString("SUBMENU_ID")
                }
                // indexOf(null) gives -1, so the SUBMENU_ID override further down applies only
                // when a sub menu with that id exists.
                val currentIndex =
                    listSubMenu?.indexOf(submenu) ?: -1
                //Ưu tiên lấy index từ index cuối cùng lưu trữ trước lúc vào
                keepPosition = arguments?.getBoolean("IS_KEEP_POSITION") ?: false
                val argumentsIndex = arguments?.getInt("SUBMENU_INDEX", -1)
                val argumentsSubMenuGenre = arguments?.getInt("SUBMENU_GENRE_INDEX", -1)
                //Lấy tạm lịch sử khi mình quay lại
                var bundle: Bundle? = null
                // The saved state is read only when the page is not keeping its position.
                if (keepPosition == false) bundle = getSavedState(targetSlug)

                val submenuIndex = bundle?.getInt("SUBMENU_INDEX", -1)
                // Sub menu precedence: saved state first, then the SUBMENU_INDEX argument, then
                // the view model's current value, then 0. A value of -1 counts as absent.
                val lastSubIndex = if (submenuIndex != null
                    && submenuIndex != -1
                ) submenuIndex else if (argumentsIndex != null
                    && argumentsIndex != -1) argumentsIndex else {
                    contentViewModel.selectedSubMenuIndex.value ?: 0
                }

                val lastGenreIndex = bundle?.getInt("SUBMENU_GENRE_INDEX", -1)
                // The genre order is different: the argument comes first, then saved state. For
                // example, with a saved genre of 2 and an argument genre of 4, genre 4 is
                // selected, while a saved sub menu 3 still beats an argument sub menu 1.
                val lastGenreIndexLoaded = if (argumentsSubMenuGenre != null
                    && argumentsSubMenuGenre != -1
                ) argumentsSubMenuGenre
                else if (lastGenreIndex != null
                    && lastGenreIndex != -1) lastGenreIndex
                else {
                    contentViewModel.selectedGenreIndex.value ?: 0
                }

                // The sub menu is selected before the genre.
                contentViewModel.selectSubMenu(lastSubIndex)
                contentViewModel.selectGenre(lastGenreIndexLoaded)
                if (listSubMenu?.isNotEmpty() == true) {
                    (getCachedView(R.id.tab_sub_menu) as TabLayout?)?.visibility = View.VISIBLE
                    (getCachedView(R.id.lnGroupSubMenu) as LinearLayout?)?.visibility = View.INVISIBLE
                } else {
                    (getCachedView(R.id.tab_sub_menu) as TabLayout?)?.visibility = View.INVISIBLE
                }

                // Each tab gets a custom badge view. The first tab added is selected, because
                // tabCount is 0 at that moment.
                listSubMenu?.forEach { submenu ->
                    val tabTitle = submenu.name
                    val tab = (getCachedView(R.id.tab_sub_menu) as TabLayout).newTab()
                    val view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_badge, null)
                    val tvTab = view.findViewById<TextView>(R.id.tv_tab)
                    val imBadge = view.findViewById<ImageView>(R.id.im_badge)

                    tvTab?.text = tabTitle
                    tab.customView = view

                    // The badge is hidden when dotCode is null or empty, and shown otherwise.
                    if (submenu.dotCode == null || submenu.dotCode!!.isEmpty()) {
                        imBadge?.hide()
                    } else {
                        imBadge?.show()
                    }

                    (getCachedView(R.id.tab_sub_menu) as TabLayout?)?.let { tabLayout ->
                        tabLayout.addTab(tab, tabLayout.tabCount == 0)
                    }
                }

                // The first tab is removed once the sub menu tabs have been added
                val currentSubMenu =
                    (getCachedView(R.id.tab_sub_menu) as TabLayout?)?.getTabAt(0)

                currentSubMenu?.let {
                    (getCachedView(R.id.tab_sub_menu) as TabLayout?)?.removeTab(
                        it
                    )
                }

                (getCachedView(R.id.tab_sub_menu) as TabLayout?)?.let {
                    // The listener is registered only after tabs have been added and removed, so
                    // the selection changes caused by that setup never reach it.
                    it.addOnTabSelectedListener(ContentBrowsingTabListener(this))
                }

                // A sub menu matched by SUBMENU_ID overrides the index restored above.
                if (currentIndex != -1) {
                    contentViewModel.selectSubMenu(currentIndex)
                }
            }
        }

        val arguSlug = arguments?.getString("SLUG")
        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        activityViewModel.anonymousConversionLiveData.observe(
            viewLifecycleOwner,
            ActionDispatcher(arguSlug, this)
        )

        // Each source gets its own ContentBrowsingObserver, set apart by the integer passed with
        // this fragment: 0 for the title, 1 for the sub menu index, 2 for the genre index.
        contentViewModel.title.observe(viewLifecycleOwner, ContentBrowsingObserver(this, 0))
        contentViewModel.selectedSubMenuIndex.observe(
            viewLifecycleOwner,
            ContentBrowsingObserver(this, 1)
        )
        contentViewModel.selectedGenreIndex.observe(
            viewLifecycleOwner,
            ContentBrowsingObserver(this, 2)
        )

        (getCachedView(R.id.tvFilterSubMenu) as TextView?)?.setOnDebouncedClickListener {
            // The filter text and the dropdown icon open the same sub-menu filter.
            showSubMenuFilter(this)
        }

        (getCachedView(R.id.im_dropdown) as AppCompatImageView?)?.setOnDebouncedClickListener {
            showSubMenuFilter(this)
        }

        (getCachedView(R.id.tvFilterGenre) as TextView?)?.setOnDebouncedClickListener {
            // The dialog opens only when the mapped genre list is not empty, and it is
            // pre-selected at the current genre index or 0.
            val mappedGenres = FilterMapper.INSTANCE.fromGenre(contentViewModel.genres)
            if (!mappedGenres.isNullOrEmpty()) {
                val tag = "GenreFilter"
                // The result listener is registered under the dialog's tag before the dialog is
                // shown, so its result is delivered here while the view lives.
                childFragmentManager.setFragmentResultListener(
                    tag, viewLifecycleOwner, ResultListener(this)
                )
                FilterDialogFragment.newInstance(
                    tag, ArrayList(mappedGenres), contentViewModel.selectedGenreIndex.value ?: 0
                ).show(childFragmentManager, "GenreFilter")
            }
        }

        (getCachedView(R.id.iv_hbo_logo) as AppCompatImageView?)?.setOnClickListener(ScrollToTopClickListener.SUB_MENU)

        super.onViewCreated(view, savedInstanceState)

        // A missing config or flag turns into false.
        val config = remoteConfigs.getValue("config_user_flow", ConfigUserFlow::class.java)
        // The logo and divider handling runs only for one specific slug and only when its menu has
        // sub menus.
        val guestFlowEnabled =
            config?.configPersonalizationFlow?.guestFlowEnable?.let { defChildGuestFlag ->
                defChildGuestFlag
            } ?: false

        val arguSLUG = arguments?.getString("SLUG")
        // The guest permission check is posted on the home slug when the guest flow is disabled,
        // or when it is enabled and the guest flow is not completed yet.
        if (arguSLUG == "trang-chu-new-ui" && (!guestFlowEnabled || (guestFlowEnabled && !preferenceStorage.configGuestFlowCompleted))) {
            EventProperties().apply {
                eventName = "ui/guest/check_permission_receive"
                activityViewModel.postEvent(this)
            }
        }
        // `votingBanner` stays null when the remote config or the "key_voting_zaltevan" value is
        // absent.
        votingBanner = RemoteConfigHolder.getInstance()
            ?.getString("key_voting_zaltevan")?.let { GsonHelper.fromJson(it, VotingBanner::class.java) }

        // With the remote config or the key missing, GsonHelper is not called.
        arguSlug?.let { slugRequest ->
            if (slugRequest.isNullOrEmpty() || slugRequest != "hbo") return@let
            val activity = activityViewModel.menuLiveData.value?.find { item ->
                item?.slug == slugRequest
            }?.subMenu

            // The logo shows whenever the matching menu has sub menus. The divider is visible with
            // more than one and gone with exactly one.
            if (!activity.isNullOrEmpty()) {
                (getCachedView(R.id.iv_hbo_logo) as AppCompatImageView?)?.setVisibility(View.VISIBLE)
                if (activity.size > 1) {
                    getCachedView(R.id.iv_logo_divider)?.setVisibility(View.VISIBLE)
                } else getCachedView(R.id.iv_logo_divider)?.setVisibility(View.GONE)
            }
        }

        (activity as? DorviVioActivity)?.apply {

            // Inside this apply, getString and the cast calls resolve against the activity, and
            // getCachedView resolves against this fragment.
            if (isCastWithoutMedia()) {
                getCachedView(R.id.castFloatingBar)?.show()
                val init = getCastDeviceName()
                getCachedView(R.id.castFloatingBar)?.findViewById<TextView>(R.id.tvTitleCast)?.text =
                    String.format(getString(R.string.is_connected_with_device), init)
            }

            // The click listener is attached whenever the host is that activity, even while the
            // bar is hidden.
            getCachedView(R.id.castFloatingBar)?.setOnDebouncedClickListener {
                showCastDialog()
            }
        }
    }

    /**
     * Shows a PopupDialog with the message and routes its buttons by type. Only the two no-turn
     * types are tracked with trackVoteZeroDialog.
     */
    fun showVotingDialog(type: String, message: String) {

        val dialog = PopupDialog.newInstance(false, message)
        // Kept in the field so the listener callbacks dismiss this exact instance.
        currentDialog = dialog
        currentDialog?.setPopupListener(object : PopupDialog.PopupListener {
            override fun onConfirm(any: Any) {
                if (type == "NON_VIP_VOTING_SD_NO_TURN" || type == "NON_VIP_VOTING_SD_NO_TURN_FINAL") {
                    trackVoteZeroDialog("Quay lại sau")
                }
                // Dismissing or showing through a FragmentManager after its state is saved throws,
                // so both calls are skipped in that case.
                if (!childFragmentManager.isStateSaved) currentDialog?.dismiss()
            }

            override fun onCancel(any: Any) {
                if (!childFragmentManager.isStateSaved) currentDialog?.dismiss()
                // The router is set up with the nav controller, or null when none is found, and
                // then routes by the popup type set just below.
                PaymentRouter.init(
                    NavigationUtils.findNavControllerOrNull(this@ContentBrowsingFragment),
                    context,
                    preferenceStorage.networkType,
                    preferenceStorage,
                )
                PaymentRouter.popupType = type
                PaymentRouter.routeByPopupType()
                if (type == "NON_VIP_VOTING_SD_NO_TURN" || type == "NON_VIP_VOTING_SD_NO_TURN_FINAL") {
                    AnalyticsManager.trackEvent(
                        EventProperties().apply {
                            eventName = "vip_registration_button_selected"
                            params["current_page"] = "Rap Việt"
                            params["popup_name"] = "Bạn đã hết lượt bình chọn"
                            params["content_id"] = "Vote"
                            params["content_title"] = "ZalteVan"
                            // The user type is guest when not logged in, VIP for VIP users, and
                            // free otherwise.
                            params["user_type"] =
                                if (!preferenceStorage.isLoggedIn()) "guest" else if (preferenceStorage.isVipUser()) "VIP" else "free"
                        }
                    )
                }
                if (type == "NON_VIP_VOTING_SD_NO_TURN" || type == "NON_VIP_VOTING_SD_NO_TURN_FINAL") {
                    trackVoteZeroDialog("Đăng ký VIP")
                }
            }

            // The argument-less cancel only records the close action for the no-turn types and
            // does no dismissing or routing.
            override fun onCancel() {
                if (type == "NON_VIP_VOTING_SD_NO_TURN" || type == "NON_VIP_VOTING_SD_NO_TURN_FINAL") {
                    trackVoteZeroDialog("Đóng")
                }
            }

            override fun onLogin(any: Any) {}

        })
        currentDialog?.setPopupType(type = type)

        // An empty string is passed as the fragment tag.
        if (!childFragmentManager.isStateSaved) currentDialog?.show(childFragmentManager, "")

    }

    companion object {
        /**
         * Companion fields are static, so every instance and the observers share them.
         */
        var ribbonType = 0

        /**
         * When true, onViewCreated skips the saved per-slug state and restores from arguments or
         * the view model.
         */
        @JvmField
        var keepPosition = false

        /**
         * Builds the sub-menu filter items, registers the result handler and opens the dialog at
         * the current sub menu index.
         */
        fun showSubMenuFilter(that: ContentBrowsingFragment) {
            val mappedSubMenus = FilterMapper.INSTANCE.fromSubMenu(that.contentViewModel.subMenus)
            if (!mappedSubMenus.isNullOrEmpty()) {
                // The first item is rebuilt with the first mapped item's id as its value and put
                // back in the list, so the first entry always carries its id as its value.
                val allItem =
                    Filter(
                        id = mappedSubMenus[0].id, name = mappedSubMenus[0].name, value = mappedSubMenus[0].id
                    )

                val items: MutableList<Filter> = mappedSubMenus.toMutableList()
                items[0] = allItem

                val tag = "SubMenuFilter"

                // SubMenuFilterResultListener gets the same items list the dialog shows, so a
                // returned position refers to these entries.
                that.childFragmentManager.setFragmentResultListener(
                    tag, that.viewLifecycleOwner, SubMenuFilterResultListener(that, items)
                )

                FilterDialogFragment.newInstance(
                    tag, ArrayList(items), that.contentViewModel.selectedSubMenuIndex.value ?: 0
                ).show(that.childFragmentManager, tag)
            }
        }
    }
}
