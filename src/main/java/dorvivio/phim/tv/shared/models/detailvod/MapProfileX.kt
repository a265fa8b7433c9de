/*
 * Holds the full_hd, hd and sd tiers, each in its own type.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class MapProfileX(
    val full_hd: FullHdX,
    val hd: HdX,
    val sd: SdX
)
