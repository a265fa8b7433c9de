/*
 * Pages the comment list on downward scrolls. When the last adapter row is visible, no load is
 * running and the view model already holds comments, it marks loading as started and posts a
 * ViewActionRunnable for the dialog onto the list view.
 */
package app.fragments

import androidx.recyclerview.widget.RecyclerView
import app.livetv.callbacks.ViewActionRunnable
import dorvivio.phim.tv.R

class LoadMoreScrollListener(private val dialog: ShortCommentDialog) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val lastVisibleItemPosition =
            dialog.layoutManager?.findLastVisibleItemPosition() ?: return
        if (!dialog.viewModel.isLoading && dialog.adapter.comments.size > 0) {
            if (dy > 0 && lastVisibleItemPosition == dialog.adapter.comments.lastIndex) {
                val currentList = dialog.viewModel.comments.value
                if (currentList.isNullOrEmpty().not()) {
                    // Set before posting, so scroll events that arrive before the runnable runs do
                    // not post it again.
                    dialog.viewModel.isLoading = true
                    dialog.view?.findViewById<RecyclerView?>(R.id.rvListComment)
                        ?.post(ViewActionRunnable(dialog))
                }
            }
        }
    }
}
