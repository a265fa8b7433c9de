/*
 * Maps the sd, hd and full_hd tiers each to a PlayerProfile.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class MapProfile(
    val sd: PlayerProfile,
    val hd: PlayerProfile,
    val full_hd: PlayerProfile
)
