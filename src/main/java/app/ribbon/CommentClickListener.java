/*
 * Forwards a click on a comment row to an OnCommentClickListener, passing the bound comment and
 * its position. The type field picks a branch, but type 0 and every other value end in the same
 * onItemClick call.
 */
package app.ribbon;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.shared.models.comment.CommentItem;

public final class CommentClickListener implements View.OnClickListener {

    public final int type;

    public final OnCommentClickListener listener;

    public final CommentItem comment;

    /**
     * Position fixed at construction and passed unchanged to onItemClick.
     */
    public final int position;

    public CommentClickListener(OnCommentClickListener commentClickListener2, CommentItem commentItem, int position, int type) {
        this.type = type;
        this.listener = commentClickListener2;
        this.comment = commentItem;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                OnCommentClickListener commentClickListener2 = this.listener;
                CommentItem commentItem = this.comment;
                int commentPosition = this.position;
                // Throws before forwarding if the listener is null; the comment is not checked, so
                // a null comment reaches onItemClick as is.
                Intrinsics.checkNotNullParameter(commentClickListener2, "$listener");
                commentClickListener2.onItemClick(commentItem, commentPosition);
                return;
            default:
                OnCommentClickListener shortCommentListener = this.listener;
                CommentItem shortComment = this.comment;
                int shortCommentPosition = this.position;
                int viewType = CommentAdapter.ShortCommentViewHolder.viewType;
                Intrinsics.checkNotNullParameter(shortCommentListener, "$listener");
                shortCommentListener.onItemClick(shortComment, shortCommentPosition);
                return;
        }
    }
}
