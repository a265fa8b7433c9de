package dorvivio.phim.tv.shared.models.menu

import com.google.gson.annotations.SerializedName

/**
 * icon_text is private, so outside code sees only isEnable, title and desc.
 */
data class MenuItemConfig(
    @SerializedName("enable")
    val isEnable: Boolean,
    private val icon_text: String,
    val title: String,
    val desc: String
)
