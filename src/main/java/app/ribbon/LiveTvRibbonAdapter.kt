/*
 * Shows a list of DetailsItem as thumbnail cards in a RecyclerView. onCreateViewHolder inflates
 * the card layout and wraps it in an ItemViewHolder, which sizes the thumbnail once.
 * onBindViewHolder stores the item in the card's tag, shows or hides the live badge, binds the
 * TVOD tags and loads the thumbnail. A click reads the item back from that tag, so the item passed
 * to onItemSelected is always the one bound last to that view.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.billing.DisplayUtils
import app.billing.ScreenUtils
import app.prefs.AppPreferences
import app.ui.setOnDebouncedClickListener
import app.sport.ImageLoader
import app.dispatch2.UiUtils
import app.transport.dpToPixels
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.android.synthetic.main.home_thumb_live_tv_small_item.view.*
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class LiveTvRibbonAdapter(
    var onItemSelected: (DetailsItem) -> Unit,
    val preferenceStorage: AppPreferences
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var ribbonItems = arrayListOf<DetailsItem>()

    inner class ItemViewHolder(
        var onItemSelected: (DetailsItem) -> Unit,
        itemView: View
    ) :
        RecyclerView.ViewHolder(itemView) {
        init {
            // Width is half of the value returned for 100 percent of the screen width, less 40dp.
            // For example, if that value is 1080px and 40dp is 120px, the card is (1080 - 120) / 2
            // = 480px wide and 270px high.
            val availableWidth =
                (ScreenUtils.percentOfWidth(itemView.context, 100.0) - itemView.context.dpToPixels(40f))
            val width = availableWidth / 2
            val layoutParams = itemView.iv_des.layoutParams
            layoutParams.width = width.toInt()
            // 16:9 thumbnail
            layoutParams.height = (0.5625f * width).toInt()
            // The changed params are assigned back, so the view lays itself out again at the new
            // size.
            itemView.iv_des.layoutParams = layoutParams

            itemView.setOnDebouncedClickListener {
                // A click is ignored when the tag is missing or is not a DetailsItem, for example
                // before the first bind. Otherwise the cast on the next line cannot fail.
                itemView.episode_main_card.tag as? DetailsItem
                    ?: return@setOnDebouncedClickListener
                onItemSelected.invoke(itemView.episode_main_card.tag as DetailsItem)
            }
        }
    }

    /**
     * The id is the hash code of the item's id, so two different ids with the same hash give the
     * same item id.
     */
    override fun getItemId(position: Int): Long {
        return ribbonItems[position].id.hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return ribbonItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder, whatever the
        // view type.
        val itemviewholder = holder as ItemViewHolder
        val model = ribbonItems[position]

        val mainCard = itemviewholder.itemView.episode_main_card
        // A recycled view keeps its old tag, so the tag has to be set again on every bind to match
        // the current item.
        mainCard?.tag = model

        // Only isLive == 1 shows the badge. Any other value hides it, which also clears a badge
        // left behind by an earlier item.
        if (model.isLive == 1) {
            itemviewholder.itemView.tag_live?.visibility =
                View.VISIBLE
        } else {
            itemviewholder.itemView.tag_live?.visibility =
                View.GONE
        }

        TagViews.bindTvodInfo(
            itemviewholder.itemView,
            model,
            preferenceStorage.isVipUser()
        )

        // The tablet thumbnail is used only on a large screen and only when it is non-empty.
        // Otherwise the phone thumbnail is used, and an empty URL is passed when that is empty
        // too.
        val thumbUrl = if (DisplayUtils.isLargeScreen(itemviewholder.itemView.context) &&
            model.images.thumbnail_v4_tablet.isNotEmpty()
        ) {
            UiUtils.replaceJpgWithWebp(model.images.thumbnail_v4_tablet)
        } else {
            if (model.images.thumbnail_v4.isNotEmpty()) UiUtils.replaceJpgWithWebp(model.images.thumbnail_v4) else ""
        }
        // ic_empty_h is passed to the request as its placeholder drawable. DiskCacheStrategy.ALL
        // caches both the original image and the transformed one.
        GlideKt.glideRequest(itemviewholder.itemView, thumbUrl, R.drawable.ic_empty_h)
            .centerCrop().diskCacheStrategy(
                DiskCacheStrategy.ALL
                ).into(itemviewholder.itemView.iv_des)

        // setDescription runs only when shortDescription is non-null and non-empty.
        model.shortDescription
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                ImageLoader.setDescription(itemviewholder.itemView.iv_des, model)
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val itemview = LayoutInflater.from(parent.context)
            .inflate(R.layout.home_thumb_live_tv_small_item, parent, false)
        return ItemViewHolder(onItemSelected, itemview)
    }

}
