package dorvivio.phim.tv.shared.models.conversion_trigger

/**
 * Only the first three properties are non-null and must be supplied at construction. Every other
 * trigger is nullable, so readers must handle a missing entry.
 */
data class ConversionTrigger(
    var regist_trigger_in_comment: TriggerObj,
    var regist_trigger_in_ribbon_recommend: TriggerObj,
    var payment_trigger_configs: PaymentConversionConfigs,
    var payment_trigger_trial: TriggerObj?,
    var payment_trigger_trial_player: TriggerObj?,
    var version_b_payment_trigger_vip: TriggerObj?,
    var version_b_payment_trigger_tvod: TriggerObj?,
    var payment_trigger_episode: TriggerObj?,
    var payment_trigger_episode_player: TriggerObj?,
    var payment_trigger_feature_subtitle: TriggerObj?,
    var payment_trigger_feature_quality: TriggerObj?,
    var payment_trigger_remove_ads: TriggerObj?,
    var payment_trigger_first_month_trial: TriggerObj?,
)
