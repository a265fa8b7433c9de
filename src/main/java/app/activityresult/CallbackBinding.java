/*
 * Binds captured objects to one of two callbacks, chosen by constructor. As an Rx consumer it asks
 * the live-stream view model's vote API for live comments and subscribes a fetch handler on IO and
 * main schedulers. As a LiveData observer it pushes a channel list into the live TV fragment's
 * adapter, replacing or appending by ribbon page. The int field serves as the comment limit in one
 * role and as a request code in the other.
 */
package app.activityresult;


import androidx.lifecycle.Observer;

import java.util.ArrayList;

import app.details.actions.LiveCommentFetchHandler;
import app.livetv.ChannelListAdapter;
import app.livetv.LiveTvChannelFragment;
import io.reactivex.functions.Consumer;
import app.ui.AndroidUtils;
import dorvivio.phim.tv.ui.details.LiveStreamViewModel;
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel;

/**
 * One class serves two callback roles (the event-upload and activity-result roles of the SDKs stand in
 * {@link SdkCallbackBinding}). Each constructor fills kind, obj1 and obj2 with the objects that only the
 * matching method casts back. Calling another role's method fails the cast.
 */
public final class CallbackBinding implements Consumer, Observer {
    /**
     * Passed as the comment limit by accept and compared with 103 by onChanged.
     */
    public final int kind;
    public final Object obj1;
    public final Object obj2;

    public CallbackBinding(int kind, LiveTvChannelFragment obj1, LiveTvViewModel obj2)
    {
        this.kind = kind;
        this.obj1 = obj1;
        this.obj2 = obj2;
    }

    public CallbackBinding(LiveStreamViewModel obj1, String obj2, int kind)
    {
        this.obj1 = obj1;
        this.obj2 = obj2;
        this.kind = kind;
    }

    @Override
    public void accept(Object o) {
        LiveStreamViewModel this$0 = (LiveStreamViewModel)this.obj1;
        String id = (String)this.obj2;
        int limit = this.kind;
        // The emitted value must be a Long or this cast throws.
        Long page = (Long)o;

        AndroidUtils.subscribeWithResult(
                AndroidUtils.applyIoMainSchedulers(this$0.getLiveVoteApi().getLiveComments(id, limit)),
                new LiveCommentFetchHandler(this$0));
    }

    @Override
    public void onChanged(Object o) {

        final int requestCode = this.kind;
        final LiveTvChannelFragment liveTvChannelFragment = (LiveTvChannelFragment)this.obj1;
        final LiveTvViewModel liveTvViewModel = (LiveTvViewModel)this.obj2;
        final ArrayList result = (ArrayList)o;
        final int default_INDEX = LiveTvChannelFragment.DEFAULT_INDEX;
        boolean b = false;
        // Code 103 always replaces the adapter's items, even on later ribbon pages, and updates
        // the empty state only on page 0.
        if (requestCode == 103) {
            final ChannelListAdapter channelAdapter = liveTvChannelFragment.getChannelAdapter();
            if (channelAdapter != null) {
                channelAdapter.setItems(result);
            }
            if (liveTvViewModel.getRibbonPage() == 0) {
                final boolean b2 = result == null || result.isEmpty();
                liveTvChannelFragment.updateEmptyState(b2);
            }
        } else if (liveTvViewModel.getRibbonPage() == 0) {
            final ChannelListAdapter channelAdapter2 = liveTvChannelFragment.getChannelAdapter();
            if (channelAdapter2 != null) {
                channelAdapter2.setItems(result);
            }
            // On the first page a null or empty result shows the empty state.
            final boolean b3 = result == null || result.isEmpty();
            liveTvChannelFragment.updateEmptyState(b3);
        } else if (result != null) {
            // Later pages are appended to the current list.
            if (!result.isEmpty()) {
                b = true;
            }
            if (b) {
                final ChannelListAdapter channelAdapter3 = liveTvChannelFragment.getChannelAdapter();
                if (channelAdapter3 != null) {
                    // The old size is the insert position: with 20 items and 10 new ones, rows 20
                    // to 29 are announced as inserted.
                    int size = channelAdapter3.getListItems().size();
                    channelAdapter3.getListItems().addAll(result);
                    channelAdapter3.notifyItemRangeInserted(size, result.size());
                }
            }
        }
    }
}
