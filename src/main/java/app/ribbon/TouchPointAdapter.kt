/*
 * Binds DetailsItem entries into poster-sized cards from item_touch_point. Each card's image is
 * the drawable named bg_touch_point_<id>, not the item's artwork. Ids 1 to 6 are shuffled once per
 * adapter instance and assigned to positions cyclically. Taps on the image go to ClickDispatcher
 * with the holder. Long presses go to RibbonLongClickListener with this adapter, the position and
 * the touch-point id.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics4.ClickDispatcher
import app.billing.ScreenUtils
import app.transport.dpToPixels
import app.ui.getResourceIdentifier
import java.util.Collections
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class TouchPointAdapter( var onItemSelected: (DetailsItem, Int, String) -> Unit,var onClickCallback:() -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The order is fixed at construction and kept for the adapter's lifetime, so rebinding a
     * position always gives the same drawable.
     */
    val touchPointIds = listOf("1", "2", "3" ,"4","5","6").apply {
        Collections.shuffle(this)
    }

    var items: ArrayList<DetailsItem> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder1: RecyclerView.ViewHolder, position: Int) {
        val holder = holder1 as TouchPointHolder
        // Positions wrap every six ids: position 7 uses index 1, so lists longer than six repeat
        // drawables.
        val id = touchPointIds[position % touchPointIds.size]
        val model = items[position]
        // Example: with 1080px from percentOfWidth and 48dp as 132px, the value is 948. itemWidth
        // is 316 and itemHeight is 316 × 1.4311926 ≈ 452.26, truncated to 452.
        val marginInPx = ScreenUtils.percentOfWidth(holder.itemView.context, 100.0).toDouble() - 48f.dpToPixels(holder.itemView.context)
        val itemWidth:Double = (marginInPx ) / 3
        val itemHeight =itemWidth* 1.4311926f
        val itemWidthInt = itemWidth.toInt()
        val itemHeightInt = itemHeight.toInt()
        var layoutParams: ViewGroup.LayoutParams? = holder.itemView.findViewById<ImageView>(R.id.iv_des)?.layoutParams
        layoutParams?.width = itemWidthInt
        layoutParams?.height = itemHeightInt
        holder.itemView.findViewById<ImageView>(R.id.iv_des)?.layoutParams = layoutParams
        holder.itemView.findViewById<ImageView>(R.id.iv_des)?.setOnClickListener (ClickDispatcher(holder))
        holder.itemView.findViewById<TextView>(R.id.tv_name)?.text =model.title

     val context = holder.itemView.context
     // The drawable is resolved by name at each bind from the shuffled id.
     val touchPointDrawable = context.getResourceIdentifier("bg_touch_point_$id", "drawable")
     holder.itemView.findViewById<ImageView>(R.id.iv_des)?.setImageResource(touchPointDrawable)

        // The long-press handler receives the bind-time position along with the id drawn for it.
        holder.itemView.findViewById<ImageView>(R.id.iv_des)?.setOnLongClickListener(RibbonLongClickListener(this@TouchPointAdapter, position, id))

    }
    /**
     * Receives onClickCallback from onCreateViewHolder. Every row is created the same way whatever
     * viewType is passed.
     */
    class TouchPointHolder(var onItemSelected: () -> Unit, itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val viewType = 0
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TouchPointHolder(
            onClickCallback,
            LayoutInflater.from(parent.context).inflate(R.layout.item_touch_point, parent, false)
        )
    }


}
