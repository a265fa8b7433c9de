/*
 * Groups three MessageSyntax entries, under the keys mobifone, viettel and vina, with an enable
 * flag and a nullable vip id; each field is bound to an explicit JSON key.
 */
package dorvivio.phim.tv.shared.models.mobile_kplus

import com.google.gson.annotations.SerializedName

data class KplusMobileSyntax(
    @SerializedName("vip_id")
    val vipId: Int?,

    @SerializedName("is_enable")
    val isEnable: Boolean,

    @SerializedName("mobifone")
    val mobifone: MessageSyntax,

    @SerializedName("viettel")
    val viettel: MessageSyntax,

    @SerializedName("vina")
    val vina: MessageSyntax
)
