package dorvivio.phim.tv.shared.models.detailvod

/**
 * The title (film or show) that an episode or item belongs to. Missing keys stay empty.
 */
data class Movie(
    val id: String = "",
    val title: String = "",
    val name: String = ""
)
