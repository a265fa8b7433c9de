/*
 * Loads the next page of comments when the user scrolls down to the last item.
 */
package comment

import androidx.recyclerview.widget.RecyclerView

class CommentScrollListener(
    private val fragment: CommentFragment,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Without a layout manager the check is skipped.
        val lastVisibleItem = fragment.layoutManager?.findLastVisibleItemPosition() ?: return
        // Load the next page once the last item shows while scrolling down
        if (!fragment.viewModel.isLoading &&
            fragment.commentAdapter.itemCount > 0 &&
            dy > 0 &&
            lastVisibleItem == fragment.commentAdapter.itemCount - 1
        ) {
            val resp = fragment.viewModel.comments.value
            // Paging needs comments already loaded; a null or empty list stops it.
            if (resp?.isNotEmpty() == true) {
                // While isLoading is true, further scroll events skip the load.
                fragment.viewModel.isLoading = true
                val rv = fragment.view?.findViewById<RecyclerView>(dorvivio.phim.tv.R.id.rv_item)
                // The load is posted so that it runs after the current scroll callback returns.
                rv?.post {
                    fragment.viewModel.loadComments(fragment.contentId)
                }
            }
        }
    }
}
