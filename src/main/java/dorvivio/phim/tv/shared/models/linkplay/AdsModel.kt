package dorvivio.phim.tv.shared.models.linkplay

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One ad slot of a content or channel: where it plays ("pre", "mid"), how often it repeats and
 * its ad tag URLs.
 */
class AdsModel : Serializable {
    @SerializedName("position")
    var position: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("ads_type")
    var adsType: String? = null

    /** Minutes between generated mid-roll cues when no timecodes are given. */
    @SerializedName("ads_interval")
    var adsInterval: Int? = null

    @SerializedName("repeat")
    var repeat: Int = 0

    @SerializedName("count")
    var count: Int = 0

    @SerializedName("repeat_count")
    var repeatCount: Int = 0

    @SerializedName("urls")
    var urls: ArrayList<ListUrl>? = null

    @SerializedName("list_url")
    var listUrl: ArrayList<ListUrl>? = null
}
