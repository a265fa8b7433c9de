/*
 * Describes one package group holding its purchasable Items; both classes are Serializable, so the
 * group and its items serialize together.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * items is var, so the parsed list can be replaced later; only userIsBuy is renamed from its JSON
 * key.
 */
data class PackageListItem(
    val created_date: String = "",
    val description: String = "",
    val id: Int = 0,
    val image: String = "",
    val banner: String = "",
    val is_public: Int = 0,
    var items: List<Items> = listOf(),
    val name: String = "",
    val payment_methods: List<String> = listOf(),
    val public_type: Int = 0,
    val user_expired_date: String = "",
    @SerializedName("user_is_buy")
    val userIsBuy: Boolean = false
) : Serializable
