/*
 * A chosen genre's id and name plus a non-null integer order.
 */
package dorvivio.phim.tv.shared.models.configs

data class GenreConfigSelected(
    val id: String?,
    val name: String?,
    val order: Int
)
