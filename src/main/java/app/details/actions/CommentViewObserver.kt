/*
 * Keeps a live comment list in sync with two lists. The fragment's comments field holds the latest
 * full list, and its adapter holds a copy of at most 100 rows shown in the RecyclerView. In mode
 * 0, onChanged replaces the fragment list, builds the adapter and layout manager on first use, and
 * then either seeds the adapter or calls prefetchComments. accept then copies single items, by
 * index, from the fragment list into the adapter. Because the adapter is created lazily in mode 0,
 * accept adds nothing until a mode 0 update with data has arrived; the other modes only switch
 * views on the fragment's layout.
 */
package app.details.actions

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ribbon.LiveStreamCommentAdapter
import app.util.dpToPx
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import io.reactivex.functions.Consumer
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.comment.CommentLive
import dorvivio.phim.tv.shared.models.comment.Data
import app.ui.fadeOutIfVisible
import app.ui.hide

/**
 * Observer that updates the live comment UI
 * 1. Comment list updates, mode == 0
 * 2. Comment input visibility, mode == 1
 * 3. Scroll to the latest comment, mode == 2
 * 4. Chat turned off layout, any other mode
 * As a consumer it appends the comment at the emitted position.
 */
class CommentViewObserver(val fragment: LiveStreamCommentFragment, val mode: Int) : Observer<Any?>, Consumer<Long?> {

    /**
     * The emitted value is an index into fragment.comments, and null counts as 0. An index at or
     * past the end adds nothing, but the scroll check below still runs.
     */
    override fun accept(o: Long?) {
        val index = o ?: 0L
        // This is sampled before the insert, so the list follows new comments only when the last
        // row was already visible. For example, with 40 rows and row 39 visible, it scrolls to the
        // new 41st row. If there is no layout manager, both sides are null and compare equal, so
        // this counts as being at the bottom.
        val isBottom = fragment.layoutManager?.findLastVisibleItemPosition() == fragment.layoutManager?.itemCount?.minus(1)
        if (index < fragment.comments.size) {
            val commentId = fragment.comments[index.toInt()]
            fragment.adapter?.let { adapter ->
                val size = adapter.comments.size
                // Items are matched by commentId, so emitting the same index twice adds only one
                // row.
                val isNew = adapter.comments.none { item -> item.commentId == commentId.commentId }
                // The cap is 100 rows. A new comment arriving at 100 or more rows first drops the
                // single oldest row at position 0. A full redraw follows, because every position
                // shifts.
                if (isNew && size >= 100) {
                    adapter.comments.removeAt(0)
                    adapter.notifyDataSetChanged()
                }
                if (isNew) {
                    adapter.comments.add(commentId)
                    adapter.notifyItemInserted(adapter.comments.size - 1)
                }
            }
        }

        // The scroll target uses the count after the insert. Without an adapter the count falls
        // back to 1, so it scrolls to position 0.
        val size = fragment.adapter?.itemCount ?: 1
        if(isBottom) {
            val rvItem = fragment.view?.findViewById<RecyclerView>(R.id.rv_item)
            rvItem?.scrollToPosition(size - 1)
        }
    }

    override fun onChanged(o: Any?) {
        when(mode) {
            // Nothing happens unless both the payload and its data list are non-null.
            0 -> {
                (o as CommentLive?)?.let { data ->
                    val pageData = data.pinData
                    data.data?.let { comments ->
                        val isPinning = fragment.findLiveStreamViewModel()?.isPaused
                        fragment.view?.findViewById<LottieAnimationView>(R.id.loading)?.cancelAnimation()
                        fragment.view?.findViewById<LottieAnimationView>(R.id.loading)?.let {
                            it.hide()
                        }
                        fragment.view?.findViewById<TextView>(R.id.vComment)?.let {
                            // The hint view fades out over 500 ms, with LiveCommentAction as the
                            // end callback.
                            it.fadeOutIfVisible(500, onEnd = LiveCommentAction(fragment))
                        }
                        // The emitted list must be an ArrayList or the cast throws. accept later
                        // reads this same reference by index.
                        fragment.comments = comments as ArrayList<Data>
                        // The adapter and layout manager are created once, on the first list.
                        // stackFromEnd anchors the rows to the bottom of the view.
                        if (fragment.adapter == null) {
                            fragment.adapter = LiveStreamCommentAdapter()
                            fragment.layoutManager = LinearLayoutManager(fragment.context, LinearLayoutManager.VERTICAL, false)
                            fragment.layoutManager?.stackFromEnd = true
                            fragment.view?.findViewById<RecyclerView>(R.id.rv_item)?.layoutManager = fragment.layoutManager
                            fragment.view?.findViewById<RecyclerView>(R.id.rv_item)?.hasFixedSize()
                            fragment.view?.findViewById<RecyclerView>(R.id.rv_item)?.adapter = fragment.adapter
                        }

                        // An empty adapter is filled in one pass with the first 100 items and
                        // redrawn. A non-empty one is left to prefetchComments to update.
                        if ((fragment.adapter?.itemCount ?: 0) == 0) {
                            fragment.adapter?.let {
                                if(!it.comments.containsAll(fragment.comments)) {
                                    it.comments.clear()
                                    it.comments.addAll(fragment.comments.take(100))
                                    it.notifyDataSetChanged()
                                }
                            }
                        } else {
                            fragment.prefetchComments()
                        }

                        // The placeholder is shown only for an empty list while isPaused is
                        // exactly false. A null view model or a true value leaves the placeholder
                        // as it was.
                        if (fragment.comments.size > 0) {
                            fragment.view?.findViewById<View>(R.id.layout_empty_comment)?.let {
                                it.hide()
                            }
                        } else if (isPinning == false && fragment.comments.size == 0) {
                            fragment.view?.findViewById<View>(R.id.layout_empty_comment)?.visibility = View.VISIBLE
                        }

                        // A size mismatch between the full list and the adapter calls
                        // prefetchComments again. In the non-empty branch above, it can therefore
                        // run twice per update.
                        if (fragment.comments.size != fragment.adapter?.itemCount) {
                            fragment.prefetchComments()
                        }
                        // A pinned comment shows its name with a pin icon at the end and its text.
                        // Its avatar is loaded with Glide, circle-cropped, with a default
                        // placeholder.
                        pageData?.let { pinnedComment ->
                            fragment.view?.findViewById<RelativeLayout>(R.id.rlCommentPin)?.visibility = View.VISIBLE
                            fragment.view?.findViewById<TextView>(R.id.tvname)?.text = pinnedComment.name
                            fragment.view?.findViewById<TextView>(R.id.tvname)?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_pin, 0)

                            fragment.view?.findViewById<ImageView>(R.id.ivavata)?.let { Glide.with(fragment).load(pinnedComment.avatar).placeholder(R.drawable.ic_avatar_default_comment).circleCrop().into(it) }
                            fragment.view?.findViewById<TextView>(R.id.tvdes)?.text = pinnedComment.comment
                        }
                        if (pageData == null) {
                            fragment.view?.findViewById<RelativeLayout>(R.id.rlCommentPin)?.let {
                                it.hide()
                            }
                        }
                    }
                }
            }
            // Only a true value reveals the input. Null or false makes the text field invisible
            // while it keeps its space. On true, logged-in users get the text field and others get
            // the vComment view in its place.
            1 -> {
                val fullScreen = o as Boolean?
                if (fullScreen == true) {
                    fragment.view?.findViewById<View>(R.id.layout_empty_comment)?.let {
                        it.hide()
                    }
                    fragment.view?.findViewById<LottieAnimationView>(R.id.loading)?.cancelAnimation()
                    fragment.view?.findViewById<LottieAnimationView>(R.id.loading)?.let {
                        it.hide()
                    }
                    if (fragment.preferenceStorage.isLoggedIn()) {
                        fragment.view?.findViewById<EditText>(R.id.etcomment)?.visibility = View.VISIBLE
                        fragment.view?.findViewById<TextView>(R.id.vComment)?.let {
                            it.hide()
                        }
                    } else {
                        fragment.view?.findViewById<EditText>(R.id.etcomment)?.let {
                            it.hide()
                        }
                        fragment.view?.findViewById<TextView>(R.id.vComment)?.visibility = View.VISIBLE
                    }
                } else {
                    fragment.view?.findViewById<EditText>(R.id.etcomment)?.visibility = View.INVISIBLE
                }
            }
            // The payload is never read, so any change scrolls to the last row, but only while the
            // fragment is added and visible. Without an adapter, the fallback of 1 passes the
            // check and the scroll goes to position 0.
            2 -> {
                val newComment = o as Boolean?
                if (fragment.isAdded && fragment.isVisible && (fragment.adapter?.itemCount ?: 1) >= 1) {
                    fragment.view?.findViewById<RecyclerView>(R.id.rv_item)?.scrollToPosition(fragment.adapter?.itemCount?.minus(1) ?: 0)
                }
            }
            else -> {
                // Here the payload must be a non-null Boolean. True swaps the list frame for the
                // off-chat layout, and false changes no visibility.
                val fullScreen = o as Boolean

                if (fullScreen) {
                    fragment.view?.findViewById<FrameLayout>(R.id.frList)?.let {
                        it.hide()
                    }
                    fragment.view?.findViewById<LinearLayoutCompat>(R.id.layoutOffChat)?.visibility = View.VISIBLE
                }

                // While paused, the off-chat description shrinks to 12sp and gets a 28dp top
                // margin, whatever the payload was. Reassigning layoutParams applies the new
                // margin.
                if (fragment.findLiveStreamViewModel()?.isPaused == true) {
                    fragment.view?.findViewById<AppCompatTextView>(R.id.tvOffChatDes)?.textSize = 12f
                    (fragment.view?.findViewById<AppCompatTextView>(R.id.tvOffChatDes)?.layoutParams as? LinearLayout.LayoutParams)?.let { layoutParams ->
                        layoutParams.topMargin = fragment.view?.findViewById<AppCompatTextView>(R.id.tvOffChatDes)?.let { dpToPx(it,28) } ?: 0
                        fragment.view?.findViewById<AppCompatTextView>(R.id.tvOffChatDes)?.layoutParams = layoutParams
                    }
                }
            }
        }
    }
}
