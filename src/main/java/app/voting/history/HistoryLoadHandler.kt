/*
 * Turns a vote-history response into the flat list shown by HistoryAdapter and sets the history
 * view model's load state. Records are sorted by createdAt with VoteHistoryComparator, then
 * reversed so the newest come first, and a date header item is inserted whenever the formatted day
 * changes. The list is published on every call, empty on failure or missing data.
 */
package app.voting.history

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.voting.VoteHistoryItem
import dorvivio.phim.tv.shared.models.voting.VoteHistoryRecords

class HistoryLoadHandler(private val viewModel: HistoryViewModel) : (Result<*>) -> Unit {

    override fun invoke(result: Result<*>) {
        val data = arrayListOf<VoteHistoryItem>()
        if (result.status == Result.Status.SUCCESS) {
            (result.data as VoteHistoryRecords?)?.let { historyRecords ->
                val sortedList = historyRecords.results?.sortedWith(VoteHistoryComparator())
                // Reversing the ascending sort puts the newest record first, so times 10, 30, 20
                // end up as 30, 20, 10; zero or one item needs no reversal.
                val orderList = if (sortedList.orEmpty().size <= 1) {
                    sortedList.orEmpty().toList()
                } else {
                    sortedList.orEmpty().toMutableList().reversed()
                }

                // Item type 0 is a date header, type 1 a single vote
                var lastDate = ""
                orderList.forEach {
                    // Only day and month form the key; a format failure yields null, and that
                    // record is then added as a row without a header.
                    val date = try {
                        SimpleDateFormat("'Ngày' dd-MM", Locale.getDefault()).format(Date(it.createdAt * 1000L))
                    } catch (e: Exception) {
                        null
                    }
                    // The first row under a new header gets showTopDivider false and later rows of
                    // the same day get true, so dividers appear between rows but not below a
                    // header.
                    if (date != null && date != lastDate) {
                        data.add(VoteHistoryItem(0, it.createdAt, null, false))
                        data.add(VoteHistoryItem(1, it.createdAt, it, false))
                        lastDate = date
                    } else {
                        data.add(VoteHistoryItem(1, it.createdAt, it, true))
                    }
                }
            }

            // A successful response with no records becomes EMPTY rather than LOADED.
            viewModel.loadState = if (data.isEmpty()) LoadState.EMPTY else LoadState.LOADED
        } else {
            viewModel.loadState = LoadState.ERROR
        }
        viewModel.historyLiveData.value = data
    }
}
