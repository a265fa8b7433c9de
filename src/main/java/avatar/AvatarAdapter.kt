/*
 * Adapter for the choose-avatar list: each bound row rebuilds its strip of avatar images from one
 * AvatarItems group, loading each picture with Glide and wiring a debounced tap on it.
 */
package avatar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.setOnDebouncedClickListener
import com.bumptech.glide.Glide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.multi_profile.AvatarItem
import dorvivio.phim.tv.shared.models.multi_profile.AvatarItems
import dorvivio.phim.tv.shared.models.multi_profile.AvatarMoreInfoDTO

/**
 * The avatar groups of the choose-avatar screen, one row a group: its name, then its avatars. A tap
 * on an avatar goes to [listener] with where it stood (1-based avatar and group order).
 */
class AvatarAdapter : RecyclerView.Adapter<AvatarAdapter.RibbonViewHolder>() {

    /**
     * Assigning a new list here does not notify the adapter of the change.
     */
    @JvmField
    var items: List<AvatarItems> = emptyList()

    var listener: ((AvatarItem, AvatarMoreInfoDTO) -> Unit)? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RibbonViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_avatar_ribbon, parent, false)
    )

    override fun onBindViewHolder(holder: RibbonViewHolder, position: Int) {
        val ribbon = items[position]
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvRibbonName)?.text = ribbon.name
        val row = holder.itemView.findViewById<LinearLayout>(R.id.llAvatars) ?: return
        // Holders are recycled, so the images of the group bound before are cleared first; without
        // this a row would show the avatars of both groups.
        row.removeAllViews()
        ribbon.items.forEachIndexed { index, avatar ->
            val image = LayoutInflater.from(row.context).inflate(R.layout.item_avatar, row, false) as AppCompatImageView
            Glide.with(image).load(avatar.url).placeholder(R.drawable.ic_avatar_default_comment).into(image)
            image.setOnDebouncedClickListener {
                // Indexes are 0-based, so the third avatar of the second row gives
                // AvatarMoreInfoDTO(3, ribbon.id, ribbon.name, 2).
                listener?.invoke(avatar, AvatarMoreInfoDTO(index + 1, ribbon.id, ribbon.name, position + 1))
            }
            row.addView(image)
        }
    }

    class RibbonViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
