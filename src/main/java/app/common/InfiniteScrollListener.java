/*
 * Drives paged loading for a RecyclerView. Each scroll samples the child count, item count and
 * last visible position. When a page has arrived and the end is within five items, it advances the
 * page counter and calls the subclass's onLoadMore. The loading flag keeps a new request from
 * starting until the item count grows past the last recorded total.
 */
package app.common;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener that requests the next page once the list is scrolled near its end.
 */
public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {

    public int visibleItemCount;
    public int totalItemCount;
    public int previousTotalItemCount = 0;
    /**
     * Starts true with a previous total of zero, so nothing is requested until the adapter holds
     * at least one item.
     */
    public boolean loading = true;
    public int lastVisibleItem;
    public int currentPage = 0;
    public final RecyclerView.LayoutManager layoutManager;
    public boolean trackingLastVisible;

    public InfiniteScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        trackingLastVisible = true;
    }
    
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();

        if (trackingLastVisible
                && layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        if (loading) {
            // A page counts as arrived only when the count exceeds the total seen before. If a
            // page adds no items, loading stays true and no further page is ever requested.
            if (totalItemCount > previousTotalItemCount) {
                loading = false;
                previousTotalItemCount = totalItemCount;
            }
        }
        // Example: total 40, visible 10, last visible 25 gives 30 <= 30, so page 1 is requested.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (lastVisibleItem + 5)) {
            // End has been reached
            currentPage++;
            onLoadMore(currentPage);

            loading = true;
        }
    }

    public abstract void onLoadMore(int currentPage);
}
