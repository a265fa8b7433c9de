/*
 * Observes LiveData for ShortCommentDialog, with the handling chosen by kind. Kind 0 takes a newly
 * posted CommentItem: it pins it into the adapter, clears and unfocuses the input, hides the
 * keyboard, refreshes the empty state and scrolls to the top. Kind 1 appends a page of comments
 * after removing a null placeholder row. Any other kind forwards a Metadata value to the parent
 * fragment manager as COMMENT_RESULT.
 */
package app.fragments;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ribbon.CommentAdapter;
import kotlin.Pair;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.comment.CommentItem;
import dorvivio.phim.tv.shared.models.comment.Metadata;
import androidx.core.os.BundleKt;

public final class CommentCallback implements Observer {
    /**
     * 0 and 1 select the comment branches; any other value selects the Metadata branch.
     */
    public final int kind;

    public final ShortCommentDialog owner;

    public CommentCallback(ShortCommentDialog dialog, int i) {
        this.kind = i;
        this.owner = dialog;
    }

    @Override
    public final void onChanged(Object it) {
        InputMethodManager manager = null;
        switch (this.kind) {
            case 0:
                ShortCommentDialog dialog = this.owner;
                CommentItem newComment = (CommentItem) it;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "this$0");
                if (newComment != null) {
                    // A null comment skips the insert, but the input is still cleared and the
                    // empty state refreshed.
                    dialog.getAdapter().insertPinned(newComment);
                }
                EditText commentInput = (EditText) dialog.findCachedView(R.id.etComment);
                if (commentInput != null) {
                    commentInput.setText("");
                }
                EditText commentInput2 = (EditText) dialog.findCachedView(R.id.etComment);
                if (commentInput2 != null) {
                    commentInput2.clearFocus();
                }
                Context context = dialog.getContext();
                Object systemService;
                if (context == null) {
                    systemService = null;
                } else {
                    systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                if (systemService instanceof InputMethodManager) {
                    manager = (InputMethodManager) systemService;
                }
                // The keyboard is hidden only when the dialog has a context and its service is an
                // InputMethodManager.
                if (manager != null) {
                    manager.hideSoftInputFromWindow(((EditText) dialog.findCachedView(R.id.etComment)).getWindowToken(), 0);
                }
                dialog.refreshEmptyState();
                // Scrolls only when the list has items, since an empty list has no position 0.
                if (dialog.getAdapter().getItemCount() > 0) {
                    RecyclerView commentList = (RecyclerView) dialog.findCachedView(R.id.rvListComment);
                    if (commentList != null) {
                        commentList.scrollToPosition(0);
                    }
                }
                return;
            case 1:
                ShortCommentDialog dialog2 = this.owner;
                List moreComments = (List) it;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog2, "this$0");
                if (moreComments != null) {
                    CommentAdapter adapter = dialog2.getAdapter();
                    // Remove the null entry before appending the next page
                    int indexOf = adapter.getComments().indexOf(null);
                    // indexOf finds only the first null; comments [a, b, null] lose index 2, and
                    // notifyItemRemoved(2) keeps the RecyclerView in step before the new page is
                    // added.
                    if (indexOf != -1) {
                        adapter.getComments().remove(indexOf);
                        adapter.notifyItemRemoved(indexOf);
                    }
                    dialog2.getAdapter().addComments(moreComments);
                    // Loading is reset only when a page arrived; a null page leaves it set but
                    // still refreshes the empty state.
                    dialog2.getViewModel().setLoading(false);
                }
                dialog2.refreshEmptyState();
                return;
            default:
                Fragment fragment = this.owner;
                Metadata metadata = (Metadata) it;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                if (metadata != null) {
                    FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
                    // Sends ACTION_DELEGATE as 2 with the metadata under RESULT_KEY_METADATA; a
                    // null metadata sends nothing.
                    parentFragmentManager.setFragmentResult("COMMENT_RESULT", BundleKt.bundleOf(new Pair[]{new Pair("ACTION_DELEGATE", 2), new Pair("RESULT_KEY_METADATA", metadata)}));
                }
                return;
        }
    }
}
