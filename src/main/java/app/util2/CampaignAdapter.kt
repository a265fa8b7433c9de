/*
 * Shows ResultCampaign entries as checkable buttons and tracks one checked index in
 * selectedPosition. onCreateViewHolder inflates each row and passes the onItemSelected callback to
 * its holder. onBindViewHolder sets the text, checks the button whose position equals
 * selectedPosition, and picks a background and width by whether the row is first, last or in
 * between. A tap stores the new index and rebinds every row so only one looks checked, then
 * reports the item and index to the callback.
 */
package app.util2

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.transport.dpToPixels
import app.ui.setOnDebouncedClickListener
import app.ui.hide
import kotlinx.android.synthetic.main.zaltevan_campaign_item.view.*
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.voting.ResultCampaign

class CampaignAdapter(
    var columns: Int,
    var onItemSelected: (ResultCampaign, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replacing or editing this list does not notify the adapter, so the caller must do that for
     * the change to show.
     */
    var items: ArrayList<ResultCampaign> = ArrayList()
    var selectedPosition: Int = 0

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CampaignViewHolder).run {
            val suggest = items[position]

            // The tag keeps the bound item, so the click listener, set once per holder in init,
            // reports whatever item the recycled view shows now.
            itemView.radCampaign?.tag = suggest
            itemView.radCampaign?.text = suggest.name
            itemView.radCampaign?.buttonDrawable = null
            itemView.radCampaign?.isChecked =
                holder.absoluteAdapterPosition == selectedPosition

            if (itemView.radCampaign?.isChecked == true) {
                itemView.radCampaign.setTextAppearance(R.style.DorviVioTextAppearance_Bold)
                itemView.radCampaign.setTextColor(Color.parseColor("#47370D"))
            } else {
                itemView.radCampaign.setTextAppearance(R.style.DorviVioTextAppearance_Regular)
                itemView.radCampaign.setTextColor(Color.parseColor("#FFFFFF"))
            }

            // Reset on every bind, because a recycled holder may have hidden this view while it
            // held the last row.
            itemView.view?.visibility = View.VISIBLE
            if (absoluteAdapterPosition == 0) {
                itemView.radCampaign.setBackgroundResource(R.drawable.bg_start)
            } else {
                if (absoluteAdapterPosition == items.size - 1) {
                    itemView.radCampaign?.setBackgroundResource(R.drawable.bg_end)
                    itemView.view?.hide()
                } else {
                    itemView.radCampaign?.setBackgroundResource(R.drawable.bg_center)
                }
            }

            // Example: if dpToPixels(218F) gives 436F, first and middle rows get 436 / 3 ≈ 145.3,
            // which toInt cuts to 145, and the last row uses dpToPixels(86F). With a single item,
            // the first branch wins, so it gets the start width and background.
            val width = if (holder.absoluteAdapterPosition == 0) {
                (itemView.context.dpToPixels(218F) / 3)
            } else if (holder.absoluteAdapterPosition == items.size - 1) {
                itemView.context.dpToPixels(86F)
            } else {
                (itemView.context.dpToPixels(218F) / 3)
            }
            val params = itemView.radCampaign?.layoutParams
            params?.width = width.toInt()
            // The params are assigned back so that the new width is applied to the view.
            itemView.radCampaign?.layoutParams = params
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.zaltevan_campaign_item, parent, false)
        return CampaignViewHolder(onItemSelected, view)
    }

    override fun getItemCount(): Int = items.size

    inner class CampaignViewHolder(
        var onItemSelected: (ResultCampaign, Int) -> Unit,
        itemView: View
    ) :
        RecyclerView.ViewHolder(itemView) {
        init {
            itemView.radCampaign?.setOnDebouncedClickListener {
                // The last row gets bg_select_end here; if the selection changed, the rebind from
                // notifyDataSetChanged then sets it back to bg_end.
                if (absoluteAdapterPosition == 0) {
                    itemView.radCampaign?.setBackgroundResource(R.drawable.bg_start)
                } else if (absoluteAdapterPosition == items.size - 1) {
                    itemView.radCampaign.setBackgroundResource(R.drawable.bg_select_end)
                } else {
                    itemView.radCampaign?.setBackgroundResource(R.drawable.bg_center)
                }

                if (absoluteAdapterPosition != selectedPosition) {
                    selectedPosition = absoluteAdapterPosition
                    notifyDataSetChanged()
                }

                // This runs even when the tapped row was already selected, so a repeated tap
                // reports the same item again.
                onItemSelected((itemView.radCampaign.tag as ResultCampaign), selectedPosition)

                itemView.radCampaign.setTypeface(null, Typeface.BOLD)
            }
        }
    }
}
