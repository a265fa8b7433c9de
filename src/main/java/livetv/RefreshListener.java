/*
 * Swipe-to-refresh handler that reloads the channel group for the query captured at construction,
 * by calling the fragment's loadChannelGroup each time the user pulls to refresh.
 */
package livetv;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final LiveTvChannelListFragment fragment;
    public final String query;

    public RefreshListener(LiveTvChannelListFragment liveTvChannelListFragment, String str) {
        this.fragment = liveTvChannelListFragment;
        this.query = str;
    }

    @Override
    public final void onRefresh() {
        LiveTvChannelListFragment liveTvChannelListFragment = fragment;
        String str = query;
        liveTvChannelListFragment.loadChannelGroup(str);
    }
}
