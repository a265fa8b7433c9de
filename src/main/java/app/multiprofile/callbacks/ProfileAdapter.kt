/*
 * Lists user profiles for the lobby, inflating one lobby item per profile. Each bind posts work to
 * run after layout: it focuses the row at selectedIndex when selection is enabled, and it binds
 * the row's contents through ActionRunnable. Rows scale in the first time their position is
 * reached. Tapping an avatar passes the profile and its position to onItemSelection.
 */
package app.multiprofile.callbacks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.ui.setOnDebouncedClickListener
import app.ui2.ActionRunnable
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile

class ProfileAdapter(
    private val showAddButton: Boolean,
    val onItemSelection: (profile: UserProfile, position: Int) -> Unit,
    val lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder>() {
    companion object {
        const val viewType = 0
    }

    /**
     * Backing list; profiles exposes it directly, so callers edit it in place and must call a
     * notify method afterward.
     */
    private val mListItem = ArrayList<UserProfile>()

    /** The profiles shown, in order. */
    val profiles: MutableList<UserProfile>
        get() = mListItem
    var filter = ""

    private var lastAnimatedPosition = RecyclerView.NO_POSITION

    var selectionEnabled = false
    var columnCount = 0
    var selectedIndex = 0

    override fun getItemCount() = mListItem.size

    override fun onBindViewHolder(
        holder: ProfileViewHolder,
        position: Int
    ) {
        val item = mListItem[position]
        // Focus is requested in a post so it happens after the row is attached; only the row
        // matching selectedIndex takes it.
        holder.itemView.findViewById<ConstraintLayout>(R.id.clContainer)?.post {
            if (selectionEnabled && position == selectedIndex) {
                holder.itemView.requestFocus()
            }
        }
        val avatar = holder.itemView.findViewById<AppCompatImageView>(R.id.ivAvatar)
        // The row's name, avatar and badges are bound once it is laid out (ActionRunnable's profile kind).
        holder.itemView.post(ActionRunnable(item, holder, this))
        holder.itemView.apply {
            // Only positions beyond the highest already animated scale in: binding 0 to 5 animates
            // each once, and scrolling back to 3 does not animate it again.
            if (position > lastAnimatedPosition)
                ScaleAnimation(0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                ).apply {
                    duration = 250L
                    startAnimation(this)
                }.also {
                    lastAnimatedPosition = position
                }
        }
        // Debounced so that quick repeated taps do not call onItemSelection many times; the action
        // captures this bind's item and position.
        avatar?.setOnDebouncedClickListener(action = ProfileSelectionAction(this, item, position))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) =
        ProfileViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.lobby_item,
                parent,
                false
            )
        )

    inner class ProfileViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
