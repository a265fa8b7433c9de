package dorvivio.phim.tv.shared.models.linkplay

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One ad tag URL of an ad slot, with its grouping key/type and skip settings.
 */
class ListUrl : Serializable {
    @SerializedName("url")
    var url: String? = null

    @SerializedName("key")
    var key: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("skippable")
    var skippable: Int? = null

    @SerializedName("skip_type")
    var skipType: Int? = null

    @SerializedName("skip_time")
    var skipTime: Int? = null
}
