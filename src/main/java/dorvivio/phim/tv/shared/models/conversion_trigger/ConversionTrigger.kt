/*
 * Holds the conversion-prompt settings that Gson reads from JSON: one TriggerObj for each place a
 * sign-up or payment prompt can appear, plus a PaymentConversionConfigs with shared numbers.
 * Fields without @SerializedName use their own property name as the JSON key.
 */
package dorvivio.phim.tv.shared.models.conversion_trigger

import com.google.gson.annotations.SerializedName

/**
 * Every property is a var, so a parsed instance can be changed in place; the ten payment-prompt
 * TriggerObj fields are nullable, while the two sign-up ones and the configs are not.
 */
data class ConversionTrigger(
    var regist_trigger_in_comment: TriggerObj,
    @SerializedName("regist_trigger_in_ribbon_recommend")
    var registTriggerInRibbonRecommend: TriggerObj,
    @SerializedName("payment_trigger_configs")
    var paymentTriggerConfigs: PaymentConversionConfigs,
    var payment_trigger_trial: TriggerObj?,
    @SerializedName("payment_trigger_trial_player")
    var paymentTriggerTrialPlayer: TriggerObj?,
    var version_b_payment_trigger_vip: TriggerObj?,
    var version_b_payment_trigger_tvod: TriggerObj?,
    var payment_trigger_episode: TriggerObj?,
    @SerializedName("payment_trigger_episode_player")
    var paymentTriggerEpisodePlayer: TriggerObj?,
    @SerializedName("payment_trigger_feature_subtitle")
    var paymentTriggerFeatureSubtitle: TriggerObj?,
    @SerializedName("payment_trigger_feature_quality")
    var paymentTriggerFeatureQuality: TriggerObj?,
    @SerializedName("payment_trigger_remove_ads")
    var paymentTriggerRemoveAds: TriggerObj?,
    @SerializedName("payment_trigger_first_month_trial")
    var paymentTriggerFirstMonthTrial: TriggerObj?,
)
