package dorvivio.phim.tv.shared.models.detailvod

import java.io.Serializable

/**
 * The show/movie an episode belongs to.
 */
data class Movie(
    val id: String = "",
    val title: String? = null,
    val name: String? = null
) : Serializable
