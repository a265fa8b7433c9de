/*
 * Shows a ribbon of poster cards, one for each DetailsItem in items. Each bind stores its item in
 * the poster image's tag and fills the VIP, genre and top-ten or new tags through TagViews. It
 * also loads poster_v4 with Glide. The holder reads that tag when the image is clicked and passes
 * the item to onItemSelected, so a card must be bound before a click can work.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.sport.ImageLoader
import app.prefs.AppPreferences as UserSession
import app.ui.setOnDebouncedClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class PosterRibbonAdapter(
    var onItemSelected: (item: DetailsItem) -> Unit,
    var sharedPreferences: UserSession
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items = arrayListOf<DetailsItem>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as PosterRibbonAdapter.PosterViewHolder
        // Indexes items directly, so position must be within items.
        val detailsItem = items[position]

        // The click listener set up in PosterViewHolder finds the bound item through this tag, and
        // rebinding a recycled holder overwrites it.
        viewHolder.itemView.findViewById<ImageView>(R.id.iv_des)?.tag = detailsItem
        TagViews.bindVipTag(
            itemView = viewHolder.itemView.findViewById(R.id.tag_vip),
            vipType = detailsItem.isPremium,
            isPremiumDisplay = detailsItem.isPremiumDisplay,
            objectDetection = detailsItem.hasObjectDetection
        )

        TagViews.bindTags(
            itemView = viewHolder.itemView,
            itemGenres = detailsItem.tagsDisplay,
            objectDetection = detailsItem.hasObjectDetection
        )

        // DiskCacheStrategy.ALL keeps both the source and the decoded image in the disk cache; the
        // placeholder shows until the poster arrives.
        Glide.with(viewHolder.itemView.context).load(detailsItem.images.poster_v4)
            .placeholder(R.drawable.ic_empty_v)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(viewHolder.itemView.findViewById<ImageView>(R.id.iv_des))

        // setDescription runs only for items with a non-empty title; otherwise this bind leaves
        // the image's description untouched.
        if (detailsItem.title.isNotEmpty()) {
            viewHolder.itemView.findViewById<ImageView>(R.id.iv_des)
                ?.let { item ->
                    ImageLoader.setDescription(
                        item,
                        detailsItem
                    )
                }
        }
        val ranking = detailsItem.ranking
        val topTenLayout = viewHolder.itemView.findViewById<FrameLayout>(R.id.layout_top_ten)
        val tagNew = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tag_new)
        // Top 10 tag, else the new tag
        TagViews.toggleTagByRange(
            itemGenresSize = ranking,
            target1 = topTenLayout,
            target2 = tagNew,
            category = detailsItem.isNew
        )
    }

    /**
     * The item id is the hash of the item's id, so equal ids give equal item ids; RecyclerView
     * uses it only when hasStableIds is on.
     */
    override fun getItemId(position: Int): Long {
        return items[position].id.hashCode().toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Each holder takes onItemSelected when it is created, so reassigning the adapter's
        // property later does not reach holders that already exist.
        return PosterViewHolder(onItemSelected, LayoutInflater.from(parent.context).inflate(R.layout.ribbon_poster_item, parent, false))
    }

    inner class PosterViewHolder(
        var onItemSelected: (item: DetailsItem) -> Unit,
        itemView: View
    ) :
        RecyclerView.ViewHolder(itemView) {

        init {
            // Sizes the card once per holder rather than per bind, through
            // TagViews.applyScaledLayout with the given reservedDp, divisor and aspectRatio.
            itemView.findViewById<RelativeLayout>(R.id.episode_main_card).apply {
                TagViews.applyScaledLayout(
                    context = itemView.context,
                    reservedDp = 40.0f,
                    divisor = 2,
                    aspectRatio = 2.0f,
                    view = this
                )
            }
            // The listener is attached once and reads the item from the image's tag at click time,
            // so it acts on whichever item was bound last.
            itemView.findViewById<ImageView>(R.id.iv_des)?.let { img ->
                img.setOnDebouncedClickListener(
                    action = {
                        val item = itemView.findViewById<ImageView>(R.id.iv_des).tag as DetailsItem
                        onItemSelected(item)
                    })
            }
        }
    }
}
