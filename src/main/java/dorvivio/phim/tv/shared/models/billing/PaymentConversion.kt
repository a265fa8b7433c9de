/*
 * Maps network, current time and subscriptions from JSON; @field: places each SerializedName on
 * the backing field Gson reads.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * With no defaults Gson skips the constructor, so absent keys leave these non-null properties
 * null.
 */
data class PaymentConversion(
    @field:SerializedName(value = "network")
    val network: String,
    @field:SerializedName(value = "current_time")
    val currentTime: String,
    @field:SerializedName(value = "subscriptions")
    val subscriptions: List<Subscription>
) : Serializable
