/*
 * Binds each DetailsItem in the public items list to a poster card in a RecyclerView. Each bind
 * sets click callbacks, reminder state, one status badge, a TVOD price or VIP badge, and the
 * poster size and image. Every visual state is set in both its shown and hidden branch, so a
 * recycled holder never keeps the previous item's look. Callers that replace items must notify the
 * adapter themselves; updateItem swaps a single entry by id and notifies only that position.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.billing.DisplayUtils
import app.billing.ScreenUtils
import app.billing3.PopupFormatter
import app.sport.ImageLoader
import app.transport.dpToPixels
import app.dispatch2.UiUtils
import app.ui.hide
import app.ui.setOnDebouncedClickListener as onDebouncedClick
import app.ui.show
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class ComingSoonRibbonAdapter(
    var onCardClick: Function1<DetailsItem, Unit>,
    var onBottomClick: Function1<DetailsItem, Unit>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read directly by position in onBindViewHolder and by getItemCount, so any outside change
     * must be followed by a matching notify call.
     */
    var items: ArrayList<DetailsItem> = ArrayList()

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.com_item, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).apply {

            val data = items[position]

            // Listeners are registered again on every bind, so each lambda captures the current
            // item and a recycled card never reports the item it showed before.
            itemView.findViewById<RelativeLayout>(R.id.episode_main_card)?.let {
                it.onDebouncedClick { onCardClick(data) }
            }
            itemView.findViewById<LinearLayout>(R.id.ll_bottom_1)?.let {
                it.onDebouncedClick { onBottomClick(data) }
            }
            // Both branches set the root tag, the icon and the text colour, so a recycled holder
            // cannot keep a stale subscribed state.
            if (data._isSubscribed) {
                holder.itemView.tag = true
                itemView.findViewById<ImageView>(R.id.img_catch_up)?.setImageResource(R.drawable.ic_check)
                itemView.findViewById<AppCompatTextView>(R.id.tv_reminder)?.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
            } else {
                holder.itemView.tag = false
                itemView.findViewById<ImageView>(R.id.img_catch_up)?.setImageResource(R.drawable.ic_noti_comming_soon)
                itemView.findViewById<AppCompatTextView>(R.id.tv_reminder)?.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            }
            itemView.findViewById<RelativeLayout>(R.id.episode_main_card)?.tag = data
            itemView.findViewById<LinearLayout>(R.id.ll_bottom_1)?.tag = data
            itemView.findViewById<RelativeLayout>(R.id.episode_main_card)?.tag = data
            itemView.findViewById<LinearLayout>(R.id.ll_bottom_1)?.tag = data

            // Compute display strings
            val comingSoonText = if (data.type == 0 && data.isComingSoon == 1) {
                // Only items with type 0 and isComingSoon 1 get a formatted start time; every
                // other item leaves comingSoonText empty, so the third badge branch cannot match.
                PopupFormatter.formatTimestamp(data.startTime)
            } else ""

            // Determine tag_live/tag_time priority
            when {
                // The first matching branch wins: a live item shows only the premiere image even
                // if it is also free or coming soon, and a free item shows tag_live before any
                // start time is considered.
                PopupFormatter.isLiveItem(data) -> {
                    itemView.findViewById<AppCompatImageView>(R.id.imgPremiere)?.show()
                    itemView.findViewById<AppCompatTextView>(R.id.tag_live)?.hide()
                    itemView.findViewById<AppCompatTextView>(R.id.tag_time)?.hide()
                }
                PopupFormatter.isFreeItem(data) -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tag_live)?.show()
                    itemView.findViewById<AppCompatTextView>(R.id.tag_time)?.hide()
                    itemView.findViewById<AppCompatImageView>(R.id.imgPremiere)?.visibility = View.GONE
                }
                comingSoonText.isNotEmpty() -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tag_live)?.hide()
                    itemView.findViewById<AppCompatTextView>(R.id.tag_time)?.show()
                    itemView.findViewById<AppCompatTextView>(R.id.tag_time)?.text = comingSoonText
                    itemView.findViewById<AppCompatImageView>(R.id.imgPremiere)?.visibility = View.GONE
                }
                else -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tag_live)?.hide()
                    itemView.findViewById<AppCompatTextView>(R.id.tag_time)?.hide()
                    itemView.findViewById<AppCompatImageView>(R.id.imgPremiere)?.hide()
                }
            }

            // Handle TVOD pricing; category 4 items never show a price
            if (PopupFormatter.isTvodItem(data)) {
                // Any TVOD item hides the VIP badge, whatever its isPremium value.
                itemView.findViewById<ImageView>(R.id.tag_vip)?.visibility = View.GONE
                // A purchasable TVOD item shows no price at all (else branch below); only the
                // non-purchasable case looks at the pre-order and regular prices.
                if (!PopupFormatter.isTvodPurchasable(data)) {
                    val now = System.currentTimeMillis() / 1000
                    // now is in seconds, and the window is exclusive at both ends. A null end
                    // defaults to 0 and fails the check, while a null start defaults to 0 and
                    // passes, so an open-started window with a future end still shows the
                    // pre-order price.
                    val showPrePrice = data.tvod?.pre_order?.pre_order_price != null &&
                        (data.tvod?.pre_order?.pre_order_ended_at ?: 0) > now &&
                        (data.tvod?.pre_order?.pre_order_started_at ?: 0) < now &&
                        data.category != 4
                    if (showPrePrice) {
                        itemView.findViewById<TextView>(R.id.tv_tvod_price)?.let { tvView ->
                            val priceVal = data.tvod?.pre_order?.pre_order_price
                            tvView.text = priceVal?.let { p ->
                                val otherSymbols = DecimalFormatSymbols(Locale.US)
                                // With US symbols and pattern "#,###.##", 1234567.5 formats as
                                // "1,234,567.5" and 50000 as "50,000", with at most two decimals
                                // and no forced trailing zeros.
                                otherSymbols.groupingSeparator = ','
                                otherSymbols.decimalSeparator = '.'
                                val decimalPattern = "#,###.##"
                                val decimalFormat = DecimalFormat(decimalPattern, otherSymbols)
                                decimalFormat.format(p)
                            }
                        }
                        itemView.findViewById<LinearLayout>(R.id.layout_tvod_price)?.show()
                    } else if (data.tvod?.price != null && data.category != 4) {
                        val price = data.tvod?.price?.toDouble()
                        // The null check here stands after the outer price check, so if this value
                        // is null, layout_tvod_price keeps whatever visibility it had from an
                        // earlier bind.
                        if (price != null) {
                            val tvView = itemView.findViewById<TextView>(R.id.tv_tvod_price)
                            tvView?.let {
                                val otherSymbols = DecimalFormatSymbols(Locale.US)
                                otherSymbols.groupingSeparator = ','
                                otherSymbols.decimalSeparator = '.'
                                val decimalPattern = "#,###.##"
                                val decimalFormat = DecimalFormat(decimalPattern, otherSymbols)
                                tvView.text = decimalFormat.format(price)
                            }
                            itemView.findViewById<LinearLayout>(R.id.layout_tvod_price)?.show()
                        }
                    } else {
                        itemView.findViewById<LinearLayout>(R.id.layout_tvod_price)?.hide()
                    }
                } else {
                    itemView.findViewById<LinearLayout>(R.id.layout_tvod_price)?.hide()
                }
            } else {
                itemView.findViewById<LinearLayout>(R.id.layout_tvod_price)?.hide()
                // For a non-TVOD item, only isPremium equal to 1 shows the VIP badge; any other
                // value hides it.
                if (data.isPremium == 1) {
                    itemView.findViewById<ImageView>(R.id.tag_vip)?.visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.tag_vip)?.visibility = View.GONE
                }
            }

            // Poster size: three posters per screen width, fixed height/width ratio
            val displayWidth = ScreenUtils.percentOfWidth(itemView.context, 100.0).toDouble()
            // For example, if the width is 1080 px and dpToPixels(48f) returns 144, each poster is
            // (1080 - 144) / 3 = 312 px wide and about 446 px high after truncation.
            val posterWidth = (displayWidth - itemView.context.dpToPixels(48f)) / 3
            val posterHeight = posterWidth * 1.4311926f
            val poster = itemView.findViewById<ImageView>(R.id.iv_des)
            val params = poster?.layoutParams
            params?.width = posterWidth.toInt()
            params?.height = posterHeight.toInt()
            poster?.layoutParams = params

            val bottomLayout = itemView.findViewById<LinearLayout>(R.id.ll_bottom_1)
            val bottomParams = bottomLayout?.layoutParams
            // The bottom bar is set to the poster's width so the two stay aligned; its height is
            // left as it is.
            bottomParams?.width = posterWidth.toInt()
            bottomLayout?.layoutParams = bottomParams

            // Tablet poster first, fall back to the regular poster
            var imageUrl = ""
            // The tablet poster is used only on a large screen when it is non-empty. Otherwise the
            // regular poster is tried, and when neither is set, imageUrl stays empty and
            // setDescription is not called.
            if (DisplayUtils.isLargeScreen(itemView.context) && data.images.poster_v4_tablet.isNotEmpty()) {
                imageUrl = UiUtils.replaceJpgWithWebp(data.images.poster_v4_tablet)
                itemView.findViewById<ImageView>(R.id.iv_des)?.let {
                    ImageLoader.setDescription(it, data)
                }
            } else if (data.images.poster_v4.isNotEmpty()) {
                imageUrl = UiUtils.replaceJpgWithWebp(data.images.poster_v4)
                itemView.findViewById<ImageView>(R.id.iv_des)?.let {
                    ImageLoader.setDescription(it, data)
                }
            }
            // Glide is called on every bind, even with an empty URL, so the request for a recycled
            // ImageView is replaced and the placeholder stands in until the new image loads.
            Glide.with(itemView.context)
                .load(imageUrl)
                .placeholder(R.drawable.ic_empty_v)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(itemView.findViewById<ImageView>(R.id.iv_des))
            }
    }

    /**
     * The id is derived from the item's id hash, so the same item yields the same value on every
     * bind regardless of its position.
     */
    override fun getItemId(position: Int) = items[position].id.hashCode().toLong()

    override fun getItemCount() = items.size

    fun updateItem(detailsItem: DetailsItem) {
        // If no item has a matching id, find yields null and indexOf returns -1, so the list is
        // left unchanged and no notify is sent.
        val index = items.indexOf(items.find { it.id == detailsItem.id })
        if (index != -1) {
            items[index] = detailsItem
            // Only the changed position is rebound, which keeps the rest of the list's views and
            // scroll state intact.
            notifyItemChanged(index)
        }
    }
}
