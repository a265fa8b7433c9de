/*
 * Holds one recycler row of the sport section together with the dispatcher, lifecycle owner,
 * view-model store owner, child fragment manager and optional start and end offsets given at
 * creation, plus the row's current SportLayout.
 */
package app.sport

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import app.action.ActionDispatcher
import dorvivio.phim.tv.feature.sport.SportLayout

class SportViewHolder(
    itemView: View,
    val actionDispatcher: ActionDispatcher,
    val lifecycleOwner: LifecycleOwner,
    val vmOwner: ViewModelStoreOwner,
    val childFragmentManager: FragmentManager,
    val startOffset: Int?,
    val endOffset: Int?,
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Set while the row is attached to the window; null before and after.
     */
    var sportLayout: SportLayout? = null
}
