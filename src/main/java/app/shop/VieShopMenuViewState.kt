/*
 * Screen state for the shop menu: a load state starting at INIT and a list of sections.
 */
package app.shop

import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.SectionVieShopWrapper
import dorvivio.phim.tv.shared.models.screenstate.ScreenState

data class VieShopMenuViewState(
        var uiState: LoadState = LoadState.INIT,
        val ribbons: ArrayList<SectionVieShopWrapper> = ArrayList()
) : ScreenState
