/*
 * Holds an optional movie title that defaults to an empty string.
 */
package dorvivio.phim.tv.shared.models.episode

import java.io.Serializable

data class EpisodeMovie(
    val title: String? = ""
) : Serializable
