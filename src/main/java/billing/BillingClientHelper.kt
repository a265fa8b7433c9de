package billing

import billingmodel.ErrorInfo

/** Turns a Play Billing response code into the error a purchase stream ends with. */
interface BillingClientHelper {
    fun fromCode(code: Int, message: String): ErrorInfo

    fun createError(code: Int, message: String): ErrorInfo
}
