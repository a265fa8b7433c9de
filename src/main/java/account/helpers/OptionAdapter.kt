/*
 * Shows a list of options as radio buttons in a RecyclerView. The owner fills mData and notifies;
 * each bound row shows its option's name and checked state, and a tap hands that option to the
 * click callback given at construction.
 */
package account.helpers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.ui.setOnDebouncedClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject

class OptionAdapter(
    private val onItemClick: (OptionalObject) -> Unit
) : RecyclerView.Adapter<OptionAdapter.OptionViewHolder>() {

    class OptionViewHolder(val onCitySelected: (OptionalObject) -> Unit, view: View) :
        RecyclerView.ViewHolder(view)

    /**
     * Filled by the caller; the adapter itself never edits it, so whoever changes it must call a
     * notify method afterwards.
     */
    val mData = ArrayList<OptionalObject>()

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val option = mData[position]
        /**
         * The click goes through a debounced listener, so rapid repeated taps do not report the
         * same option several times.
         */
        holder.itemView.findViewById<RadioButton>(R.id.radBottomSheet).setOnDebouncedClickListener {
            holder.onCitySelected(option)
        }
        holder.itemView.findViewById<RadioButton>(R.id.radBottomSheet)?.apply {
            text = option.name
        }
        holder.itemView.findViewById<RadioButton>(R.id.radBottomSheet)?.apply {
            tag = holder.adapterPosition
        }
        holder.itemView.findViewById<RadioButton>(R.id.radBottomSheet)?.isChecked = option.isChecked

        /**
         * Making the holder non-recyclable keeps each bound row from being reused for another
         * position, so the listener and checked state set here stay with their option.
         */
        holder.setIsRecyclable(false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bottom_sheet_rad_item, parent, false)
        return OptionViewHolder(
            onItemClick, view
        )
    }

    override fun getItemCount(): Int {
        return mData.size
    }

}
