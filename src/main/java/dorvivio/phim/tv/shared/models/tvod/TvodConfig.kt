/*
 * TVOD settings: the livestream payment trigger banners and a ribbon id read from
 * tvod_remind_suggest_ribbon_id.
 */
package dorvivio.phim.tv.shared.models.tvod

import com.google.gson.annotations.SerializedName

data class TvodConfig(
    var tvod_livestream_payment_trigger: TvodLiveStreamPaymentTrigger = TvodLiveStreamPaymentTrigger(),
    @SerializedName("tvod_remind_suggest_ribbon_id")
    var tvodRemindSuggestRibbonId: String = ""
)
