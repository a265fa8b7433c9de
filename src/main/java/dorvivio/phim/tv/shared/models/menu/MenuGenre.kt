/*
 * Genre entry; since every parameter has a default, Kotlin also emits a no-argument constructor.
 */
package dorvivio.phim.tv.shared.models.menu

data class MenuGenre(
    val id: String = "",
    val name: String = "",
    private val slug: String? = ""
)
