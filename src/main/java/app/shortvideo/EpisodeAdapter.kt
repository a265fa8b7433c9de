/*
 * Binds the short-video episode list: each row shows the episode number, a TVOD or VIP badge, and
 * a playing animation for the item flagged _isValidPlaying. Taps go through EpisodeClickAction to
 * whatever onItemClick holds at that moment.
 */
package app.shortvideo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.hide
import app.ui.show
import com.airbnb.lottie.LottieAnimationView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.episode.Item

class EpisodeAdapter : RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder>() {
    /**
     * Backing list read directly by binding; nothing in this adapter notifies RecyclerView when it
     * changes.
     */
    val items = ArrayList<Item>()
    /**
     * No-op default so taps before a handler is assigned do nothing.
     */
    var onItemClick: ((Item) -> Unit) = EmptyItemClickHandler

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        val item = items[position]
        // Both conditions are needed: is_premium 5 with benefit_type 1, or with no tvod, gets no
        // badge at all.
        val isTvod: Boolean =
            item.is_premium == 5 && item.tvod?.benefit_type == 0 // tvod type value is 5
        val isVip: Boolean = item.is_premium == 1 // vip type value is 1
        if (isTvod) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivEpisodeVip)
                ?.setImageResource(R.drawable.bg_episode_item_tvod)
        } else if (isVip) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivEpisodeVip)
                ?.setImageResource(R.drawable.bg_episode_item_vip)
        }

        // Set on every bind so a recycled row drops the badge of its previous item.
        holder.itemView.findViewById<AppCompatImageView>(R.id.ivEpisodeVip)?.visibility = if (isTvod || isVip) View.VISIBLE else View.GONE

        // Main item
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvEpisodePos)?.text = item.episode.toString()

        // The action reads onItemClick when tapped, so a handler assigned after binding still
        // takes effect.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvEpisodePos)
            ?.setOnClickListener { EpisodeClickAction(this, item)() }
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvEpisodePos)?.isSelected = item._isValidPlaying
        // Both branches set color and animation, so recycled rows never keep the playing state;
        // the number turns transparent while the animation shows.
        if (item._isValidPlaying) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvEpisodePos)?.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.transparent)
            )
            holder.itemView.findViewById<LottieAnimationView>(R.id.anim_playing)?.show()
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvEpisodePos)?.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.white)
            )
            holder.itemView.findViewById<LottieAnimationView>(R.id.anim_playing)?.hide()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_short_video_episode, parent, false)
        return EpisodeViewHolder(view)
    }

    inner class EpisodeViewHolder(item: View) : RecyclerView.ViewHolder(item)

    object EmptyItemClickHandler : (Item) -> Unit {
        override fun invoke(item: Item) {
        }
    }
}
