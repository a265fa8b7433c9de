/*
 * Shows voting options as rows with avatar, name, optional tag text, vote button state and a video
 * entry; when mode is 2 it adds percentage, rank and rank movement. setData replaces the list,
 * refreshes the adapter and stores whether vote totals appear. Each bind reads the option plus
 * mode and showVoteCount. OptionViewHolder wires four debounced tap areas that read the bound
 * option from the row's tag and route it to the video, vote or artist callback.
 */
package app.voting.zaltevan

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.hide
import app.ui.setOnDebouncedClickListener as setDebouncedClick
import app.ui.show
import app.util2.formatCompactCount
import com.bumptech.glide.Glide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.voting.ResultOption
import dorvivio.phim.tv.shared.models.voting.Turn

class VoteOptionAdapter(
    lines: Int,
    var onSelectedVideo: (ResultOption) -> Unit,
    var onSelectedVoting: (ResultOption) -> Unit,
    var onSelectArtist: (ResultOption) -> Unit,
    var mode: Int?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var options = arrayListOf<ResultOption>()
    /**
     * Set from setData's isPrivateVote. True adds the vote total in mode 2 and hides rank
     * movement; false shows movement without totals; null shows neither totals nor movement,
     * because the two checks compare with true and false separately.
     */
    var showVoteCount : Boolean? = false

    fun setData(
        options1: ArrayList<ResultOption>,
        contentToVote: String,
        turnVoted: Turn?,
        isPrivateVote: Boolean? = false
    ) {
        // Elements are copied into the adapter's own list, so later edits to options1 do not reach
        // the rows until setData runs again.
        options.clear()
        options.addAll(options1)
        notifyDataSetChanged()
        showVoteCount = isPrivateVote
    }


    override fun getItemCount(): Int {
        return options.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as OptionViewHolder).setIsRecyclable(false)
        val item = options.get(position)
        holder.itemView.tag = item
        Glide.with(holder.itemView)
            .load(item.image)
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imgAvatarArtist))
        holder.itemView.findViewById<AppCompatImageView>(R.id.imgAvatarArtist)?.show()

        // The tag line is hidden when content is null or empty.
        if (item.content?.isNotEmpty() == true) {
            holder.itemView.findViewById<TextView>(R.id.tvTag)?.show()
            holder.itemView.findViewById<TextView>(R.id.tvTag)?.text = item.content
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvTag)?.hide()
        }
        holder.itemView.findViewById<TextView>(R.id.tvName)?.text = item.name

        // Vote image and label enabled state follows statusEnable on each bind, so a reused layout
        // never keeps a stale state.
        if (item.statusEnable) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.imageVoting).isEnabled = true
            holder.itemView.findViewById<TextView>(R.id.tvVoting).isEnabled = true
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.imageVoting).isEnabled = false
            holder.itemView.findViewById<TextView>(R.id.tvVoting).isEnabled = false
        }

        // The video entry appears only when partnerId is non-empty, the same condition the artist
        // tap handlers check.
        if (item.partnerId.isEmpty()) {
            holder.itemView.findViewById<RelativeLayout>(R.id.rlPlayVideo)?.hide()
        } else {

            holder.itemView.findViewById<RelativeLayout>(R.id.rlPlayVideo)?.show()
        }
        // Mode 1 hides the sub-message and ranking group; any mode other than 1 or 2, including
        // null, leaves those views as the layout defines them.
        when (mode) {
            2 -> {
                holder.itemView.findViewById<TextView>(R.id.tvSubMsg)?.show()
                // Example: percentVote 42 with showVoteCount true gives the bold "42%", a bar,
                // then formatCompactCount of totalVote and the label; otherwise only the bold
                // percentage.
                val textShow = if (showVoteCount == true) {
                    "<b>${item.percentVote}%</b>" + " | " + formatCompactCount(item.totalVote?.toLong()) + " bình chọn"
                } else {
                    ("<b>${item.percentVote}%</b>")
                }
                holder.itemView.findViewById<TextView>(R.id.tvSubMsg)?.text =
                    HtmlCompat.fromHtml(textShow, HtmlCompat.FROM_HTML_MODE_COMPACT)
                holder.itemView.findViewById<RelativeLayout>(R.id.groupRanking)?.show()
                holder.itemView.findViewById<TextView>(R.id.tvRankNumber)?.text = item.rank.toString()

                // A null rankChange counts as 0 and shows the unchanged marker.
                val rankChange: Int = item.rankChange ?: 0
                if (showVoteCount == false) {
                    if (rankChange == 0) {
                        holder.itemView.findViewById<View>(R.id.vNotChange)?.show()
                        holder.itemView.findViewById<TextView>(R.id.tvRankChange)?.hide()
                    } else {
                        holder.itemView.findViewById<View>(R.id.vNotChange)?.hide()
                        holder.itemView.findViewById<TextView>(R.id.tvRankChange)?.show()
                        // The absolute value is shown and the sign picks color and arrow: -3 shows
                        // "3" with the down icon, +2 shows "2" with the up icon.
                        holder.itemView.findViewById<TextView>(R.id.tvRankChange)?.text = Math.abs(rankChange).toString()
                        if (rankChange > 0) {
                            holder.itemView.findViewById<TextView>(R.id.tvRankChange)?.setTextColor(
                                Color.parseColor("#00DEFF")
                            )
                            holder.itemView.findViewById<TextView>(R.id.tvRankChange)?.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_ranking_up,
                                0,
                                0,
                                0
                            )
                        } else {
                            holder.itemView.findViewById<TextView>(R.id.tvRankChange)?.setTextColor(
                                Color.parseColor("#E74C3C")
                            )
                            holder.itemView.findViewById<TextView>(R.id.tvRankChange)?.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_ranking_down,
                                0,
                                0,
                                0
                            )
                        }
                    }
                } else {
                    holder.itemView.findViewById<View>(R.id.vNotChange)?.hide()
                    holder.itemView.findViewById<TextView>(R.id.tvRankChange)?.hide()
                }

            }
            1 -> {
                holder.itemView.findViewById<TextView>(R.id.tvSubMsg)?.hide()
                holder.itemView.findViewById<RelativeLayout>(R.id.groupRanking)?.hide()

            }
            else -> {

            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, pos: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sd_option_item, parent, false)
        return OptionViewHolder(
            onSelectedVideo,
            onSelectedVoting,
            onSelectArtist, view
        )
    }

    /**
     * Inner so click handlers read the row's tag set by the adapter's bind.
     */
    inner class OptionViewHolder(
        val onSelectedVideo: (ResultOption) -> Unit,
        val onSelectedVoting: (ResultOption) -> Unit,
        val onSelectArtist: (ResultOption) -> Unit,
        itemview: View?
    ) :
        RecyclerView.ViewHolder(
            itemview!!
        ) {
        init {
            // Video and vote taps cast the tag directly; avatar and text taps use a safe cast and
            // act only when partnerId is non-empty, so they do nothing for options without one.
            itemView.findViewById<RelativeLayout>(R.id.rlPlayVideo)?.setDebouncedClick {
                val item = itemView.tag as ResultOption
                onSelectedVideo.invoke(item)
            }
            itemView.findViewById<FrameLayout>(R.id.frAvatar)?.setDebouncedClick {
                val item = itemView.tag as? ResultOption
                if (item != null && (item.partnerId?.isNotEmpty() == true)){
                    onSelectArtist.invoke(item)
                }
            }
            itemView.findViewById<LinearLayout>(R.id.lnGroupText)?.setDebouncedClick {
                val item = itemView.tag as? ResultOption
                if (item != null && (item.partnerId?.isNotEmpty() == true)){
                    onSelectArtist.invoke(item)
                }
            }
            // The vote tap reports the option on every tap and does not check statusEnable itself.
            itemView.findViewById<RelativeLayout>(R.id.rlVoting)?.setDebouncedClick {
                val item = itemView.tag as ResultOption
                onSelectedVoting.invoke(item)
            }


        }
    }
}
