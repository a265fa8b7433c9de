/*
 * Observer that one comment fragment uses for several of its live values, choosing the handling by
 * the type fixed at construction. Type 0 gets a Boolean that switches between the comment input
 * layout and the comments-off layout. Type 1 gets a newly posted comment: it pins the comment,
 * resets the input and hides the keyboard. Type 2 gets a page of comments: it appends the page and
 * shows either the list or the empty state. Any other type forwards non-null Metadata to the
 * parent fragment manager as a fragment result.
 */
package comment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.common2.BaseFragment;
import app.ribbon.CommentAdapter;
import kotlin.Pair;
import app.ui.ViewAnimationUtils;
import app.dispatch2.UiUtils;

import java.util.List;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.comment.CommentItem;
import dorvivio.phim.tv.shared.models.comment.Metadata;
import androidx.core.os.BundleKt;

public final class CommentObserver implements Observer
{
    /**
     * Chooses which branch of onChanged handles incoming values. It also fixes what type the value
     * is cast to, so it must match the live data being observed.
     */
    public final int type;
    public final CommentFragment fragment;
    
    public CommentObserver(final CommentFragment fragment, final int type) {
        this.type = type;
        this.fragment = fragment;
    }
    
    @Override
    public final void onChanged(final Object o) {
        final int type = this.type;
        switch (type) {
            // Reached for every type other than 0, 1 and 2. A null value publishes nothing.
            default: {
                final CommentFragment fragment = this.fragment;
                final Metadata metadata = (Metadata)o;
                if (metadata != null) {
                    fragment.getParentFragmentManager().setFragmentResult("COMMENT_RESULT", BundleKt.bundleOf(new Pair[] { new Pair("ACTION_DELEGATE", 2), new Pair("RESULT_KEY_METADATA", metadata) }));
                    break;
                }
                break;
            }
            case 2: {
                final CommentFragment fragment = this.fragment;
                final List list = (List)o;
                if (list != null) {
                    final CommentAdapter commentAdapter = fragment.getCommentAdapter();
                    // The first null entry in the adapter's list is removed with an item-removed
                    // notification before the new page is appended.
                    final int index = commentAdapter.getComments().indexOf(null);
                    if (index != -1) {
                        commentAdapter.getComments().remove(index);
                        commentAdapter.notifyItemRemoved(index);
                    }
                    fragment.getCommentAdapter().addComments(list);
                    // Clearing the loading flag lets CommentScrollRunnable request the next page
                    // again.
                    fragment.getViewModel().setLoading(false);
                }
                // Visibility is decided from the adapter's total count after the append, so it is
                // also updated when the delivered list is null.
                if (fragment.getCommentAdapter().getItemCount() > 0) {
                    final RecyclerView recyclerView = (RecyclerView)fragment.findCachedView(R.id.rv_item);
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    final View viewCached = fragment.findCachedView(R.id.layout_empty_comment);
                    ViewAnimationUtils.hide(viewCached);
                    // Called only when there is at least one comment to show.
                    fragment.updateRegistrationTrigger();
                    break;
                }
                final RecyclerView recyclerView2 = (RecyclerView)fragment.findCachedView(R.id.rv_item);
                if (recyclerView2 != null) {
                    ViewAnimationUtils.hide(recyclerView2);
                }
                final View viewCached2 = fragment.findCachedView(R.id.layout_empty_comment);
                viewCached2.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                final CommentFragment fragment = this.fragment;
                final CommentItem commentItem = (CommentItem)o;
                // A null comment inserts nothing, but the input is still cleared and the success
                // message is still shown.
                if (commentItem != null) {
                    fragment.getCommentAdapter().insertPinned(commentItem);
                }
                final EditText editText = (EditText)fragment.findCachedView(R.id.etComment);
                if (editText != null) {
                    editText.setText("");
                }
                final EditText editText2 = (EditText)fragment.findCachedView(R.id.etComment);
                if (editText2 != null) {
                    editText2.clearFocus();
                }
                final Context context = fragment.getContext();
                Object systemService;
                // No context, or a service that is not an InputMethodManager, leaves the manager
                // null, and then hiding the keyboard is skipped.
                if (context == null) {
                    systemService = null;
                }
                else {
                    systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                InputMethodManager inputMethodManager;
                if (systemService instanceof InputMethodManager) {
                    inputMethodManager = (InputMethodManager)systemService;
                }
                else {
                    inputMethodManager = null;
                }
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(((EditText)fragment.findCachedView(R.id.etComment)).getWindowToken(), 0);
                }
                // The 0 and null are showMessage's declared defaults.
                fragment.showMessage(fragment.getString(R.string.comment_success), 0, null);
                break;
            }
            // The value is unboxed, so it must be non-null. True shows layoutOffComment and hides
            // clOnComment and the keyboard. False swaps the two layouts back.
            case 0: {
                final CommentFragment fragment = this.fragment;
                final Boolean b = (Boolean)o;
                if (b) {
                    final EditText editText3 = (EditText)fragment.findCachedView(R.id.etComment);
                    if (editText3 != null) {
                        editText3.clearFocus();
                    }
                    UiUtils.hideKeyboard(fragment.requireContext(), (EditText)fragment.findCachedView(R.id.etComment));
                    final View viewCached3 = fragment.findCachedView(R.id.layoutOffComment);
                    if (viewCached3 != null) {
                        viewCached3.setVisibility(View.VISIBLE);
                    }
                    final ConstraintLayout constraintLayout = (ConstraintLayout)fragment.findCachedView(R.id.clOnComment);
                    if (constraintLayout != null) {
                        ViewAnimationUtils.hide(constraintLayout);
                    }
                    break;
                }
                final View viewCached4 = fragment.findCachedView(R.id.layoutOffComment);
                if (viewCached4 != null) {
                    ViewAnimationUtils.hide(viewCached4);
                }
                final ConstraintLayout constraintLayout2 = (ConstraintLayout)fragment.findCachedView(R.id.clOnComment);
                if (constraintLayout2 != null) {
                    constraintLayout2.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            }
        }
    }
}
