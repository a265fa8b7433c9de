package dorvivio.phim.tv.shared.models.billing

import json.JsonName
import java.io.Serializable

/**
 * Without defaults there is no no-arg constructor, so all three fields must be supplied.
 */
data class PaymentConversion(
    @field:JsonName(value = "network")
    val network: String,
    @field:JsonName(value = "current_time")
    val currentTime: String,
    @field:JsonName(value = "subscriptions")
    val subscriptions: List<Subscription>
) : Serializable
