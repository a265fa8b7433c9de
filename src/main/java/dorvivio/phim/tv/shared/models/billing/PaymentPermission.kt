/*
 * Holds a purchase permission record: nullable flags, message texts and integer types, exposed
 * through hand-written getters, plus one mutable field, currentStep. A Boolean? flag can be true,
 * false or null, so callers must treat null as its own case and not as false. All field types are
 * Boolean, String or Int, so the class can go through Java serialization.
 */
package dorvivio.phim.tv.shared.models.billing

import java.io.Serializable

/**
 * Because currentStep is a var in the primary constructor, it takes part in equals, hashCode and
 * copy, so two records that differ only in step are not equal.
 */
data class PaymentPermission(
    private val buy_permission: Boolean? = null,
    private val pre_pay_confirm_need: Boolean? = null,
    private val pre_pay_confirm_message: String = "",
    private val paid_message_need: Boolean? = null,
    private val paid_message: String = "",
    private val old_expire_date: String = "",
    private val primary_button_message: String = "",
    private val pre_pay_confirm_type: Int = 0,
    private val paid_message_type: Int = 0,
    private val latest_payment_method_used: String = "",
    private val is_callback: Boolean = false,
    var currentStep: Int = 0
) : Serializable {

    /**
     * Returns null when the source gave no value, which is not the same as false.
     */
    fun getPaidMessageNeed(): Boolean? {
        return paid_message_need
    }

    fun getPaidMessage(): String {
        return paid_message
    }

    fun getBuyPermission(): Boolean? {
        return buy_permission
    }

    fun getPrePayConfirmNeed(): Boolean? {
        return pre_pay_confirm_need
    }

    fun getPrePayConfirmMessage(): String {
        return pre_pay_confirm_message
    }

    fun getPaidMessageType(): Int {
        return paid_message_type
    }

    fun isCallback(): Boolean {
        return is_callback
    }

    fun getPrimaryButtonMessage(): String {
        return primary_button_message
    }

}
