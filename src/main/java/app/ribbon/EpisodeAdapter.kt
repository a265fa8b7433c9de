/*
 * Binds DetailsItem rows into horizontal cards inflated from main_item_h, each with an image, tag
 * badges and a top-ten or new label. Binding stores the item as the tag of the episode_main_card
 * view. The click listener, set once per holder, reads that tag back. A recycled holder therefore
 * reports the item it was last bound to, together with its current adapter position. The caller
 * fills the public items list.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.sport.ImageLoader
import app.billing.DisplayUtils
import app.prefs.AppPreferences
import app.ui.setOnDebouncedClickListener as setDebouncedClick
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

internal class EpisodeAdapter(
    var onItemSelected: (item: DetailsItem, position: Int) -> Unit,
    isBackDrop: Boolean,
    private var detailsHost: AppPreferences,
    sectionHeight: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items = arrayListOf<DetailsItem>()

    override fun getItemCount() = items.size
    /**
     * Comes from the hash of the item id, so two items with equal ids give the same value.
     */
    override fun getItemId(position: Int) = items[position].id.hashCode().toLong()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as EpisodeViewHolder).run {
            items[position]?.let { item ->
                itemView.findViewById<ConstraintLayout>(R.id.episode_main_card)?.tag = item

                TagViews.bindVipTag(itemView.findViewById<ImageView>(R.id.tag_vip), item.isPremium, item.isPremiumDisplay, item.hasObjectDetection)
                TagViews.bindTags(itemView, item.tagsDisplay, item.hasObjectDetection)

                // Picks the image: a non-empty poster_v4 on a large screen, otherwise a non-empty
                // thumbnail_v4, otherwise an empty URL with ic_empty_h as the placeholder. For
                // example "p/1.jpg" becomes "p/1.webp", and replace swaps every ".jpg" in the
                // string, not only the suffix.
                GlideKt.glideRequest(
                    itemView,
                    when {
                        DisplayUtils.isLargeScreen(itemView.context) && item.images.poster_v4.isNotEmpty() -> item.images.poster_v4.replace(".jpg", ".webp")
                        item.images.thumbnail_v4.isNotEmpty() -> item.images.thumbnail_v4.replace(".jpg", ".webp")
                        else -> ""
                    },
                    R.drawable.ic_empty_h,
                ).into(itemView.findViewById<ImageView>(R.id.iv_des))

                itemView.findViewById<ImageView>(R.id.iv_des)?.let {
                    ImageLoader.setDescription(it, item)
                }

                itemView.findViewById<AppCompatTextView>(R.id.tag_new).let { newEpLabel ->
                    TagViews.toggleTagByRange(
                        itemGenresSize = item.ranking,
                        target1 = itemView.findViewById<FrameLayout>(R.id.layout_top_ten),
                        target2 = newEpLabel,
                        category = item.isNew
                    )
                }
            }
        }
    }

    /**
     * The holder captures onItemSelected as it is at creation, so reassigning the property later
     * does not reach holders that already exist.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EpisodeViewHolder(onItemSelected, LayoutInflater.from(parent.context).inflate(R.layout.main_item_h, parent, false))

    inner class EpisodeViewHolder(
        private var onItemSelected: (item: DetailsItem, position: Int) -> Unit,
        view: View
    ) : RecyclerView.ViewHolder(view) {

        init {
            itemView.findViewById<ConstraintLayout>(R.id.episode_main_card)?.run {
                // The click reads the tag each time rather than capturing an item, because the
                // same holder is rebound to other items over its life.
                setDebouncedClick {
                    onItemSelected(
                        itemView.findViewById<ConstraintLayout>(R.id.episode_main_card).tag as DetailsItem,
                        absoluteAdapterPosition
                    )
                }
            }
            // Sizing runs once per holder because all of its inputs are constants; 0.5625 is 9/16.
            TagViews.applyScaledLayout(
                context = itemView.context,
                reservedDp = 32f,
                divisor = 2,
                aspectRatio = 0.5625f,
                view = itemView.findViewById<ImageView>(R.id.iv_des),
            )
        }
    }
}
