/*
 * Describes a section by id and HomeBlockType, holding untyped data and a load state that starts
 * as INIT.
 */
package dorvivio.phim.tv.shared.models

import dorvivio.phim.tv.shared.const_.HomeBlockType
import dorvivio.phim.tv.shared.const_.LoadState

data class SectionWrapper(
    val id: String,
    val type: HomeBlockType,
    var data: Any? = null,
    val name: String? = null,
    var state: LoadState = LoadState.INIT,
    var page: Int = 0,
    var alwaysOnIndex: Int = 0
)
