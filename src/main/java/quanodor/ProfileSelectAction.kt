/*
 * Forwards a chosen profile to the player view model; the index is ignored, and nothing happens
 * when there is no view model.
 */
package quanodor

import dorvivio.phim.tv.shared.models.detailvod.PlayerProfile

class ProfileSelectAction(private val fragment: QuanoDorFragment) : Function2<PlayerProfile, Int, Unit> {
    override fun invoke(item: PlayerProfile, index: Int) {
        fragment.playerViewModel?.selectProfile(item)
    }
}
