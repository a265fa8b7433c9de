/*
 * Base holder for ribbon rows that gives each row its own horizontal LinearLayoutManager.
 */
package app.ribbon

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class RibbonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val layoutManager = run {
        LinearLayoutManager(view.context, ORIENTATION_HORIZONTAL, false).apply {
            // Prefetches 4 items when this list is nested inside another RecyclerView.
            initialPrefetchItemCount = 4
        }
    }

    companion object {
        const val ORIENTATION_HORIZONTAL = RecyclerView.HORIZONTAL
    }
}
