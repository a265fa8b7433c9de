/*
 * Holds an adapter that turns each entry of its items list into an empty View, so only the number
 * of entries sets the placeholder list's length.
 */
package skeleton

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/** A placeholder list shown while content loads. */
class SkeletonFragment : Fragment() {
    val skeletonAdapter = SkeletonAdapter()

    /** One blank placeholder row per item. */
    class SkeletonAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // Entries are never read, only counted, so nulls are fine.
        val items: ArrayList<Any?> = ArrayList()

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(View(parent.context)) {}

        // Nothing to bind: every row is the same blank view.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        }
    }
}
