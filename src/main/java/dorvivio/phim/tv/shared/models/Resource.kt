/*
 * Pairs a load state with optional data, starting as INIT with null data.
 */
package dorvivio.phim.tv.shared.models

import dorvivio.phim.tv.shared.const_.LoadState

data class Resource<T>(
    var state: LoadState = LoadState.INIT,
    var data: T? = null,
)
