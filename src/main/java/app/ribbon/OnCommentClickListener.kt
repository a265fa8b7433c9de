/*
 * Callback that receives a tapped comment and its adapter position.
 */
package app.ribbon

import dorvivio.phim.tv.shared.models.comment.CommentItem

interface OnCommentClickListener {

    fun onItemClick(comment: CommentItem, position: Int)
}
