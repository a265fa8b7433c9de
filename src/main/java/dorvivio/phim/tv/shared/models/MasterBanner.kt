package dorvivio.phim.tv.shared.models

/**
 * Defaults apply only to omitted arguments. An explicit null still replaces them.
 */
data class MasterBanner(
    val id: String? = "",
    val position: Int? = 1,
    val is_visible: Boolean? = true
)
