/*
 * Feeds one LiveData stream into a CommentFragment; mode decides how the value is cast and
 * applied. Mode 0 stores the product id and requests comments. Mode 1 adds a page of comments,
 * updating the empty state and the load-more control. Any other mode treats the value as a newly
 * posted comment.
 */
package app.shop

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import app.ui.hide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.comment.CommentVieShop
import dorvivio.phim.tv.shared.models.comment.ItemVieShop
import dorvivio.phim.tv.shared.models.shop.Product

class ShopLiveDataObserver(private val fragment: CommentFragment, private val mode: Int) : Observer<Any?> {

    override fun onChanged(it: Any?) {
        with<CommentFragment, Unit>(fragment) {
            when (mode) {
                0 -> {
                    val product: Product = it as Product
                    productId = product.id
                    // The page stays at its current value, so the first product requests page 0.
                    viewModel?.loadComments(productId ?: "", page)
                }
                1 -> {
                    it as CommentVieShop?
                    (findCachedView(R.id.progressBar) as ProgressBar).hide()
                    // A null result counts as zero items.
                    val size = it?.items?.size ?: 0
                    if (size > 0)findCachedView(R.id.layout_empty_comment)?.hide()
                    else {
                        // The empty layout is shown only when page 0 comes back empty. The
                        // load-more row is hidden on any empty page; for example, an empty page 2
                        // hides load-more but leaves the empty layout hidden.
                        if (page == 0)findCachedView(R.id.layout_empty_comment)!!.visibility = View.VISIBLE
                        (findCachedView(R.id.rlmore) as RelativeLayout?)?.hide()
                    }
                    if (it != null) {
                        // The page advances on any non-null result, even an empty one.
                        page += 1
                        comments.addAll(it.items)
                        adapter?.notifyData(comments)
                    }
                }
                else -> {
                    val comm = it as ItemVieShop

                    (findCachedView(R.id.etcomment) as EditText).setText("")
                    (findCachedView(R.id.etcomment) as EditText).clearFocus()
                    val imm: InputMethodManager =
                            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow((findCachedView(R.id.etcomment) as EditText).windowToken, 0)

                    // The new comment goes to the adapter through insertComment; it is not added
                    // to the fragment's comments list.
                    adapter?.insertComment(comm)
                    adapter?.notifyDataSetChanged()
                    findCachedView(R.id.layout_empty_comment)?.hide()
                    Toast.makeText(context, getString(R.string.comment_success), Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }
}
