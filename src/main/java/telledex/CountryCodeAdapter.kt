/*
 * Lists countries as tappable dialing-code rows. The owner fills countries and notifies the
 * adapter, and bind stores each row's Country as its view tag. A tap reads that tag back, reports
 * the country through onCountrySelected and moves selectedPosition, redrawing both the old row and
 * the new one.
 */
package telledex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.hide
import app.ui.makeInvisible
import app.ui.setOnDebouncedClickListener
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.global.Country

class CountryCodeAdapter(
    var defaultAreaCode: String,
    val onCountrySelected: (Country) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var countries: ArrayList<Country> = arrayListOf()
    /**
     * Holds the index of the last tapped row. It only decides which rows get redrawn on a tap,
     * because the check icon in bind follows areaCodeDefault instead.
     */
    var selectedPosition = 0

    override fun getItemCount(): Int {
        return countries.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CountryCodeViewHolder).bind(countries[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // Each holder copies defaultAreaCode when it is created, so a later change to
        // defaultAreaCode does not reach holders that already exist.
        return CountryCodeViewHolder(
            defaultAreaCode,
            onCountrySelected,
            LayoutInflater.from(parent.context).inflate(R.layout.item_choose_national, parent, false),
        )
    }

    inner class CountryCodeViewHolder(
        var areaCodeDefault: String,
        var onSelected: (Country) -> Unit,
        view: View,
    ) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnDebouncedClickListener {
                val c = view.tag as? Country
                c?.let {
                    onSelected(it)
                }
                // The callback runs before this check, so tapping the row that is already selected
                // still reports its country.
                if (adapterPosition != selectedPosition) {
                    notifyItemChanged(adapterPosition)
                    notifyItemChanged(selectedPosition)
                    selectedPosition = adapterPosition
                }
            }
        }

        fun bind(data: Country) {
            // Only the row at position 0 hides its divider.
            if (position == 0) {
                itemView.findViewById<View>(R.id.divider)?.hide()
            } else {
                itemView.findViewById<View>(R.id.divider)?.show()
            }
            itemView.tag = data
            // For example, dialingCode 84 renders as "+84" and shows the check icon when
            // areaCodeDefault is "+84". Rows that do not match get makeInvisible instead of hide.
            if ("+${data.dialingCode}" == areaCodeDefault) {
                itemView.findViewById<AppCompatImageView>(R.id.icChecked)?.show()
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.icChecked)?.makeInvisible()
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvAreaCode)?.apply {
                text = "+${data.dialingCode}"
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvCountryName)?.apply {
                text = data.name
            }
            // With the holder marked non-recyclable, RecyclerView does not reuse this row for
            // another position.
            setIsRecyclable(false)
        }
    }
}
