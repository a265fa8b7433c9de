/*
 * Lists seasons one per row and marks the row at selectedPosition with a shown icon, medium text
 * style and white text, while every other row gets a hidden icon, regular style and gray text.
 * Each row's click goes to a SwitchClickListener built from this adapter and that row's season.
 * Data is copied in through changeData, and the click callback is kept in onSeasonClick.
 */
package seasons.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dispatch6.SwitchClickListener
import app.ui.makeInvisible
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.detailvod.Season

/**
 * Adapter for displaying seasons in a RecyclerView.
 */
class SeasonAdapter : RecyclerView.Adapter<SeasonAdapter.ViewHolder>() {

    /**
     * Index of the highlighted row, 0 by default; a value of -1, as indexOf returns for a missing
     * season, matches no row, so nothing is highlighted.
     */
    var selectedPosition = 0
    val data = ArrayList<Season>()
    /**
     * Defaults to an empty lambda, so invoking it before a handler is assigned does nothing.
     */
    var onSeasonClick: ((Season) -> Unit) = {}

    /**
     * Copies the entries into the adapter's own list, so later changes to the passed list do not
     * show here. No notify call is made, so this must run before the first layout or be followed
     * by one.
     */
    fun changeData(data: ArrayList<Season>) {
        this.data.clear()
        this.data.addAll(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemLayout: Int = R.layout.item_short_video_season

        val v: View = LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val season = data[position]
        
        val seasonTitle = holder.itemView.findViewById<AppCompatTextView?>(R.id.tvSeasonName)
        seasonTitle?.text = season.title
        
        // Both branches set the icon, style and color, because a recycled row may still carry the
        // other state.
        if (selectedPosition == position) {
            holder.itemView.findViewById<AppCompatImageView?>(R.id.ivSelected)?.show()
            holder.itemView.findViewById<AppCompatTextView?>(R.id.tvSeasonName)?.setTextAppearance(R.style.DorviVioTextAppearance_Medium)
            holder.itemView.findViewById<AppCompatTextView?>(R.id.tvSeasonName)?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
        } else {
            holder.itemView.findViewById<AppCompatImageView?>(R.id.ivSelected)?.makeInvisible()
            holder.itemView.findViewById<AppCompatTextView?>(R.id.tvSeasonName)?.setTextAppearance(R.style.DorviVioTextAppearance_Regular)
            holder.itemView.findViewById<AppCompatTextView?>(R.id.tvSeasonName)?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.gray60))
        }
        holder.itemView.setOnClickListener(SwitchClickListener(this, season))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {
            const val ITEM_TYPE: Int = 0
        }
    }
}
