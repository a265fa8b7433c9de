/*
 * Shows one tab per user profile, each with an avatar and a name, and highlights the tab at
 * selectedPosition. The owner fills profiles and then calls selectTab, which clamps the index and
 * rebinds every row. Binding styles each row as selected or unselected and sends clicks to
 * onProfileSelected with the profile and its bound position. A click does not move the highlight
 * by itself; only selectTab does.
 */
package app.restriction.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.setPadding
import androidx.recyclerview.widget.RecyclerView
import app.ui.setOnDebouncedClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile

class ProfileTabAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Edits to this list reach the screen only after a notify call, such as the one inside
     * selectTab.
     */
    val profiles = ArrayList<UserProfile>()

    // define callback when a profile is selected
    var onProfileSelected: (UserProfile, Int) -> Unit = EmptyProfileCallback

    /**
     * This no-op default lets a click before any listener is assigned do nothing, without a null
     * check.
     */
    private object EmptyProfileCallback : (UserProfile, Int) -> Unit {

        override fun invoke(profile: UserProfile, position: Int) {

        }
    }

    class ProfileTabViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        companion object {
            const val viewType = 0
        }
    }

    var selectedPosition = 0
        private set

    fun selectTab(position: Int) {

        selectedPosition = position
        // Any index outside 0..size-1 falls back to 0. With three profiles, selectTab(5) and
        // selectTab(-1) both give 0, and with no profiles every index gives 0.
        if (selectedPosition > profiles.size - 1 || selectedPosition < 0) {
            selectedPosition = 0
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {

        return profiles.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewHolder = (holder as ProfileTabViewHolder)
        val item = profiles[position]

        viewHolder.itemView.findViewById<AppCompatImageView>(
            R.id.ivAvatar
        )?.let {

            // Image loading is deferred with post, so it runs from the view's message queue rather
            // than inside the bind call.
            it.post {
                ImageHelper.loadConfig(it,
                    item.avatarUrl,
                    R.drawable.load_avatar,
                    R.drawable.ic_avatar_account,
                    120,
                    120)
            }
        }
        viewHolder.itemView.findViewById<AppCompatTextView>(
            R.id.tvName
        )?.apply {
            text = item.name
        }

        viewHolder.itemView.setOnDebouncedClickListener {
            onProfileSelected(item, position)
        }

        // Both branches set padding, background and alpha, so a recycled row never keeps the style
        // of the row it showed before.
        if (position == selectedPosition) {

            // The 2.5dp ring padding is truncated to whole pixels: density 2.0 gives 5px, and
            // density 1.5 gives 3.75, stored as 3.
            viewHolder.itemView.findViewById<AppCompatImageView>(
                R.id.ivAvatar
            )?.let {
                // 2.5dp in pixels
                it.setPadding(
                    (viewHolder.itemView.context.resources.displayMetrics.density * 2.5f).toInt()
                )
                it.background = viewHolder.itemView.context.getDrawable(
                    R.drawable.bg_oval_border
                )
            }
            viewHolder.itemView.findViewById<ConstraintLayout>(
                R.id.layoutTabItem
            )?.alpha = 1f
            viewHolder.itemView.findViewById<View>(
                R.id.vBgTabItem
            )?.background = viewHolder.itemView.context.getDrawable(
                R.drawable.bg_radius_top_4
            )
        } else {

            viewHolder.itemView.findViewById<AppCompatImageView>(
                R.id.ivAvatar
            )?.let {
                it.setPadding(0)
                it.background = null
            }
            viewHolder.itemView.findViewById<ConstraintLayout>(
                R.id.layoutTabItem
            )?.alpha = .4f
            viewHolder.itemView.findViewById<View>(
                R.id.vBgTabItem
            )?.background = null
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {

        return ProfileTabViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_title_restriction_tab, parent, false)
        )
    }
}
