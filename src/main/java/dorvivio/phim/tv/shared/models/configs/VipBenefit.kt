/*
 * A VIP benefit's id and description, both declared as non-null strings.
 */
package dorvivio.phim.tv.shared.models.configs

data class VipBenefit(
    val des: String,
    val id: String
)
