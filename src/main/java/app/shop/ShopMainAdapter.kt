/*
 * Renders the shop home page as a vertical list of sections. Banner-type sections get a master
 * banner row, and every other section gets a horizontal ribbon row of products. Ribbon rows own a
 * nested ProductAdapter that binding refills. Banner rows size a promo image to the screen and
 * wire touch and click actions to the first product of the section. Product taps and title taps
 * leave the adapter as ActionWrapper messages sent to the ActionDispatcher.
 */
package app.shop

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.ActionDispatcher
import app.billing.ScreenUtils
import app.bytes.dpToPx
import app.ui.setOnDebouncedClickListener as setDebouncedClick
import com.bumptech.glide.Glide
import java.util.concurrent.CopyOnWriteArrayList
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.AdsPlacement
import dorvivio.phim.tv.shared.models.SectionVieShopWrapper
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.shop.PageRibbonItem
import dorvivio.phim.tv.shared.models.shop.ProductItem
import dorvivio.phim.tv.shared.models.shop.ProductList
import dorvivio.phim.tv.shared.models.shop.Ribbon
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class ShopMainAdapter(
    val listener: ActionDispatcher,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: CopyOnWriteArrayList<SectionVieShopWrapper> = CopyOnWriteArrayList()
    /**
     * Computed once, on first use by a banner view holder. It is the full reported screen width
     * less a zero padding, divided by one, so it equals that width.
     */
    private val itemWidth = lazy {
        val maxWidth = ScreenUtils.percentOfWidth(context, 100.0).toDouble()
        val padding = maxWidth - 0f.dpToPx(context)
        padding / 1
    }
    var scrollStates: HashMap<String, Parcelable> = HashMap()

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // 300 marks the master banner, every other section is a ribbon
        return when (item.type) {
            AdsPlacement.BANNER -> 300
            else -> 0
        }
    }

    override fun getItemId(position: Int): Long {
        // The id comes from the hash of the section id, so two sections with equal hashes share an
        // id.
        return items[position].id.hashCode().toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context).inflate(
            R.layout.shop_main_item, parent, false
        )
        return when (viewType) {
            300 -> {
                BannerViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.shop_master_banner_layout,
                        parent,
                        false
                    )
                )
            }

            else -> RibbonViewHolder(layoutInflater)
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position].data
        // Ribbon holders bind by data class. Data that is neither a PageRibbonItem nor a Ribbon
        // leaves the row's previous title and products in place.
        if (holder is RibbonViewHolder) {
            when (item) {
                is PageRibbonItem -> {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.tag = item
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = item.name
                    // The nested list is emptied at once, so a recycled row shows none of the
                    // previous ribbon's products.
                    holder.adapter.products.clear()
                    holder.adapter.notifyDataSetChanged()
                }

                is Ribbon -> {
                    // The Ribbon bind is deferred through FrameTaskQueue, so until the task runs a
                    // recycled row keeps the previous section's title, tag and products.
                    FrameTaskQueue.enqueueTask {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.tag = item
                        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text =
                            item.name
                        holder.adapter.run {
                            // A ribbon with null items gets its title, but the nested list keeps
                            // its previous products.
                            val items = item.items ?: return@run
                            this.products.clear()
                            this.products.addAll(items)
                            notifyDataSetChanged()
                        }
                    }
                }

                else -> {}
            }
        } else {
            // Banner holders bind only ProductList data, and only its first product drives the
            // image, the touch listener and both buttons.
            if (holder is BannerViewHolder && item is ProductList) {
                val items = item
                val product = items[0]
                // Without a carouselApp URL Glide is not called, so a recycled banner keeps its
                // earlier image.
                product.images
                    ?.carouselApp?.let { url ->
                        Glide.with(holder.itemView.context).load(url)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.itemView.findViewById<ImageView>(R.id.imgMasterBanner))
                    }
                holder.itemView.findViewById<ImageView?>(R.id.imgMasterBanner)?.contentDescription =
                    product.description
                // Fresh refs on each bind give the new ProductTouchListener its own mutable Long
                // holders, and that listener replaces the one set on an earlier bind.
                val downTime = kotlin.jvm.internal.Ref.LongRef()
                val debounceTime = kotlin.jvm.internal.Ref.LongRef()
                holder.itemView.findViewById<ImageView>(R.id.imgMasterBanner)
                    ?.setOnTouchListener(
                        ProductTouchListener(
                            downTime,
                            debounceTime,
                            holder,
                            this,
                            product
                        )
                    )
                holder.itemView.findViewById<TextView?>(R.id.tvActionNow)
                    ?.setDebouncedClick(
                        action = ShopUrlAction(
                            adapter = this,
                            product = product,
                            items = items
                        )
                    )
                holder.itemView.findViewById<TextView?>(R.id.tvInfoBanner)
                    ?.setDebouncedClick(action = ShopDetailAction(this, product))
            }
        }
    }


    /**
     * A product click is sent only when the title tag holds a Ribbon, and only the Ribbon branch of
     * onBindViewHolder sets one. A product click sends the (product, ribbon) pair keyed by the
     * product slug.
     */
    private inner class RibbonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each ribbon row builds its nested ProductAdapter once; onBindViewHolder refills its
         * products rather than swapping adapters.
         */
        val adapter = ProductAdapter(onItemSelected = onItemSelected@{ item ->
            val ribbon = view.findViewById<AppCompatTextView>(R.id.tv_title)?.tag as? Ribbon
                ?: return@onItemSelected
            val payload = Pair(item, ribbon)
            listener.dispatch(
                ActionWrapper(
                    "ui/ribbon/item/shop_detail_item",
                    payload,
                    item.productSlug
                )
            )
        })

        init {
            view.findViewById<RecyclerView>(R.id.rv_shop_item)?.run {
                // PREVENT_WHEN_EMPTY holds back scroll-state restoration of the nested list until
                // the adapter has items. This matters because Ribbon contents arrive later through
                // FrameTaskQueue.
                this@RibbonViewHolder.adapter.stateRestorationPolicy =
                    RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
                adapter = this@RibbonViewHolder.adapter
            }
            view.findViewById<RecyclerView>(R.id.rv_shop_item)?.layoutManager =
                LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            // The title tap sends whatever the tag holds, a Ribbon or a PageRibbonItem, as both
            // payload and key. Before any bind the tag is null.
            view.findViewById<AppCompatTextView>(R.id.tv_title)?.setDebouncedClick {
                val ribbon = view.findViewById<AppCompatTextView>(R.id.tv_title)?.tag
                listener.dispatch(
                    ActionWrapper(
                        "ui/ribbon/item/shop_more_item",
                        ribbon,
                        ribbon
                    )
                )
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            val maxWidth = itemWidth.value
            val params = view.findViewById<ImageView>(R.id.imgMasterBanner).layoutParams
            params.width = maxWidth.toInt()
            // The height keeps a 375:538 width-to-height ratio. A 1080 px width gives 538 * 1080 /
            // 375 = 1549.44, truncated to 1549 px.
            params.height = (538 * maxWidth / 375).toInt()
            view.findViewById<ImageView>(R.id.imgMasterBanner).layoutParams = params
        }
    }
}
