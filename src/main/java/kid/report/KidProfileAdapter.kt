/*
 * Lists user profiles. Each row shows the profile's avatar, loaded by Glide with a default
 * placeholder and cropped to a circle, beside the profile name. Tapping a row passes that profile
 * to onProfileClick through a debounced listener.
 */
package kid.report

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.setOnDebouncedClickListener
import com.bumptech.glide.Glide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile

class KidProfileAdapter(val onProfileClick: (UserProfile) -> Unit) : RecyclerView.Adapter<KidProfileAdapter.ProfileViewHolder>() {
    /**
     * Read at bind time, so a newly assigned list shows only after the adapter is notified.
     */
    var profiles: List<UserProfile> = listOf()

    inner class ProfileViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = profiles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_kid_management, parent, false)
        return ProfileViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        val profile = profiles[position]
        // If the row has no ivKid view, the image load is skipped.
        holder.itemView.findViewById<AppCompatImageView>(R.id.ivKid)?.let { iv ->
            Glide.with(holder.itemView)
                .load(profile.avatarUrl)
                .placeholder(R.drawable.ic_avatar_default_comment)
                .circleCrop()
                .into(iv)
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.kidName)?.text = profile.name
        // The listener is set again on every bind, so a recycled row reports the profile it now
        // shows.
        holder.itemView.setOnDebouncedClickListener { onProfileClick(profile) }
    }
}
