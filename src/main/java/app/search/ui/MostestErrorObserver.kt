/*
 * Feeds viewModel.mostest. SUCCESS with data posts that data, SUCCESS with null data posts
 * nothing, and any other status posts null.
 */
package app.search.ui

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.search.SearchMostest

class MostestErrorObserver(private val viewModel: SearchViewModel) : (Result<*>) -> Unit {
    override operator fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            val it = result.data as SearchMostest? ?: return
            viewModel.mostest.setValue(it)
        } else {
            viewModel.mostest.setValue(null)
        }
    }
}
