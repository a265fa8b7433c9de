/*
 * Gson maps the JSON keys zaltevan_reward and zaltevan_history_result onto two MenuItemConfig
 * settings.
 */
package dorvivio.phim.tv.shared.models.menu

import com.google.gson.annotations.SerializedName

data class MenuConfig(
    @SerializedName("zaltevan_reward")
    val zaltevanReward: MenuItemConfig,
    @SerializedName("zaltevan_history_result")
    val zaltevanHistoryResult: MenuItemConfig
)
