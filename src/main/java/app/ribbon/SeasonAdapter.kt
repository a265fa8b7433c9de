/*
 * Lists seasons in a bottom sheet, one text row each, and reports a tapped season through
 * onItemSelected. Row styling follows defaultId: the matching season is white, 20sp and bold, and
 * the others are white_70 at 16sp. selectedPosition starts at 0 and only decides which two rows
 * are rebound after a tap. The caller fills seasons.
 */
package app.ribbon

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.setOnDebouncedClickListener as setDebouncedClick
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.detailvod.Season

internal class SeasonAdapter(
    private var defaultId: String,
    var onItemSelected: (item: Season) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var seasons = arrayListOf<Season>()
    private var selectedPosition = 0

    override fun getItemCount() = seasons.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SeasonViewHolder).run {
            seasons[position].let { item ->
                itemView.findViewById<AppCompatTextView>(R.id.tvBottomSheet)?.run {
                    // The click listener set in the holder finds this row's season through this
                    // tag.
                    tag = item
                }

                if (item.id == defaultId) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvBottomSheet)?.setTextColor(itemView.resources.getColor(R.color.white))
                    itemView.findViewById<AppCompatTextView>(R.id.tvBottomSheet)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    itemView.findViewById<AppCompatTextView>(R.id.tvBottomSheet)?.setTypeface(null, Typeface.BOLD)
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvBottomSheet)?.setTextColor(itemView.resources.getColor(R.color.white_70))
                    itemView.findViewById<AppCompatTextView>(R.id.tvBottomSheet)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                }

                // An empty title leaves whatever text the row already shows.
                if (item.title.isNotEmpty()) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvBottomSheet)?.text = item.title
                }
            }

            // Marks the holder as not recyclable, so it is not handed back for another position
            // while the flag is off.
            setIsRecyclable(false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SeasonViewHolder(defaultId, onItemSelected, LayoutInflater.from(parent.context).inflate(R.layout.bottom_sheet_season_item, parent, false))

    inner class SeasonViewHolder(
        var defaultId: String,
        private var onItemSelected: (item: Season) -> Unit,
        view: View
    ) : RecyclerView.ViewHolder(view) {

        init {
            itemView.findViewById<AppCompatTextView>(R.id.tvBottomSheet)?.run {
                setDebouncedClick {
                    onItemSelected(itemView.findViewById<AppCompatTextView>(R.id.tvBottomSheet).tag as Season)
                    // When a different row is tapped, both that row and the previous
                    // selectedPosition row are rebound, and then the index moves. For example,
                    // tapping row 2 while selectedPosition is 0 rebinds rows 2 and 0 and stores 2.
                    // Rebinding restyles by defaultId, which a tap does not change.
                    if (adapterPosition != selectedPosition) {
                        this@SeasonAdapter.notifyItemChanged(adapterPosition)
                        this@SeasonAdapter.notifyItemChanged(selectedPosition)
                        selectedPosition = adapterPosition
                    }
                }
            }
        }
    }
}
