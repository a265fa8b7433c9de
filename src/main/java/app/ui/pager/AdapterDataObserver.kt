/*
 * Forwards both change and invalidation events from an observed data set to the given PagerAdapter
 * as notifyDataSetChanged.
 */
package app.ui.pager

import android.database.DataSetObserver
import androidx.viewpager.widget.PagerAdapter

class AdapterDataObserver constructor(private val adapter: PagerAdapter) : DataSetObserver() {
  override fun onChanged() {
    adapter.notifyDataSetChanged()
  }

  override fun onInvalidated() {
    adapter.notifyDataSetChanged()
  }
}
