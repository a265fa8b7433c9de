/*
 * Holds one conversion row of a RecyclerView. At construction it reads the key_conversion_trigger
 * remote config string, parses it with Gson into a ConversionTrigger, and wires the register
 * button to pass this holder's adapter position to the DetailsListener.
 */
package app.ribbon

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.remoteconfig.RemoteConfigHolder
import app.ui.setOnDebouncedClickListener as setDebouncedClickListener
import com.google.gson.Gson
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.conversion_trigger.ConversionTrigger

class ConversionViewHolder(
    val itemInteraction: DetailsListener,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    var conversionTrigger: ConversionTrigger? = null
    init {
        val remoteConfig = RemoteConfigHolder.getInstance()

        // A local keeps the property to a single write, so a missing config value or any parse
        // exception leaves it null.
        var conversionTrigger: ConversionTrigger? = null
        val conversionTriggerData = remoteConfig?.getString("key_conversion_trigger")
        if (conversionTriggerData != null) {
            try {
                conversionTrigger = Gson().fromJson<ConversionTrigger>(conversionTriggerData, ConversionTrigger::class.java)
            } catch (_: Exception) {
            }
        }

        this.conversionTrigger = conversionTrigger

        itemView.findViewById<Button>(R.id.btnRegister)?.setDebouncedClickListener {
            // The position is read at click time rather than at construction, so it follows the
            // holder after rebinding.
            itemInteraction.onPositionChanged(absoluteAdapterPosition)
        }

    }
}
