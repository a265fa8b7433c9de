/*
 * Posts a successful most-searched result to viewModel.mostestAlt, the stream getMostest fills. A
 * failure or null data posts nothing.
 */
package app.search.ui

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.search.SearchMostest

class MostestObserver(private val viewModel: SearchViewModel) : (Result<*>) -> Unit {
    override operator fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            val it = result.data as SearchMostest? ?: return
            viewModel.mostestAlt.setValue(it)
        }
    }
}
