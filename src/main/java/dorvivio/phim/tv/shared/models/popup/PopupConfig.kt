/*
 * Holds a set of popup settings read from JSON by Gson, one Config per key. Each constructor
 * parameter is bound to its snake_case JSON key through @SerializedName, so a Kotlin property can
 * be renamed freely while the annotation string alone decides which JSON entry it reads. The class
 * does no work of its own: Gson fills it, and callers pick the Config for a given case by reading
 * the matching property. No property has a default value, so the data class has no no-argument
 * constructor, and Gson builds it without running this constructor.
 */
package dorvivio.phim.tv.shared.models.popup

import com.google.gson.annotations.SerializedName

/**
 * Gson sets the fields by reflection instead of through this constructor, so a key missing from
 * the JSON leaves its property null at runtime even though the type is non-null; the failure then
 * shows up later where the value is used, not during parsing. JSON keys with no matching property
 * are ignored. To add a popup, add a property here with its exact JSON key. No two properties may
 * share a serialized name, because Gson rejects a class that declares the same JSON name twice.
 */
data class PopupConfig(
  @SerializedName("logined_non_vip_content_vip")
  val loginedNonVipContentVip: Config,
  @SerializedName("logined_non_vip_content_vip_k_plus")
  val loginedNonVipContentVipKPlus: Config,
  @SerializedName("logined_non_vip_episode")
  val loginedNonVipEpisode: Config,
  @SerializedName("logined_non_vip_quality")
  val loginedNonVipQuality: Config,
  @SerializedName("logined_non_vip_sub_audio")
  val loginedNonVipSubAudio: Config,
  @SerializedName("logined_vip_content_vip_k_plus")
  val loginedVipContentVipKPlus: Config,
  @SerializedName("logined_vip_hbo_content_vip_plus")
  val loginedVipHboContentVipPlus: Config,
  @SerializedName("logined_vip_k_plus_content_vip_hbo")
  val loginedVipKPlusContentVipHbo: Config,
  @SerializedName("logined_content_vip_hbo")
  val loginedContentVipHbo: Config,
  @SerializedName("logined_content_vip_family")
  val loginedContentVipFamily: Config,
  @SerializedName("logined_content_vip_sport")
  val loginedContentVipSport: Config,
  @SerializedName("non_login_content_vip")
  val nonLoginContentVip: Config,
  @SerializedName("non_login_content_vip_hbo")
  val nonLoginContentVipHbo: Config,
  @SerializedName("non_login_content_vip_k_plus")
  val nonLoginContentVipKPlus: Config,
  @SerializedName("non_login_vip_episode")
  val nonLoginVipEpisode: Config,
  @SerializedName("non_login_vip_quality")
  val nonLoginVipQuality: Config,
  @SerializedName("non_login_vip_sub_audio")
  val nonLoginVipSubAudio: Config,
  @SerializedName("non_login_vip_k_plus_mobile")
  val nonLoginVipKPlusMobile: Config,
  @SerializedName("logined_vip_k_plus_mobile")
  val loginedVipKPlusMobile: Config,
  @SerializedName("non_login_voting_sd")
  val nonLoginVotingSd: Config,
  @SerializedName("non_vip_voting_sd_no_turn")
  val nonVipVotingSdNoTurn: Config,
  @SerializedName("non_vip_voting_sd_no_turn_final")
  val nonVipVotingSdNoTurnFinal: Config,
  @SerializedName("non_login_voting_sd_final")
  val nonLoginVotingSdFinal: Config,
  @SerializedName("cat_error_vod")
  val catErrorVod: Config,
  @SerializedName("cat_error_livetv")
  val catErrorLivetv: Config,
  @SerializedName("cat_error_livestream")
  val catErrorLivestream: Config,
  @SerializedName("cat_error_premiere")
  val catErrorPremiere: Config,
  @SerializedName("cat_error_network")
  val catErrorNetwork: Config,
  @SerializedName("payment_trigger_svod_trial")
  val paymentTriggerSvodTrial: Config,
  @SerializedName("guest_payment_trigger_svod_trial")
  val guestPaymentTriggerSvodTrial: Config,
  @SerializedName("storage_permission_setting")
  val storagePermissionSetting: Config,
  @SerializedName("biometric_auth_enable_suggest")
  val biometricAuthEnableSuggest: Config,
  @SerializedName("biometric_open_setting")
  val biometricOpenSetting: Config,
  @SerializedName("livestream_end_event")
  val livestreamEndEvent: Config,
  @SerializedName("livestream_end_event_tvod_support_vod")
  val livestreamEndEventTvodSupportVod: Config,
  @SerializedName("livestream_end_event_tvod_not_support_vod")
  val livestreamEndEventTvodNotSupportVod: Config,
  @SerializedName("non_login_content_vip_family")
  val nonLoginContentVipFamily: Config,
  @SerializedName("non_login_content_vip_sport")
  val nonLoginContentVipSport: Config,
  @SerializedName("non_login_reminder")
  val nonLoginReminder: Config,
  @SerializedName("restore_account")
  val restoreAccount: Config,
  @SerializedName("notice_account_deletion")
  val noticeAccountDeletion: Config,
  @SerializedName("disconnect_socket")
  val disconnectSocket: Config,
  @SerializedName("multi_profile_deleted")
  val multiProfileDeleted: Config,
  @SerializedName("multi_profile_confirm_delete")
  val multiProfileConfirmDelete: Config,
  @SerializedName("multi_profile_confirm_age")
  val multiProfileConfirmAge: Config,
  @SerializedName("multi_profile_non_kid")
  val multiProfileNonKid: Config,
  @SerializedName("multi_profile_exit_kid")
  val multiProfileExitKid: Config,
  @SerializedName("multi_profile_kid_cannot_access")
  val multiProfileKidCannotAccess: Config,
  @SerializedName("multi_profile_invalid_pin_maximum")
  val multiProfileInvalidPinMaximum: Config,
  @SerializedName("popup_rating")
  val popupRating: Config,
  @SerializedName("kick_out_device")
  val kickOutDevice: Config,
  @SerializedName("already_vip_global")
  val alreadyVipGlobal: Config,
  @SerializedName("engagement_trigger")
  val engagementTrigger: Config
)
