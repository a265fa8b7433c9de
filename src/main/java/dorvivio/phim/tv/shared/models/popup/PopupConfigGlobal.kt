package dorvivio.phim.tv.shared.models.popup

import com.google.gson.annotations.SerializedName

/**
 * Shares payment_trigger_svod_trial and already_vip_global with PopupConfig; payment_trigger_svod
 * and payment_permission_overlapse exist only here.
 */
data class PopupConfigGlobal(
  @SerializedName("payment_trigger_svod_trial")
  val paymentTriggerSvodTrial: Config,
  @SerializedName("payment_trigger_svod")
  val paymentTriggerSvod: Config,
  @SerializedName("already_vip_global")
  val alreadyVipGlobal: Config,
  @SerializedName("payment_permission_overlapse")
  val paymentPermissionOverlapse: Config? = null
)
