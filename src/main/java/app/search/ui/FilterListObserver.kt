/*
 * Posts a filter list to viewModel.filters, but only when the status is SUCCESS and the data is
 * not null; otherwise nothing is posted.
 */
package app.search.ui

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.SearchFilter

class FilterListObserver(private val viewModel: SearchViewModel) : (Result<*>) -> Unit {
    override operator fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            val it = result.data as ArrayList<SearchFilter>? ?: return

            viewModel.filters.setValue(it)
        }
    }
}
