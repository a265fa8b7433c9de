package dorvivio.phim.tv.shared.models.linkplay

import bd.b_2

data class TimecodeAds(
    @field:b_2("type_ads")
    val adsType: String,

    @field:b_2("seconds_start_ads")
    val secondsStartAds: Long
)
