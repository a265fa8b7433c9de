/*
 * Renders live-stream and pay-per-item cards, one home_thumnail_livestreeam_item view per
 * DetailsItem in items. onBindViewHolder picks one badge (premiere image, live tag, start-time tag
 * or none) through the PopupFormatter checks. For items PopupFormatter.isTvodItem accepts it then
 * shows a price label; the rest get the VIP tag. It also sizes and loads the thumbnail on every
 * bind and always hides the title. The bound model is kept as the tag of episode_main_card, and
 * the click handler set up in RibbonViewHolder reads it from there for onItemSelected.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.billing3.PopupFormatter
import app.sport.ImageLoader
import app.dispatch2.UiUtils
import app.transport.dpToPixels
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import app.prefs.AppPreferences
import app.billing.DisplayUtils
import app.billing.ScreenUtils
import app.ui.hide
import app.ui.setOnDebouncedClickListener as setClickAction
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import com.bumptech.glide.load.engine.DiskCacheStrategy

class LiveStreamRibbonAdapter(
    private val onItemSelected: (DetailsItem) -> Unit,
    var sharedPreferences: AppPreferences?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for the count, id and bind calls; nothing in this adapter notifies RecyclerView
     * when it changes.
     */
    var items: ArrayList<DetailsItem> = ArrayList()

    override fun getItemCount(): Int = items.size

    /**
     * The id is the Int hash code of the item's id widened to Long.
     */
    override fun getItemId(position: Int): Long = items[position].id.hashCode().toLong()

    //Bind Data Into UI
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewHolder = holder as RibbonViewHolder
        val model = items[position]
        val itemView = viewHolder.itemView

        // The click handler in RibbonViewHolder reads this tag back, so it must be set on every
        // bind before the view can be clicked.
        itemView.findViewById<FrameLayout?>(R.id.episode_main_card)?.tag = model

        // Only items with type 0 and isComingSoon 1 get a start-time text; every other item gets
        // an empty string, which rules out the time-tag branch below.
        val isPreOrder = (model.type == 0 &&
                model.isComingSoon == 1)
        val timeText = when {
            isPreOrder -> PopupFormatter.formatTimestamp(model.startTime)
            else -> ""
        }

        when {
            // Branch order sets priority: a live item gets the premiere image even if it is also
            // free or has a start time, and a free item gets the live tag before any start time is
            // considered. Every branch sets all three badge views, so recycled cards drop stale
            // badges.
            PopupFormatter.isLiveItem(model) -> {
                itemView.findViewById<androidx.appcompat.widget.AppCompatImageView?>(R.id.imgPremiere)?.visibility = View.VISIBLE
                itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tag_live)?.hide()
                itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tag_time)?.hide()
            }
            PopupFormatter.isFreeItem(model) -> {
                itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tag_live)?.show()
                itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tag_time)?.hide()
                itemView.findViewById<androidx.appcompat.widget.AppCompatImageView?>(R.id.imgPremiere)?.visibility = View.GONE
            }
            timeText.isNotEmpty() -> {
                itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tag_live)?.hide()
                itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tag_time)?.show()
                itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tag_time)?.text = timeText
                itemView.findViewById<androidx.appcompat.widget.AppCompatImageView?>(R.id.imgPremiere)?.visibility = View.GONE
            }
            else -> {
                itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tag_live)?.hide()
                itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tag_time)?.hide()
                itemView.findViewById<androidx.appcompat.widget.AppCompatImageView?>(R.id.imgPremiere)?.visibility = View.GONE
            }
        }

        
        // Pay-per-item cards show a price label instead of the VIP tag; all other cards hide the
        // price layout and bind the VIP tag.
        if (PopupFormatter.isTvodItem(model)) {
            itemView.findViewById<android.widget.ImageView?>(R.id.tag_vip)?.visibility = View.GONE

            
            // is purchasable
            if (PopupFormatter.isTvodPurchasable(model)) {
                // When PopupFormatter.isTvodPurchasable is true, no price is shown.
                itemView.findViewById<android.widget.LinearLayout?>(R.id.layout_tvod_price)?.hide()
            } else {
                // Seconds since the epoch, the unit the pre-order window bounds are compared in.
                val currentTime = System.currentTimeMillis() / 1000
                // Shadows the isPreOrder above; here it only means a pre_order object exists.
                val isPreOrder = model.tvod?.pre_order != null

                // The pre-order branch needs started_at < now < ended_at, both strict. A missing
                // bound counts as 0, so a null ended_at fails and falls through to the regular
                // price.
                if (isPreOrder && (model.tvod?.pre_order?.pre_order_ended_at ?: 0) > currentTime
                    && (model.tvod?.pre_order?.pre_order_started_at ?: 0) < currentTime) {
                    // Inside the window with no pre-order price, the label is hidden rather than
                    // falling back to the regular price.
                    if (model.tvod!!.pre_order!!.pre_order_price != null) {
                        // pre order
                        itemView.findViewById<android.widget.TextView?>(R.id.tv_tvod_price)?.apply {
                            text = model.tvod!!.pre_order!!.pre_order_price?.let { price ->
                                val otherSymbols = DecimalFormatSymbols(Locale.US)
                                otherSymbols.decimalSeparator = ','
                                otherSymbols.groupingSeparator = '.'
                                // Uses '.' for grouping, ',' for decimals and at most two decimal
                                // places: 150000 becomes "150.000" and 12500.5 becomes "12.500,5".
                                DecimalFormat("#,###.##", otherSymbols).format(price)
                            }
                        }
                        itemView.findViewById<android.widget.LinearLayout?>(R.id.layout_tvod_price)?.show()
                    } else {
                        itemView.findViewById<android.widget.LinearLayout?>(R.id.layout_tvod_price)?.hide()
                    }
                } else  if (model.tvod?.price != null ) {
                    // purchase
                    model.tvod?.price?.let { price ->
                        itemView.findViewById<android.widget.TextView?>(R.id.tv_tvod_price)?.apply {
                            val otherSymbols = DecimalFormatSymbols(Locale.US)
                            otherSymbols.decimalSeparator = ','
                            otherSymbols.groupingSeparator = '.'
                            // Same format as the pre-order price, applied after converting to
                            // Double, so 99000 shows as "99.000".
                            text = DecimalFormat("#,###.##", otherSymbols).format(price.toDouble())
                        }
                        itemView.findViewById<android.widget.LinearLayout?>(R.id.layout_tvod_price)?.show()
                    }
                } else {
                    // With no pre-order window and no regular price, the label stays hidden.
                    itemView.findViewById<android.widget.LinearLayout?>(R.id.layout_tvod_price)?.hide()
                }
            }
        } else {
            itemView.findViewById<android.widget.LinearLayout?>(R.id.layout_tvod_price)?.hide()
            TagViews.bindVipTag(
                itemView.findViewById<android.widget.ImageView?>(R.id.tag_vip),
                model.isPremium,
                model.isPremiumDisplay,
                model.hasObjectDetection
            )
        }

        // Half-width card with a 16:9 thumbnail
        val w = (ScreenUtils.percentOfWidth(itemView.context, 100.0) - itemView.context.dpToPixels(40f)) / 2
        // If percentOfWidth gives 1080 and dpToPixels(40f) gives 110, w is 485 and h ≈ 272.8, so
        // the thumbnail becomes 485 × 272 after truncation.
        val h = w * (9f / 16f)
        // Sizing runs on every bind here, unlike EpgViewHolder, which does it once in init;
        // assigning layoutParams back makes the view lay out again.
        itemView.findViewById<android.widget.ImageView?>(R.id.iv_des)?.layoutParams?.apply {
            width = w.toInt()
            height = h.toInt()
        }.also {
            itemView.findViewById<android.widget.ImageView?>(R.id.iv_des)?.layoutParams = it
        }
        // The title width matches the thumbnail even though the title is hidden right after.
        itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tv_title)?.layoutParams?.apply {
            width = w.toInt()
        }.also {
            itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tv_title)?.layoutParams = it
        }

        itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tv_title)?.hide()
        
        // Tablet artwork is chosen only on a large screen with a non-empty tablet URL; otherwise
        // thumbnail_v4 is used, and an empty string when neither is set.
        val thumbnailUrl = if (DisplayUtils.isLargeScreen(itemView.context) && model.images.thumbnail_v4_tablet.isNotEmpty())
            UiUtils.replaceJpgWithWebp(model.images.thumbnail_v4_tablet)
        else if (model.images.thumbnail_v4.isNotEmpty())
            UiUtils.replaceJpgWithWebp(model.images.thumbnail_v4)
        else
            ""

        // The URL and the ic_empty_h drawable go to glideRequest; the image is center-cropped into
        // iv_des at the size set just above.
        GlideKt
            .glideRequest(itemView, thumbnailUrl, R.drawable.ic_empty_h)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(itemView.findViewById<ImageView>(R.id.iv_des))
        // The description is applied to iv_des only for items with a non-empty title.
        if (model.title.isNotEmpty()) {
            itemView.findViewById<android.widget.ImageView?>(R.id.iv_des)?.let { ImageLoader.setDescription(it, model) }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.home_thumnail_livestreeam_item, parent, false
        )
        return RibbonViewHolder(onItemSelected, itemView)
    }

    /**
     * Holds no model of its own; clicks resolve the item from the episode_main_card tag set in
     * onBindViewHolder.
     */
    inner class RibbonViewHolder(
        private val onItemSelected: (DetailsItem) -> Unit,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Clicks are debounced; a missing tag, or one that is not a DetailsItem, makes the click
         * do nothing, and otherwise the tag is read again and cast before reaching onItemSelected.
         */
        init {
            //click listener on item
            itemView.setClickAction {
                itemView.findViewById<android.widget.FrameLayout?>(R.id.episode_main_card)?.tag.takeIf {
                    it is DetailsItem
                }?.let {
                    itemView.findViewById<android.widget.FrameLayout?>(R.id.episode_main_card)?.tag as DetailsItem
                }?.let(onItemSelected)
            }
        }

    }

}
