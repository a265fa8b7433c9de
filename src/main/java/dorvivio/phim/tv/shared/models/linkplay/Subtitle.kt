/*
 * Subtitle track record filled by Gson from snake_case JSON keys, and Serializable so it can be
 * passed whole.
 */
package dorvivio.phim.tv.shared.models.linkplay

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Subtitle : Serializable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("code_name")
    var codeName: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("uri")
    var uri: String? = null
        get() = field

    @SerializedName("package_id")
    var packageId: Int? = null
        get() = field

    @SerializedName("permission")
    var permission: Int? = null

    @SerializedName("is_default")
    var isDefault: Int? = null

    @SerializedName("is_premium")
    var isPremium: Int? = null
        get() = field

    /**
     * Unannotated, so Gson reads and writes it under its own field name; defaults to false.
     */
    var isSelected: Boolean = false
}
