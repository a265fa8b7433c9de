/*
 * Orders PlayerProfile items by width, smallest first, so sorting with it puts the narrowest
 * profile at the start.
 */
package app.player.vod

import java.util.Comparator
import dorvivio.phim.tv.shared.models.detailvod.PlayerProfile

class PlayerProfileWidthComparator : Comparator<PlayerProfile> {
    override fun compare(
        o1: PlayerProfile,
        o2: PlayerProfile
    ): Int {
        return compareValues(o1.width, o2.width)
    }
}
