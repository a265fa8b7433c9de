/*
 * Ad cue read from JSON, giving its ad type and its start offset in seconds.
 */
package dorvivio.phim.tv.shared.models.linkplay

import com.google.gson.annotations.SerializedName

data class TimecodeAds(
    @field:SerializedName("type_ads")
    val adsType: String,

    @field:SerializedName("seconds_start_ads")
    val secondsStartAds: Long
)
