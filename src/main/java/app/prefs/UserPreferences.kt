package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import app.util2.ifEmpty
import dorvivio.phim.tv.shared.models.user.BannerType
import dorvivio.phim.tv.shared.models.user.Profile

/**
 * Every property below lives in the SharedPreferences file "dorvivio.phim.tv", opened in private mode
 * through the application context.
 */
class UserPreferences(val context: Context) : AppPreferences {

    /**
     * Kept in a field because SharedPreferences holds its change listeners only weakly, and a
     * listener with no other reference could be collected and stop firing.
     */
    private val prefsListener = PrefsChangeListener(this)
    /**
     * The file is opened, and prefsListener registered, only on the first call to prefs.value, so
     * the listener sees no changes before that.
     */
    private val prefs = lazy {
        return@lazy context.applicationContext.getSharedPreferences("dorvivio.phim.tv", Context.MODE_PRIVATE).apply {
            registerOnSharedPreferenceChangeListener(prefsListener)
        }
    }

    /**
     * Each delegate gets the Lazy itself, not its value, so declaring these properties does not
     * open the file. The key strings are what is persisted, so renaming a key (even a misspelled
     * one) loses the values already stored under it.
     */
    override var versionCodes: Long by LongPrefDelegate(prefs, "pref_version_code", 0L)
    override var userIsLogined: Boolean by BooleanPrefDelegate(prefs, "pref_user_is_logined", false)
    override var userEmail: String? by StringPrefDelegate(prefs, "pref_user_email", "")
    override var loginMethod: String? by StringPrefDelegate(prefs, "pref_login_method", "")
    override var userAvatar: String by StringPrefDelegate(prefs, "pref_user_avatar", "")
    override var userDOB: String by StringPrefDelegate(prefs, "pref_user_dob", "")
    override var userMobile: String? by StringPrefDelegate(prefs, "pref_user_mobile", "")
    override var userIsVIP: Boolean by BooleanPrefDelegate(prefs, "pref_user_is_vip", false)
    override var userMobileVerified: Boolean by BooleanPrefDelegate(prefs, "pref_user_mobile_verified", false)
    override var userEmailVerified: Boolean by BooleanPrefDelegate(prefs, "pref_user_email_verified", false)
    override var userProvider: Int by IntPrefDelegate(prefs, "pref_user_provider", -1)
    override var userGender: Int by IntPrefDelegate(prefs, "pref_user_gender", -1)
    override var userAllowPush: Int by IntPrefDelegate(prefs, "pref_user_allow_push", 1)
    override var userName: String? by StringPrefDelegate(prefs, "pref_user_name", "")
    override var userId: String? by StringPrefDelegate(prefs, "pref_user_id", "")
    override var anonymousId: String by StringPrefDelegate(prefs, "pref_anonymous_id", "")
    override var userCreatedAt: Long by LongPrefDelegate(prefs, "pref_user_created_at", 0L)
    override var facebookFullName: String by StringPrefDelegate(prefs, "pref_facebook_full_name", "")
    override var facebookLinked: Boolean by BooleanPrefDelegate(prefs, "pref_facebook_linked", false)
    override var googleFullName: String by StringPrefDelegate(prefs, "pref_google_full_name", "")
    override var googleLinked: Boolean by BooleanPrefDelegate(prefs, "pref_google_linked", false)
    /**
     * Written only by applyProfile: profile.status on login, -1 on logout.
     */
    private var status: Int by IntPrefDelegate(prefs, "pref_user_status", -1)
    override var jsonPopupConfig: String by StringPrefDelegate(prefs, "pref_json_popup_config", "")
    override var jsonPopupConfigGlobal: String by StringPrefDelegate(prefs, "pref_json_popup_config_global", "")
    override var userType: Int by IntPrefDelegate(prefs, "pref_user_type", -1)
    override var gameStorageGuestIgnoreGame: String by StringPrefDelegate(prefs, "pref_config_game_guest_ignore_game", "")
    override var saveDateShowZalteVanBanner: String by StringPrefDelegate(prefs, "pref_config_save_date_show_zaltevan_banner", "")
    override var tempGuestIdAccessToken: String by StringPrefDelegate(prefs, "pref_config_temp_guest_id_access_token", "")
    override var accessToken: String by StringPrefDelegate(prefs, "pref_access_token", "")
    override var profileToken: String by StringPrefDelegate(prefs, "pref_profile_token", "")
    override var refreshToken: String by StringPrefDelegate(prefs, "pref_refresh_token", "")
    override var appPushToken: String by StringPrefDelegate(prefs, "pref_app_push_token", "")
    override var appDeviceId: String by StringPrefDelegate(prefs, "pref_app_device_id", "")
    override var appDeviceName: String by StringPrefDelegate(prefs, "pref_app_device_name", "")
    override var appDeviceType: String by StringPrefDelegate(prefs, "pref_app_device_type", "")
    override var deviceSupportH265: Boolean by BooleanPrefDelegate(prefs, "pref_device_support_h265", true)
    override var configIntroPreviewIsMuted: Boolean by BooleanPrefDelegate(prefs, "pref_config_intro_preview_is_muted", false)
    override var configIntroPreviewShortContentIsMuted: Boolean by BooleanPrefDelegate(prefs, "pref_config_intro_preview_short_content_is_muted", true)
    override var configPremiereUserManual: Boolean by BooleanPrefDelegate(prefs, "pref_config_premiere_user_manual", false)
    override var configPlayerFullscreenCoachmarkShowTimes: Int by IntPrefDelegate(prefs, "pref_config_player_fullscreen_coachmark_show_times", -1)
    override var configAppOnboardingIsDisplayed: Boolean by BooleanPrefDelegate(prefs, "pref_config_app_onboarding_is_displayed", false)
    override var configLiveTVCoachmarkDisplayTimes: Int by IntPrefDelegate(prefs, "pref_config_livetv_coachmark_is_displayed", 0)
    override var configLiveTvCoachmarkFilterTimes: Int by IntPrefDelegate(prefs, "pref_config_livetv_coachmark_filter", 0)
    override var configLiveTvCoachmarkReminderTimes: Int by IntPrefDelegate(prefs, "pref_livetv_coachmark_reminder", 0)
    override var configLiveTvCoachMarkGestureTimes: Int by IntPrefDelegate(prefs, "pref_config_livetv_coach_mark_gesture", -1)
    override var configGuestFlowCompleted: Boolean by BooleanPrefDelegate(prefs, "pref_config_guest_flow_completed", false)
    override var trackingWatchLogs: String by StringPrefDelegate(prefs, "pref_tracking_watch_logs", "")
    override var isGlobalUser: Boolean by BooleanPrefDelegate(prefs, "pref_is_global_user", false)
    override var sdkAdsType: String by StringPrefDelegate(prefs, "pref_ads_type", "ADS_NOT_SHOW")
    override var networkType: String by StringPrefDelegate(prefs, "pref_network_type", "")
    override var bindingAccountTime: Int by IntPrefDelegate(prefs, "pref_config_show_account_time", 0)
    override var isRequirePassword: Boolean by BooleanPrefDelegate(prefs, "pref_config_is_require_password", false)
    override var isRequirePhoneNumber: Boolean by BooleanPrefDelegate(prefs, "pref_config_is_require_phone_number", false)
    override var isShowBindingAccount: Boolean by BooleanPrefDelegate(prefs, "pref_config_is_show_bind_account", false)
    override var isForceBindPhone: Boolean by BooleanPrefDelegate(prefs, "pref_force_bind_phone", false)
    override var bindAccountRefreshDayNumber: Int by IntPrefDelegate(prefs, "pref_config_refresh_date_number", 0)
    override var bindAccountRefreshDayCount: Long by LongPrefDelegate(prefs, "pref_config_refresh_date_count", 0)
    override var avatarAccount: String by StringPrefDelegate(prefs, "pref_avatar_account", "")
    override var allowPasswordChange: Boolean by BooleanPrefDelegate(prefs, "pref_allow_password_change", true)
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
    override var userGroup: String by StringPrefDelegate(prefs, "pref_user_group", "A")
    override var currentUserProfileId: String by StringPrefDelegate(prefs, "pref_current_user_profile_id", "")
    override var currentUserProfileName: String by StringPrefDelegate(prefs, "pref_current_user_profile_name", "")
    override var currentUserProfileType: String by StringPrefDelegate(prefs, "pref_current_user_profile_type", "")
    override var isKidUserUsing: Boolean by BooleanPrefDelegate(prefs, "pref_current_user_profile_kid", false)
    override var lobbyStatus: Int by IntPrefDelegate(prefs, "pref_lobby_status", 0)
    override var triggerAlwaysPaymentLiveTv: String by StringPrefDelegate(prefs, "pref_always_payment_live_tv", "")
    override var triggerAlwaysPaymentVideoIntro: String by StringPrefDelegate(prefs, "pref_always_payment_video_intro", "")
    override var alwaysOnProfileDateShow: String by StringPrefDelegate(prefs, "pref_always_on_profile", "")
    override var alwaysOnSearchDateShow: String by StringPrefDelegate(prefs, "pref_always_on_search", "")
    override var alwaysOnNotifycationDateShow: String by StringPrefDelegate(prefs, "pref_always_on_notifycation", "")
    override var shouldShowTooltipShortContent: Boolean by BooleanPrefDelegate(prefs, "pref_tooltip_short_content", true)
    override var shouldShowTooltipShortContentMenu: Boolean by BooleanPrefDelegate(prefs, "pref_tooltip_short_content_in_menu", true)
    override var language: String by StringPrefDelegate(prefs, "pref_language", "vi")
    override var countryBiometric: String by StringPrefDelegate(prefs, "pref_country_code", "VN")
    /**
     * Holds profile.toString(), not JSON, so it cannot be read back with Gson.
     */
    private var _profile: String by StringPrefDelegate(prefs, "pref_profile", "")
    override var sessionPlayToken: String by StringPrefDelegate(prefs, "pref_session_play_token", "")

    // Falls back to the anonymous id when no user id is stored
    override val userIdOrAnonymousId: String
        get() = userId.ifEmpty { anonymousId }.toString()

    /**
     * A kid profile maps to "children"; every other state, including no profile at all, maps to
     * "adult".
     */
    override fun getUserAgeGroup(): String {
        return if (isKidUserUsing) "children" else "adult"
    }

    /**
     * This opens the file if it is not open yet. The caller must keep its own strong reference to
     * the listener, or it may silently stop receiving changes.
     */
    override fun registerPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        prefs.value.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        prefs.value.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Stored as one JSON string under its own key rather than through a delegate. apply() writes
     * to disk in the background, though later reads in this process already see the new value.
     */
    override fun saveAlwaysOnMenu(map: HashMap<String, Any>) {
        prefs.value.edit().putString("pref_always_on_menu", Gson().toJson(map)).apply()
    }

    /**
     * A missing key or unparsable JSON yields an empty map, so callers never see an exception from
     * stored data. Gson reads untyped numbers back as Double, so a saved 3 comes back as 3.0.
     */
    override fun getAlwaysOnMenu() : HashMap<String, Any> {
        val json = prefs.value.getString("pref_always_on_menu",null)
        var map : HashMap<String, Any>
        if (json != null) {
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
     * The empty map is stored as "{}", which getAlwaysOnMenu reads back as an empty map, the same
     * as if nothing had been saved.
     */
    override fun clearAlwaysOnData() {
        triggerAlwaysPaymentLiveTv = ""
        triggerAlwaysPaymentVideoIntro = ""
        alwaysOnSearchDateShow = ""
        alwaysOnNotifycationDateShow = ""
        alwaysOnProfileDateShow = ""
        saveAlwaysOnMenu(HashMap())
    }

    /**
     * A null type is stored as -1, the same value the property holds before anything is written.
     */
    override fun setUserType(userType: BannerType?) {
        this.userType = userType?.type ?: -1
    }

    /**
     * A non-null profile marks the user as logged in and copies its fields over. Null logs the
     * user out and puts back the defaults the delegates declare.
     */
    override fun applyProfile(profile: Profile?) {
        if (profile != null) {
            _profile = profile.toString()
            userId = profile.id
            // The profile id is seeded only when none is chosen, so a sub-profile the user already
            // picked survives a profile refresh. Logout clears it, so the next login seeds it
            // again.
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
            userName = profile.givenName
            // Only isPremium == 1 counts as VIP; any other value, such as 0 or 2, is stored as
            // false.
            userIsVIP = profile.isPremium == 1
            userIsLogined = true
            // A missing creation time is stored as 0, the same as the logged-out default.
            userCreatedAt = profile.createdAt ?: 0
            isRequirePassword = profile.passwordRequired
            isRequirePhoneNumber = profile.phoneRequired
            isForceBindPhone = profile.forceBindPhone
            userHadTvod = profile.hadTvod
            avatarAccount = profile.avatar
            allowPasswordChange = profile.allowPasswordChange
            // A profile without a facebook or google block clears any link saved earlier instead
            // of keeping it.
            facebookFullName = profile.facebook?.fullName ?: ""
            facebookLinked = profile.facebook?.linked ?: false
            googleFullName = profile.google?.fullName ?: ""
            googleLinked = profile.google?.linked ?: false
            // With the anonymous id cleared, userIdOrAnonymousId now returns userId. loginMethod
            // is left untouched on this path.
            anonymousId = ""
        } else {
            // Nullable strings are set to null here rather than to their "" default. userAllowPush
            // goes back to 1 and userProvider and userGender to -1, matching the delegate
            // defaults.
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
            // The binding and repay counters and timestamps are reset so the next account starts
            // its counts from zero.
            bindAccountRefreshDayCount = 0
            bindingAccountTime = 0
            repayBannerDisplayCount = 0
            repayFullLastShowTimeInMillis = 0
            repayBannerLastShowTimeInMillis = 0
            isShowBindingAccount = false
            userHadTvod = false
            // The profile, play-session and refresh tokens are cleared together with the identity
            // fields.
            profileToken = ""
            currentUserProfileId = ""
            currentUserProfileName = ""
            currentUserProfileType = ""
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
}
