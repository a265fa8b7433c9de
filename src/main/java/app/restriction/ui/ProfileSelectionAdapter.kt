/*
 * Adapter for the profile list in the content restriction flow, where each row shows an avatar, a
 * name and a checkbox. Disabled profiles are dimmed, show their caption and have their row view
 * disabled. Enabled profiles are reset to unchecked, then checked again by a simulated click when
 * the profile is marked selected. A row click toggles the checkbox and reports the profile and its
 * new checked state to onProfileSelected.
 */
package app.restriction.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.common2.BaseListAdapter
import com.bumptech.glide.Glide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import app.ui.hide
import app.ui.show
import app.ui.setOnDebouncedClickListener

/**
 * Receives the profile and whether its checkbox ended up checked after the click toggled it.
 */
class ProfileSelectionAdapter(
    val onProfileSelected: (UserProfile, Boolean) -> Unit
) : BaseListAdapter<UserProfile, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutRes =
            R.layout.item_content_restriction
        val view =
            LayoutInflater.from(parent.context).inflate(
                layoutRes,
                parent,
                false
            )
        // Every row uses the same layout, so viewType is ignored.
        return ProfileViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val profileHolder =
            holder as ProfileViewHolder
        val profile =
            getItem(position)
        // A null item leaves the row as it was, keeping any state from its previous binding.
        if (profile == null) return

        Glide.with(
            profileHolder.itemView.context
        )
            .load(profile.avatarUrl)
            .placeholder(
                R.drawable
                    .ic_avatar_default_coment
            )
            .circleCrop()
            .into(
                profileHolder.itemView
                    .findViewById<AppCompatImageView>(
                        R.id.ivAvatar
                    )
            )

        profileHolder.itemView
            .findViewById<AppCompatTextView>(
                R.id.tvKidName
            )?.setText(profile.name)
        // Recycled rows may still be checked from an earlier profile, so the checkbox is cleared
        // before the selected state is applied below.
        profileHolder.itemView
            .findViewById<AppCompatCheckBox>(
                R.id.checkbox
            )?.isChecked = false

        if (!profile.isEnabled) {
            profileHolder.itemView
                .findViewById<ConstraintLayout>(
                    R.id.layoutItem
                )?.alpha = 0.4f
            // An empty caption keeps whatever text the view already holds, and the label is still
            // shown below.
            if (profile.caption.isNotEmpty()
            ) {
                profileHolder.itemView
                    .findViewById<
                        AppCompatTextView
                    >(
                        R.id.tvMaxContentRestricted
                    )
                    ?.setText(
                        profile.caption
                    )
            }
            profileHolder.itemView
                .findViewById<AppCompatTextView>(
                    R.id
                        .tvMaxContentRestricted
                )?.let {
                    it.show()
                }
            // The row view is disabled here and enabled again in the other branch, because
            // recycled views carry the flag from one profile to the next.
            profileHolder.itemView.isEnabled =
                false
        } else {
            profileHolder.itemView
                .findViewById<ConstraintLayout>(
                    R.id.layoutItem
                )?.alpha = 1f
            profileHolder.itemView
                .findViewById<AppCompatTextView>(
                    R.id
                        .tvMaxContentRestricted
                )?.let {
                    it.hide()
                }
            profileHolder.itemView
                .findViewById<AppCompatCheckBox>(
                    R.id.checkbox
                )?.isEnabled = true
            profileHolder.itemView.isEnabled =
                true
            // performClick toggles the checkbox that was just cleared, so a selected profile binds
            // as checked. It goes through the checkbox's own click handling instead of setting
            // isChecked directly.
            if (profile.isSelected) {
                profileHolder.itemView
                    .findViewById<
                        AppCompatCheckBox
                    >(
                        R.id.checkbox
                    )
                    ?.performClick()
            }
        }

        profileHolder.itemView
            .setOnDebouncedClickListener {
                // The toggle runs first so that the value read next is the new state. A box that
                // was unchecked reports true, and one that was checked reports false.
                profileHolder.itemView
                    .findViewById<
                        AppCompatCheckBox
                    >(
                        R.id.checkbox
                    )
                    ?.performClick()
                onProfileSelected(
                    profile,
                    profileHolder.itemView
                        .findViewById<
                            AppCompatCheckBox
                        >(
                            R.id.checkbox
                        )?.isChecked == true
                )
            }
    }

    /**
     * Holds no view references, so each bind looks its views up again with findViewById.
     */
    inner class ProfileViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view)
}
