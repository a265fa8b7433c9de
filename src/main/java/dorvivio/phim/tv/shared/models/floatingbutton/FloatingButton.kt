package dorvivio.phim.tv.shared.models.floatingbutton

/**
 * Configuration of the floating button: the tabs (menu slugs) it shows on.
 */
data class FloatingButton(
    val tabs: List<String>? = null
)
