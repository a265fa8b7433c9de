package dorvivio.phim.tv.shared.models.popup

/**
 * Shares payment_trigger_svod_trial and already_vip_global with PopupConfig; payment_trigger_svod
 * exists only here.
 */
data class PopupConfigGlobal(
  val payment_trigger_svod_trial: Config,
  val payment_trigger_svod: Config,
  val already_vip_global: Config
)
