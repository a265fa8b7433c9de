package dorvivio.phim.tv.shared.models.configs

import bd.b_2

/**
 * Each list defaults to null rather than empty, so readers must handle null.
 */
data class PaymentConfigResp(
    val benefits: List<VipBenefit>? = null,
    val packages: List<PaymentPackage>? = null,
    @field:b_2("vip_privilege")
    val vipPrivilege: List<String>? = null
)
