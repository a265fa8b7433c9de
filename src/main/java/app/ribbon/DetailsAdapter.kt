/*
 * Shows DetailsItem cards in a list and reports a tapped card, with its position, through
 * onItemSelected. Every card gets a width and height that are computed once per adapter. For type
 * 0 items, onBindViewHolder gathers ranking, new, access, schedule and TVOD tags, sorts them with
 * OrderComparator, merges them into one tag per slot and binds those through the holder. TagViews
 * draws the tags for all other types. The card's tag carries the bound item from onBindViewHolder
 * to the click listener, and each bind ends by loading the card's thumbnail.
 */
package app.ribbon

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.billing.DisplayUtils
import app.billing3.Finished
import app.billing3.Free
import app.billing3.PopupFormatter
import app.billing3.PopupState
import app.billing3.Replay
import app.billing3.TagDisplay
import app.billing3.Unavailable
import app.billing3.Upcoming
import app.billing3.OrderComparator
import app.home.banner.TagViewHolder
import app.prefs.AppPreferences as UserSession
import app.sport.ImageLoader
import app.ui.setOnDebouncedClickListener as setDebouncedClick
import app.util2.formatCurrency
import com.bumptech.glide.Glide
import java.util.Locale
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class DetailsAdapter(
    var onItemSelected: (item: DetailsItem, index: Int) -> Unit,
    myWatchedRibbon: Boolean,
    val context: Context,
    var userSession: UserSession? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items = arrayListOf<DetailsItem>()

    /**
     * Both sizes are computed the first time a view holder is built, from the adapter's context,
     * and every later card reuses them.
     */
    private val widthPx by lazy(ItemWidthProvider(this))
    private val heightPx by lazy(ItemHeightProvider(this))

    /**
     * This class is inner so that it can read the adapter's widthPx and heightPx when it sizes its
     * card.
     */
    inner class DetailsViewHolder(
        var onItemSelected: (item: DetailsItem, index: Int) -> Unit,
        itemView: View
    ) : TagViewHolder(itemView) {
        init {
            // The listener is set once per holder and reads the item from the card's tag, which
            // each bind rewrites. A card whose tag is not a DetailsItem ignores the click, and the
            // index passed is the adapter position at click time.
            itemView.findViewById<ConstraintLayout>(R.id.episode_main_card)?.setDebouncedClick {
                val item = itemView.findViewById<ConstraintLayout>(R.id.episode_main_card)?.tag as? DetailsItem
                item?.let {
                    onItemSelected.invoke(item, absoluteAdapterPosition)
                }
            }
            // Every card gets the same width and height, and toInt cuts the Double sizes down to
            // whole pixels, e.g. 412.8 becomes 412.
            val mainCard = itemView.findViewById<ConstraintLayout>(R.id.episode_main_card)
            val layoutParams = mainCard?.layoutParams
            if (layoutParams != null) {
                layoutParams.width = widthPx.toInt()
            }
            if (layoutParams != null) {
                layoutParams.height = heightPx.toInt()
            }
            val mainCard2 = itemView.findViewById<ConstraintLayout>(R.id.episode_main_card)
            mainCard2?.layoutParams = layoutParams
            // iv_des is sized through TagViews with the same arguments that ItemHeightProvider
            // uses for the card height.
            TagViews.applyScaledLayout(
                itemView.context,
                32f,
                2,
                0.5625f,
                itemView.findViewById<AppCompatImageView>(R.id.iv_des)
            )
        }
    }

    /**
     * A null list leaves the items and the view as they are. Any other list, even an empty one,
     * replaces all items and redraws every row.
     */
    fun setItems(data: List<DetailsItem>?) {
        data?.let { source ->
            this.items.clear()
            this.items.addAll(source)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        val item = items[position]
        return item.id.hashCode().toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DetailsViewHolder(
            onItemSelected,
            LayoutInflater.from(parent.context).inflate(R.layout.main_item_h, parent, false)
        )

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = (holder as DetailsViewHolder)
        val item = items[position]
        // The tag is set again on every bind, so a tap on a recycled card reports the item it
        // shows now.
        viewHolder.itemView.findViewById<ConstraintLayout>(R.id.episode_main_card).tag = item
        // Type 0 items build their tags here, and every other type hands tag drawing to TagViews
        // in the else branch.
        if (item.type == 0) {
            val loginState = userSession?.isLoggedIn()
            val ranking = item.ranking
            // Only rankings from 1 to 10 get a ranking tag, e.g. 10 gets one, while 0 and 11 do
            // not.
            val rankingTag = if (ranking in 1..10) {
                TagDisplay.RankingTagDisplay()
            } else {
                TagDisplay.NoTagDisplay
            }
            val newTag = if (item.isNew == 1) TagDisplay.NewTagDisplay() else TagDisplay.NoTagDisplay
            // The premium tag shows only when a session says the user is logged out. With no
            // userSession the state is null, which is not false, so no access tag is added.
            val accessTag = if (loginState == false) {
                if (item.isPremium == 1) {
                    val hiddenTag = TagDisplay.HiddenTagDisplay()
                    // Both sides are lowercased with Locale.ROOT, so case does not matter, e.g.
                    // "vip hbo" matches "VIP HBO". A value that matches nothing leaves the hidden
                    // tag with no top-left entry.
                    val premiumTag = item.isPremiumDisplay.lowercase(Locale.ROOT)
                    when (premiumTag) {
                        "VIP Content".lowercase(Locale.ROOT) -> hiddenTag.topLeftTag =
                            Finished
                        "VIP HBO".lowercase(Locale.ROOT) -> hiddenTag.topLeftTag =
                            Free
                        "VIP K+".lowercase(Locale.ROOT) -> hiddenTag.topLeftTag =
                            Upcoming
                        "VIP SPORT".lowercase(Locale.ROOT) -> hiddenTag.topLeftTag =
                            Unavailable
                        "VIP FAMILY".lowercase(Locale.ROOT) -> hiddenTag.topLeftTag =
                            Replay
                        else -> {
                        }
                    }
                    hiddenTag
                } else {
                    TagDisplay.NoTagDisplay
                }
            } else {
                TagDisplay.NoTagDisplay
            }
            val scheduleTags: Array<TagDisplay> = if (item.type == 0) {
                // This is the current time in seconds, the unit in which startTime and the
                // pre-order bounds are compared.
                val nowSec = System.currentTimeMillis() / 1000
                // The order of the branches matters: a start time in the future wins over the live
                // and premiere flags, e.g. a live item that starts later shows UpComing, not
                // OnTime. A null startTime counts as 0, so the first branch, with its non-null
                // assertion, runs only when startTime is set and lies ahead.
                val scheduleTag = when {
                    (item.startTime ?: 0L) > nowSec -> {
                        if (item.isPremiere == 1) {
                            TagDisplay.ScheduleTag.ReleaseTagLoading(
                                null,
                                PopupState.Loading,
                                null
                            )
                        } else {
                            TagDisplay.ScheduleTag.UpComing(
                                null,
                                PopupState.Scheduled(PopupFormatter.formatTimestamp(item.startTime!!)),
                                null
                            )
                        }
                    }
                    item.isPremiere == 1 -> {
                        TagDisplay.ScheduleTag.ReleaseTagLoading(
                            null,
                            PopupState.Loading,
                            null
                        )
                    }
                    item.isLive == 1 -> {
                        TagDisplay.ScheduleTag.OnTime(null, PopupState.Live(false), null)
                    }
                    else -> {
                        TagDisplay.NoTagDisplay
                    }
                }

                // A purchased TVOD item shows Owned before any price. Otherwise the pre-order
                // price shows only strictly inside its window, and outside that window the rent
                // price is used if it is set.
                val tvodTag = if (PopupFormatter.isTvodItem(item)) {
                    when {
                        PopupFormatter.isPurchased(item) -> {
                            TagDisplay.ScheduleTag.ReleaseTag.Owned
                        }
                        // For example, with a start of 100, an end of 200 and now at 150, the
                        // pre-order price shows. When now reaches 200, the item falls through to
                        // the rent price.
                        item.tvod?.pre_order != null &&
                                (item.tvod?.pre_order?.pre_order_ended_at ?: 0L) > nowSec &&
                                (item.tvod?.pre_order?.pre_order_started_at ?: 0L) < nowSec &&
                                item.tvod!!.pre_order!!.pre_order_price != null -> {
                            TagDisplay.ScheduleTag.ReleaseTag.SalesTag.PreOrder(
                                PopupState.Price(item.tvod?.pre_order?.pre_order_price!!.formatCurrency())
                            )
                        }
                        item.tvod?.price != null -> {
                            TagDisplay.ScheduleTag.ReleaseTag.SalesTag.Rent(
                                PopupState.Price(item.tvod?.price!!.formatCurrency())
                            )
                        }
                        else -> TagDisplay.NoTagDisplay
                    }
                } else {
                    TagDisplay.NoTagDisplay
                }
                arrayOf(scheduleTag, tvodTag)
            } else {
                emptyArray<TagDisplay>()
            }
            // The ranking, new and access tags are joined with the schedule and TVOD tags, and
            // this list is sorted and merged below.
            val arr = arrayListOf<TagDisplay>()
            arr.add(rankingTag)
            arr.add(newTag)
            arr.add(accessTag)
            arr.addAll(scheduleTags)
            val tags = arr.toTypedArray<TagDisplay>()
            if (tags.size > 1) {
                tags.sortWith(OrderComparator())
            }
            // Later tags in sort order overwrite earlier ones in the same slot
            val mixTag: TagDisplay = TagDisplay.HiddenTagDisplay()
            tags.forEach {
                if (it.topLeftTag != null) {
                    mixTag.topLeftTag = it.topLeftTag
                }
                if (it.topRightTag != null) {
                    mixTag.topRightTag = it.topRightTag
                }
                if (it.centerTag != null) {
                    mixTag.centerTag = it.centerTag
                }
            }
            // Every tag view is hidden first, so tags left over from an earlier bind of this
            // recycled view do not stay visible.
            viewHolder.tagIds.forEach {
                viewHolder.itemView.findViewById<View?>(it)?.visibility = View.GONE
            }
            if (mixTag !is TagDisplay.NoTagDisplay) {
                mixTag.topLeftTag?.let {
                    viewHolder.bindTags(it)
                }
                mixTag.topRightTag?.let {
                    viewHolder.bindTags(it)
                }
                mixTag.centerTag?.let {
                    viewHolder.bindTags(it)
                }
            }
        } else {
            // Other types take their tags from item.tagsDisplay and their TVOD info from TagViews.
            // The login state is passed as it is and is null when no session is set.
            viewHolder.itemView.apply {
                TagViews.bindTags(
                    this,
                    item.tagsDisplay,
                    item.hasObjectDetection
                )
            }
            viewHolder.itemView.apply {
                TagViews.bindTvodInfo(
                    this,
                    item,
                    userSession?.isLoggedIn()
                )
            }
            // TagViews shows or hides the top-ten frame and the new tag based on the ranking and
            // the isNew flag.
            val ranking = item.ranking
            val layoutTopTen = viewHolder.itemView.findViewById<FrameLayout>(R.id.layout_top_ten)
            val tagNew = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tag_new)
            TagViews.toggleTagByRange(ranking, layoutTopTen, tagNew, item.isNew)
        }
        // The tablet thumbnail is used only on large screens when it is non-empty. Otherwise the
        // phone thumbnail is used, else an empty path. Every ".jpg" is replaced, e.g. "a.jpg" becomes
        // "a.webp".
        val path =
            if (DisplayUtils.isLargeScreen(viewHolder.itemView.context) && item.images.thumbnail_v4_tablet.length > 0) {
                item.images.thumbnail_v4_tablet.replace(".jpg", ".webp")
            } else if (item.images.thumbnail_v4.length > 0) {
                item.images.thumbnail_v4.replace(".jpg", ".webp")
            } else {
                ""
            }
        // ic_empty_h shows until the thumbnail loads into iv_des.
        Glide.with(viewHolder.itemView).load(path).placeholder(R.drawable.ic_empty_h)
            .into(viewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_des))
        viewHolder.itemView.findViewById<AppCompatImageView?>(R.id.iv_des)?.let { ImageLoader.setDescription(it, item) }
    }
}
