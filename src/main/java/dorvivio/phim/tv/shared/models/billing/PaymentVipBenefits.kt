/*
 * Gives a list of VIP benefit rows its own named type.
 */
package dorvivio.phim.tv.shared.models.billing

class PaymentVipBenefits : ArrayList<PaymentVipBenefit>()
