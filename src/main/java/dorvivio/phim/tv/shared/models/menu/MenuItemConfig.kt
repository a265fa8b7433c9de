package dorvivio.phim.tv.shared.models.menu

/**
 * icon_text is private, so outside code sees only enable and desc.
 */
data class MenuItemConfig(
    val enable: Boolean,
    private val icon_text: String,
    val desc: String
)
