/*
 * Lists related products as thumbnail cards in a RecyclerView and reports taps through the given
 * callback. Binding stores the related product in the card image's tag, loads its thumbnail with
 * Glide and sets the card description. Each view holder is created once per inflated row and
 * attaches a debounced click to that same image, which reads the tag back. A tap therefore
 * delivers the product most recently bound to that card.
 */
package app.shop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.sport.ImageLoader
import app.ui.setOnDebouncedClickListener as setDebouncedClick
import com.bumptech.glide.Glide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.shop.RelatedProduct
import com.bumptech.glide.load.engine.DiskCacheStrategy

class RelatedProductAdapter(
    private var onItemSelected: (RelatedProduct) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var products: ArrayList<RelatedProduct> = ArrayList()
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as RelatedProductViewHolder
        val item = products[position]
        // The tag must sit on the card image itself, because the click listener reads it from
        // there and not from the row view.
        holder.itemView.findViewById<ImageView>(R.id.episode_main_card).tag = item
        Glide.with(holder.itemView.context)
            .load(item.images.thumbnail)
            .placeholder(R.drawable.ic_empty_h)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(
                holder.itemView.findViewById<ImageView>(R.id.episode_main_card))
        ImageLoader.setDescription(
            holder.itemView.findViewById<ImageView>(R.id.episode_main_card), item)

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val layoutInflater: LayoutInflater =
            LayoutInflater.from(
                parent.context)
        return RelatedProductViewHolder(
            onItemSelected,
            layoutInflater.inflate(
                R.layout.shop_related_product_item,
                parent, false)
        )
    }

    override fun getItemCount(): Int {
        // The row count follows products directly. Callers that change its contents must notify
        // the adapter themselves.
        return products.size
    }

    internal inner class RelatedProductViewHolder(
        private var onItemSelection: (RelatedProduct) -> Unit,
        view: View,
    ) : RecyclerView.ViewHolder(view) {
        init {
            view.findViewById<ImageView>(R.id.episode_main_card)
                .setDebouncedClick {
                    onItemSelection(
                        view.findViewById<ImageView>(R.id.episode_main_card).tag as RelatedProduct)
                }
        }
    }
}
