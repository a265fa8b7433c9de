/*
 * Binds a list of DetailsItem entries into landscape thumbnail cards inflated from
 * artist_rv_thumb, two cards across the screen. onCreateViewHolder passes the constructor's click
 * callback into each ArtistThumbHolder. When a card is tapped, onBindViewHolder's click handler
 * calls that callback with the item and the holder's current position. Callers fill the public
 * items list and must send the adapter's change notifications themselves, because nothing in this
 * class calls them.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.billing.DisplayUtils
import app.billing.ScreenUtils
import app.dispatch2.UiUtils
import app.prefs.AppPreferences as UserSession
import app.sport.ImageLoader
import app.transport.dpToPixels
import app.ui.setOnDebouncedClickListener as animateAndRun
import app.ui.show
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class ArtistThumbAdapter(var  onItemClick: Function2<DetailsItem, Int, Unit>, var host: UserSession
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: ArrayList<DetailsItem> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The id's hashCode is widened to Long, so two different ids with equal hashes get the same
     * item id. RecyclerView only relies on this value when stable ids are enabled.
     */
    override fun getItemId(position: Int): Long {
        return items[position].id.hashCode().toLong()
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ArtistThumbHolder
        val model = items[position]

        // The bound model is stored as the card's tag so other code holding only the view can
        // reach the item. The safe call skips this when the layout has no episode_main_card.
        holder.itemView.findViewById<ViewGroup>(R.id.episode_main_card)?.tag = model

        // The VIP badge depends on the item's VIP type, its premium display flag and its
        // object-detection flag.
        TagViews.bindVipTag(holder.itemView.findViewById<AppCompatImageView>(R.id.tag_vip),model.isPremium, model.isPremiumDisplay, model.hasObjectDetection)

        TagViews.bindTags(holder.itemView,model.tagsDisplay,model.hasObjectDetection)
        val ranking = model.ranking
        val layoutTopTen = holder.itemView.findViewById<FrameLayout>(R.id.layout_top_ten)
        val tagNew = holder.itemView.findViewById<AppCompatTextView>(R.id.tag_new)
        TagViews.toggleTagByRange(ranking, layoutTopTen, tagNew, model.isNew)

        // The position comes from absoluteAdapterPosition when the tap happens, not from the
        // bind-time position. After inserts or removals it therefore reports where the card is
        // now, or RecyclerView.NO_POSITION (-1) if the holder has already been removed.
        holder.itemView.findViewById<ConstraintLayout>(R.id.episode_main_card)?.run {
            animateAndRun {
                holder.onItemSelected.invoke (model, holder.absoluteAdapterPosition)

            }
        }
        // Example: if percentOfWidth(context, 100.0) gives 1080px and 40dp is 110px,
        // availableWidth is 970. itemWidth is then 485 and itemHeight is 485 × 0.5625 = 272.8,
        // which toInt truncates to 272.
        var availableWidth = ScreenUtils.percentOfWidth(holder.itemView.context, 100.0) - 40f.dpToPixels(holder.itemView.context)
        val itemWidth = availableWidth / 2

        val itemHeight = itemWidth * 0.5625f
        // Unlike the other lookups this one is not null-safe, so the layout must contain iv_des or
        // binding throws.
        val layoutParams: ViewGroup.LayoutParams = holder.itemView.findViewById<AppCompatImageView>(R.id.iv_des).layoutParams
        // The title is given the same width as the image, so its text never spreads wider than the
        // thumbnail.
        var txtTittleAdjust: ViewGroup.LayoutParams? = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.layoutParams
        txtTittleAdjust?.width = itemWidth.toInt()
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.layoutParams =txtTittleAdjust
        layoutParams.width = itemWidth.toInt()
        layoutParams.height = itemHeight.toInt()
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_des)?.layoutParams =  layoutParams

        // On large screens the tablet thumbnail is preferred when it is non-empty. Otherwise the
        // normal thumbnail is used, and if both are empty the URL stays empty.
        val url = when {
            DisplayUtils.isLargeScreen(holder.itemView.context) && model.images.thumbnail_v4_tablet.isNotEmpty()  -> UiUtils.replaceJpgWithWebp(model.images.thumbnail_v4_tablet)
            model.images.thumbnail_v4.isNotEmpty() -> UiUtils.replaceJpgWithWebp(model.images.thumbnail_v4)
            else -> ""
        }


        // Glide.with(context) ties the request to that context's lifecycle. DiskCacheStrategy.ALL
        // caches both the downloaded data and the center-cropped result.
        Glide.with(holder.itemView.context).load(url).placeholder(R.drawable.ic_empty_h).
        centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .diskCacheStrategy(
                DiskCacheStrategy.ALL
            )
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_des))


        // Both branches reset every field they touch because holders are recycled. A card that
        // earlier showed a title must have its text, visibility and content description cleared
        // when the new item has none.
        if (model.title.length > 0){
            ImageLoader.setDescription(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_des),model)
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.show()
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = model.title
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_des)?.contentDescription = null
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text = ""
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.visibility = View.GONE
        }



    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.artist_rv_thumb, parent, false)
        return ArtistThumbHolder(onItemClick,view)
    }

    /**
     * Only carries the click callback that onBindViewHolder invokes.
     */
    inner class ArtistThumbHolder(var onItemSelected: (DetailsItem, Int) -> Unit, itemView: View): RecyclerView.ViewHolder(itemView) {

    }


}
