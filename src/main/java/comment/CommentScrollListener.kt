package comment

import androidx.recyclerview.widget.RecyclerView

class CommentScrollListener(
    private val fragment: CommentFragment,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Without a layout manager there is no position to compare, so the scroll is ignored.
        val lastVisibleItem = fragment.layoutManager?.k1() ?: return
        // Load the next page once the last item shows while scrolling down
        if (!fragment.viewModel.isLoadingMore &&
            fragment.commentAdapter.items.size > 0 &&
            dy > 0 &&
            lastVisibleItem == fragment.commentAdapter.items.lastIndex
        ) {
            val resp = fragment.viewModel.comments.d()
            if (resp?.isNotEmpty() == true) {
                // Set before posting, so later scroll events skip this block while the flag stays
                // true.
                fragment.viewModel.isLoadingMore = true
                val rv = fragment.findViewCached(dorvivio.phim.tv.R.id.rv_item) as RecyclerView?
                rv?.post {
                    fragment.getCommentList(isLoadMore = true)
                }
            }
        }
    }
}
