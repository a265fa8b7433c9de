/*
 * Pairs a number to send to with the text of the message to send.
 */
package dorvivio.phim.tv.shared.models.mobile_kplus

import com.google.gson.annotations.SerializedName

data class MessageSyntax(
    @SerializedName("send_number")
    val sendNumber: String,

    @SerializedName("message")
    val message: String
)
