/*
 * Binds ResultOption items to artist tiles, each loading the option's image with Glide and showing
 * its name and content text. The option is stored in the row's tag on bind, and a debounced tap on
 * the tile reads it back and passes it to onItemSelected. Avatar size is computed once per view
 * holder from screen width, and every bound holder is marked not recyclable.
 */
package app.voting.zaltevan

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.billing.ScreenUtils
import app.transport.dpToPixels
import app.ui.setOnDebouncedClickListener as setDebouncedClick
import app.ui.show
import com.bumptech.glide.Glide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.voting.ResultOption

class OptionAdapter(lines: Int, var onItemSelected: (ResultOption) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list read by getItemCount and onBindViewHolder; callers that edit it must notify the
     * adapter.
     */
    var artists = arrayListOf<ResultOption>()


    override fun getItemCount(): Int {
        return artists.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ArtistViewHolder).setIsRecyclable(false)
        val item = artists.get(position)
        // The tag holds the bound option; the click listener set in init reads it instead of using
        // the adapter position.
        holder.itemView.tag = item
        Glide.with(holder.itemView)
            .load(item.image)
            .into(holder.itemView.findViewById<ImageView>(R.id.imgAvatarArtist))

        // Both image views are made visible on every bind, whatever state the layout starts them
        // in.
        holder.itemView.findViewById<ImageView>(R.id.imgPlay)?.show()
        holder.itemView.findViewById<ImageView>(R.id.imgAvatarArtist)?.show()
        holder.itemView.findViewById<TextView>(R.id.tvName)?.text = item.name
        holder.itemView.findViewById<TextView>(R.id.tvTag)?.text = item.content
    }

    override fun onCreateViewHolder(parent: ViewGroup, pos: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sd_artist_item, parent, false)
        return ArtistViewHolder(
            onItemSelected,
            view)
    }

    inner class ArtistViewHolder(val onItemSelected: (ResultOption) -> Unit, itemview: View?) :
        RecyclerView.ViewHolder(
            itemview!!
        ) {
        init {
            // Square avatar: a third of the full screen width minus 148dp
            val widthView =
                (ScreenUtils.percentOfWidth(
                    itemView.context,
                    100.0
                ) - itemView.context.dpToPixels(148f)).div(
                    3
                )
            val layoutParams =
                itemView.findViewById<RelativeLayout>(R.id.rlGroupAvata).layoutParams
            // Example: if percentOfWidth gives 1080 px and dpToPixels(148f) gives 296 px, the side
            // is (1080 - 296) / 3 = 261.33, truncated to 261 px for width and height.
            layoutParams.height = widthView.toInt()
            layoutParams.width = widthView.toInt()
            itemView.findViewById<RelativeLayout>(R.id.rlGroupAvata).layoutParams = layoutParams
            // The callback gets whichever option was last bound to this tile, since the tag is
            // replaced on each bind.
            itemView.setDebouncedClick {
                val item = itemView.tag as ResultOption
                onItemSelected.invoke(item)
            }
        }

    }


}
