/*
 * Binds IndexingVideoObject items to item_product rows in two modes. Product mode, set by
 * setItems, shows the thumbnail, brand logo, brand name, product name and formatted price. Brand
 * mode, set by setBrandItems, shows the thumbnail and the item name in tvBrandName. In product
 * mode with showFooter, the last position shows the tvLastItem footer in place of its content.
 * Each bind sets the row width from the screen width and attaches a click that reports the
 * position and brand logo URL.
 */
package app.talrilin.product

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.bytes.dpToPx
import app.ui.hide
import app.ui.makeInvisible
import app.ui.setOnDebouncedClickListener as setDebouncedClickListener
import app.ui.show
import app.util2.formatCurrency
import com.bumptech.glide.Glide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.video_indexing.IndexingVideoObject

/**
 * showFooter is read on every bind, so changing it only affects rows bound afterward;
 * clickCallback receives the position and the brand thumbnail URL, or "" when there is none.
 */
class ProductAdapter(
    var showFooter: Boolean,
    val clickCallback: (Int,String) -> Unit
) :
    RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {
    private var items: List<IndexingVideoObject> = emptyList()
    /**
     * Switches to product mode and rebinds every row, which also brings back the footer when
     * showFooter is set.
     */
    fun setItems(listData: List<IndexingVideoObject>){
        this.showBrandInfo = true
        this.items = listData
        notifyDataSetChanged()
    }
    /**
     * Shows featured brands: showBrandInfo goes false, and every row is rebound.
     */
    fun setBrandItems(listData: List<IndexingVideoObject>){
        this.showBrandInfo = false
        this.items = listData
        notifyDataSetChanged()
    }
    /**
     * Chooses the layout in onBindViewHolder; only setItems and setBrandItems change it.
     */
    private var showBrandInfo: Boolean = true;

    inner class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view)
    override fun getItemCount(): Int = items.size
    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val org = items[position]
        val params = holder.itemView.layoutParams as? RecyclerView.LayoutParams
        // The footer takes the last position, so with 5 items and showFooter set, only items 0 to
        // 3 show their data.
        if (showBrandInfo && position == items.size - 1 && showFooter) {
            holder.itemView.findViewById<ConstraintLayout>(R.id.contentItem)?.let {
                it.makeInvisible()
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvLastItem)?.let {
                it.show()
            }
        } else {
            // Rows are recycled, so every view is set both ways here; a row that was a footer must
            // get its content back.
            holder.itemView.findViewById<ConstraintLayout>(R.id.contentItem)?.let {
                it.show()
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvLastItem)?.let {
                it.makeInvisible()
            }
            holder.itemView.findViewById<AppCompatImageView>(R.id.imageProduct)?.let {
                Glide.with(holder.itemView)
                    .load(org.thumbnailUrl)
                    .placeholder(R.drawable.img_placeholder_video_indexing)
                    .error(R.drawable.img_placeholder_video_indexing)
                    .into(it)
            }
            // Product mode hides the brand-name text and fills the product block.
            if (showBrandInfo) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvBrandName)?.let {
                    it.hide()
                }
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.layoutContentProduct)?.let {
                    it.show()
                }
                holder.itemView.findViewById<AppCompatImageView>(R.id.imageLogoBrandOfProduct)
                    ?.let {
                        Glide.with(holder.itemView)
                            .load(org.props?.brand?.thumbnailUrl)
                            .placeholder(R.drawable.img_placeholder_video_indexing)
                            .error(R.drawable.img_placeholder_video_indexing)
                            .into(it)
                    }
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvBrandOfProduct)?.let {
                    it.text = org.props?.brand?.name
                }
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvNameOfProduct)?.let {
                    it.text = org.name
                }
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvPriceOfProduct)?.let {
                    val text = org.props?.price?.formatCurrency()
                    it.text = text
                }
            } else {
                // Brand mode hides the product block and shows the item name as the brand name.
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.layoutContentProduct)?.let {
                    it.hide()
                }
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvBrandName)?.let {
                    it.show()
                }
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvBrandName)?.let {
                    it.text = org.name

                }
            }
        }

        // Width example: 1080 px screen at 2.75 density, padding 32 dp becomes 88 px, usable 992,
        // then 992 / 4.15 gives 239 px.
        if (params != null) {
            // Size each item so that about four fit across the screen width
            val context = holder.itemView.context
            val dm = holder.itemView.resources.displayMetrics
            val widthPx = dm.widthPixels
            val padding = 32f.dpToPx(context)
            val usable = widthPx - padding
            val finalWidth = (usable / 4.15f).toInt()
            params.width = finalWidth
            holder.itemView.layoutParams = params
        }

        // The listener is set again on each bind and captures this position, so a footer row also
        // reports its own position.
        holder.itemView.setDebouncedClickListener {
            clickCallback(position,org.props?.brand?.thumbnailUrl ?: "")
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ProductViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
        return ProductViewHolder(itemView)
    }

}
