/*
 * Wraps a RecyclerView item view and, once at construction, builds a VotingZalteVanLayout from the
 * view's context, dispatcher and owners, then places it inside the item.
 */
package app.voting.zaltevan

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import app.action.ActionDispatcher
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout

class ZalteVanLayoutHolder(
    view: View,
    actionDispatcher: ActionDispatcher,
    lifecycleOwner: LifecycleOwner,
    vmOwner: ViewModelStoreOwner
) : RecyclerView.ViewHolder(view) {
    init {
        val ctx = view.context
        val layout = VotingZalteVanLayout(ctx, actionDispatcher, lifecycleOwner, vmOwner)
        // The item view must contain a FrameLayout with id frZalteVanS2, or the lookup yields null
        // and addView fails.
        view.findViewById<FrameLayout>(R.id.frZalteVanS2).addView(layout)
    }
}
