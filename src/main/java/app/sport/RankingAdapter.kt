/*
 * Fills the league table. Each item_ranking row shows the team crest, rank, team name, games
 * played, goals against and points of one RankingItem. `rankings` reads and writes the `items`
 * field, so both names refer to one list, and getItemCount and binding both read through it.
 * RankingViewHolder adds no behavior of its own; binding does all the work.
 */
package app.sport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.hide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.sport.RankingItem

class RankingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField var items = ArrayList<RankingItem>()
    var rankings: ArrayList<RankingItem>
        get() = items
        set(value) { items = value }

    override fun getItemCount(): Int = rankings.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates RankingViewHolder, so this cast holds for every holder.
        holder as RankingViewHolder
        holder.setIsRecyclable(false)

        val item = rankings[position]
        holder.itemView.tag = item
        holder.itemView.findViewById<AppCompatImageView>(R.id.imgTeam)?.let { img ->
            ImageLoader.loadSvg(img, item.team.crestUrl, ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_logo_empty))
        }
        // Shows the item's own position value rather than the adapter position, so the list order
        // does not change the displayed rank.
        holder.itemView.findViewById<TextView>(R.id.tvRank)?.text = item.position.toString()

        holder.itemView.findViewById<TextView>(R.id.tvTeam)?.text = item.team.name
        // playedGames is turned into text by the string template; a plain Int would be read as a
        // resource id by setText.
        holder.itemView.findViewById<TextView>(R.id.tvMatch)?.text = "${item.playedGames}"

        // the last row has no divider
        if (holder.absoluteAdapterPosition == rankings.lastIndex) {
            holder.itemView.findViewById<View>(R.id.view)?.hide()
        }

        if (item.goalDifference > 0) {
            holder.itemView.findViewById<TextView>(R.id.tvGoalsAgainst)?.text = item.goalsAgainst.toString()
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvGoalsAgainst)?.text = item.goalsAgainst.toString()
        }

        // Points are shown only for a positive position; a position of 0 or below shows "0"
        // whatever the points value.
        if (item.position > 0) {
            holder.itemView.findViewById<TextView>(R.id.tvPoint)?.text = item.points.toString()
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvPoint)?.text = "0"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Not attached here; the RecyclerView adds the row itself and uses parent only for layout
        // params.
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_ranking, parent, false)
        return RankingViewHolder(inflate)
    }

    inner class RankingViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
