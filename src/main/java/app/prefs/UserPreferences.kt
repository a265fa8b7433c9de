/*
 * Stores user, session, device and screen state for the app as typed keys in one private
 * SharedPreferences file. Each value is a property or a getter/setter pair backed by a typed
 * delegate that gets the lazily opened file, a key and a default. applyProfile is the central
 * write path: saveProfile and saveLoginResponse both call it to fill many user fields from a
 * Profile, or to reset them when the profile is null. Many contract methods are aliases for the
 * same keys, so a write under one name is read back under another. Map-valued settings are stored
 * as Gson JSON strings.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import dorvivio.phim.tv.shared.models.user.BannerType
import dorvivio.phim.tv.shared.models.user.LoginResponse
import dorvivio.phim.tv.shared.models.user.Profile

/**
 * Every property below lives in the SharedPreferences file "dorvivio.phim.tv", opened in private mode
 * through the application context.
 */
class UserPreferences(val context: Context) : AppPreferences {

    /**
     * Built before the file is opened and registered on it in the lazy block below.
     * SharedPreferences keeps only weak references to registered listeners, so this field keeps
     * the listener reachable for as long as this object is alive.
     */
    private val prefsListener = PrefsChangeListener(this)
    /**
     * The file opens on the first read of prefs.value, not when the object is built. Kotlin's
     * default lazy is synchronized, so the block runs once even if several threads touch a
     * preference at the same time.
     */
    private val prefs = lazy {
        // Registering inside apply ties the class's own listener to the first open of the file. It
        // is therefore attached exactly once, whichever accessor or method opens the file first.
        return@lazy context.applicationContext.getSharedPreferences("dorvivio.phim.tv", Context.MODE_PRIVATE).apply {
            registerOnSharedPreferenceChangeListener(prefsListener)
        }
    }

    /**
     * Each delegate gets the Lazy holder itself, not prefs.value, so declaring about a hundred
     * properties does not open the file. The key string, not the property name, is the stored
     * identity: renaming the property keeps the data, while changing the key makes existing
     * installs fall back to the default.
     */
    override var versionCodes: Long by LongPrefDelegate(prefs, "pref_version_code", 0L)
    override var userIsLogined: Boolean by BooleanPrefDelegate(prefs, "pref_user_is_logined", false)
    /**
     * Some string properties are declared as String? but still default to "". Code reading them
     * may therefore see either null or "", depending on what was last written. applyProfile(null),
     * for example, writes null here.
     */
    override var userEmail: String? by StringPrefDelegate(prefs, "pref_user_email", "")
    override var loginMethod: String? by StringPrefDelegate(prefs, "pref_login_method", "")
    override var userAvatar: String by StringPrefDelegate(prefs, "pref_user_avatar", "")
    override var userDOB: String by StringPrefDelegate(prefs, "pref_user_dob", "")
    override var userMobile: String? by StringPrefDelegate(prefs, "pref_user_mobile", "")
    override var userIsVIP: Boolean by BooleanPrefDelegate(prefs, "pref_user_is_vip", false)
    override var userMobileVerified: Boolean by BooleanPrefDelegate(prefs, "pref_user_mobile_verified", false)
    override var userEmailVerified: Boolean by BooleanPrefDelegate(prefs, "pref_user_email_verified", false)
    /**
     * The -1 defaults for provider and gender match the values applyProfile(null) writes. As a
     * result, a reset user and a fresh install read the same value.
     */
    override var userProvider: Int by IntPrefDelegate(prefs, "pref_user_provider", -1)
    override var userGender: Int by IntPrefDelegate(prefs, "pref_user_gender", -1)
    /**
     * Defaults to 1, and applyProfile(null) also writes 1. isNotificationEnabled tests for exactly
     * 1, so it is true before any profile is applied, and any other stored number, such as 0 or 2,
     * reads as disabled.
     */
    override var userAllowPush: Int by IntPrefDelegate(prefs, "pref_user_allow_push", 1)
    override var userName: String? by StringPrefDelegate(prefs, "pref_user_name", "")
    override var userId: String? by StringPrefDelegate(prefs, "pref_user_id", "")
    /**
     * This is the fallback for userIdOrAnonymousId. applyProfile with a non-null profile writes ""
     * here, so after a login the fallback can only yield the stored user id or "".
     */
    override var anonymousId: String by StringPrefDelegate(prefs, "pref_anonymous_id", "")
    override var userCreatedAt: Long by LongPrefDelegate(prefs, "pref_user_created_at", 0L)
    override var facebookFullName: String by StringPrefDelegate(prefs, "pref_facebook_full_name", "")
    override var facebookLinked: Boolean by BooleanPrefDelegate(prefs, "pref_facebook_linked", false)
    override var googleFullName: String by StringPrefDelegate(prefs, "pref_google_full_name", "")
    override var googleLinked: Boolean by BooleanPrefDelegate(prefs, "pref_google_linked", false)
    /**
     * Private, and only written by applyProfile: from profile.status on login and -1 on reset. The
     * -1 matches the default.
     */
    private var status: Int by IntPrefDelegate(prefs, "pref_user_status", -1)
    override var jsonPopupConfig: String by StringPrefDelegate(prefs, "pref_json_popup_config", "")
    override var jsonPopupConfigGlobal: String by StringPrefDelegate(prefs, "pref_json_popup_config_global", "")
    /**
     * setUserType writes -1 here when given a null BannerType, which is the same as the default. A
     * cleared banner type and an unset one therefore cannot be told apart.
     */
    override var userType: Int by IntPrefDelegate(prefs, "pref_user_type", -1)
    override var gameStorageGuestIgnoreGame: String by StringPrefDelegate(prefs, "pref_config_game_guest_ignore_game", "")
    override var saveDateShowZalteVanBanner: String by StringPrefDelegate(prefs, "pref_config_save_date_show_zaltevan_banner", "")
    override var alwaysOnVideoIntroDateShow: String by StringPrefDelegate(prefs, "pref_always_on_video_intro", "")
    override var tempGuestIdAccessToken: String by StringPrefDelegate(prefs, "pref_config_temp_guest_id_access_token", "")
    /**
     * The same key is reached through getUserToken/setUserToken and is written by
     * saveLoginResponse. applyProfile(null) does not touch it.
     */
    override var accessToken: String by StringPrefDelegate(prefs, "pref_access_token", "")
    override var profileToken: String by StringPrefDelegate(prefs, "pref_profile_token", "")
    override var refreshToken: String by StringPrefDelegate(prefs, "pref_refresh_token", "")
    /**
     * getFcmToken and saveFcmToken read and write this same key.
     */
    override var appPushToken: String by StringPrefDelegate(prefs, "pref_app_push_token", "")
    /**
     * getDeviceId and setDeviceId alias this key. The setter turns null into "" before writing.
     */
    override var appDeviceId: String by StringPrefDelegate(prefs, "pref_app_device_id", "")
    override var appDeviceName: String by StringPrefDelegate(prefs, "pref_app_device_name", "")
    override var appDeviceType: String by StringPrefDelegate(prefs, "pref_app_device_type", "")
    /**
     * Unlike most flags here, this defaults to true, so it reads true until something stores
     * false.
     */
    override var deviceSupportH265: Boolean by BooleanPrefDelegate(prefs, "pref_device_support_h265", true)
    override var configIntroPreviewIsMuted: Boolean by BooleanPrefDelegate(prefs, "pref_config_intro_preview_is_muted", false)
    override var configIntroPreviewShortContentIsMuted: Boolean by BooleanPrefDelegate(prefs, "pref_config_intro_preview_short_content_is_muted", true)
    override var configPremiereUserManual: Boolean by BooleanPrefDelegate(prefs, "pref_config_premiere_user_manual", false)
    override var configPlayerFullscreenCoachmarkShowTimes: Int by IntPrefDelegate(prefs, "pref_config_player_fullscreen_coachmark_show_times", -1)
    /**
     * isOnboardingShown and setOnboardingShown are aliases for this key.
     */
    override var configAppOnboardingIsDisplayed: Boolean by BooleanPrefDelegate(prefs, "pref_config_app_onboarding_is_displayed", false)
    override var configLiveTVCoachmarkDisplayTimes: Int by IntPrefDelegate(prefs, "pref_config_livetv_coachmark_is_displayed", 0)
    override var configLiveTvCoachmarkFilterTimes: Int by IntPrefDelegate(prefs, "pref_config_livetv_coachmark_filter", 0)
    override var configLiveTvCoachmarkReminderTimes: Int by IntPrefDelegate(prefs, "pref_livetv_coachmark_reminder", 0)
    override var configLiveTvCoachMarkGestureTimes: Int by IntPrefDelegate(prefs, "pref_config_livetv_coach_mark_gesture", -1)
    override var configGuestFlowCompleted: Boolean by BooleanPrefDelegate(prefs, "pref_config_guest_flow_completed", false)
    override var trackingWatchLogs: String by StringPrefDelegate(prefs, "pref_tracking_watch_logs", "")
    override var isGlobalUser: Boolean by BooleanPrefDelegate(prefs, "pref_is_global_user", false)
    /**
     * The default is a non-empty string, not "". saveAdType overwrites it with whatever string it
     * is given.
     */
    override var sdkAdsType: String by StringPrefDelegate(prefs, "pref_ads_type", "ADS_NOT_SHOW")
    override var networkType: String by StringPrefDelegate(prefs, "pref_network_type", "")
    override var bindingAccountTime: Int by IntPrefDelegate(prefs, "pref_config_show_account_time", 0)
    override var isRequirePassword: Boolean by BooleanPrefDelegate(prefs, "pref_config_is_require_password", false)
    override var isRequirePhoneNumber: Boolean by BooleanPrefDelegate(prefs, "pref_config_is_require_phone_number", false)
    override var isShowBindingAccount: Boolean by BooleanPrefDelegate(prefs, "pref_config_is_show_bind_account", false)
    override var isForceBindPhone: Boolean by BooleanPrefDelegate(prefs, "pref_force_bind_phone", false)
    override var bindAccountRefreshDayNumber: Int by IntPrefDelegate(prefs, "pref_config_refresh_date_number", 0)
    /**
     * applyProfile(null) resets this count and bindingAccountTime to 0. It does not reset
     * bindAccountRefreshDayNumber or bindAccountIgnoreTime.
     */
    override var bindAccountRefreshDayCount: Long by LongPrefDelegate(prefs, "pref_config_refresh_date_count", 0)
    override var bindAccountIgnoreTime: Long by LongPrefDelegate(prefs, "pref_bind_account_ignore_time", 0)
    override var avatarAccount: String by StringPrefDelegate(prefs, "pref_avatar_account", "")
    override var allowPasswordChange: Boolean by BooleanPrefDelegate(prefs, "pref_allow_password_change", true)
    /**
     * applyProfile(null) sets this counter and both repay timestamps below to 0. A non-null
     * profile leaves all three unchanged.
     */
    override var repayBannerDisplayCount: Int by IntPrefDelegate(prefs, "pref_config_repay_banner_display_count", 0)
    override var repayFullLastShowTimeInMillis: Long by LongPrefDelegate(prefs, "pref_config_repay_full_last_show_time", 0)
    override var repayBannerLastShowTimeInMillis: Long by LongPrefDelegate(prefs, "pref_config_repay_banner_last_show_time", 0)
    override var isShowTouchPointTutorial: Boolean by BooleanPrefDelegate(prefs, "pref_config_show_tutorial_touch_point", false)
    override var tvodOnboardingAction: Boolean by BooleanPrefDelegate(prefs, "pref_tvod_onboarind_action", false)
    override var configAutoStartPermissionRequested: Boolean by BooleanPrefDelegate(prefs, "pref_config_auto_start_permission_requested", false)
    override var configPromotionNotificationVersion: Long by LongPrefDelegate(prefs, "pref_config_promotion_notification_version", 0L)
    override var hasShowAuthBiometricSuggest: Boolean by BooleanPrefDelegate(prefs, "pref_config_has_show_biometric_suggest", false)
    override var biometricEncryptedCredential: String by StringPrefDelegate(prefs, "pref_biometric_encrypted_credential", "")
    override var biometricData: String by StringPrefDelegate(prefs, "pref_biometric_bind_mobile", "")
    override var showTooltipFullscreenLiveStream: Boolean by BooleanPrefDelegate(prefs, "pref_tooltip_livestream_fullscreen", false)
    override var showTooltipPremiereLiveStream: Boolean by BooleanPrefDelegate(prefs, "pref_tooltip_livestream_premiere", false)
    override var showTooltipCommentLivestream: Boolean by BooleanPrefDelegate(prefs, "pref_tooltip_livestream_comment", false)
    override var showTooltipTalriLin: Boolean by BooleanPrefDelegate(prefs, "pref_tooltip_video_indexing", false)
    override var numberOfTimeShowTooltipSettingGroupB: Int by IntPrefDelegate(prefs, "pref_tooltip_setting_video_intro", 0)
    override var tvodDateShowed: Long by LongPrefDelegate(prefs, "pref_tvod_date_showed", 0L)
    override var tvodDateStartLocal: String by StringPrefDelegate(prefs, "pref_tvod_date_start_local", "")
    override var tvodCountAppearance: Int by IntPrefDelegate(prefs, "pref_tvod_count_appearance", 0)
    override var tvodCountFrequencyPerDay: Int by IntPrefDelegate(prefs, "pref_tvod_count_frequency_per_day", 0)
    override var userHadTvod: Boolean by BooleanPrefDelegate(prefs, "pref_user_had_tvod", false)
    override var tvodRemindItems: String by StringPrefDelegate(prefs, "pref_tvod_remind_item", "")
    override var tvodMostRecentNotifiedLiveId: String by StringPrefDelegate(prefs, "pref_tvod_most_recent_notified_live_id", "")
    override var tvodUpcomingNotifiedLiveId: String by StringPrefDelegate(prefs, "pref_tvod_up_coming_notified_live_id", "")
    override var userIp: String by StringPrefDelegate(prefs, "pref_user_ip", "")
    /**
     * Defaults to the non-empty group "A", so a user who was never assigned a group reads "A", not
     * "".
     */
    override var userGroup: String by StringPrefDelegate(prefs, "pref_user_group", "A")
    /**
     * applyProfile seeds this id, with fixed name and type strings, only while it is empty.
     * getCurrentProfile/setCurrentProfile alias it, so setting a non-empty value here stops later
     * logins from overwriting the chosen profile.
     */
    override var currentUserProfileId: String by StringPrefDelegate(prefs, "pref_current_user_profile_id", "")
    override var currentUserProfileName: String by StringPrefDelegate(prefs, "pref_current_user_profile_name", "")
    override var currentUserProfileType: String by StringPrefDelegate(prefs, "pref_current_user_profile_type", "")
    /**
     * getUserAgeGroup, isKidsMode and setKidsMode all go through this key. applyProfile(null)
     * resets it to false.
     */
    override var isKidUserUsing: Boolean by BooleanPrefDelegate(prefs, "pref_current_user_profile_kid", false)
    override var lobbyStatus: Int by IntPrefDelegate(prefs, "pref_lobby_status", 0)
    override var triggerAlwaysPaymentLiveTv: String by StringPrefDelegate(prefs, "pref_always_payment_live_tv", "")
    override var triggerAlwaysPaymentVideoIntro: String by StringPrefDelegate(prefs, "pref_always_payment_video_intro", "")
    override var alwaysOnProfileDateShow: String by StringPrefDelegate(prefs, "pref_always_on_profile", "")
    override var alwaysOnSearchDateShow: String by StringPrefDelegate(prefs, "pref_always_on_search", "")
    override var alwaysOnNotifycationDateShow: String by StringPrefDelegate(prefs, "pref_always_on_notifycation", "")
    override var shouldShowTooltipShortContent: Boolean by BooleanPrefDelegate(prefs, "pref_tooltip_short_content", true)
    override var shouldShowTooltipShortContentMenu: Boolean by BooleanPrefDelegate(prefs, "pref_tooltip_short_content_in_menu", true)
    /**
     * The property name and the key differ for some entries. countryBiometric, for example, is
     * stored under the country-code key. Search by key string, not property name, when tracing
     * stored data.
     */
    override var language: String? by StringPrefDelegate(prefs, "pref_language", "vi")
    override var countryBiometric: String by StringPrefDelegate(prefs, "pref_country_code", "VN")
    /**
     * Holds profile.toString() from applyProfile, or whatever setProfile stores. getProfile
     * returns this string as is; nothing here parses it back into a Profile.
     */
    private var _profile: String by StringPrefDelegate(prefs, "pref_profile", "")
    override var sessionPlayToken: String by StringPrefDelegate(prefs, "pref_session_play_token", "")
    override var isLifeTimeUser: Boolean by BooleanPrefDelegate(prefs, "pref_is_lifetime_user", false)
    override var invitedIds: String by StringPrefDelegate(prefs, "pref_invited_ids", "")
    override var isPaymentTriggerEnabled: Boolean by BooleanPrefDelegate(prefs, "pref_payment_trigger_enabled", false)

    // Falls back to the anonymous id when no user id is stored
    override val userIdOrAnonymousId: String
        get() = userId.orEmpty().ifEmpty { anonymousId }

    /**
     * Returns "children" while isKidUserUsing is true and "adult" otherwise, including on a fresh
     * install where the flag defaults to false.
     */
    override fun getUserAgeGroup(): String {
        return if (isKidUserUsing) "children" else "adult"
    }

    /**
     * Forwards to the file and opens it on first use. That first open also registers the class's
     * own listener, before the caller's.
     */
    override fun registerPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        prefs.value.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        prefs.value.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * A new Gson serializes the whole map each time and replaces the previous JSON. apply()
     * updates memory at once and writes to disk in the background.
     */
    override fun saveAlwaysOnMenu(map: HashMap<String, Any>) {
        prefs.value.edit().putString("pref_always_on_menu", Gson().toJson(map)).apply()
    }

    /**
     * Returns an empty map, never the exception, when nothing is stored or the JSON cannot be
     * parsed. Gson reads JSON numbers into Any as Double, so a saved value of 3 comes back as 3.0.
     */
    override fun getAlwaysOnMenu() : HashMap<String, Any> {
        // Reading with a null default tells "never saved" apart from "saved as an empty map".
        // After clearAlwaysOnData the stored text is "{}", which parses to an empty map.
        val json = prefs.value.getString("pref_always_on_menu",null)
        var map : HashMap<String, Any>
        if (json != null) {
            // The anonymous TypeToken subclass keeps the generic map type at runtime despite
            // erasure. Without it Gson could not target HashMap<String, Any>.
            val type: Type = object : TypeToken<HashMap<String, Any>>() {}.type
            try {
                map = Gson().fromJson(json, type)
            }catch (e : Exception) {
                map = HashMap()
            }
        } else {
            map = HashMap()
        }
        return map
    }

    /**
     * Resets the always-on date and trigger strings to "" and the menu map to an empty JSON
     * object. Other tooltip and payment flags are left unchanged.
     */
    override fun clearAlwaysOnData() {
        triggerAlwaysPaymentLiveTv = ""
        triggerAlwaysPaymentVideoIntro = ""
        alwaysOnSearchDateShow = ""
        alwaysOnNotifycationDateShow = ""
        alwaysOnProfileDateShow = ""
        // Goes through saveAlwaysOnMenu, so the key holds "{}" instead of being removed.
        // getAlwaysOnMenu then parses it to an empty map.
        saveAlwaysOnMenu(HashMap())
    }

    /**
     * A null bannerType, or one whose type is null, stores -1. setBannerType calls this, so both
     * names write the same key.
     */
    override fun setUserType(userType: BannerType?) {
        this.userType = userType?.type ?: -1
    }

    /**
     * Non-null copies the profile into the user fields and marks the user logged in. Null resets
     * user, binding, repay and profile fields to their defaults. Device, app-config and
     * access-token keys are outside both branches; only clear() removes them.
     */
    override fun applyProfile(profile: Profile?) {
        if (profile != null) {
            // Stored before the individual fields. getProfile returns this text form, not a
            // serialized object.
            _profile = profile.toString()
            userId = profile.id
            // Seeding only an empty id keeps a sub-profile chosen earlier across repeated calls.
            // With an empty id, a profile with id "42" sets the current profile id to "42" and
            // fills in the default name and type.
            if (currentUserProfileId.isEmpty()) {
                currentUserProfileId = profile.id
                currentUserProfileName = "Người dùng"
                currentUserProfileType = "Người lớn"
            }
            status = profile.status
            userEmail = profile.email
            userMobile = profile.mobile
            userMobileVerified = profile.phoneVerified
            userEmailVerified = profile.emailVerified
            userProvider = profile.provider
            userGender = profile.gender
            userAllowPush = profile.allowPush
            userName = profile.given_name
            // Only an exact 1 counts as premium: is_premium of 0 or 2 stores false. This key is
            // also read by hasActiveSubscription and isVipUser.
            userIsVIP = profile.is_premium == 1
            userIsLogined = true
            // A missing created_at is stored as 0, which is the delegate's default.
            userCreatedAt = profile.created_at ?: 0
            isRequirePassword = profile.passwordRequired
            isRequirePhoneNumber = profile.phoneRequired
            isForceBindPhone = profile.forceBindPhone
            userHadTvod = profile.hadTvod
            avatarAccount = profile.avatar
            allowPasswordChange = profile.allowPasswordChange
            // An absent facebook or google section stores "" and false, so stale link data from an
            // earlier account is overwritten.
            facebookFullName = profile.facebook?.fullName ?: ""
            facebookLinked = profile.facebook?.linked ?: false
            googleFullName = profile.google?.fullName ?: ""
            googleLinked = profile.google?.linked ?: false
            // Clearing the anonymous id means userIdOrAnonymousId returns the profile's id from
            // now on.
            anonymousId = ""
        } else {
            // The reset branch writes null to the nullable string fields and the delegate defaults
            // to the rest. loginMethod is reset here, though the non-null branch never sets it.
            userId = null
            status = -1
            userEmail = null
            userMobile = null
            loginMethod = null
            userMobileVerified = false
            userEmailVerified = false
            userProvider = -1
            userGender = -1
            userAllowPush = 1
            userName = null
            userIsVIP = false
            userIsLogined = false
            userCreatedAt = 0
            isRequirePassword = false
            isRequirePhoneNumber = false
            isForceBindPhone = false
            // Binding and repay counters are only reset in this branch. Logging in again keeps
            // whatever values they had.
            bindAccountRefreshDayCount = 0
            bindingAccountTime = 0
            repayBannerDisplayCount = 0
            repayFullLastShowTimeInMillis = 0
            repayBannerLastShowTimeInMillis = 0
            isShowBindingAccount = false
            userHadTvod = false
            // Of the token keys, only profileToken, sessionPlayToken and refreshToken are cleared
            // here. accessToken stays as it was.
            profileToken = ""
            currentUserProfileId = ""
            currentUserProfileName = ""
            currentUserProfileType = ""
            isKidUserUsing = false
            lobbyStatus = 0
            avatarAccount = ""
            facebookFullName = ""
            facebookLinked = false
            googleFullName = ""
            googleLinked = false
            sessionPlayToken = ""
            refreshToken = ""
        }
    }

    // The members of the AppPreferences contract that the properties above do not declare.
    private var subtitleAllowedPref: Boolean by BooleanPrefDelegate(prefs, "pref_subtitle_allowed", false)
    /**
     * From here on, each contract member uses one pattern: a private delegate with its own key and
     * default, plus getter and setter methods that read or write it. Some members instead alias a
     * property declared above.
     */
    override fun setSubtitleAllowed(value: Boolean) { subtitleAllowedPref = value }
    override fun isSubtitleAllowed() = subtitleAllowedPref
    private var subtitleMarginPref: Int by IntPrefDelegate(prefs, "pref_subtitle_margin", 0)
    override fun getSubtitleMargin() = subtitleMarginPref
    override fun setSubtitleMargin(value: Int) { subtitleMarginPref = value }
    private var ppgPukKeyPref: String? by StringPrefDelegate(prefs, "pref_ppg_puk_key", "")
    override fun getPpgPukKey() = ppgPukKeyPref
    override fun setPpgPukKey(value: String?) { ppgPukKeyPref = value }
    private var subtitleTextSizePref: Int by IntPrefDelegate(prefs, "pref_subtitle_text_size", 0)
    override fun getSubtitleTextSize() = subtitleTextSizePref
    override fun setSubtitleTextSize(value: Int) { subtitleTextSizePref = value }
    private var standbyModePref: String? by StringPrefDelegate(prefs, "pref_standby_mode", "")
    override fun getStandbyMode() = standbyModePref
    override fun setStandbyMode(value: String?) { standbyModePref = value }
    /**
     * Alias for userIsVIP. applyProfile overwrites the value from is_premium whenever a profile is
     * applied.
     */
    override fun hasActiveSubscription() = userIsVIP
    override fun setHasActiveSubscription(value: Boolean) { userIsVIP = value }
    private var subtitleLangPref: String? by StringPrefDelegate(prefs, "pref_subtitle_lang", "")
    override fun getSubtitleLang() = subtitleLangPref
    override fun setSubtitleLang(value: String?) { subtitleLangPref = value }
    private var implicitActiveAccountPref: Boolean by BooleanPrefDelegate(prefs, "pref_implicit_active_account", false)
    override fun isImplicitActiveAccount() = implicitActiveAccountPref
    override fun setImplicitActiveAccount(value: Boolean) { implicitActiveAccountPref = value }
    override fun getDeviceId() = appDeviceId
    /**
     * null is stored as "", so getDeviceId never returns null after this setter.
     */
    override fun setDeviceId(value: String?) { appDeviceId = value.orEmpty() }
    override fun getUserToken() = accessToken
    override fun setUserToken(value: String?) { accessToken = value.orEmpty() }
    private var subtitleTextSizeOptimizedPref: Int by IntPrefDelegate(prefs, "pref_subtitle_text_size_optimized", 0)
    override fun getSubtitleTextSizeOptimized() = subtitleTextSizeOptimizedPref
    override fun setSubtitleTextSizeOptimized(value: Int) { subtitleTextSizeOptimizedPref = value }
    private var cacheTokenPref: Boolean by BooleanPrefDelegate(prefs, "pref_cache_token", false)
    override fun isCacheToken() = cacheTokenPref
    override fun setCacheToken(value: Boolean) { cacheTokenPref = value }
    private var userDeletedPref: Boolean by BooleanPrefDelegate(prefs, "pref_user_deleted", false)
    override fun isUserDeleted() = userDeletedPref
    override fun setUserDeleted(value: Boolean) { userDeletedPref = value }
    private var accountNamePref: String? by StringPrefDelegate(prefs, "pref_account_name", "")
    override fun getAccountName() = accountNamePref
    override fun setAccountName(value: String?) { accountNamePref = value }
    private var notificationDisplayQuotaPref: Int by IntPrefDelegate(prefs, "pref_notification_display_quota", 0)
    override fun getNotificationDisplayQuota() = notificationDisplayQuotaPref
    override fun setNotificationDisplayQuota(value: Int) { notificationDisplayQuotaPref = value }
    private var currentUserAccountPref: String? by StringPrefDelegate(prefs, "pref_current_user_account", "")
    override fun getCurrentUserAccount() = currentUserAccountPref
    override fun setCurrentUserAccount(value: String?) { currentUserAccountPref = value }
    private var chosenProfilePref: String? by StringPrefDelegate(prefs, "pref_chosen_profile", "")
    override fun getChosenProfile() = chosenProfilePref
    override fun setChosenProfile(value: String?) { chosenProfilePref = value }
    private var activeAccountPref: Boolean by BooleanPrefDelegate(prefs, "pref_active_account", false)
    override fun isActiveAccount() = activeAccountPref
    override fun setActiveAccount(value: Boolean) { activeAccountPref = value }
    private var latestDfpAdsVersionPref: Int by IntPrefDelegate(prefs, "pref_latest_dfp_ads_version", 0)
    override fun getLatestDfpAdsVersion() = latestDfpAdsVersionPref
    override fun setLatestDfpAdsVersion(value: Int) { latestDfpAdsVersionPref = value }
    private var latestVastAdsVersionPref: Int by IntPrefDelegate(prefs, "pref_latest_vast_ads_version", 0)
    override fun getLatestVastAdsVersion() = latestVastAdsVersionPref
    override fun setLatestVastAdsVersion(value: Int) { latestVastAdsVersionPref = value }
    private var notificationDisplayTimePref: Long by LongPrefDelegate(prefs, "pref_notification_display_time", 0L)
    override fun setNotificationDisplayTime(value: Long) { notificationDisplayTimePref = value }
    override fun getNotificationDisplayTime() = notificationDisplayTimePref
    private var latestPlayingAssetPref: String? by StringPrefDelegate(prefs, "pref_latest_playing_asset", "")
    override fun getLatestPlayingAsset() = latestPlayingAssetPref
    override fun setLatestPlayingAsset(value: String?) { latestPlayingAssetPref = value }
    private var notificationDisplayIntervalPref: Long by LongPrefDelegate(prefs, "pref_notification_display_interval", 0L)
    override fun setNotificationDisplayInterval(value: Long) { notificationDisplayIntervalPref = value }
    override fun getNotificationDisplayInterval() = notificationDisplayIntervalPref
    private var vectorUserSignedPref: Boolean by BooleanPrefDelegate(prefs, "pref_vector_user_signed", false)
    override fun isVectorUserSigned() = vectorUserSignedPref
    override fun setVectorUserSigned(value: Boolean) { vectorUserSignedPref = value }
    private var v3ActiveAccountPref: Boolean by BooleanPrefDelegate(prefs, "pref_v3_active_account", false)
    override fun isV3ActiveAccount() = v3ActiveAccountPref
    override fun setV3ActiveAccount(value: Boolean) { v3ActiveAccountPref = value }
    private var v3ActiveAccountKeyUnpaidPref: Boolean by BooleanPrefDelegate(prefs, "pref_v3_active_account_key_unpaid", false)
    override fun isV3ActiveAccountKeyUnpaid() = v3ActiveAccountKeyUnpaidPref
    override fun setV3ActiveAccountKeyUnpaid(value: Boolean) { v3ActiveAccountKeyUnpaidPref = value }
    private var eventBatchNumPref: Int by IntPrefDelegate(prefs, "pref_event_batch_num", 0)
    override fun getEventBatchNum() = eventBatchNumPref
    override fun setEventBatchNum(value: Int) { eventBatchNumPref = value }
    private var latestProfileIdPref: String? by StringPrefDelegate(prefs, "pref_latest_profile_id", "")
    override fun getLatestProfileId() = latestProfileIdPref
    override fun setLatestProfileId(value: String?) { latestProfileIdPref = value }
    private var latestProfileAvatarPref: String? by StringPrefDelegate(prefs, "pref_latest_profile_avatar", "")
    override fun getLatestProfileAvatar() = latestProfileAvatarPref
    override fun setLatestProfileAvatar(value: String?) { latestProfileAvatarPref = value }
    private var hewePurgeCacheOnLogoutPref: Boolean by BooleanPrefDelegate(prefs, "pref_hewe_purge_cache_on_logout", false)
    override fun isHewePurgeCacheOnLogout() = hewePurgeCacheOnLogoutPref
    override fun setHewePurgeCacheOnLogout(value: Boolean) { hewePurgeCacheOnLogoutPref = value }
    private var latestDevicesMessagePref: String? by StringPrefDelegate(prefs, "pref_latest_devices_message", "")
    override fun getLatestDevicesMessage() = latestDevicesMessagePref
    override fun setLatestDevicesMessage(value: String?) { latestDevicesMessagePref = value }
    private var heweThumbCacheEnabledPref: Boolean by BooleanPrefDelegate(prefs, "pref_hewe_thumb_cache_enabled", false)
    override fun isHeweThumbCacheEnabled() = heweThumbCacheEnabledPref
    override fun setHeweThumbCacheEnabled(value: Boolean) { heweThumbCacheEnabledPref = value }
    private var overrideAdsConfigPref: String? by StringPrefDelegate(prefs, "pref_override_ads_config", "")
    override fun getOverrideAdsConfig() = overrideAdsConfigPref
    override fun setOverrideAdsConfig(value: String?) { overrideAdsConfigPref = value }
    private var newsApiPref: String? by StringPrefDelegate(prefs, "pref_news_api", "")
    override fun getNewsApi() = newsApiPref
    override fun setNewsApi(value: String?) { newsApiPref = value }
    private var changedUserIdPref: Boolean by BooleanPrefDelegate(prefs, "pref_changed_user_id", false)
    override fun isChangedUserId() = changedUserIdPref
    override fun setChangedUserId(value: Boolean) { changedUserIdPref = value }
    private var redoLoginFlowPref: Boolean by BooleanPrefDelegate(prefs, "pref_redo_login_flow", false)
    override fun isRedoLoginFlow() = redoLoginFlowPref
    override fun setRedoLoginFlow(value: Boolean) { redoLoginFlowPref = value }
    private var latestSessionXsignaturePref: String? by StringPrefDelegate(prefs, "pref_latest_session_xsignature", "")
    override fun getLatestSessionXsignature() = latestSessionXsignaturePref
    override fun setLatestSessionXsignature(value: String?) { latestSessionXsignaturePref = value }
    /**
     * Alias for currentUserProfileId. setCurrentProfile(null) stores "", which lets the next
     * applyProfile seed it again.
     */
    override fun getCurrentProfile() = currentUserProfileId
    override fun setCurrentProfile(value: String?) { currentUserProfileId = value.orEmpty() }
    /**
     * Returns the profile's toString text written by applyProfile, or the raw value given to
     * setProfile (null becomes "").
     */
    override fun getProfile() = _profile
    override fun setProfile(value: String?) { _profile = value.orEmpty() }
    private var chromecastEnabledPref: Boolean by BooleanPrefDelegate(prefs, "pref_chromecast_enabled", false)
    override fun isChromecastEnabled() = chromecastEnabledPref
    override fun setChromecastEnabled(value: Boolean) { chromecastEnabledPref = value }
    private var vectorUserSocketConnectionAmountPref: String? by StringPrefDelegate(prefs, "pref_vector_user_socket_connection_amount", "")
    override fun getVectorUserSocketConnectionAmount() = vectorUserSocketConnectionAmountPref
    override fun setVectorUserSocketConnectionAmount(value: String?) { vectorUserSocketConnectionAmountPref = value }
    private var voiceControlEnabledPref: Boolean by BooleanPrefDelegate(prefs, "pref_voice_control_enabled", false)
    override fun isVoiceControlEnabled() = voiceControlEnabledPref
    override fun setVoiceControlEnabled(value: Boolean) { voiceControlEnabledPref = value }
    private var vectorSocketServerLinkPref: String? by StringPrefDelegate(prefs, "pref_vector_socket_server_link", "")
    override fun getVectorSocketServerLink() = vectorSocketServerLinkPref
    override fun setVectorSocketServerLink(value: String?) { vectorSocketServerLinkPref = value }
    private var latestDisplayAdTimePref: Long by LongPrefDelegate(prefs, "pref_latest_display_ad_time", 0L)
    override fun setLatestDisplayAdTime(value: Long) { latestDisplayAdTimePref = value }
    override fun getLatestDisplayAdTime() = latestDisplayAdTimePref
    private var shortsForYouEnabledPref: Boolean by BooleanPrefDelegate(prefs, "pref_shorts_for_you_enabled", false)
    override fun isShortsForYouEnabled() = shortsForYouEnabledPref
    override fun setShortsForYouEnabled(value: Boolean) { shortsForYouEnabledPref = value }
    /**
     * Defaults to true, and this class only reads the key.
     */
    private var searchForYouEnabledPref: Boolean by BooleanPrefDelegate(prefs, "pref_search_for_you_enabled", true)
    override fun isSearchForYouEnabled() = searchForYouEnabledPref
    /**
     * Uses a separate key from gameStorageGuestIgnoreGame, so the two values are independent.
     */
    override var ignoredGames: String by StringPrefDelegate(prefs, "pref_ignored_games", "")
    private var vectorSocketFullInfoPref: String? by StringPrefDelegate(prefs, "pref_vector_socket_full_info", "")
    override fun getVectorSocketFullInfo() = vectorSocketFullInfoPref
    override fun setVectorSocketFullInfo(value: String?) { vectorSocketFullInfoPref = value }
    private var vectorUserTokenPref: String? by StringPrefDelegate(prefs, "pref_vector_user_token", "")
    override fun getVectorUserToken() = vectorUserTokenPref
    override fun setVectorUserToken(value: String?) { vectorUserTokenPref = value }
    private var triggerShortsForceUpdatePref: Boolean by BooleanPrefDelegate(prefs, "pref_trigger_shorts_force_update", false)
    override fun isTriggerShortsForceUpdate() = triggerShortsForceUpdatePref
    override fun setTriggerShortsForceUpdate(value: Boolean) { triggerShortsForceUpdatePref = value }
    private var vectorUserIdPref: String? by StringPrefDelegate(prefs, "pref_vector_user_id", "")
    override fun getVectorUserId() = vectorUserIdPref
    override fun setVectorUserId(value: String?) { vectorUserIdPref = value }
    private var lastHewePurgeTimePref: Long by LongPrefDelegate(prefs, "pref_last_hewe_purge_time", 0L)
    override fun setLastHewePurgeTime(value: Long) { lastHewePurgeTimePref = value }
    override fun getLastHewePurgeTime() = lastHewePurgeTimePref
    private var explicitVastAdTagXmlPref: String? by StringPrefDelegate(prefs, "pref_explicit_vast_ad_tag_xml", "")
    override fun getExplicitVastAdTagXml() = explicitVastAdTagXmlPref
    override fun setExplicitVastAdTagXml(value: String?) { explicitVastAdTagXmlPref = value }
    private var uuidsPref: String? by StringPrefDelegate(prefs, "pref_uuids", "")
    override fun getUuids() = uuidsPref
    override fun setUuids(value: String?) { uuidsPref = value }
    private var netQualitySuggestionPref: Int by IntPrefDelegate(prefs, "pref_net_quality_suggestion", 0)
    override fun getNetQualitySuggestion() = netQualitySuggestionPref
    override fun setNetQualitySuggestion(value: Int) { netQualitySuggestionPref = value }
    private var environmentPref: String? by StringPrefDelegate(prefs, "pref_environment", "")
    override fun getEnvironment() = environmentPref
    override fun setEnvironment(value: String?) { environmentPref = value }
    private var adsTrackerConfigPref: String? by StringPrefDelegate(prefs, "pref_ads_tracker_config", "")
    override fun getAdsTrackerConfig() = adsTrackerConfigPref
    override fun setAdsTrackerConfig(value: String?) { adsTrackerConfigPref = value }
    private var v3UserIdPref: String? by StringPrefDelegate(prefs, "pref_v3_user_id", "")
    override fun getV3UserId() = v3UserIdPref
    override fun setV3UserId(value: String?) { v3UserIdPref = value }
    private var lastSyncTimePref: Long by LongPrefDelegate(prefs, "pref_last_sync_time", 0L)
    override fun setLastSyncTime(value: Long) { lastSyncTimePref = value }
    override fun getLastSyncTime() = lastSyncTimePref
    private var v3PlanIdPref: String? by StringPrefDelegate(prefs, "pref_v3_plan_id", "")
    override fun getV3PlanId() = v3PlanIdPref
    override fun setV3PlanId(value: String?) { v3PlanIdPref = value }
    private var v3DeviceIdPref: String? by StringPrefDelegate(prefs, "pref_v3_device_id", "")
    override fun getV3DeviceId() = v3DeviceIdPref
    override fun setV3DeviceId(value: String?) { v3DeviceIdPref = value }
    private var v3CasTokenPref: String? by StringPrefDelegate(prefs, "pref_v3_cas_token", "")
    override fun getV3CasToken() = v3CasTokenPref
    override fun setV3CasToken(value: String?) { v3CasTokenPref = value }
    private var v3VcPref: String? by StringPrefDelegate(prefs, "pref_v3_vc", "")
    override fun getV3Vc() = v3VcPref
    override fun setV3Vc(value: String?) { v3VcPref = value }
    private var triggerPlaybackPref: Boolean by BooleanPrefDelegate(prefs, "pref_trigger_playback", false)
    override fun isTriggerPlayback() = triggerPlaybackPref
    override fun setTriggerPlayback(value: Boolean) { triggerPlaybackPref = value }
    private var v3VcCasPref: String? by StringPrefDelegate(prefs, "pref_v3_vc_cas", "")
    override fun getV3VcCas() = v3VcCasPref
    override fun setV3VcCas(value: String?) { v3VcCasPref = value }
    private var v3VcFePref: String? by StringPrefDelegate(prefs, "pref_v3_vc_fe", "")
    override fun getV3VcFe() = v3VcFePref
    override fun setV3VcFe(value: String?) { v3VcFePref = value }
    private var userInfoResponsePref: String? by StringPrefDelegate(prefs, "pref_user_info_response", "")
    override fun getUserInfoResponse() = userInfoResponsePref
    override fun setUserInfoResponse(value: String?) { userInfoResponsePref = value }
    private var tokenExpiresAtPref: Long by LongPrefDelegate(prefs, "pref_token_expires_at", 0L)
    override fun getTokenExpiresAt() = tokenExpiresAtPref
    override fun setTokenExpiresAt(value: Long) { tokenExpiresAtPref = value }
    private var lastExpireReminderTimePref: Long by LongPrefDelegate(prefs, "pref_last_expire_reminder_time", 0L)
    override fun setLastExpireReminderTime(value: Long) { lastExpireReminderTimePref = value }
    private var castleAppIdPref: String? by StringPrefDelegate(prefs, "pref_castle_app_id", "")
    override fun getCastleAppId() = castleAppIdPref
    override fun setCastleAppId(value: String?) { castleAppIdPref = value }
    /**
     * Defaults to true, so isFirstLaunch is true until a setter stores false.
     */
    private var firstLaunchPref: Boolean by BooleanPrefDelegate(prefs, "pref_first_launch", true)
    override fun isFirstLaunch() = firstLaunchPref
    override fun setFirstLaunch(value: Boolean) { firstLaunchPref = value }
    /**
     * Stores the inverse of its argument: setFirstLaunchCompleted(true) makes isFirstLaunch return
     * false.
     */
    override fun setFirstLaunchCompleted(completed: Boolean) { firstLaunchPref = !completed }
    /**
     * isLoggedIn, setLoggedIn and isGuestMode all use userIsLogined, which applyProfile sets to
     * true or false.
     */
    override fun isLoggedIn() = userIsLogined
    override fun setLoggedIn(value: Boolean) { userIsLogined = value }
    /**
     * Always the negation of isLoggedIn. isGuestUser forwards here.
     */
    override fun isGuestMode() = !userIsLogined
    /**
     * A val delegate gives only a getter. This class never writes the key, so it reads the default
     * until the file holds a value put there by other means.
     */
    private val firstPayDonePref: Boolean by BooleanPrefDelegate(prefs, "pref_first_pay_done", false)
    override fun isFirstPayDone() = firstPayDonePref
    private var subMenuLoadingPref: Boolean by BooleanPrefDelegate(prefs, "pref_sub_menu_loading", true)
    override fun isSubMenuLoading() = subMenuLoadingPref
    override fun setSubMenuLoading(value: Boolean) { subMenuLoadingPref = value }
    private val bindAccountPromptedPref: Boolean by BooleanPrefDelegate(prefs, "pref_bind_account_prompted", false)
    override fun isBindAccountPrompted() = bindAccountPromptedPref
    private val paymentEnabledPref: Boolean by BooleanPrefDelegate(prefs, "pref_payment_enabled", true)
    override fun isPaymentEnabled() = paymentEnabledPref
    private var netDownloadSpeedPref: Int by IntPrefDelegate(prefs, "pref_net_download_speed", 0)
    override fun getNetDownloadSpeed() = netDownloadSpeedPref
    override fun setNetDownloadSpeed(value: Int) { netDownloadSpeedPref = value }
    private var castleBundleIdPref: String? by StringPrefDelegate(prefs, "pref_castle_bundle_id", "")
    override fun getCastleBundleId() = castleBundleIdPref
    override fun setCastleBundleId(value: String?) { castleBundleIdPref = value }
    private var v3AccountTypePref: Int by IntPrefDelegate(prefs, "pref_v3_account_type", 0)
    override fun getV3AccountType() = v3AccountTypePref
    override fun setV3AccountType(value: Int) { v3AccountTypePref = value }
    private var autoPlayEnabledPref: Boolean by BooleanPrefDelegate(prefs, "pref_auto_play_enabled", true)
    override fun isAutoPlayEnabled() = autoPlayEnabledPref
    override fun setAutoPlayEnabled(value: Boolean) { autoPlayEnabledPref = value }
    private val lastUpdateCheckTimePref: Long by LongPrefDelegate(prefs, "pref_last_update_check_time", 0L)
    override fun getLastUpdateCheckTime() = lastUpdateCheckTimePref
    private var v3VipExpiredPref: Int by IntPrefDelegate(prefs, "pref_v3_vip_expired", 0)
    override fun getV3VipExpired() = v3VipExpiredPref
    override fun setV3VipExpired(value: Int) { v3VipExpiredPref = value }
    private var v3VipLeftTimePref: Int by IntPrefDelegate(prefs, "pref_v3_vip_left_time", 0)
    override fun getV3VipLeftTime() = v3VipLeftTimePref
    override fun setV3VipLeftTime(value: Int) { v3VipLeftTimePref = value }
    private var castleEncryptKeyPref: String? by StringPrefDelegate(prefs, "pref_castle_encrypt_key", "")
    override fun getCastleEncryptKey() = castleEncryptKeyPref
    override fun setCastleEncryptKey(value: String?) { castleEncryptKeyPref = value }
    private var castleHostPref: String? by StringPrefDelegate(prefs, "pref_castle_host", "")
    override fun getCastleHost() = castleHostPref
    override fun setCastleHost(value: String?) { castleHostPref = value }
    private val castleLocationPref: String? by StringPrefDelegate(prefs, "pref_castle_location", "")
    override fun getCastleLocation() = castleLocationPref
    private val castlePortPref: Int by IntPrefDelegate(prefs, "pref_castle_port", 0)
    override fun getCastlePort() = castlePortPref
    private val castleCodeLengthPref: Int by IntPrefDelegate(prefs, "pref_castle_code_length", 0)
    override fun getCastleCodeLength() = castleCodeLengthPref
    private val tokenExpiredDatePref: String? by StringPrefDelegate(prefs, "pref_token_expired_date", "")
    override fun getTokenExpiredDate() = tokenExpiredDatePref
    /**
     * Alias for isKidUserUsing, which is also behind getUserAgeGroup.
     */
    override fun isKidsMode() = isKidUserUsing
    override fun setKidsMode(value: Boolean) { isKidUserUsing = value }
    private val rbGuidPref: String? by StringPrefDelegate(prefs, "pref_rb_guid", "")
    override fun getRbGuid() = rbGuidPref
    private val hewePurgeCacheThresholdPref: Int by IntPrefDelegate(prefs, "pref_hewe_purge_cache_threshold", 0)
    override fun getHewePurgeCacheThreshold() = hewePurgeCacheThresholdPref
    private val rbPlanPref: String? by StringPrefDelegate(prefs, "pref_rb_plan", "")
    override fun getRbPlan() = rbPlanPref
    private val rbUserTokenPref: String? by StringPrefDelegate(prefs, "pref_rb_user_token", "")
    override fun getRbUserToken() = rbUserTokenPref
    /**
     * Alias for configAppOnboardingIsDisplayed.
     */
    override fun isOnboardingShown() = configAppOnboardingIsDisplayed
    override fun setOnboardingShown(value: Boolean) { configAppOnboardingIsDisplayed = value }
    private val adsEnabledPref: Boolean by BooleanPrefDelegate(prefs, "pref_ads_enabled", true)
    override fun isAdsEnabled() = adsEnabledPref
    private val trialUsedPref: Boolean by BooleanPrefDelegate(prefs, "pref_trial_used", false)
    override fun isTrialUsed() = trialUsedPref
    /**
     * Reads the same key as isTrialUsed, so both always return the same value.
     */
    override fun isTrialUser() = trialUsedPref
    private val liveChatCustomSettingPref: String? by StringPrefDelegate(prefs, "pref_live_chat_custom_setting", "")
    override fun getLiveChatCustomSetting() = liveChatCustomSettingPref
    private val remoteConfigDataPref: String? by StringPrefDelegate(prefs, "pref_remote_config_data", "")
    override fun getRemoteConfigData() = remoteConfigDataPref
    private val debugModePref: Boolean by BooleanPrefDelegate(prefs, "pref_debug_mode", false)
    override fun isDebugMode() = debugModePref
    /**
     * Reads configIntroPreviewIsMuted; the short-content mute flag is separate.
     */
    override fun isPreviewMuted() = configIntroPreviewIsMuted
    private val liveCommentDisabledPref: Boolean by BooleanPrefDelegate(prefs, "pref_live_comment_disabled", false)
    override fun isLiveCommentDisabled() = liveCommentDisabledPref
    private val ageConfirmedPref: Boolean by BooleanPrefDelegate(prefs, "pref_age_confirmed", false)
    override fun isAgeConfirmed() = ageConfirmedPref

    private val instructionHiddenPref: Boolean by BooleanPrefDelegate(prefs, "pref_instruction_hidden", false)
    override fun isInstructionHidden() = instructionHiddenPref

    private val watchSessionEnabledPref: Boolean by BooleanPrefDelegate(prefs, "pref_watch_session_enabled", false)
    override fun isWatchSessionEnabled() = watchSessionEnabledPref

    private val hideIntroWithControllerPref: Boolean by BooleanPrefDelegate(prefs, "pref_hide_intro_with_controller", false)
    override fun hideIntroWithController() = hideIntroWithControllerPref
    private val heweThumbCacheDurationPref: Int by IntPrefDelegate(prefs, "pref_hewe_thumb_cache_duration", 0)
    override fun getHeweThumbCacheDuration() = heweThumbCacheDurationPref
    /**
     * Forwards to setUserType, so a null banner type stores -1.
     */
    override fun setBannerType(bannerType: BannerType?) = setUserType(bannerType)
    /**
     * Same forwarding as registerPreferenceListener, but it accepts a nullable listener, which is
     * passed to the file as is.
     */
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        prefs.value.registerOnSharedPreferenceChangeListener(listener)
    }
    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        prefs.value.unregisterOnSharedPreferenceChangeListener(listener)
    }
    /**
     * Removes every key in the file at once, including tokens and device ids that
     * applyProfile(null) keeps. apply() makes the change visible in memory immediately and
     * persists it in the background.
     */
    override fun clear() {
        prefs.value.edit().clear().apply()
    }
    /**
     * Another name for applyProfile, including the reset when the profile is null.
     */
    override fun saveProfile(profile: Profile?) = applyProfile(profile)
    /**
     * True only when userAllowPush equals 1. Before any profile this is true, because the default
     * and the reset value are both 1.
     */
    override fun isNotificationEnabled() = userAllowPush == 1
    override fun isVipUser() = userIsVIP
    override fun isGuestUser() = isGuestMode()
    override fun saveAdType(adType: String) { sdkAdsType = adType }
    override fun getFcmToken() = appPushToken
    /**
     * Overwrites appPushToken, so getFcmToken returns this token.
     */
    override fun saveFcmToken(token: String) { appPushToken = token }
    private var signUpAccountPref: String by StringPrefDelegate(prefs, "pref_sign_up_account", "")
    override fun setSignUpAccount(value: String) { signUpAccountPref = value }
    private var otpCountPref: Int by IntPrefDelegate(prefs, "pref_otp_count", 0)
    override fun setOtpCount(value: Int) { otpCountPref = value }
    private var sessionIdPref: String by StringPrefDelegate(prefs, "pref_session_id", "")
    override fun setSessionId(value: String) { sessionIdPref = value }
    private var signUpInProgressPref: Boolean by BooleanPrefDelegate(prefs, "pref_sign_up_in_progress", false)
    override fun setSignUpInProgress(value: Boolean) { signUpInProgressPref = value }
    private var linkedAccountPref: String by StringPrefDelegate(prefs, "pref_linked_account", "")
    override fun getLinkedAccount() = linkedAccountPref
    private var moreInfoRequiredPref: Boolean by BooleanPrefDelegate(prefs, "pref_more_info_required", false)
    override fun isMoreInfoRequired() = moreInfoRequiredPref
    // The login type (what the password popup signs in by) is the login method stored at sign-in.
    override fun getLoginType() = loginMethod
    /**
     * Writes loginMethod, which applyProfile(null) later resets to null.
     */
    override fun setLoginType(value: String?) { loginMethod = value }
    /**
     * Stores both tokens and then applies the embedded profile. A null token is stored as "".
     */
    override fun saveLoginResponse(response: LoginResponse) {
        accessToken = response.accessToken.orEmpty()
        refreshToken = response.refreshToken.orEmpty()
        // Runs after the token writes, so for any key both steps touch, the value written here is
        // the one left stored.
        applyProfile(response.profile)
    }
    private var extraParamsPref: String by StringPrefDelegate(prefs, "pref_extra_params", "")
    /**
     * A null map stores "" and an empty map stores "{}". getExtraParams therefore returns null for
     * the first and an empty map for the second.
     */
    override fun setExtraParams(params: HashMap<String, Any>?) {
        extraParamsPref = if (params == null) "" else Gson().toJson(params)
    }
    /**
     * An empty string means nothing was stored and yields null. Otherwise Gson parses the stored
     * JSON with no try/catch, so malformed text throws to the caller, and numbers come back as
     * Double.
     */
    override fun getExtraParams(): HashMap<String, Any>? =
        if (extraParamsPref.isEmpty()) null else Gson().fromJson(extraParamsPref, object : TypeToken<HashMap<String, Any>>() {}.type)
}
