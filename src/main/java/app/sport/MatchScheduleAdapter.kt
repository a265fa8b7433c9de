/*
 * Binds a list of match entries to rows of the item_match layout, showing team names, score,
 * crests, channel logo and a play or replay icon. onCreateViewHolder inflates each row into a
 * ScheduleViewHolder. onBindViewHolder reads matches[position], stores it as the row view's tag,
 * and styles the score and icons by matchStatus. The click handler set up in ScheduleViewHolder
 * reads that tag back when the row is clicked, so a row only produces an event after it has been
 * bound. Callers fill or replace `matches` directly.
 */
package app.sport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.remoteconfig.CacheHolder
import app.ui.hide
import app.ui.setOnDebouncedClickListener as setClickAction
import app.ui.show
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Locale
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.sport.MatchScheduleItem

class MatchScheduleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * getItemCount reads this list's size directly and nothing in this class calls notify*, so
     * after changing the list the caller must notify the adapter before rows update.
     */
    var matches = ArrayList<MatchScheduleItem>()

    override fun getItemCount(): Int = matches.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast throws for any other holder type; onCreateViewHolder only ever returns
        // ScheduleViewHolder, so every holder passes.
        holder as ScheduleViewHolder
        holder.setIsRecyclable(false)
        val itemData = matches[position]
        // The click handler in ScheduleViewHolder reads this tag at click time, so it always sees
        // the item most recently bound to the row.
        holder.itemView.tag = itemData

        // Builds "home - away", so scores 2 and 1 give "2 - 1"; for SCHEDULED matches this text is
        // replaced below by the kickoff time.
        holder.itemView.findViewById<TextView>(R.id.tvScore)?.text = "${itemData.homeTeam.score} - ${itemData.awayTeam.score}"
        holder.itemView.findViewById<TextView>(R.id.tvHomeTeam)?.text = itemData.homeTeam.name
        holder.itemView.findViewById<TextView>(R.id.tvAwayTeam)?.text = itemData.awayTeam.name
        // the last row has no divider
        if (holder.absoluteAdapterPosition == matches.lastIndex) {
            holder.itemView.findViewById<View>(R.id.view)?.hide()
        }
        // Status strings are matched exactly; any other value keeps the default score color and
        // leaves the icons as the layout set them.
        when (itemData.matchStatus) {
            "LIVE" -> {
                holder.itemView.findViewById<ImageView>(R.id.imgLive)?.show()
                holder.itemView.findViewById<TextView>(R.id.tvScore)?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.main_color))
                holder.itemView.findViewById<ImageView>(R.id.imgPlay)?.show()
            }
            "FINISHED" -> {
                holder.itemView.findViewById<TextView>(R.id.tvScore)?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white_70))

                //replay
                if(itemData.contentId.isNotEmpty() && itemData.contentType != 0) {
                    holder.itemView.findViewById<ImageView>(R.id.imgPlay)?.show()
                    holder.itemView.findViewById<ImageView>(R.id.imgPlay)?.background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_replay)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.imgPlay)?.hide()
                }
            }
            "SCHEDULED" -> {
                // A matchDate whose time part is 19:30 shows "19:30" in place of the score; text
                // that formatTime cannot parse leaves it empty.
                holder.itemView.findViewById<TextView>(R.id.tvScore)?.text = formatTime(itemData.matchDate)
                holder.itemView.findViewById<TextView>(R.id.tvScore)?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.text_popup_desc))
            }
        }
        // The channel logo is loaded with Glide only for a non-empty URL; an empty URL hides the
        // view.
        if (itemData.livetvImage.isNotEmpty()) {
            holder.itemView.findViewById<ImageView>(R.id.imgChannel)?.show()
            Glide.with(holder.itemView.context)
                .load(itemData.livetvImage)
                .into(holder.itemView.findViewById<ImageView>(R.id.imgChannel))
        } else {
            holder.itemView.findViewById<ImageView>(R.id.imgChannel)?.hide()
        }
        // Each crest goes through ImageLoader.loadSvg, with the ic_logo_empty drawable handed
        // along as its third argument.
        holder.itemView.findViewById<AppCompatImageView>(R.id.imgHomeTeam)?.let { img ->
            ImageLoader.loadSvg(img, itemData.homeTeam.crestUrl, ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_logo_empty))
        }
        holder.itemView.findViewById<AppCompatImageView>(R.id.imgAwayTeam)?.let { img ->
            ImageLoader.loadSvg(img, itemData.awayTeam.crestUrl, ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_logo_empty))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false so the RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_match, parent, false)
        return ScheduleViewHolder(inflate)
    }

    /**
     * Parses the input as "yyyy-MM-dd HH:mm" in the default locale and re-formats only the "HH:mm"
     * part. Any exception during parsing or formatting returns an empty string. Both formatters
     * are created on each call.
     */
    private fun formatTime(isoDate: String): String {
        return try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            val outputFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            val date = inputFormat.parse(isoDate)
            outputFormat.format(date ?: "")
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * The click listener is installed once, when the holder is created. On a click it checks that
     * the tag is a MatchScheduleItem with a non-empty contentId. If so, it builds EventProperties
     * with the event name and the item under "data", then passes them to CacheHolder.store. Rows
     * without a contentId do nothing when clicked.
     */
    inner class ScheduleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.setClickAction {
                if(view.tag is MatchScheduleItem && (view.tag as MatchScheduleItem).contentId.isNotEmpty()) {
                    EventProperties().apply {
                        this.eventName = "ui/ribbon/item/sport_view_item"
                        this.params["data"] = view.tag
                    }.let {
                        CacheHolder.store(it)
                    }
                }
            }
        }
    }
}
