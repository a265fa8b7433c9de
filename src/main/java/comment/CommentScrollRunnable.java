/*
 * Runnable posted by the comment fragment, with its action chosen by a type fixed at construction.
 * Type 0 is the paging check: when loading is idle and the last comment is visible, it sets the
 * loading flag, adds a load-more placeholder and launches a coroutine on the main dispatcher. Any
 * other type adds the placeholder and launches a different coroutine, with no checks. Both
 * coroutines run in the fragment's lifecycle scope and receive 400 milliseconds along with the
 * fragment.
 */
package comment;

import androidx.recyclerview.widget.LinearLayoutManager;

import kotlinx.coroutines.BuildersKt;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

import java.util.Collection;
import androidx.lifecycle.LifecycleOwnerKt;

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
                final LinearLayoutManager linearLayoutManager = fragment.getLayoutManager();
                int lastPosition;
                // With no layout manager the position is -1. That can never equal a last index,
                // because the list must be non-empty, so nothing loads.
                if (linearLayoutManager == null) {
                    lastPosition = -1;
                }
                else {
                    lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                }
                // Load the next page once the last item is reached
                if (!fragment.getViewModel().isLoading() && fragment.getCommentAdapter().getComments().size() > 0 && lastPosition == CollectionsKt.getLastIndex(fragment.getCommentAdapter().getComments())) {
                    final Collection collection = fragment.getViewModel().getComments().getValue();
                    int empty;
                    // A null or empty value in the view model's comments live data stops paging,
                    // even when the bottom of the list is reached.
                    if (collection != null && !collection.isEmpty()) {
                        empty = 0;
                    }
                    else {
                        empty = 1;
                    }
                    if (empty == 0) {
                        // Set before launching, so repeated runs are skipped until CommentObserver
                        // clears the flag once a page arrives.
                        fragment.getViewModel().setLoading(true);
                        fragment.getCommentAdapter().addLoadMorePlaceholder(null);
                        final MainCoroutineDispatcher dispatcher = Dispatchers.getMain();
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), dispatcher, CoroutineStart.DEFAULT, (scope, continuation) -> new ScrollLoadCoroutine(400L, fragment).invoke(scope, continuation));
                    }
                    break;
                }
                break;
            }
            // Used for any type other than 0. It does not read or set the loading flag.
            default: {
                final CommentFragment fragment = this.fragment;
                fragment.getCommentAdapter().addLoadMorePlaceholder(null);
                final MainCoroutineDispatcher dispatcher = Dispatchers.getMain();
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), dispatcher, CoroutineStart.DEFAULT, (scope, continuation) -> new CommentDelayedLaunch(400L, fragment).invoke(scope, continuation));
                break;
            }
        }
    }
}
