package app.activityresult;

import android.content.Intent;
import android.util.Pair;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Observer;

import java.util.ArrayList;

import app.details.actions.LiveCommentFetchHandler;
import api.ActivityResultHandler;
import events.PersistedEvent;
import kotlin.jvm.internal.Ref;
import app.livetv.ChannelListAdapter;
import app.livetv.LiveTvChannelFragment;
import io.reactivex.functions.Consumer;
import sync.SyncGuard;
import app.transport.EventScheduler;
import app.ui.AndroidUtils;
import dorvivio.phim.tv.ui.details.LiveStreamViewModel;
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel;

/**
 * One class serves four callback roles. Each constructor fills kind, obj1 and obj2 with the
 * objects that only the matching method casts back. Calling another role's method fails the cast.
 */
public final class CallbackBinding implements ActivityResultCallback, SyncGuard.RequestCallback, Consumer, Observer {
    public final int kind;
    public final Object obj1;
    public final Object obj2;

    public CallbackBinding(int kind, LiveTvChannelFragment obj1, LiveTvViewModel obj2)
    {
        this.kind = kind;
        this.obj1 = obj1;
        this.obj2 = obj2;
    }

    public CallbackBinding(EventScheduler obj1, PersistedEvent obj2, int kind)
    {
        this.obj1 = obj1;
        this.obj2 = obj2;
        this.kind = kind;
    }

    public CallbackBinding(ActivityResultHandler obj1, int kind, Ref.ObjectRef obj2)
    {
        this.obj1 = obj1;
        this.kind = kind;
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
        Long page = (Long)o;

        // Here kind is the fetch limit and obj2 the id. The fetched result goes to a
        // LiveCommentFetchHandler on the view model.
        AndroidUtils.subscribeWithResult(
                AndroidUtils.applyIoMainSchedulers(this$0.recommendApi.fetch(id, limit)),
                new LiveCommentFetchHandler(this$0));
    }

    @Override
    public Object execute() {
        final EventScheduler eventScheduler = (EventScheduler)this.obj1;
        final PersistedEvent persistedEvent = (PersistedEvent)this.obj2;
        final int retries = this.kind;
        // kind holds the previous retry count, so the event is requeued with one more: 2 becomes
        // 3.
        eventScheduler.eventServices.queueEvent(persistedEvent, retries + 1);
        return null;
    }

    @Override
    public void onActivityResult(Object o) {
        final ActivityResultHandler wrapper = (ActivityResultHandler)this.obj1;
        final int rc = this.kind;
        final Ref.ObjectRef $launcher = (Ref.ObjectRef)this.obj2;
        final Pair result = (Pair)o;
        // A null handler falls back to DefaultResultHandler, so the result is still delivered.
        final ActivityResultHandler handler = wrapper == null ? new DefaultResultHandler() : wrapper;
        final Object first = result.first;
        // The pair's first value is the result code, read as a Number. The second is the data
        // Intent.
        handler.onActivityResult(rc, ((Number) first).intValue(), (Intent)result.second);
        final ActivityResultLauncher launcher = (ActivityResultLauncher)$launcher.element;
        // The launcher is unregistered after the first result and its reference cleared. Later
        // results find null and skip this step.
        if (launcher != null) {
            synchronized (launcher) {
                launcher.unregister();
                $launcher.element = null;
            }
        }
    }

    @Override
    public void onChanged(Object o) {

        final int requestCode = this.kind;
        final LiveTvChannelFragment liveTvChannelFragment = (LiveTvChannelFragment)this.obj1;
        final LiveTvViewModel liveTvViewModel = (LiveTvViewModel)this.obj2;
        final ArrayList result = (ArrayList)o;
        final int default_INDEX = LiveTvChannelFragment.DEFAULT_INDEX;
        boolean b = false;
        // Request code 103 always replaces the adapter's items. The empty state is updated only
        // for the first page, offset 0.
        if (requestCode == 103) {
            final ChannelListAdapter channelAdapter = liveTvChannelFragment.channelAdapter;
            if (channelAdapter != null) {
                channelAdapter.setItems(result);
            }
            if (liveTvViewModel.pageOffset == 0) {
                final boolean b2 = result == null || result.isEmpty();
                liveTvChannelFragment.updateEmptyState(b2);
            }
        } else if (liveTvViewModel.pageOffset == 0) {
            final ChannelListAdapter channelAdapter2 = liveTvChannelFragment.channelAdapter;
            if (channelAdapter2 != null) {
                channelAdapter2.setItems(result);
            }
            final boolean b3 = result == null || result.isEmpty();
            liveTvChannelFragment.updateEmptyState(b3);
        } else if (result != null) {
            // Later pages are appended to the current list.
            if (!result.isEmpty()) {
                b = true;
            }
            // Null or empty later pages leave the list untouched.
            if (b) {
                final ChannelListAdapter channelAdapter3 = liveTvChannelFragment.channelAdapter;
                if (channelAdapter3 != null) {
                    // The old size is read before addAll, so the inserted range starts there. With
                    // 20 items and 10 new ones, positions 20 to 29 are notified.
                    int size = channelAdapter3.items.size();
                    channelAdapter3.items.addAll(result);
                    channelAdapter3.notifyItemRangeInserted(size, result.size());
                }
            }
        }
    }
}
