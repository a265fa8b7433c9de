/*
 * One audio track from the play answer, mapped by Gson through the serialized names. Numeric codes
 * and flags such as default and premium arrive as nullable Ints, so a key the answer leaves out
 * stays null rather than zero.
 */
package dorvivio.phim.tv.shared.models.linkplay

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Audio : Serializable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("code_name")
    var codeName: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("language")
    var language: String? = null

    @SerializedName("type")
    var type: Int? = null

    @SerializedName("permission")
    var permission: Int? = null

    @SerializedName("is_default")
    var isDefault: Int? = null

    @SerializedName("is_premium")
    var isPremium: Int? = null

    /** Local selection state; not part of the payload. */
    var isSelected: Boolean = false
}
