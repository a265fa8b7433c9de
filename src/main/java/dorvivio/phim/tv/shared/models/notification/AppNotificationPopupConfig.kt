/*
 * Holds notification popup settings that Gson fills from JSON: four reminder variants, each a
 * NotificationPopupConfig, plus one shared display window. Any key missing from the JSON leaves
 * its field null.
 */
package dorvivio.phim.tv.shared.models.notification

import com.google.gson.annotations.SerializedName

data class AppNotificationPopupConfig(
        @SerializedName("remind_turn_on_notification_promotion")
        var promotionRemind: NotificationPopupConfig? = null,

        @SerializedName("remind_turn_on_notification_normal")
        var normalRemind: NotificationPopupConfig? = null,

        @SerializedName("ios_remind_first_open_app")
        var iosRemind: NotificationPopupConfig? = null,

        @SerializedName("android_remind_custom_flow")
        var androidCustomFlowRemind: NotificationPopupConfig? = null,

        /** The dates between which the notification popup is shown. */
        @SerializedName("popup_config")
        var popupConfig: PopupPeriod? = null
) {
    /**
     * Both bounds stay raw strings and are not parsed here; either may be null.
     */
    class PopupPeriod(
            @SerializedName("start_time") var startTime: String? = null,
            @SerializedName("end_time") var endTime: String? = null
    )
}
