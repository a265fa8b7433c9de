package app.prefs

import android.content.SharedPreferences
import java.util.HashMap
import dorvivio.phim.tv.shared.models.user.BannerType
import dorvivio.phim.tv.shared.models.user.LoginResponse
import dorvivio.phim.tv.shared.models.user.Profile

/**
 * Settings contract. Most keys come as get/set or is/set pairs with matching types, and a value
 * written through a setter is what the paired getter reads back.
 */
interface AppPreferences {
    fun setSubtitleAllowed(value: Boolean)

    fun isSubtitleAllowed(): Boolean

    fun getSubtitleMargin(): Int

    fun getPpgPukKey(): String?

    fun getSubtitleTextSize(): Int

    fun getStandbyMode(): String?

    fun setPpgPukKey(value: String?)

    fun hasActiveSubscription(): Boolean

    fun getSubtitleLang(): String?

    fun isImplicitActiveAccount(): Boolean

    fun getDeviceId(): String?

    fun getUserToken(): String?

    fun getSubtitleTextSizeOptimized(): Int

    fun isCacheToken(): Boolean

    fun isUserDeleted(): Boolean

    fun getAccountName(): String?

    fun getNotificationDisplayQuota(): Int

    fun setHasActiveSubscription(value: Boolean)

    fun getCurrentUserAccount(): String?

    fun setStandbyMode(value: String?)

    fun setImplicitActiveAccount(value: Boolean)

    /**
     * Write-only here; no getter in this interface returns BannerType.
     */
    fun setBannerType(bannerType: BannerType?)

    fun setSubtitleLang(value: String?)

    fun setSubtitleMargin(value: Int)

    fun getChosenProfile(): String?

    fun setDeviceId(value: String?)

    fun isActiveAccount(): Boolean

    fun getLatestDfpAdsVersion(): Int

    fun getLatestVastAdsVersion(): Int

    fun setNotificationDisplayTime(value: Long)

    fun getLatestPlayingAsset(): String?

    fun setNotificationDisplayInterval(value: Long)

    fun isVectorUserSigned(): Boolean

    fun isV3ActiveAccount(): Boolean

    fun isV3ActiveAccountKeyUnpaid(): Boolean

    fun getEventBatchNum(): Int

    fun getLatestProfileId(): String?

    fun registerOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener?
    )

    fun setCacheToken(value: Boolean)

    fun getLatestProfileAvatar(): String?

    fun isHewePurgeCacheOnLogout(): Boolean

    fun setUserDeleted(value: Boolean)

    fun getLatestDevicesMessage(): String?

    fun setSubtitleTextSize(value: Int)

    fun isHeweThumbCacheEnabled(): Boolean

    fun getOverrideAdsConfig(): String?

    fun setActiveAccount(value: Boolean)

    fun getNewsApi(): String?

    fun isChangedUserId(): Boolean

    fun setUserToken(value: String?)

    fun setAccountName(value: String?)

    fun setCurrentUserAccount(value: String?)

    fun isRedoLoginFlow(): Boolean

    fun setChosenProfile(value: String?)

    fun getLatestSessionXsignature(): String?

    fun setLatestPlayingAsset(value: String?)

    fun getCurrentProfile(): String?

    fun getProfile(): String?

    fun isChromecastEnabled(): Boolean

    fun setVectorUserSigned(value: Boolean)

    fun setLatestProfileId(value: String?)

    fun getVectorUserSocketConnectionAmount(): String?

    fun isVoiceControlEnabled(): Boolean

    fun setV3ActiveAccount(value: Boolean)

    fun getVectorSocketServerLink(): String?

    fun setExtraParams(params: HashMap<String, Any>?)

    /**
     * Pairs with getLatestDisplayAdTime, which also uses Long.
     */
    fun setLatestDisplayAdTime(value: Long)

    fun setV3ActiveAccountKeyUnpaid(value: Boolean)

    fun getNotificationDisplayTime(): Long

    fun isShortsForYouEnabled(): Boolean

    /** Search shows its "for you" grid on an empty result (with the profile's watch-more). */
    fun isSearchForYouEnabled(): Boolean

    /** Quiz games a logged-out viewer joined or declined, comma-joined ids (",7,9"). */
    var ignoredGames: String

    fun setSubtitleTextSizeOptimized(value: Int)

    fun getNotificationDisplayInterval(): Long

    fun getVectorSocketFullInfo(): String?

    fun setNotificationDisplayQuota(value: Int)

    fun setLatestDfpAdsVersion(value: Int)

    fun getLatestDisplayAdTime(): Long

    fun getVectorUserToken(): String?

    fun setLatestProfileAvatar(value: String?)

    fun isTriggerShortsForceUpdate(): Boolean

    fun getVectorUserId(): String?

    fun setLatestDevicesMessage(value: String?)

    fun setOverrideAdsConfig(value: String?)

    /**
     * Pairs with getLastHewePurgeTime, which uses Long.
     */
    fun setLastHewePurgeTime(value: Long)

    fun getExplicitVastAdTagXml(): String?

    fun setNewsApi(value: String?)

    fun getUuids(): String?

    fun getNetQualitySuggestion(): Int

    fun getEnvironment(): String?

    fun getAdsTrackerConfig(): String?

    fun getLastHewePurgeTime(): Long

    fun setLatestSessionXsignature(value: String?)

    fun setCurrentProfile(value: String?)

    fun setLatestVastAdsVersion(value: Int)

    fun setProfile(value: String?)

    fun getV3UserId(): String?

    fun setLastSyncTime(value: Long)

    fun setVectorUserSocketConnectionAmount(value: String?)

    fun setVectorSocketServerLink(value: String?)

    fun getV3PlanId(): String?

    fun setEventBatchNum(value: Int)

    /**
     * Pairs with setExtraParams. Both use java.util.HashMap and may be null.
     */
    fun getExtraParams(): HashMap<String, Any>?

    fun setHewePurgeCacheOnLogout(value: Boolean)

    fun getV3DeviceId(): String?

    fun setHeweThumbCacheEnabled(value: Boolean)

    fun getV3CasToken(): String?

    fun setVectorSocketFullInfo(value: String?)

    fun getV3Vc(): String?

    var language: String?

    fun getLastSyncTime(): Long

    fun setVectorUserToken(value: String?)

    fun setVectorUserId(value: String?)

    fun isTriggerPlayback(): Boolean

    fun setChangedUserId(value: Boolean)

    fun setExplicitVastAdTagXml(value: String?)

    fun getV3VcCas(): String?

    fun setUuids(value: String?)

    fun getV3VcFe(): String?

    fun getUserInfoResponse(): String?

    fun getTokenExpiresAt(): Long

    fun setEnvironment(value: String?)

    fun setRedoLoginFlow(value: Boolean)

    fun getCastleAppId(): String?

    fun isFirstLaunch(): Boolean

    fun isLoggedIn(): Boolean

    /** A guest: no account is signed in (the session is anonymous). */
    fun isGuestMode(): Boolean

    /** The account has made its first payment, so first-payment offers no longer apply. */
    fun isFirstPayDone(): Boolean

    /** The home screen waits for the menu (its sub-menu shows loading); off while onboarding holds the menu back. */
    fun isSubMenuLoading(): Boolean

    fun setSubMenuLoading(value: Boolean)

    /** The user has been asked to bind a phone number to the account. */
    fun isBindAccountPrompted(): Boolean

    /** Payment screens and buttons may be shown. */
    fun isPaymentEnabled(): Boolean

    fun setAdsTrackerConfig(value: String?)

    fun setV3UserId(value: String?)

    fun setV3PlanId(value: String?)

    fun setTokenExpiresAt(value: Long)

    fun setLastExpireReminderTime(value: Long)

    fun setNetQualitySuggestion(value: Int)

    fun getNetDownloadSpeed(): Int

    fun getCastleBundleId(): String?

    fun getV3AccountType(): Int

    fun isAutoPlayEnabled(): Boolean

    fun getLastUpdateCheckTime(): Long

    fun getV3VipExpired(): Int

    fun setV3DeviceId(value: String?)

    fun getV3VipLeftTime(): Int

    fun getCastleEncryptKey(): String?

    fun setChromecastEnabled(value: Boolean)

    fun setVoiceControlEnabled(value: Boolean)

    fun setShortsForYouEnabled(value: Boolean)

    fun getCastleHost(): String?

    fun getCastleLocation(): String?

    fun setNetDownloadSpeed(value: Int)

    fun getCastlePort(): Int

    fun setV3AccountType(value: Int)

    fun getCastleCodeLength(): Int

    fun getTokenExpiredDate(): String?

    fun isKidsMode(): Boolean

    fun getRbGuid(): String?

    fun setV3CasToken(value: String?)

    fun setV3Vc(value: String?)

    fun setTriggerShortsForceUpdate(value: Boolean)

    fun setV3VcCas(value: String?)

    fun setTriggerPlayback(value: Boolean)

    fun setV3VipExpired(value: Int)

    /**
     * Pass the same listener instance that was registered, or nothing is removed.
     */
    fun unregisterOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener?
    )

    /**
     * No setter is declared for this value in this interface.
     */
    fun getHewePurgeCacheThreshold(): Int

    fun setFirstLaunch(value: Boolean)

    fun setLoggedIn(value: Boolean)

    fun setV3VcFe(value: String?)

    fun getRbPlan(): String?

    fun setUserInfoResponse(value: String?)

    /**
     * The effect on the listeners and on each key's default is left to the implementation.
     */
    fun clear()

    fun getRbUserToken(): String?

    fun isOnboardingShown(): Boolean

    fun setCastleAppId(value: String?)

    fun setCastleBundleId(value: String?)

    fun setV3VipLeftTime(value: Int)

    fun isNotificationEnabled(): Boolean

    fun isAdsEnabled(): Boolean

    fun setAutoPlayEnabled(value: Boolean)

    fun setCastleEncryptKey(value: String?)

    fun setKidsMode(value: Boolean)

    fun isTrialUsed(): Boolean

    fun getLiveChatCustomSetting(): String?

    fun getRemoteConfigData(): String?

    fun isDebugMode(): Boolean

    fun setCastleHost(value: String?)

    fun isPreviewMuted(): Boolean

    /** The stored biometric credential (the encrypted password); empty while biometric sign-in is off. */
    fun getPassword(): String = biometricEncryptedCredential
    /** Whether the intro preview plays muted. */
    fun isMuted(): Boolean = isPreviewMuted()
    /** A VIP user has full access: no payment badges or always-on banners. */
    fun isFullAccess(): Boolean = isVipUser()
    /** The account info that the payment router takes: the network type. */
    fun getAccountInfo(): String? = networkType
    /** The user turned the live stream's comments off. */
    fun isLiveCommentDisabled(): Boolean

    fun isAgeConfirmed(): Boolean

    /** Whether the user put away the home's floating guide (instruction) button. */
    fun isInstructionHidden(): Boolean

    /** Whether the VOD player tracks watch progress of free (access type 0) titles too. */
    fun isWatchSessionEnabled(): Boolean

    /** Whether the player's intro message hides when its controls show. */
    fun hideIntroWithController(): Boolean

    fun setOnboardingShown(value: Boolean)

    fun getHeweThumbCacheDuration(): Int

    /**
     * Accepts null. The profile getters here return String?, not Profile.
     */
    fun saveProfile(profile: Profile?)

    // The settings that UserPreferences keeps under its own keys.
    var versionCodes: Long
    var userIsLogined: Boolean
    var userEmail: String?
    var loginMethod: String?
    var userAvatar: String
    var userDOB: String
    var userMobile: String?
    var userIsVIP: Boolean
    var userMobileVerified: Boolean
    var userEmailVerified: Boolean
    var userProvider: Int
    var userGender: Int
    var userAllowPush: Int
    var userName: String?
    var userId: String?
    var anonymousId: String
    /** The signed-in account's phone number and email under the names the settings screen reads: userMobile and userEmail. */
    val phoneNumber: String? get() = userMobile
    val email: String? get() = userEmail
    var userCreatedAt: Long
    var facebookFullName: String
    var facebookLinked: Boolean
    var googleFullName: String
    var googleLinked: Boolean
    var jsonPopupConfig: String
    var jsonPopupConfigGlobal: String
    var userType: Int
    var gameStorageGuestIgnoreGame: String
    var saveDateShowZalteVanBanner: String
    /** The day the video intro's always-on banner was last shown or closed (once a day). */
    var alwaysOnVideoIntroDateShow: String
    var tempGuestIdAccessToken: String
    var accessToken: String
    var profileToken: String
    var refreshToken: String
    var appPushToken: String
    var appDeviceId: String
    var appDeviceName: String
    var appDeviceType: String
    var deviceSupportH265: Boolean
    var configIntroPreviewIsMuted: Boolean
    var configIntroPreviewShortContentIsMuted: Boolean
    var configPremiereUserManual: Boolean
    var configPlayerFullscreenCoachmarkShowTimes: Int
    var configAppOnboardingIsDisplayed: Boolean
    var configLiveTVCoachmarkDisplayTimes: Int
    var configLiveTvCoachmarkFilterTimes: Int
    var configLiveTvCoachmarkReminderTimes: Int
    var configLiveTvCoachMarkGestureTimes: Int
    var configGuestFlowCompleted: Boolean
    var trackingWatchLogs: String
    var isGlobalUser: Boolean
    var sdkAdsType: String
    var networkType: String
    var bindingAccountTime: Int
    var isRequirePassword: Boolean
    var isRequirePhoneNumber: Boolean
    var isShowBindingAccount: Boolean
    var isForceBindPhone: Boolean
    var bindAccountRefreshDayNumber: Int
    var bindAccountRefreshDayCount: Long
    /** When the user first dismissed the bind-account banner (ms); 0 = never. */
    var bindAccountIgnoreTime: Long
    var avatarAccount: String
    var allowPasswordChange: Boolean
    var repayBannerDisplayCount: Int
    var repayFullLastShowTimeInMillis: Long
    var repayBannerLastShowTimeInMillis: Long
    var isShowTouchPointTutorial: Boolean
    var tvodOnboardingAction: Boolean
    var configAutoStartPermissionRequested: Boolean
    var configPromotionNotificationVersion: Long
    var hasShowAuthBiometricSuggest: Boolean
    var biometricEncryptedCredential: String
    var biometricData: String
    var showTooltipFullscreenLiveStream: Boolean
    var showTooltipPremiereLiveStream: Boolean
    var showTooltipCommentLivestream: Boolean
    var showTooltipTalriLin: Boolean
    var numberOfTimeShowTooltipSettingGroupB: Int
    var tvodDateShowed: Long
    var tvodDateStartLocal: String
    var tvodCountAppearance: Int
    var tvodCountFrequencyPerDay: Int
    var userHadTvod: Boolean
    var tvodRemindItems: String
    var tvodMostRecentNotifiedLiveId: String
    var tvodUpcomingNotifiedLiveId: String
    var userIp: String
    var userGroup: String
    var currentUserProfileId: String
    var currentUserProfileName: String
    var currentUserProfileType: String
    var isKidUserUsing: Boolean
    var lobbyStatus: Int
    var triggerAlwaysPaymentLiveTv: String
    var triggerAlwaysPaymentVideoIntro: String
    var alwaysOnProfileDateShow: String
    var alwaysOnSearchDateShow: String
    var alwaysOnNotifycationDateShow: String
    var shouldShowTooltipShortContent: Boolean
    var shouldShowTooltipShortContentMenu: Boolean
    var countryBiometric: String
    var sessionPlayToken: String
    /** A lifetime-package user: the concurrent-screen dialog hides its manage-devices button. */
    var isLifeTimeUser: Boolean
    /** Content ids (comma-joined) whose live game invite a guest ignored. */
    var invitedIds: String
    /** The payment trigger popups (PAYMENT_TRIGGER_SVOD_*) replace the VIP content popups. */
    var isPaymentTriggerEnabled: Boolean
    val userIdOrAnonymousId: String
    fun getUserAgeGroup(): String
    fun registerPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)
    fun unregisterPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)
    fun saveAlwaysOnMenu(map: HashMap<String, Any>)
    fun getAlwaysOnMenu(): HashMap<String, Any>
    fun clearAlwaysOnData()
    fun setUserType(userType: BannerType?)
    fun applyProfile(profile: Profile?)
    fun isVipUser(): Boolean
    /** A guest is a user who is not logged in. */
    fun isGuestUser(): Boolean
    fun isTrialUser(): Boolean
    /** The ad type chosen for out-stream ads: ADS_MANAGER, ADS_MOBS or ADS_NOT_SHOW. */
    fun saveAdType(adType: String)
    fun getFcmToken(): String
    fun saveFcmToken(token: String)
    /** Once completed, isFirstLaunch answers false. */
    fun setFirstLaunchCompleted(completed: Boolean)
    // Sign-up in progress (account, OTPs sent), the account linked to this one, the extra sign-up
    // fields (date of birth, gender), and the method of the last sign-in ("phone", "email", "google", "facebook").
    fun setSignUpAccount(value: String)
    fun setOtpCount(value: Int)
    /** The sign-up/forgot-password session id; cleared before a new OTP flow. */
    fun setSessionId(value: String)
    fun setSignUpInProgress(value: Boolean)
    fun getLinkedAccount(): String
    fun isMoreInfoRequired(): Boolean
    fun getLoginType(): String?
    fun setLoginType(value: String?)
    /** Keeps a sign-in's tokens and profile. */
    fun saveLoginResponse(response: LoginResponse)
}
