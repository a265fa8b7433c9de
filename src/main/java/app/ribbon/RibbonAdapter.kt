/*
 * Shows a mixed list of DetailsItem entries and native ads in a RecyclerView, with one layout for
 * items and another for everything else. Item rows get a title, a type icon and a thumbnail whose
 * ".jpg" is rewritten to ".webp". Ad rows bind either a Google Mobile Ads NativeAd or a vallavik
 * NativeAd. A click on an item row reads the DetailsItem that binding stored in the row's tag, so
 * binding must run before that row can report a click. The attached RecyclerView is held weakly,
 * set on attach and cleared on detach.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.billing.DisplayUtils
import app.sport.ImageLoader
import app.ui.setOnDebouncedClickListener as setOnDebouncedClick
import com.bumptech.glide.Glide
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import java.lang.ref.WeakReference
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class RibbonAdapter(
    var clickListener: (Any, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Elements that are neither DetailsItem nor one of the two NativeAd types get the ad layout
     * but are left unbound.
     */
    var items = ArrayList<Any>()
    var recyclerRef: WeakReference<RecyclerView> = WeakReference(null)

    override fun getItemCount() = items.size

    /**
     * Items with equal ids share a stable id, while every other row uses its position, so that
     * row's id changes when it moves.
     */
    override fun getItemId(position: Int): Long =
        if (items[position] is DetailsItem) (items[position] as DetailsItem).id.hashCode().toLong()
        else position.toLong()

    /**
     * Type 0 selects the item layout in onCreateViewHolder, and type 1 selects the ad layout.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position] is DetailsItem) 0
        else 1

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A weak reference keeps the adapter from holding the RecyclerView reachable.
        recyclerRef = WeakReference(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            ItemHolder(clickListener, LayoutInflater.from(parent.context).inflate(R.layout.search_mostest_item, parent, false))
        } else {
            AdHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_mostest_ad_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        if (item is DetailsItem && holder is ItemHolder) {
            // ItemHolder's click listener casts this tag back to DetailsItem.
            holder.itemView.tag = item
            holder.itemView.findViewById<TextView>(R.id.tv_des)?.text = item.title

            // On a large screen with tablet thumbnail "x/a.jpg", the url becomes "x/a.webp";
            // replace rewrites every ".jpg", and an empty result means both thumbnails were empty.
            val imageUrl = when {
                DisplayUtils.isLargeScreen(holder.itemView.context) && (item.images.thumbnail_v4_tablet.length ?: 0) > 0 ->
                    item.images.thumbnail_v4_tablet.replace(".jpg", ".webp")
                (item.images.thumbnail_v4.length ?: 0) > 0 ->
                    item.images.thumbnail_v4.replace(".jpg", ".webp")
                else -> ""
            }

            // Type 0 gets the live-stream icon, 5 the channel icon, and any other value the play
            // icon.
            val typeIcon = when (item.type) {
                0 -> R.drawable.ic_search_live_stream
                5 -> R.drawable.ic_search_chanel
                else -> R.drawable.ic_search_play
            }

            holder.itemView.findViewById<ImageView>(R.id.img_type)?.background =
                ContextCompat.getDrawable(holder.itemView.context, typeIcon)

            // ic_empty_v is passed alongside the url and is used when it is empty.
            GlideKt.glideRequest(holder.itemView, imageUrl, R.drawable.ic_empty_v)
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_des))

            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_des)?.let {
                ImageLoader.setDescription(it, item)
            }
        }

        if (holder is AdHolder && item is NativeAd) {
            holder.itemView.findViewById<TextView>(R.id.tv_ad_des)?.text = item.headline

            // Only the first ad image is loaded.
            if (item.images.isNotEmpty()) {
                val imageView = holder.itemView.findViewById<View>(R.id.ad_image) as? AppCompatImageView
                imageView?.let {
                    holder.itemView.findViewById<NativeAdView>(R.id.native_ad_view)?.imageView = it
                    Glide.with(it.context)
                        .load(item.images[0].drawable)
                        .into(it)
                }
            }

            // Making the whole row the call-to-action view lets a tap anywhere count as an ad
            // click, and the asset views are assigned before setNativeAd registers the ad.
            holder.itemView.findViewById<NativeAdView>(R.id.native_ad_view)?.callToActionView = holder.itemView
            holder.itemView.findViewById<NativeAdView>(R.id.native_ad_view)?.setNativeAd(item)
        }

        // This ad type is not registered with a NativeAdView; its clicks go through AdClickHandler
        // instead.
        if (holder is AdHolder && item is io.vallavik.sdk.adnetwork.ads.NativeAd) {
            holder.itemView.findViewById<TextView>(R.id.tv_ad_des)?.text = item.title

            // A null or empty url skips image loading, leaving whatever the view already shows.
            item.mainImageUrl?.let { url ->
                if (url.length > 0) {
                    holder.itemView.findViewById<NativeAdView>(R.id.native_ad_view)
                        ?.findViewById<AppCompatImageView>(R.id.ad_image)
                        ?.let { imageView ->
                            ImageLoader.loadThumbnailSimple(imageView, url)
                        }
                }
            }

            holder.itemView.setOnDebouncedClick(action = AdClickHandler(item, holder))
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerRef.clear()
    }

    inner class ItemHolder(
        var onItemSelected: (DetailsItem, Int) -> Unit,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnDebouncedClick {
                // absoluteAdapterPosition is RecyclerView.NO_POSITION (-1) when the row is no
                // longer bound to an adapter position.
                onItemSelected(itemView.tag as DetailsItem, absoluteAdapterPosition)
            }
        }
    }

    /**
     * Only marks rows that use the ad layout; all binding happens in onBindViewHolder.
     */
    inner class AdHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
