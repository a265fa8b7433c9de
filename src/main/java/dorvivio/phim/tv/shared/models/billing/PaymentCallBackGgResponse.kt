/*
 * Holds a payment callback result whose properties carry the JSON key names verbatim, so Gson
 * needs no SerializedName, plus camelCase read-only views over some of them.
 */
package dorvivio.phim.tv.shared.models.billing

import java.io.Serializable

/**
 * amount is Long, so values past Int range parse without overflow, unlike Item's Int amount.
 */
data class PaymentCallBackGgResponse(
    val amount: Long = 0L,
    val error_code: String = "",
    val error_string: String = "",
    val expiry_date: String = "",
    val message: String = "",
    val duration_type: String = "",
    val package_duration: Int = 0,
    val package_group_id: Int = 0,
    val package_id: Int = 0,
    val package_name: String = "",
    val status: Int = 0,
    val txn_ref: String = "",
    val display_duration: String = "",
    val recurring: Int = 0
) : Serializable {
    // The names the payment screens read; Gson fills only the fields above.
    val errorCode: String get() = error_code
    /**
     * These getters have no backing field, so they are never serialized and always echo their
     * source, e.g. error_string "x" reads as errorString "x".
     */
    val errorString: String get() = error_string
    val expiryDate: String get() = expiry_date
    val durationType: String get() = duration_type
    val packageDuration: Int get() = package_duration
    val packageName: String get() = package_name
    val txnRef: String get() = txn_ref
    val displayDuration: String get() = display_duration
}
