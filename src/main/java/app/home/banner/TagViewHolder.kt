/*
 * Gives subclass holders a way to reveal one tag view per popup state. Each PopupState subtype
 * makes a specific tag or layout visible, filling in text for the scheduled time and the price.
 * The five billing states reuse the tag_vip view with different backgrounds through
 * setTagBackground. bindTags only ever sets views to visible, so on a reused holder, tags shown
 * for an earlier state stay visible.
 */
package app.home.banner

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.billing3.Finished
import app.billing3.Free
import app.billing3.PopupState
import app.billing3.Replay
import app.billing3.Unavailable
import app.billing3.Upcoming
import dorvivio.phim.tv.R

abstract class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tagIds = arrayOf(
        R.id.tag_live,
        R.id.tag_premiere,
        R.id.tag_time,
        R.id.layout_top_ten,
        R.id.tag_new,
        R.id.tag_vip,
        R.id.layout_tvod_price
        )
    fun bindTags(state: PopupState) {
        when (state) {
            is PopupState.Live -> {
                itemView.findViewById<View?>(R.id.tag_live)?.visibility = View.VISIBLE
            }

            is PopupState.Scheduled -> {
                itemView.findViewById<TextView?>(R.id.tag_time)?.apply {
                    visibility = View.VISIBLE
                    text = state.displayTime
                }
            }

            is PopupState.Ended -> {
                itemView.findViewById<View?>(R.id.layout_top_ten)?.visibility = View.VISIBLE
            }

            is PopupState.Price -> {
                // The price text view is looked up inside the price layout, so the price is set
                // only when that layout exists.
                itemView.findViewById<View>(R.id.layout_tvod_price)?.apply {
                    visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_tvod_price)?.text = state.displayPrice
                }
            }

            is PopupState.Hidden -> {
                itemView.findViewById<View?>(R.id.tag_new)?.visibility = View.VISIBLE
            }

            is PopupState.Loading -> {
                itemView.findViewById<View?>(R.id.tag_premiere)?.visibility = View.VISIBLE
            }

            is Replay -> {
                setTagBackground(R.drawable.ic_tag_family)
            }

            is Unavailable -> {
                setTagBackground(R.drawable.ic_tag_sport)
            }

            is Finished -> {
                setTagBackground(R.drawable.ic_tag_vip)
            }

            is Upcoming -> {
                setTagBackground(R.drawable.ic_type_k_plus)
            }

            is Free -> {
                setTagBackground(R.drawable.ic_tag_hbo)
            }

        }
    }
    /**
     * Shared by the five billing states: it puts the drawable on tag_vip and shows that view, and
     * does nothing when the view is missing.
     */
    fun setTagBackground(res: Int) {
        itemView.findViewById<View>(R.id.tag_vip)?.apply {
            setBackgroundResource(res)
            visibility = View.VISIBLE
        }
    }
}
