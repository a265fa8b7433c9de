/*
 * Binds Device rows in a RecyclerView. Each row shows the device name, its last-active time with
 * an optional location, a type icon tinted by active state, the profile name, avatar and kid tag,
 * and a selection checkbox. Tapping a row's checkbox area flips both the item's isSelected flag
 * and the checkbox, then calls onDeviceSelected. It calls onSelectAllChanged only when the whole
 * list has become selected or unselected. Selection state lives on the Device objects in items and
 * is copied back to the checkbox on every bind.
 */
package app.devicemanagement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.action.ActionDispatcher
import app.common2.BaseListAdapter
import app.ribbon.GlideKt
import app.ui.setOnDebouncedClickListener
import com.google.android.material.imageview.ShapeableImageView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.device_management.Device

class DeviceListAdapter(private val actionDispatcher: ActionDispatcher) : BaseListAdapter<Device, RecyclerView.ViewHolder>() {
    /**
     * Read only in onBindViewHolder: when true each bound row's checkbox is GONE, when false it is
     * VISIBLE, so a change needs a rebind to show.
     */
    var selectionMode: Boolean = false
    /**
     * Called after each checkbox tap with the bound position and the Device whose isSelected has
     * just been flipped; the no-op default lets the adapter call it without a null check.
     */
    var onDeviceSelected: (ind:Int,item: Device) -> Unit = NoOpDeviceSelected
    /**
     * Receives the tapped item's new isSelected value, which at that moment equals the state of
     * every item in the list.
     */
    var onSelectAllChanged: (toggled:Boolean) -> Unit =   NoOpSelectAllChanged

    /**
     * Holds no view references; binding looks up each view with findViewById on itemView, and the
     * dispatcher argument is not stored.
     */
    inner class DeviceViewHolder(containerView: View, actionDispatcher: ActionDispatcher) : RecyclerView.ViewHolder(containerView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        DeviceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_device_layout, parent, false), actionDispatcher)


    /**
     * Multiplies seconds since the epoch by 1000 to get milliseconds and formats them as
     * hour:minute - day/month/year with a Vietnamese locale in the default time zone.
     */
    private fun formatTime(adapter: DeviceListAdapter, seconds: Long): String {
        val cal = Calendar.getInstance()
        cal.time = Date(seconds * 1000)
        return SimpleDateFormat("HH:mm - dd/MM/yyyy", Locale("vi")).format(cal.time)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates DeviceViewHolder, so this cast holds.
        holder as DeviceViewHolder

        when (val item = getItem(position)) {
            is Device -> {

                // The click target is the vCheckBox view, not the checkbox itself; the listener is
                // set again on every bind and captures this bind's position and item.
                holder.itemView.findViewById<View>(R.id.vCheckBox)
                    ?.setOnDebouncedClickListener {
                            holder.itemView.findViewById<AppCompatCheckBox>(R.id.cbDeviceSelected)
                                ?.run {

                                    // Both lines flip from the same old isChecked value, so the
                                    // item and the checkbox end up equal: an unchecked box gives
                                    // isSelected true and isChecked true.
                                    item.isSelected = !isChecked
                                    isChecked = !isChecked

                                }
                        onDeviceSelected(position, item)
                        // Fires only when the list is non-empty and every item shares one state.
                        // With 3 items, selecting the third passes true, clearing the only
                        // selected one passes false, and a mixed state calls nothing.
                        if((items.filter { it.isSelected }.size == items.size ||items.filter { !it.isSelected }.size == items.size) && items.isNotEmpty())
                            onSelectAllChanged(item.isSelected)
                        }
                // Restores the checkbox from the model because a recycled view keeps the check
                // state of the row it showed before.
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.cbDeviceSelected)?.isChecked = item.isSelected

                val location = item.location
                // Without a location the text is only the formatted time; otherwise the location
                // follows after " - ", giving the time, " - " and the location.
                val time =
                    if (location.isNullOrEmpty())
                        formatTime(this, item.timeActive) else formatTime(
                        this,
                        item.timeActive
                    ) + " - " + (item.location ?: "")
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvDeviceName)?.text = item.deviceName
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvDeviceTime)?.text = time

                holder.itemView.findViewById<AppCompatImageView>(R.id.ivDevice)?.run {
                    // Maps the four known deviceType strings to icons; any other value, including
                    // different casing, falls back to the undefined icon.
                    val icon = when (item.deviceType) {
                        "smarttv" -> R.drawable.ic_device_smarttv
                        "tablet" -> R.drawable.ic_tablet
                        "app" -> R.drawable.ic_device_mobile
                        "desktop" -> R.drawable.ic_device_browser
                        else -> R.drawable.ic_device_undefined
                    }

                    setImageResource(icon)
                }
                // An isActive of 1 or a true isActiveDevice tints the icon colorPrimary, and every
                // other row gets martini; both branches set a filter, so a recycled view never
                // keeps the other tint.
                if (item.isActive == 1 || item.isActiveDevice)
                    holder.itemView.findViewById<ImageView>(R.id.ivDevice)
                    ?.setColorFilter(ContextCompat.getColor(holder.itemView.context, R.color.colorPrimary))
                else
                    holder.itemView.findViewById<ImageView>(R.id.ivDevice)
                    ?.setColorFilter(ContextCompat.getColor(holder.itemView.context, R.color.martini))

                holder.itemView.findViewById<AppCompatCheckBox>(R.id.cbDeviceSelected).run {
                    if(selectionMode)
                        visibility= View.GONE
                    else visibility= View.VISIBLE
                }

                val username = item.profile.name
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvUsername)?.text = username
                val avatar = item.profile.avatarUrl
                if(avatar.isNotEmpty()){

                    // Loads the avatar cropped to a circle, with ic_avatar_default as the
                    // placeholder; the request is made only for a non-empty URL.
                    GlideKt.glideRequest(holder.itemView, avatar, R.drawable.ic_avatar_default).circleCrop()
                        .into(holder.itemView.findViewById<ShapeableImageView>(R.id.ivAvatar))
                }
                // isKid is compared with true, so a null value hides the kid tag just as false
                // does.
                holder.itemView.findViewById<FrameLayout>(R.id.ivTagKid)?.visibility= if(item.profile.isKid== true)View.VISIBLE else View.GONE

            }
        }
    }
}
