/*
 * A package id with its list of benefits, both declared non-null.
 */
package dorvivio.phim.tv.shared.models.configs

data class PaymentPackage(
    val benefits: List<PaymentPackageBenefit>,
    val id: String
)
