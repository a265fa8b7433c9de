/*
 * Builds the account screen: a row of user profiles, a settings menu that depends on login state,
 * child mode and remote config, an optional promotional banner, and a casting bar. Remote config
 * JSON is read through RemoteConfigHolder and parsed into model objects, which decide which menu
 * rows, banners and toggles appear. On view creation the fragment wires adapters and LiveData
 * observers, starts the profile and referral requests, and then loads profiles, whose results come
 * back through AccountObserver instances. Every view lookup goes through findCachedViewById, which
 * relies on viewCache being cleared whenever the view is destroyed. Menu clicks branch on
 * SettingVO ids and navigate or open dialogs.
 */
package dorvivio.phim.tv.ui.user

import account.helpers.AccountObserver
import account.helpers.AlwaysOnClickAction
import account.helpers.AlwaysOnCloseAction
import account.helpers.HiltAccountFragmentBase
import account.helpers.LogoutListener
import account.helpers.ProfileBannerHandler
import account.helpers.ProfileClickHandler
import account.helpers.ProfileErrorLambda
import account.helpers.ProfileSwitchLambda
import account.helpers.ReferralResultLambda
import account.helpers.ReferralViewModel
import account.helpers.ShowLobbyAction
import app.ribbon.SettingAdapter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import app.ui.applyIoMainSchedulers
import app.ui.fadeIn
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import app.ui.show
import app.ui.subscribeWithResult
import app.remoteconfig.CacheHolder
import app.remoteconfig.RemoteConfigHolder
import app.remoteconfig.RemoteConfigSource
import app.billing.DateFormats
import app.util.dpToPx
import app.bytes.navigateSafe
import app.sport.ImageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.multiprofile.callbacks.ProfileAdapter
import app.popup.PopupDialog
import app.popup.PopupDialogFragment
import app.prefs.AppPreferences
import app.player.sheets.ActionClickListener
import app.util2.findNavControllerSafe
import app.util2.fromJson
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.api.API
import dorvivio.phim.tv.shared.models.MyPromotion
import dorvivio.phim.tv.shared.models.SettingVO
import dorvivio.phim.tv.shared.models.always_on.AlwaysOn
import dorvivio.phim.tv.shared.models.configs.AppConfigUrl
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.menu.MenuConfig
import dorvivio.phim.tv.shared.models.multi_profile.MultiProfileWarning
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.shared.models.onboarding.UserLocalGlobalConfig
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import dorvivio.phim.tv.ui.user.multi_profile.LobbyViewModel
import dorvivio.phim.tv.v2.ActivityViewModel
import dorvivio.phim.tv.v2.DorviVioActivity
import java.util.Date
import javax.inject.Inject

/**
 * Account and settings screen. It reads login, VIP and kids-mode state from preferenceStorage on
 * every build, so the visible menu follows the current user.
 */
class AccountFragment : HiltAccountFragmentBase() {

    @Inject
    lateinit var preferenceStorage: AppPreferences

    @Inject
    lateinit var remoteConfigsProvider: RemoteConfigSource

    /**
     * Created in onViewCreated over settingItems and attached to the vertical list with id rv.
     */
    var settingAdapter: SettingAdapter? = null
    /**
     * Created in onViewCreated with ProfileClickHandler, and filled by showProfiles.
     */
    var accountAdapter: ProfileAdapter? = null
    var helper: PopupDialog? = null

    /**
     * Created on first access and scoped to this fragment through ViewModelProvider(this), not to
     * the activity.
     */
    val referralViewModel: ReferralViewModel by lazy {
        ViewModelProvider(this).get(ReferralViewModel::class.java)
    }

    /**
     * Profile that the fragment-result listener verifies once a PIN entry reports success. While
     * it is null, a successful result does nothing.
     */
    var selectedProfile: UserProfile? = null

    /**
     * Fragment-scoped view model that supplies the child-mode flag, the profile list, PIN checks
     * and hasPinSet for the menu.
     */
    val lobbyViewModel: LobbyViewModel by viewModels()

    /**
     * Shared with the hosting activity. Its profiles list lets this screen draw profiles before
     * profilesLiveData emits.
     */
    val activityViewModel: ActivityViewModel by activityViewModels()

    /**
     * Parsed once in onCreate. The promotion row is added only when this is non-null and enabled.
     */
    var myPromotion: MyPromotion? = null

    /**
     * Keyed by view id. It holds only views that were found, and it must be emptied when the view
     * hierarchy is destroyed so that no stale view is returned.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * The list that settingAdapter is built over. buildSettingMenu clears and refills it, and
     * callers then call notifyDataSetChanged.
     */
    val settingItems = arrayListOf<SettingVO>()

    override fun getLayoutResId(): Int {
        return R.layout.account_fragment
    }

    /**
     * For a guest who has not finished the guest flow, stores a guest_flow_init event in
     * CacheHolder before leaving the screen. Otherwise it just navigates up.
     */
    override fun onBackPressed() {
        if (!preferenceStorage.configGuestFlowCompleted) {
            var propertiesOnboarding = EventProperties()
            propertiesOnboarding.eventName = "global_event/guest_flow_init"
            CacheHolder.store(propertiesOnboarding)
        }
        findNavController().navigateUp()
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun isBottomBarVisible(): Boolean {
        return true
    }

    /**
     * Receives global events. Every event first fires and removes any one-shot listener registered
     * under its name, and only then is it matched against the cast events.
     */
    override fun onEvent(event: EventProperties) {
        // Calling remove before invoke means a listener runs at most once, even when the same
        // event arrives again.
        event.eventName?.let { eventListeners.remove(it)?.invoke() }
        when (event.eventName) {
            "cast_display_floating_bar" -> {
                // Shows the floating cast bar and writes the connected device name into its title.
                findCachedViewById(R.id.castFloatingBar)?.let {
                    it.show()
                }
                val deviceName = (activity as? DorviVioActivity)?.getCastDeviceName()
                findCachedViewById(R.id.castFloatingBar)
                    ?.findViewById<TextView>(R.id.tvTitleCast)?.let {
                        it.text = String.format(getString(R.string.is_connected_with_device), deviceName)
                    }
            }
            "cast_hide_floating_bar" -> {
                // Hides the cast bar. Any other event name is ignored after listener dispatch.
                findCachedViewById(R.id.castFloatingBar)?.let {
                    it.hide()
                }
            }
        }
    }

    /**
     * One action per event name. Registering the same name again replaces the pending action.
     */
    private val eventListeners = HashMap<String, () -> Unit>()

    /** Runs action once, when the global event name next arrives (e.g. the user after logout). */
    fun registerEventListener(name: String, action: () -> Unit) {
        eventListeners[name] = action
    }

    /**
     * Hides or shows the edit-account-info link. It has no effect when the view is not found.
     */
    fun updateEditInfo(hide: Boolean) {
        (findCachedViewById(R.id.tvEditAccountInfo) as AppCompatTextView?)?.visibility = if (hide) View.GONE else View.VISIBLE
    }

    /**
     * Empties the same cache that onDestroyView clears.
     */
    override fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    /**
     * Set in onViewCreated before the first menu build. It adds the language row in both the
     * logged-in and the guest menu.
     */
    var showLanguageMenu: Boolean = false

    /**
     * The order of add calls is the display order. isChildMode removes payment history, the
     * ZalteVan entries, smart TV login, device management, app settings, language, policies,
     * support, feedback, about and logout. Kids mode in preferences separately removes promotion
     * and owned content.
     */
    fun buildSettingMenu(isChildMode: Boolean) {
        // Rebuilds the list from scratch, so calling this repeatedly never duplicates rows.
        settingItems.clear()
        // A logged-in user gets the full menu. A guest gets only language, terms, privacy,
        // support, feedback and about, with no logout row.
        if (preferenceStorage.isLoggedIn()) {
            settingItems.add(SettingVO().apply {
                id = "menu_account_info"
                title = getString(R.string.account_info)
                title1 = ""
                showLine = false
                icon = R.drawable.ic_account_info
            })
            // The promotion row needs kids mode off, a non-null myPromotion, isEnable set, and a
            // non-VIP user.
            if(!preferenceStorage.isKidsMode()) {
                myPromotion?.let {
                    if (it.isEnable && !preferenceStorage.isVipUser()) {
                        settingItems.add(SettingVO().apply {
                            id = "menu_promotion"
                            title = getString(R.string.account_promotion)
                            title1 = ""
                            showLine = false
                            icon = R.drawable.ic_zaltevan_reward
                        })
                    }
                }
            }

            //Watching
            settingItems.add(SettingVO().apply {
                id = "menu_cn"
                title = getString(R.string.watching)
                title1 = ""
                showLine = true
                icon = R.drawable.icon_rewatch
            })

            settingItems.add(SettingVO().apply {
                id = "menu_ml"
                title = getString(R.string.my_wish_list)
                title1 = ""
                showLine = false
                icon = R.drawable.icon_favorite
            })
            // Reads the multi_profile config again on every build. When the config is missing, an
            // empty string is parsed, and a null result turns both checks below false.
            val multiProfile = RemoteConfigHolder.getInstance()?.config?.getString("multi_profile") ?: ""
            val multiProfileWarning = multiProfile.fromJson(MultiProfileWarning::class.java)
            // The kid-management row needs both the remote flag and a PIN set on the lobby view
            // model.
            if (multiProfileWarning?.enableMenuKidActivity == true && lobbyViewModel.hasPinSet()) {
                settingItems.add(SettingVO().apply {
                    id = "menu_kid_management"
                    title = getString(R.string.kid_management)
                    title1 = ""
                    showLine = false
                    icon = R.drawable.kid_icon
                })
            }
            // The content-restriction row uses the same PIN condition but is driven by a separate
            // config flag.
            if (multiProfileWarning?.isShowTitleRestriction == true && lobbyViewModel.hasPinSet()) {
                settingItems.add(SettingVO().apply {
                    id = "content_restriction"
                    title = getString(R.string.title_restriction)
                    title1 = ""
                    showLine = false
                    icon = R.drawable.icon_restriction
                })
            }
            if (!isChildMode) {
                RemoteConfigHolder.getInstance()?.config?.getString("profile_menu")?.let {
                    // Malformed profile_menu JSON is swallowed. The ZalteVan entries are skipped
                    // and the rest of the menu is still built.
                    try {
                        val menuConfig = Gson().fromJson(it, MenuConfig::class.java)
                        if (menuConfig != null) {
                            // Each ZalteVan row takes its title straight from the config, not from
                            // string resources.
                            if(menuConfig.zaltevanReward.isEnable) {
                                settingItems.add(SettingVO().apply {
                                    id = "menu_zaltevan_reward"
                                    title = menuConfig.zaltevanReward.title
                                    title1 = ""
                                    showLine = true
                                    icon = R.drawable.ic_zaltevan_reward
                                })
                            }
                            if(menuConfig.zaltevanHistoryResult.isEnable) {
                                settingItems.add(SettingVO().apply {
                                    id = "menu_voting_result"
                                    title = menuConfig.zaltevanHistoryResult.title
                                    title1 = ""
                                    showLine = true
                                    icon = R.drawable.ic_voting_result
                                })
                            }
                        }
                    } catch (ex: Exception) {
                    }
                }
                // Payment history is added after any ZalteVan rows, so those rows sit above it.
                settingItems.add(SettingVO().apply {
                    id = "menu_history_payment"
                    title = getString(R.string.history_payment)
                    title1 = ""
                    showLine = true
                    icon = R.drawable.icon_credit_card
                })
            }
            // Owned content depends on kids mode in preferences, not on isChildMode. It can
            // therefore appear even when isChildMode is true.
            if (!preferenceStorage.isKidsMode()) {
                settingItems.add(SettingVO().apply {
                    id = "menu_rented_tvod"
                    title = getString(R.string.owned_content)
                    title1 = ""
                    showLine = false
                    icon = R.drawable.ic_rented_tvod
                })
            }
            if (!isChildMode) {
                settingItems.add(SettingVO().apply {
                    id = "menu_logn_smarttv"
                    title = getString(R.string.login_smart_tv)
                    title1 = ""
                    showLine = true
                    icon = R.drawable.icon_login_smartv
                })
                settingItems.add(SettingVO().apply {
                    id = "menu_device_management"
                    title = getString(R.string.device_management_title)
                    title1 = ""
                    showLine = false
                    icon = R.drawable.ic_device_management
                })
                settingItems.add(SettingVO().apply {
                    id = "menu_setting_app"
                    title = getString(R.string.install_application)
                    title1 = ""
                    showLine = true
                    icon = R.drawable.icon_settings
                })
                // Within the child-mode-off block, the language row sits between app settings and
                // terms.
                if(showLanguageMenu){
                    settingItems.add(SettingVO().apply {
                        id = "menu_language"
                        title = getString(R.string.language)
                        title1 = ""
                        showLine = true
                        icon = R.drawable.icon_translate
                    })
                }
                settingItems.add(SettingVO().apply {
                    id = "menu_policy"
                    showLine = false
                    title = getString(R.string.term)
                    title1 = ""
                    icon = R.drawable.icon_shield
                })
                settingItems.add(SettingVO().apply {
                    id = "menu_private_policy"
                    showLine = false
                    title = getString(R.string.private_policy)
                    title1 = ""
                    icon = R.drawable.ic_paper
                })
                settingItems.add(SettingVO().apply {
                    id = "menu_support_center"
                    title = getString(R.string.support_center)
                    showLine = false
                    title1 = ""
                    icon = R.drawable.ic_support_center
                })
                settingItems.add(SettingVO().apply {
                    id = "menu_fao"
                    title = getString(R.string.feedback)
                    title1 = ""
                    showLine = false
                    icon = R.drawable.icon_help
                })
                settingItems.add(SettingVO().apply {
                    id = "menu_about"
                    title = getString(R.string.about_application)
                    title1 = ""
                    showLine = false
                    icon = R.drawable.icon_infor
                })
                settingItems.add(SettingVO().apply {
                    id = "menu_logout"
                    title = getString(R.string.log_out)
                    title1 = ""
                    // Logout is the only row that sets showImageRight to false.
                    showImageRight = false
                    icon = R.drawable.icon_logout
                    showLine = true
                })
            }
        } else {
            // Guest rows built this way keep SettingVO's default showLine, because only the
            // private-policy row sets it explicitly.
            val setting = SettingVO()

            if(showLanguageMenu) {
                setting.id = "menu_language"
                setting.title = getString(R.string.language)
                setting.title1 = ""
                setting.icon = R.drawable.icon_translate
                settingItems.add(setting)
            }

            val setting4 = SettingVO()
            setting4.id = "menu_policy"
            setting4.title = getString(R.string.term)
            setting4.title1 = ""
            setting4.icon = R.drawable.icon_shield
            settingItems.add(setting4)
            settingItems.add(SettingVO().apply {
                id = "menu_private_policy"
                showLine = false
                title = getString(R.string.private_policy)
                title1 = ""
                icon = R.drawable.ic_paper
            })
            val setting5 = SettingVO()
            setting5.id = "menu_support_center"
            setting5.title = getString(R.string.support_center)
            setting5.title1 = ""
            setting5.icon = R.drawable.ic_support_center
            settingItems.add(setting5)
            val setting6 = SettingVO()
            setting6.id = "menu_fao"
            setting6.title = getString(R.string.feedback)
            setting6.title1 = ""
            setting6.icon = R.drawable.icon_help
            settingItems.add(setting6)
            val setting7 = SettingVO()
            setting7.id = "menu_about"
            setting7.title = getString(R.string.about_application)
            setting7.title1 = ""
            setting7.icon = R.drawable.icon_infor
            settingItems.add(setting7)

        }
    }

    /**
     * Parses the promotion config once per fragment instance. Later config changes are not picked
     * up until the fragment is created again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        myPromotion =
            (RemoteConfigHolder.getInstance()?.config?.getString("feature_my_promotion") ?: "")
                .fromJson(MyPromotion::class.java)
    }

    /**
     * Clears the cache because cached views belong to the destroyed hierarchy. A recreated view
     * would otherwise be served the old instances.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    /**
     * Runs on every resume: updateLoginState first hides the banner and rebuilds the menu, and
     * then the always-on banner may be faded back in.
     */
    override fun onResume() {
        super.onResume()
        // Must come before the banner logic, because updateLoginState hides the banner
        // unconditionally.
        updateLoginState()
        val alwaysOn = RemoteConfigHolder.getInstance()?.config
            ?.getString("always_on")
            .fromJson(AlwaysOn::class.java)
        // List of user-type labels from the always_on config, or null when the config or its
        // profile is missing.
        val typeUser = alwaysOn?.profile?.userType
        // The banner is considered only when the user is neither in kids mode nor VIP.
        if(!preferenceStorage.isKidsMode() && !preferenceStorage.isVipUser()) {
            // Each config label is lowercased and compared with guest, vip or free. For example, a
            // config list of Guest and Free matches a logged-out user through guest.
            val isShowBannerAlwayOn = typeUser != null && typeUser.any {
                it.lowercase() == if (!preferenceStorage.isLoggedIn()) {
                    "guest"
                } else {
                    if (preferenceStorage.isVipUser()) "vip" else "free"
                }
            } && (DateFormats.isoDateFormat.format(Date())
                .compareTo(preferenceStorage.alwaysOnProfileDateShow) > 0)
            // Requires the image field to differ from the empty string before it loads the image
            // and wires the banner.
            if (isShowBannerAlwayOn && alwaysOn?.profile?.image != "") {
                (findCachedViewById(R.id.bannerAlwaysTrigger) as ConstraintLayout?)?.let {
                    it.fadeIn()
                }
                val image = alwaysOn?.profile?.image
                (findCachedViewById(R.id.iv_always_trigger) as AppCompatImageView?)?.let {
                    ImageLoader.loadThumbnailSimple(it, image)
                }

                (findCachedViewById(R.id.iv_always_trigger) as AppCompatImageView?)?.let {
                    it.setOnDebouncedClickListener(
                        action = AlwaysOnClickAction(
                            this,
                            // isShowBannerAlwayOn needs the config's user types, so it is present.
                            alwaysOn!!
                        )
                    )
                }

                (findCachedViewById(R.id.ic_close_always_trigger) as AppCompatImageButton?)
                    ?.let {
                        // The close button gets its own action object. Here the fragment only
                        // wires it.
                        it.setOnDebouncedClickListener(
                            action = AlwaysOnCloseAction(
                                this
                            )
                        )
                    }
            }
        }
    }

    /**
     * An empty list returns early, so the adapter keeps whatever it showed before.
     */
    fun showProfiles(profiles: ArrayList<UserProfile>) {
        if (profiles.isEmpty()) {
            return
        }
        val viewAble = arrayListOf<UserProfile>()
        // VIP users see every profile except placeholders of type profile_waiting_add, with no
        // count limit.
        if (preferenceStorage.isVipUser()) {
            viewAble.addAll(profiles.filter { it.profileType != "profile_waiting_add" })
        } else {
            // Non-VIP users see at most the first five profiles in list order. For example, seven
            // profiles show as five.
            if (profiles.size > 5) {
                viewAble.addAll(profiles.take(5))
            } else {
                viewAble.addAll(profiles)
            }

        }
        // Passes the current profile id to the adapter before its data is replaced.
        accountAdapter?.filter = preferenceStorage.currentUserProfileId
        accountAdapter?.apply {
            this.profiles.clear()
            this.profiles.addAll(viewAble)
            notifyDataSetChanged()
        }
        // The span count equals the number of shown profiles, so they all sit on one row. It stays
        // 5 when there is no adapter or no profile is shown.
        var spanCount = 5
        accountAdapter?.profiles?.size?.takeIf { it > 0 }?.let {
            spanCount = it
        }
        val mLayoutManager = GridLayoutManager(context, spanCount)

        (findCachedViewById(R.id.accountRv) as RecyclerView?)?.let {
            // Sizes the list width to the profile count: five or more take the full width, and
            // fewer take 0.188 per profile. For example, 3 profiles give 0.564 of the parent
            // width.
            val layoutParams = (findCachedViewById(R.id.accountRv) as RecyclerView).layoutParams
            val constraintParams = layoutParams as? ConstraintLayout.LayoutParams
            val size = accountAdapter?.profiles?.size
            // When there is no adapter, size is null and the RecyclerView gets neither a layout
            // manager nor an adapter here.
            if (size != null) {
                if (size > 0) {
                    constraintParams?.apply {
                        matchConstraintPercentWidth = if (size >= 5) {
                            1f
                        } else {
                            0.188f * size
                        }
                    }
                    // Layout params are reassigned only when there is at least one profile. With
                    // an adapter but zero profiles, the previous width percentage stays.
                    it.layoutParams = constraintParams
                }
                it.layoutManager = mLayoutManager
                it.setHasFixedSize(true)
                it.adapter = accountAdapter
            }
        }
    }

    /**
     * Wires the whole screen. showLanguageMenu is set before the first buildSettingMenu call, and
     * the adapters exist before observers can deliver data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedViewById(R.id.toolbar) as CenteredToolbar?)?.setTitle(getString(R.string.personal))
        (findCachedViewById(R.id.toolbar) as CenteredToolbar?)?.setNavigationIcon(R.drawable.ic_back_small)
        (findCachedViewById(R.id.toolbar) as CenteredToolbar?)?.setNavigationOnClickListener(
            ActionClickListener(
                this
            )
        )

        val userLocalGlobalConfig =
            RemoteConfigHolder.getInstance()?.config?.getString("feature_go_global")
                ?.fromJson(UserLocalGlobalConfig::class.java)
        // Kids mode reads the globalUser toggle, and every other user reads the localUser toggle.
        // A missing config or field turns the language row off.
        showLanguageMenu = if (preferenceStorage.isKidsMode()) {
            userLocalGlobalConfig?.globalUser?.isShowToggle == true
        } else {
            userLocalGlobalConfig?.localUser?.isShowToggle == true
        }

        (findCachedViewById(R.id.ivLogoLogin) as AppCompatImageView?)?.let {
            // Logo size follows the screen width, capped at 140dp
            val logoSize =
                (resources.displayMetrics.widthPixels.toFloat()
                        - dpToPx(248f, requireContext())).let { width ->
                    val maxSize = dpToPx(140f, requireContext())
                    // For example, if dpToPx returns 744 for 248f and 420 for 140f on a
                    // 1080px-wide screen, the width is 336, which is under the cap. The height is
                    // then 336 * 172 / 140, which truncates to 412.
                    if (width > maxSize) maxSize else width
                }
            val params = it.layoutParams
            val lp = (params as? ConstraintLayout.LayoutParams)?.apply {
                // Only the height is changed, at a 172:140 ratio to the computed size.
                height = (logoSize * 172 / 140).toInt()
            }
            if (lp != null) {
                (findCachedViewById(R.id.ivLogoLogin) as AppCompatImageView).layoutParams = lp
            }
        }
        // Must exist before showProfiles runs below. Otherwise showProfiles skips the adapter
        // update and the RecyclerView setup.
        accountAdapter = ProfileAdapter(
            true,
            ProfileClickHandler(this),
            viewLifecycleOwner
        )
        (findCachedViewById(R.id.tvEditAccountInfo) as AppCompatTextView?)?.let {
            it.setOnDebouncedClickListener(action = ShowLobbyAction(this))
        }
        lobbyViewModel.apply {
            childModeLiveData.observe(
                viewLifecycleOwner,
                AccountObserver(this@AccountFragment, 2)
            )
            // Draws profiles already cached in the activity view model straight away, before
            // profilesLiveData delivers.
            if (activityViewModel.profiles.isNotEmpty()) {
                showProfiles(activityViewModel.profiles)
            }
            profilesLiveData.observe(
                viewLifecycleOwner,
                AccountObserver(this@AccountFragment, 3)
            )

            // Builds the menu only if child mode already has a value. Otherwise the list stays
            // empty here.
            childModeLiveData.value?.let {
                buildSettingMenu(it)
            }
        }
        // Requests the profile for the stored user id, the device model and the device id. The
        // request runs on the io scheduler, and the result is delivered on the main thread.
        if (preferenceStorage.isLoggedIn()) {
            context?.let {
                API.createApi(it)
                    .getProfile(
                        preferenceStorage.userId.orEmpty(),
                        Build.MODEL,
                        preferenceStorage.getDeviceId().orEmpty()
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        AccountObserver(
                            this@AccountFragment,
                            0
                        ),
                        ProfileBannerHandler.errorConsumer
                    )
            }
        }
        // The referral feature defaults to on when the config holder or config is unavailable.
        val referralQuery =
            RemoteConfigHolder.getInstance()?.config?.getBoolean("feature_referral")
                ?: true
        // The referral code is requested only for logged-in users outside kids mode, and the
        // disposable is handed to the view model.
        if (preferenceStorage.isLoggedIn() && referralQuery && !preferenceStorage.isKidsMode()) {
            referralViewModel.apply {
                addDisposable(
                    api.getReferralCode().take(3).applyIoMainSchedulers().subscribeWithResult(ReferralResultLambda(this))
                )
            }
        }

        // The observer is registered whether or not a referral request was started.
        referralViewModel.referral.observe(
            viewLifecycleOwner, AccountObserver(
                this@AccountFragment, 1
            )
        )
        (findCachedViewById(R.id.rv) as RecyclerView).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        (findCachedViewById(R.id.rv) as RecyclerView).hasFixedSize()
        // Built over the shared settingItems list, so later rebuilds only need a
        // notifyDataSetChanged.
        settingAdapter = SettingAdapter(settingItems, false)
        settingAdapter?.listener =
            object : SettingAdapter.SettingClickListener {
                override fun onItemClick(vo: SettingVO, position: Int) {
                    // Dispatch is by SettingVO id, so any id added in buildSettingMenu needs a
                    // matching branch here to respond to clicks.
                    when (vo.id) {
                        "menu_account_info" -> {
                            findNavController().navigateSafe(R.id.action_accountFragment_to_userInfoFragment)
                        }
                        "menu_history_payment" -> {
                            findNavController().navigateSafe(R.id.action_to_historyPaymentFragment)
                        }
                        "menu_setting_app" -> {
                            //trakingEvent menu selected
                            trackMenuSelected(this@AccountFragment, vo)
                            findNavController().navigate(R.id.action_to_settingAppFragment)
                        }
                        "menu_zaltevan_reward" -> {
                            findNavController().navigateSafe(R.id.action_accountFragment_to_zaltevanReward)
                        }
                        "menu_cn" -> {
                            findNavController().navigateSafe(R.id.action_accountFragment_to_continueWatchingFragment)
                        }
                        "menu_rented_tvod" -> {
                            findNavController().navigate(R.id.tvodRentedFragment)
                        }
                        "menu_ml" -> {
                            findNavController().navigateSafe(R.id.action_accountFragment_to_watchLaterFragment)
                        }

                        "menu_device_management" -> {
                            trackMenuSelected(this@AccountFragment, vo)
                            findNavController().navigateSafe(R.id.action_accountFragment_to_deviceManagement)
                        }

                        "menu_logn_smarttv" -> {
                            findNavController().navigateSafe(R.id.action_to_login_smart_tv)
                        }
                        "menu_policy" -> {
                            try {
                                // Reads the app_config_url JSON from the injected config source,
                                // not from RemoteConfigHolder. A null parse result returns from
                                // onItemClick without navigating.
                                val configJson =
                                    remoteConfigsProvider.getString("app_config_url")
                                val appConfigUrl =
                                    Gson().fromJson(configJson, AppConfigUrl::class.java)
                                        ?: return
                                // Kids mode takes the global URL set, and other users take
                                // browse_in_app.
                                val browseInApp =
                                    if (preferenceStorage.isKidsMode()) appConfigUrl.browse_in_app_global else appConfigUrl.browse_in_app
                                findNavController().navigateSafe(
                                    R.id.action_to_moreWebviewFragment,
                                    bundleOf(
                                        Pair("TITLE", vo.title),
                                        Pair("URL", browseInApp.url_privacy)
                                    )
                                )
                            } catch (e: Exception) {
                                // Any exception ends the click without navigating, after its stack
                                // trace is printed.
                                e.printStackTrace()
                            }
                        }
                        "menu_private_policy" -> {
                            try {
                                val configJson =
                                    remoteConfigsProvider.getString("app_config_url")
                                val appConfigUrl =
                                    Gson().fromJson(configJson, AppConfigUrl::class.java)
                                        ?: return
                                // Same lookup as terms, but it passes url_privacy_policy instead
                                // of url_privacy.
                                val browseInApp =
                                    if (preferenceStorage.isKidsMode()) appConfigUrl.browse_in_app_global else appConfigUrl.browse_in_app
                                findNavController().navigateSafe(
                                    R.id.action_to_moreWebviewFragment,
                                    bundleOf(
                                        Pair("TITLE", vo.title),
                                        Pair("URL", browseInApp.url_privacy_policy)
                                    )
                                )
                            } catch (e: Exception) {

                            }
                        }
                        "menu_about" -> {
                            findNavController().navigateSafe(
                                R.id.action_to_aboutFragment,
                                bundleOf(Pair("TITLE", vo.title))
                            )
                        }
                        "menu_logout" -> {
                            // Opens a LOGOUT popup whose result goes to LogoutListener. When
                            // fragmentManager is null, no dialog is shown.
                            LogoutListener(this@AccountFragment).let { logoutListener ->
                                PopupDialogFragment(null).apply {
                                    this.popupType = "LOGOUT"
                                    this.listener = logoutListener
                                }.let { dialog ->
                                    this@AccountFragment.fragmentManager?.let {
                                        dialog.show(it, "dialog")
                                    }
                                }
                            }
                        }
                        "menu_support_center" -> {
                            // The URL is null when the config holder or config is unavailable, and
                            // it is passed on as is.
                            val supportCenterUrl =
                                RemoteConfigHolder.getInstance()?.config?.getString("account_help_center_url")
                            findNavController().navigateSafe(
                                R.id.action_to_moreWebviewFragment,
                                bundleOf(
                                    Pair("TITLE", vo.title),
                                    Pair("URL", supportCenterUrl)
                                )
                            )
                        }
                        "menu_fao" -> {
                            findNavController().navigateSafe(R.id.action_to_faoFragment)
                        }
                        "menu_voting_result" -> {
                            findNavController().navigate(R.id.votingHistoryResult)
                        }
                        "menu_language" -> {
                            // A null controller returns from onItemClick, so the click does
                            // nothing.
                            val controller = findNavControllerSafe(this@AccountFragment) ?: return
                            controller.navigateSafe(R.id.action_to_choose_language_fragment)
                        }
                        "menu_kid_management" -> {
                            // Passes only the kid profiles from the current profile list. The list
                            // is null when no profiles have been delivered yet.
                            val listOfKid = lobbyViewModel.profilesLiveData.value?.filter {
                                it.isKid
                            }
                            val controller = findNavControllerSafe(this@AccountFragment) ?: return
                            controller.navigateSafe(
                                R.id.action_to_kidManagementFragment, bundleOf(
                                    Pair("LIST_PROFILES", listOfKid)
                                )
                            )
                        }
                        "content_restriction" -> {
                            val controller = findNavControllerSafe(this@AccountFragment) ?: return
                            controller.navigateSafe(R.id.action_to_titleRestrictionDetailFragment)
                        }
                        "menu_promotion" -> {
                            // Sends its own menu-selected event with fixed menu and submenu names
                            // before it navigates to promotions.
                            val event = EventProperties()
                            event.eventName = "menu selected"
                            event.params["menu_name"] = "Tài Khoản và cài đặt"
                            event.params["submenu_name"] = "Ưu đãi"
                            AnalyticsManager.trackEvent(event)
                            findNavController().navigateSafe(R.id.action_to_promotionFragment)
                        }
                    }
                }


            }
        (findCachedViewById(R.id.rv) as RecyclerView).adapter = settingAdapter
        (findCachedViewById(R.id.tvSignInSignUp) as AppCompatTextView?)?.let {
            it.setOnDebouncedClickListener {
                // Passes the current destination id as POPBACK_ACTION. It is null when there is no
                // controller or back-stack entry.
                val back = findNavControllerSafe(this@AccountFragment)?.currentBackStackEntry?.destination?.id
                val args = bundleOf(
                    Pair<String, Any?>("POPBACK_ACTION", back)
                )
                findNavControllerSafe(this@AccountFragment)?.navigateSafe(
                    R.id.action_to_registerAccountOrLoginFragment,
                    args)
            }
        }
        // Starts loading profiles after the profilesLiveData observer is registered.
        lobbyViewModel.loadProfiles()
        // Handles the PIN entry result. On success it shows loading and verifies the entered PIN
        // for selectedProfile, and a missing PIN is sent as an empty string.
        setFragmentResultListener("REQ_KEY") { _, result ->
            val isSuccess = result.getBoolean("REQ_KEY_RESULT")
            val pin = result.getString("MP_PIN")
            if (isSuccess) {
                selectedProfile?.let {
                    showLoading()
                    lobbyViewModel.verifyPin(it, pin ?: "", ProfileSwitchLambda(this@AccountFragment, it), ProfileErrorLambda(this@AccountFragment))
                }
            }
        }
        //SetupCast
        (activity as? DorviVioActivity)?.let { dorviVioActivity ->
            if (dorviVioActivity.isCastWithoutMedia()) {
                findCachedViewById(R.id.castFloatingBar)?.visibility =
                    View.VISIBLE
                val deviceName = (activity as? DorviVioActivity)?.getCastDeviceName()
                findCachedViewById(R.id.castFloatingBar)
                    ?.findViewById<TextView>(R.id.tvTitleCast)?.let {
                        it.text = String.format(getString(R.string.is_connected_with_device), deviceName)
                    }
            }
            findCachedViewById(R.id.castFloatingBar)?.let {
                it.setOnDebouncedClickListener {
                    dorviVioActivity.showCastDialog()
                }
            }
        }
    }

    /**
     * Resets the screen to the current login state. It does nothing when the fragment is not
     * added, such as after being detached.
     */
    fun updateLoginState() {
        if (!isAdded) return
        (findCachedViewById(R.id.bannerAlwaysTrigger) as ConstraintLayout?)?.clearAnimation()
        (findCachedViewById(R.id.bannerAlwaysTrigger) as ConstraintLayout?)?.let {
            it.hide()
        }
        // Exactly one of the logged-out and logged-in containers is visible.
        val isLoggedSuccess = preferenceStorage.isLoggedIn()
        (findCachedViewById(R.id.clNonLogin) as ConstraintLayout?)?.visibility = if(isLoggedSuccess) View.GONE else View.VISIBLE
        (findCachedViewById(R.id.cllogin) as ConstraintLayout?)?.visibility = if(isLoggedSuccess) View.VISIBLE else View.GONE
        // The referral block is hidden for guests but is never re-shown here for logged-in users.
        if (!isLoggedSuccess) {
            (findCachedViewById(R.id.clReferralInfo) as ConstraintLayout?)?.let {
                it.hide()
            }
        }
        // Rebuilds the menu only when child mode has a value, and then refreshes both adapters.
        lobbyViewModel.childModeLiveData.value?.let {
            buildSettingMenu(it)
        }
        accountAdapter?.notifyDataSetChanged()
        settingAdapter?.notifyDataSetChanged()
    }

    // Finds a view in the fragment's root view, caching the lookups
    fun findCachedViewById(id: Int): View? {
        // A null result is not cached, so a lookup made before the view exists, or for a missing
        // id, is retried on the next call.
        val cache = viewCache
        var view = cache[id]
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                cache[id] = view
            }
        }
        return view
    }

    companion object {
        const val defaultIndex = 0
        /**
         * Sends a lobby event with flow_name set to multi_profile_lobby, the user type (guest, vip
         * or free) and the given profile order, which may be null. Only multi_profile_choose adds
         * the menu name and menu id.
         */
        fun trackLobbyEvent(fragment: AccountFragment, eventName: String, i: Int?) {
            val event = EventProperties()
            event.eventName = eventName
            event.params["flow_name"] = "multi_profile_lobby"
            event.params["user_type"] =
                if (!fragment.preferenceStorage.isLoggedIn()) "guest" else {
                    if (fragment.preferenceStorage.isVipUser()) "vip" else "free"
                }
            event.params["profile_order"] = i
            if (eventName == "multi_profile_choose") {
                event.params["menu_name"] = "menu_profiles"
                event.params["menu_id"] = "menu_profiles_id"
            }
            AnalyticsManager.trackEvent(event)
        }

        /**
         * The PIN is passed through as given. The default is an empty string; a null PIN is sent
         * as an empty string.
         */
        fun switchProfile(fragment: AccountFragment, userProfile: UserProfile, pin: String? = "") {
            // Shows loading before the asynchronous PIN check. ProfileSwitchLambda and
            // ProfileErrorLambda receive its outcome.
            fragment.showLoading()
            fragment.lobbyViewModel.verifyPin(userProfile, pin ?: "", ProfileSwitchLambda(fragment,userProfile),ProfileErrorLambda(fragment))

        }

        /**
         * The given string becomes the event name. The flow is fixed to always_on_trigger and the
         * banner position to profile.
         */
        fun trackAlwaysOnTrigger(fragment: AccountFragment, alwaysOn: String) {
            val event = EventProperties()
            event.eventName = alwaysOn
            event.params["flow_name"] = "always_on_trigger"
            event.params["banner_position"] = "profile"
            AnalyticsManager.trackEvent(event)
        }

        /**
         * Sends a category-selected event whose submenu name and id come from the clicked row.
         */
        fun trackMenuSelected(fragment: AccountFragment, setting: SettingVO) {
            val trackEvent = EventProperties()
            trackEvent.eventName = "category selected"
            trackEvent.params.apply {
                put("menu_name", "Tài Khoản")
                put("submenu_name", setting.title)
                put("submenu_id", setting.id)
            }
            AnalyticsManager.trackEvent(trackEvent)
        }
    }
}
