/*
 * Shows a list of actors, each with a name and a round avatar, and reports a tapped actor through
 * onActorClick. Each bind stores the actor in the image view's tag. The click listener is attached
 * once per view holder and reads that tag, so a recycled view always reports the actor it shows
 * now.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.ui.setOnDebouncedClickListener as setDebouncedClick
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.detailvod.Actor

class ActorAdapter(
    var onActorClick: (Actor) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * No method here tells the view that this list changed, so whoever edits it must notify the
     * adapter.
     */
    var actors = arrayListOf<Actor>()

    override fun getItemCount(): Int {
        return actors.size
    }

    override fun getItemId(position: Int): Long {
        val item = actors[position]
        // The id comes from the hash of the actor's id, so two actors whose ids hash alike get the
        // same item id.
        return item.id.hashCode().toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ActorViewHolder(
            onActorClick,
            LayoutInflater.from(parent.context).inflate(R.layout.actor_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = (holder as ActorViewHolder)
        val item = actors[position]
        viewHolder.itemView.findViewById<TextView?>(com.appsflyer.R.id.title)?.run {
            this.text = item.name
        }
        viewHolder.itemView.findViewById<AppCompatImageView?>(com.appsflyer.R.id.image)?.run {
            tag = item
        }
        // ic_avata_empty_rv shows while the avatar loads, and circleCrop makes the loaded image
        // round.
        Glide.with(viewHolder.itemView).load(item.images?.avatar).placeholder(R.drawable.ic_avata_empty_rv).circleCrop()
            .into(viewHolder.itemView.findViewById<AppCompatImageView>(com.appsflyer.R.id.image))
    }

    class ActorViewHolder(
        var onActorSelected: (Actor) -> Unit,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<AppCompatImageView>(com.appsflyer.R.id.image).setDebouncedClick {
                onActorSelected.invoke(itemView.findViewById<AppCompatImageView>(com.appsflyer.R.id.image).tag as Actor)
            }
        }

    }
}
