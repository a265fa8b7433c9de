package comment;

import androidx.recyclerview.widget.LinearLayoutManager;

import kotlinx.coroutines.BuildersKt;
import kotlin.collections.CollectionsKt;
import coroutines.Dispatcher;
import coroutines.MainScope;

import java.util.Collection;
import androidx.lifecycle.LifecycleOwnerKt;

/**
 * type 0 pages on scroll under guards; any other value always adds a placeholder and launches
 * without checking or setting the loading flag.
 */
public final class CommentScrollRunnable implements Runnable
{
    public final int type;
    public final CommentFragment fragment;
    
    public CommentScrollRunnable(final CommentFragment fragment, final int type) {
        this.type = type;
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        final int type = this.type;
        switch (type) {
            case 0: {
                final CommentFragment fragment = this.fragment;
                final int defaultOffset = CommentFragment.DEFAULT_OFFSET;
                final LinearLayoutManager linearLayoutManager = fragment.getLayoutManager();
                int lastPosition;
                // -1 never equals the last index of a non-empty list, so a missing layout manager
                // never triggers a load.
                if (linearLayoutManager == null) {
                    lastPosition = -1;
                }
                else {
                    lastPosition = linearLayoutManager.k1();
                }
                // Load the next page once the last item is reached
                if (!fragment.getViewModel().loading && fragment.getCommentAdapter().comments.size() > 0 && lastPosition == CollectionsKt.getLastIndex(fragment.getCommentAdapter().comments)) {
                    final Collection collection = fragment.getViewModel().commentsLiveData.getValue();
                    int empty;
                    // A null or empty latest page stops further requests, which is how paging
                    // ends.
                    if (collection != null && !collection.isEmpty()) {
                        empty = 0;
                    }
                    else {
                        empty = 1;
                    }
                    if (empty == 0) {
                        // Set before launching so later scroll callbacks skip until the comment
                        // observer resets it on the next page.
                        fragment.getViewModel().loading = true;
                        fragment.getCommentAdapter().addLoadMorePlaceholder(null);
                        final Dispatcher dispatcher = MainScope.dispatcher;
                        BuildersKt.launch$default(LifecycleOwnerKt.getLifecycleScope(fragment), dispatcher, null, new ScrollLoadCoroutine(400L, null, fragment), 2, null);
                    }
                    break;
                }
                break;
            }
            default: {
                final CommentFragment fragment = this.fragment;
                fragment.getCommentAdapter().addLoadMorePlaceholder(null);
                final Dispatcher dispatcher = MainScope.dispatcher;
                BuildersKt.launch$default(LifecycleOwnerKt.getLifecycleScope(fragment), dispatcher, null, new CommentDelayedLaunch(400L, null, fragment), 2, null);
                break;
            }
        }
    }
}
