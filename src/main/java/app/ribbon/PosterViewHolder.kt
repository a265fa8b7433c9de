/*
 * Holds a poster row whose constructor sizes the R.id.iv_des image through
 * TagViews.applyScaledLayout, passing the context, a 48 dp reserve, divisor 3 and a fixed aspect
 * ratio.
 */
package app.ribbon

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.R

class PosterViewHolder(
    val interaction: DetailsListener,
    val showLabel: Boolean,
    view: View,
) : RecyclerView.ViewHolder(view) {
    init {
        TagViews.applyScaledLayout(
            view.context,
            reservedDp = 48f,
            divisor = 3,
            aspectRatio = 1.4311926f,
            view.findViewById<AppCompatImageView>(R.id.iv_des)
        )
    }
}
