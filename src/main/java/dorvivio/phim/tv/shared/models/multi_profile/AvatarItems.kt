/*
 * Groups a list of AvatarItem entries under one set's id and name.
 */
package dorvivio.phim.tv.shared.models.multi_profile

data class AvatarItems(
    val id: Int,
    val items: List<AvatarItem>,
    val name: String
)
