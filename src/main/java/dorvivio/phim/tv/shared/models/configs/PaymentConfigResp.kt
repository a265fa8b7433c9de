/*
 * Groups VIP benefits, payment packages and VIP privilege strings; each list defaults to null.
 */
package dorvivio.phim.tv.shared.models.configs

import com.google.gson.annotations.SerializedName

data class PaymentConfigResp(
    val benefits: List<VipBenefit>? = null,
    val packages: List<PaymentPackage>? = null,
    @field:SerializedName("vip_privilege")
    val vipPrivilege: List<String>? = null
)
