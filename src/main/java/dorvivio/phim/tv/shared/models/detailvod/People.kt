/*
 * Holds actor and director lists, both nullable, so callers must null-check each.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class People(
    val actor: List<Actor>?,
    val director: List<Director>?
)
