/*
 * Asks a subclass for more RecyclerView data as the user nears the end of the list. On each scroll
 * it reads the child count, the adapter's item count and the first visible position, then calls
 * onLoadMore with an incremented page number. The loading flag holds back further requests until
 * the item count grows past previousTotal, so each page is requested only once.
 */
package ui.widget;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public int firstVisibleItem;
    public int visibleItemCount;
    public int totalItemCount;
    public int previousTotal = 0;
    /**
     * Starts true, so no page is requested until the item count first exceeds zero.
     */
    public boolean loading = true;
    public int currentPage = 0;
    public RecyclerView.LayoutManager layoutManager;
    public boolean isGrid;
    public boolean isLinear;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
        isLinear = true;
    }

    /**
     * With a null manager, layoutManager stays null and neither flag is set. totalItemCount and
     * firstVisibleItem then keep their old values, which start at zero.
     */
    public EndlessScrollListener(GridLayoutManager gridLayoutManager) {
        if (gridLayoutManager != null) {
            this.layoutManager = gridLayoutManager;
            isGrid = true;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        if (layoutManager != null) {
            totalItemCount = layoutManager.getItemCount();
        }
        if (isLinear) {
            if (layoutManager instanceof LinearLayoutManager) {
                firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
        }
        if (isGrid) {
            if (layoutManager instanceof GridLayoutManager) {
                firstVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
        }

        // A larger item count means the requested page arrived, and recording it re-arms loading.
        // If a load adds no items, loading stays true and no further page is requested.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Request the next page once the end is within 5 items
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + 5)) {
            // With 40 items, 10 visible children and first position 26, 30 <= 31 holds, so the
            // next page is requested and loading is set again.
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page);
}
