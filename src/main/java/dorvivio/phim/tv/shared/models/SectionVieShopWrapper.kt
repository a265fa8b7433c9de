/*
 * Holds one section keyed by id and AdsPlacement, with untyped data that starts as null and a
 * state that starts as INIT.
 */
package dorvivio.phim.tv.shared.models

import dorvivio.phim.tv.shared.const_.AdsPlacement
import dorvivio.phim.tv.shared.const_.LoadState

data class SectionVieShopWrapper(
    val id: String,
    val type: AdsPlacement,
    var data: Any? = null,
    val name: String? = null,
    var state: LoadState = LoadState.INIT
)
