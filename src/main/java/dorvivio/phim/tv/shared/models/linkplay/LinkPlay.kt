/*
 * Gson fills four alternative play addresses from the answer's keys; each stays null when its key
 * is missing, so callers check before use.
 */
package dorvivio.phim.tv.shared.models.linkplay

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Play URLs of a ribbon item.
 */
class LinkPlay : Serializable {
    @SerializedName("url")
    var url: String? = null

    @SerializedName("fallback_url")
    var fallbackUrl: String? = null

    @SerializedName("main_url")
    var mainUrl: String? = null

    @SerializedName("backup_url")
    var backupUrl: String? = null
}
