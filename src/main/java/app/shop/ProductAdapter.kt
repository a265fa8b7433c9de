/*
 * Shows product posters in a RecyclerView and reports taps through the given callback. Each poster
 * is sized to a third of the screen width less a 48 dp margin. Binding stores the product in the
 * row view's tag, and the view holder's debounced click reads that tag back. A tap therefore
 * delivers the product most recently bound to that row.
 */
package app.shop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.billing.ScreenUtils
import app.bytes.dpToPx
import app.ui.setOnDebouncedClickListener as setDebouncedClick
import com.bumptech.glide.Glide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.shop.ProductItem
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class ProductAdapter(
    private var onItemSelected: (ProductItem) -> Unit,
    private val showVipBadge: Boolean = true
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var products: ArrayList<ProductItem> = ArrayList()
    override fun getItemId(position: Int): Long {
        // The id comes from the hash of the product id, so two products whose ids hash alike share
        // an id.
        return products[position].id.hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ProductViewHolder
        val item = products[position]

        holder.itemView.tag = item
        // A product without a poster URL skips the Glide load, so a recycled row keeps whatever
        // image it showed before.
        item.images?.poster?.let { url ->
            Glide.with(holder.itemView.context)
                .load(url)
                .placeholder(if (showVipBadge) R.drawable.ic_empty_v else -1)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_des))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context).inflate(R.layout.shop_main_item_v, parent, false)
        return ProductViewHolder(onItemSelected, layoutInflater)
    }

    override fun getItemCount(): Int {
        return products.size
    }

    private inner class ProductViewHolder(
        private var onItemSelected: (ProductItem) -> Unit,
        view: View,
    ) : RecyclerView.ViewHolder(view) {

        init {
            val context = view.context
            val imageView = view.findViewById<ImageView>(R.id.iv_des)
            val viewWidth = ScreenUtils.percentOfWidth(context, 100.0).toDouble()
            // With a reported width of 1080 px and 48 dp equal to 144 px, each poster is (1080 -
            // 144) / 3 = 312 px wide and 1.4311926 * 312, truncated to 446 px, tall.
            val maxWidth = (viewWidth - 48f.dpToPx(context)) / 3
            val params = imageView.layoutParams
            params.width = maxWidth.toInt()
            // poster height follows a fixed height-to-width ratio
            params.height = (1.4311926f * maxWidth).toInt()


            imageView.layoutParams = params

            view.setDebouncedClick {
                onItemSelected(view.tag as ProductItem)
            }
        }
    }
}
