/*
 * Handles a swipe-to-refresh for one channel group by resetting the view model's ribbon page and
 * reloading that group's ribbon with the code captured at construction.
 */
package app.livetv;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dorvivio.phim.tv.ui.livetv.LiveTvViewModel;

public final class GroupRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final int code;
    public final LiveTvChannelFragment fragment;
    public final String groupId;

    public GroupRefreshListener(LiveTvChannelFragment liveTvChannelFragment, String str, int code) {
        this.fragment = liveTvChannelFragment;
        this.groupId = str;
        this.code = code;
    }

    @Override
    public final void onRefresh() {
        LiveTvChannelFragment liveTvChannelFragment = this.fragment;
        LiveTvViewModel viewModel = liveTvChannelFragment.getViewModel();
        if (viewModel != null) {
            // A pull-to-refresh starts again from the first page.
            viewModel.setRibbonPage(0);
        }
        // Runs even when the view model is null, in which case the page is not reset before the
        // reload.
        liveTvChannelFragment.loadRibbon(this.groupId, this.code);
    }
}
