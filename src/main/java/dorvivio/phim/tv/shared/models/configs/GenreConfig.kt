/*
 * One genre's id, name and image, each of which may be null.
 */
package dorvivio.phim.tv.shared.models.configs

data class GenreConfig(
    val id: String?,
    val name: String?,
    val image: String?
)
