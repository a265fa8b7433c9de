/*
 * Turns each DetailsItem in items into one inflated home_thumnail_epg_item card.
 * onCreateViewHolder builds an EpgViewHolder, which sizes the thumbnail once and installs a
 * debounced click handler. onBindViewHolder then fills the card for a position: live or start-time
 * tag, VIP tag, title, thumbnail and channel logo. It also stores the model as the tag of
 * episode_main_card. The click handler reads the model back from that tag, so onItemSelected
 * always receives whatever the latest bind attached to the recycled view.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.timeunit.DateTimeUtils.formatInVietnam
import app.timeunit.DateTimeUtils.formatTimeRemaining
import app.sport.ImageLoader
import app.dispatch2.UiUtils
import app.transport.dpToPixels
import app.prefs.AppPreferences
import app.billing.DisplayUtils
import app.billing.ScreenUtils
import app.ui.hide
import app.ui.setOnDebouncedClickListener as setClickAction
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import com.bumptech.glide.load.engine.DiskCacheStrategy

class EpgAdapter(
    private val onItemSelected: (DetailsItem) -> Unit,
    var sharedPreferences: AppPreferences
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list read by the count, id and bind calls; nothing in this adapter notifies
     * RecyclerView after the list changes, so whoever fills it has to.
     */
    var items: ArrayList<DetailsItem> = ArrayList()

    override fun getItemCount(): Int = items.size

    /**
     * The id is the Int hash code of the item's id widened to Long, so it never leaves the Int
     * range.
     */
    override fun getItemId(position: Int): Long = items[position].id.hashCode().toLong()

    //Bind Data Into UI
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as EpgViewHolder
        val model = items[position]
        val itemView = viewHolder.itemView

        // This tag is the only link from the view to its model; the click handler built in
        // EpgViewHolder reads it back, so it must be rewritten on every bind.
        itemView.findViewById<android.widget.FrameLayout?>(R.id.episode_main_card)?.tag = model
        //get model EPG
        val epgStartTime = model.getLiveTvChannel().programme?.timeStart ?: 0

        // Every branch sets both tag_live and tag_time, because a recycled view may still show the
        // tags of the item it held before.
        when {

            // A live item shows only the live tag, even when its programme also has a start time.
            model.isLive == 1 -> {
                itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tag_live)?.show()
                itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tag_time)?.hide()
            }

            epgStartTime > 0 -> {
                itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tag_live)?.hide()
                itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tag_time)?.show()
                // Produces text such as "20:30, " followed by whatever formatTimeRemaining returns
                // for the same start time.
                itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tag_time)?.text = formatInVietnam(
                    epgStartTime, "HH:mm")+", "+formatTimeRemaining(epgStartTime)

            }


            else -> {
                itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tag_live)?.hide()
                itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tag_time)?.hide()
            }
        }

        TagViews.bindVipTag(
            itemView.findViewById<android.widget.ImageView?>(R.id.tag_vip),
            model.isPremium,
            model.isPremiumDisplay,
            model.hasObjectDetection
        )
    
        itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tv_title)?.text = model.title
        itemView.findViewById<androidx.appcompat.widget.AppCompatTextView?>(R.id.tv_title)?.show()
        
        // Tablet artwork is used only on a large screen and only when its URL is set; otherwise
        // thumbnail_v4 is used, and an empty string is passed when neither is set.
        val thumbnailUrl = if (DisplayUtils.isLargeScreen(itemView.context) && model.images.thumbnail_v4_tablet.isNotEmpty())
            UiUtils.replaceJpgWithWebp(model.images.thumbnail_v4_tablet)
        else if (model.images.thumbnail_v4.isNotEmpty())
            UiUtils.replaceJpgWithWebp(model.images.thumbnail_v4)
        else
            ""

        // The URL goes to glideRequest together with the ic_empty_h drawable; the result is
        // center-cropped into iv_des, whose size the view holder fixed in its init block.
        GlideKt
            .glideRequest(itemView, thumbnailUrl, R.drawable.ic_empty_h)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(itemView.findViewById<ImageView>(R.id.iv_des))
        if (model.title.isNotEmpty()) {
            itemView.findViewById<android.widget.ImageView?>(R.id.iv_des)?.let { ImageLoader.setDescription(it, model) }
        }

        
        // The light logo takes priority over the dark one; when both are null or empty the logo
        // view is hidden, so a recycled card does not keep an old channel logo.
        if (model.images.livetv_logo_light.isNullOrEmpty().not() == true) {
            itemView.findViewById<android.widget.ImageView?>(R.id.img_logo_channel)?.show()
            itemView.findViewById<android.widget.ImageView?>(R.id.img_logo_channel)?.let { ImageLoader.loadThumbnailSimple(it, model.images.livetv_logo_light) }
        } else {
            
            if (model.images.livetv_logo_dark.isNullOrEmpty().not() == true) {
                itemView.findViewById<android.widget.ImageView?>(R.id.img_logo_channel)?.show()
                itemView.findViewById<android.widget.ImageView?>(R.id.img_logo_channel)?.let { ImageLoader.loadThumbnailSimple(it, model.images.livetv_logo_dark) }
            } else {
                itemView.findViewById<android.widget.ImageView?>(R.id.img_logo_channel)?.hide()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.home_thumnail_epg_item, parent, false
        )
        return EpgViewHolder(onItemSelected, itemView)
    }

    /**
     * Keeps no per-item state: the model lives in the episode_main_card tag written by
     * onBindViewHolder.
     */
    inner class EpgViewHolder(
        private val onItemSelected: (DetailsItem) -> Unit,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        init {
            // Two cards share the screen width after 40dp of spacing. If percentOfWidth gives 1080
            // and dpToPixels(40f) gives 110, w is 485 and h is 485 × 9/16 ≈ 272.8, truncated to
            // 272 below.
            val w = (ScreenUtils.percentOfWidth(itemView.context, 100.0) - itemView.context.dpToPixels(40f)) / 2
            val h = w * (9f / 16f)


            
            // The mutated layoutParams are assigned back so the view lays out again at the new
            // 16:9 size; this runs once per holder, not per bind.
            itemView.findViewById<android.widget.ImageView?>(R.id.iv_des)?.layoutParams?.apply {
                width = w.toInt()
                height = h.toInt()
            }.also {
                itemView.findViewById<android.widget.ImageView?>(R.id.iv_des)?.layoutParams = it
            }
            // The text group gets the thumbnail's width so the title lines up with the image.
            itemView.findViewById<android.widget.LinearLayout?>(R.id.lnGroupTv)?.layoutParams?.apply {
                width = w.toInt()
            }.also {
                itemView.findViewById<android.widget.LinearLayout?>(R.id.lnGroupTv)?.layoutParams = it
            }

            
            // The click does nothing when the tag is absent or not a DetailsItem, as on a view
            // that has not been bound yet.
            itemView.setClickAction {
                itemView.findViewById<android.widget.FrameLayout?>(R.id.episode_main_card)?.tag.takeIf {
                    it is DetailsItem
                }?.let {
                    itemView.findViewById<android.widget.FrameLayout?>(R.id.episode_main_card)?.tag as? DetailsItem
                }?.let(onItemSelected)
            }
        }
    }
}
