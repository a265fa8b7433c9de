/*
 * A horizontal LinearLayoutManager that makes every child 48dp narrower than the list by rewriting
 * its width in checkLayoutParams.
 */
package dorvivio.phim.tv.ui.payment

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPx

class SubscribeLayoutManager(private val recyclerView: RecyclerView, context: Context) : LinearLayoutManager(
  context,
  HORIZONTAL,
  false
) {
  override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
    // On a list 1080px wide at density 3, 48dp is 144px, so each item becomes 936px.
    lp.width = width - dpToPx(48.0f, recyclerView.context).toInt()
    return true
  }
}
