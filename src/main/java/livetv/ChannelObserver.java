/*
 * Keeps the live TV channel list in step with two observed values, choosing its behaviour by the
 * mode fixed at construction. In mode 0 it receives the selected LiveTVChannel, stores it as the
 * adapter's playing id or clears that id, redraws the list and scrolls to the matching row. In any
 * other mode it receives the channel list, stops the swipe-refresh spinner, switches between the
 * empty layout and the RecyclerView, and replaces the adapter's items. Both branches fetch views
 * through the fragment's getCachedView and work on the adapter returned by getChannelAdapter.
 */
package livetv;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import app.ui.ViewAnimationUtils;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.LiveTVChannel;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;

public final class ChannelObserver implements Observer<Object> {
    public final LiveTvChannelListFragment fragment;
    // 0: observes the selected channel, otherwise the channel list
    public final int mode;

    public ChannelObserver(LiveTvChannelListFragment liveTvChannelListFragment, int mode) {
        this.mode = mode;
        this.fragment = liveTvChannelListFragment;
    }

    /**
     * The observed value is cast without checks, so a mode 0 observer must only be bound to a
     * LiveTVChannel source and any other mode to an ArrayList source; a wrong pairing throws
     * ClassCastException.
     */
    @Override
    public final void onChanged(Object obj) {
        switch (mode) {
            case 0:
                LiveTvChannelListFragment liveTvChannelListFragment = fragment;
                LiveTVChannel liveTVChannel = (LiveTVChannel) obj;
                // A null channel skips everything, leaving the playing id and the scroll position
                // unchanged.
                if (liveTVChannel != null) {
                    Integer permission = liveTVChannel.getPermission();
                    Object playingItem = null;
                    // only a channel with permission 206 is marked as playing
                    if (permission == null || permission.intValue() != 206) {
                        RibbonAdapter channelAdapter = liveTvChannelListFragment.getChannelAdapter();
                        channelAdapter.setPlayingId(null);
                        channelAdapter.notifyDataSetChanged();
                    } else {
                        RibbonAdapter channelAdapter2 = liveTvChannelListFragment.getChannelAdapter();
                        channelAdapter2.setPlayingId(liveTVChannel.getId());
                        channelAdapter2.notifyDataSetChanged();
                    }
                    // The row is found by comparing each item's channel id with the playing id
                    // just stored, using Objects.equals, so a null playing id matches an item
                    // whose channel id is also null; with no match playingItem stays null and
                    // indexOf normally gives -1.
                    RibbonAdapter channelAdapter3 = liveTvChannelListFragment.getChannelAdapter();
                    ArrayList items = channelAdapter3.getItems();
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        if (Objects.equals(((DetailsItem) next).getLiveTvChannel().getId(), channelAdapter3.getPlayingId())) {
                            playingItem = next;
                            break;
                        }
                    }
                    int position = items.indexOf(playingItem);
                    // Only rows before the last are scrolled to: with 5 items, positions 0 to 3
                    // scroll, while position 4 or -1 does not. A missing RecyclerView also skips
                    // the scroll.
                    if (position >= 0 && position < liveTvChannelListFragment.getChannelAdapter().getItemCount() - 1) {
                        RecyclerView recyclerView = (RecyclerView) liveTvChannelListFragment.getCachedView(R.id.rvChannel);
                        if (recyclerView == null) {
                            return;
                        }
                        recyclerView.smoothScrollToPosition(position);
                        return;
                    }
                    return;
                }
                break;
            default:
                LiveTvChannelListFragment liveTvChannelListFragment2 = fragment;
                ArrayList arrayList = (ArrayList) obj;
                // Null and an empty list both count as empty; the swipe-refresh spinner is stopped
                // for every result before the layouts are switched.
                boolean isEmpty = arrayList == null || arrayList.isEmpty();
                ((SwipeRefreshLayout) liveTvChannelListFragment2.getCachedView(R.id.swipeLayout)).setRefreshing(false);
                if (isEmpty) {
                    View cachedView = liveTvChannelListFragment2.getCachedView(R.id.layoutEmpty);
                    if (cachedView != null) {
                        cachedView.setVisibility(View.VISIBLE);
                    }
                    RecyclerView recyclerView2 = (RecyclerView) liveTvChannelListFragment2.getCachedView(R.id.rvChannel);
                    if (recyclerView2 != null) {
                        ViewAnimationUtils.hide(recyclerView2);
                    }
                } else {
                    View cachedView2 = liveTvChannelListFragment2.getCachedView(R.id.layoutEmpty);
                    if (cachedView2 != null) {
                        ViewAnimationUtils.hide(cachedView2);
                    }
                    RecyclerView recyclerView3 = (RecyclerView) liveTvChannelListFragment2.getCachedView(R.id.rvChannel);
                    if (recyclerView3 != null) {
                        recyclerView3.setVisibility(View.VISIBLE);
                    }
                }
                // The items are replaced inside the list that getItems returns rather than by
                // assigning a new list; a null result leaves the adapter empty, and
                // notifyDataSetChanged redraws every row.
                RibbonAdapter channelAdapter4 = liveTvChannelListFragment2.getChannelAdapter();
                channelAdapter4.getItems().clear();
                if (arrayList != null) {
                    channelAdapter4.getItems().addAll(arrayList);
                }
                channelAdapter4.notifyDataSetChanged();
                return;
        }
    }
}
