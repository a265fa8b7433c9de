/*
 * First-payment flag read as an Int from is_first_pay.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

data class FirstPay(
    @SerializedName("is_first_pay") var isFirstPay: Int
)
