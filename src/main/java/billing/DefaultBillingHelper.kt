/*
 * Plain helper: both methods wrap the response code and message in an ErrorInfo unchanged.
 */
package billing

import billingmodel.ErrorInfo

class DefaultBillingHelper : BillingClientHelper {
    override fun fromCode(code: Int, message: String): ErrorInfo = ErrorInfo(code, message)

    override fun createError(code: Int, message: String): ErrorInfo = fromCode(code, message)
}
