/*
 * Holds a socket message payload; Gson reads the JSON key type_msg into typeMsg.
 */
package dorvivio.phim.tv.shared.models.socket

import com.google.gson.annotations.SerializedName

data class CancelPlayerData(
    private val action: String,
    private var msg: String?,
    @SerializedName("type_msg")
    val typeMsg: String,
    private val usi: String,
)
