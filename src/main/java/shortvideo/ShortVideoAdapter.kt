/*
 * Binds a vertical list of short-video rows, each a ShortVideoItem carrying either details,
 * content data or episode data, and wires each row's player controls, description and action
 * buttons. onCreateViewHolder picks one of two row layouts by OS version and device brand, and
 * onBindViewHolder fills the row from whichever data branch the item has, then re-attaches every
 * click handler. Adapter-wide fields (hasDetails, isLoading, selectedPosition, defaultTitle,
 * episodeTags, episodeDescription) are set from outside or during binding and read by every row.
 * They must be set before a bind for that bind to show them. The inner holder drives the
 * collapsible description and the play, pause and indicator visibility, based on the player
 * controller's state.
 */
package shortvideo

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.billing3.PopupFormatter
import app.player.sheets.ActionClickListener
import app.transport.DimensUtil
import app.ui.hide
import app.ui.makeInvisible
import app.ui.show
import java.util.Locale
import ui.widget.OnLayoutOnceListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.ShortButton
import dorvivio.phim.tv.customview.ShowMoreTextView
import dorvivio.phim.tv.shared.models.linkplay.ShortVideoItem
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import com.google.android.exoplayer2.ui.TimeBar

class ShortVideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /** Read by the rows' Java listeners. */
        const val DEFAULT_INDEX = 0
    }

    @JvmField
    val items = arrayListOf<ShortVideoItem>()
    /**
     * Index of the current row. Episode rows show episodeTags only when their position equals this
     * index.
     */
    @JvmField
    var selectedPosition = 0

    /**
     * Appends at the end and notifies just the new range. The start index is computed after the
     * append: with 5 rows and 3 new ones the size becomes 8, so the range starts at 8 - 3 = 5.
     */
    fun addItems(items: List<ShortVideoItem>) {
        this.items.addAll(items)
        notifyItemRangeInserted(this.items.size - items.size, items.size)
    }

    /**
     * Inserts at toIndex. An out-of-range index throws inside addAll before anything is added or
     * notified; the exception is only printed, so the list and the view stay unchanged.
     */
    fun insertItems(toIndex: Int, items: List<ShortVideoItem>) {
        try {
            this.items.addAll(toIndex, items)
            notifyItemRangeInserted(toIndex, items.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast is always satisfied because onCreateViewHolder only ever creates
        // ShortVideoViewHolder.
        holder as ShortVideoViewHolder
        val item = items[position]
        if (item.detailsItem != null) {
            // Once a details row is bound, this flag stays true for the adapter, and
            // toggleDescription in every holder reads it.
            hasDetails = true
            // Re-reads the property into a non-null local so the rest of the branch can use it
            // without null checks.
            val detailsItem: DetailsItem = item.detailsItem ?: return
            // Details rows hide the navigation bar, the seek bar and the time labels, and show the
            // spinner and the text block.
            holder.itemView.findViewById<ConstraintLayout?>(R.id.clNavigationBar)?.let {
                it.hide()
            }
            holder.itemView.findViewById<View?>(R.id.shortPlayerIndicator)?.let {
                it.makeInvisible()
            }
            holder.itemView.findViewById<View?>(R.id.exo_progress)?.let {
                it.hide()
            }
            holder.itemView.findViewById<AppCompatTextView?>(R.id.exo_position)?.let {
                it.hide()
            }
            holder.itemView.findViewById<AppCompatTextView?>(R.id.exo_duration)?.let {
                it.hide()
            }
            holder.itemView.findViewById<ProgressBar?>(R.id.progressBar)?.let {
                it.show()
            }
            holder.itemView.findViewById<AppCompatTextView?>(R.id.tvContentTags)?.let {
                it.show()
            }
            holder.itemView.findViewById<AppCompatTextView?>(R.id.tvEpisodePos)?.let {
                it.show()
            }
            holder.itemView.findViewById<AppCompatTextView?>(R.id.tvContentName)?.let {
                it.show()
            }
            holder.itemView.findViewById<AppCompatTextView?>(R.id.tvContentName)?.text = detailsItem.title
            holder.itemView.findViewById<AppCompatTextView?>(R.id.tvContentTags)?.let {
                val tag = StringBuilder()
                val year = detailsItem.releaseYear.toString()
                // A releaseYear of 0 becomes "0" and is skipped. For year 2020, country X and
                // genres A and B, the tag line reads "2020  |  X  |  A  |  B".
                if (!year.contentEquals("0") && year.isNotEmpty()) {
                    tag.append(year)
                }
                // Only the first country tag is used, while every genre tag is appended.
                val countries = detailsItem.tags?.filter { tags -> tags.type == "country" }
                if (countries?.isNotEmpty() == true) {
                    if (tag.isNotEmpty()) {
                        tag.append("  |  ")
                    }
                    tag.append(countries.first().name)
                }
                detailsItem.tags?.filter { tags -> tags.type == "genre" }?.forEach { tags ->
                    tag.append("  |  ").append(tags.name)
                }
                it.text = tag.toString()
            }
            val description = detailsItem.shortDescription ?: ""
            if (description.isEmpty()) {
                holder.itemView.findViewById<ShowMoreTextView?>(R.id.tvContentDescription)
                    ?.let { it.hide() }
            } else {
                holder.itemView.findViewById<ShowMoreTextView?>(R.id.tvContentDescription)
                    ?.let { it.show() }
            }
            // The visibility toggles above are overridden here too, because bindDescription sets
            // the description view to GONE or VISIBLE from the same text.
            holder.bindDescription(description)
            // The player's controller visibility listener gets this row's description and holder.
            // It is replaced on every bind, so a recycled row never keeps the previous item's
            // listener.
            holder.itemView.findViewById<CustomExoPlayerView?>(R.id.shortVideoPlayerView)
                ?.setControllerVisibilityListener(ShortVideoVisibilityListener(description, holder))
            val llDesItem = holder.itemView.findViewById<LinearLayoutCompat?>(R.id.llContentDescription)
            if (llDesItem != null) {
                val params = llDesItem.layoutParams
                if (params is ConstraintLayout.LayoutParams) {
                    // Converts 20dp into pixels for the description block's bottom margin. The
                    // margin is set only when the block sits in a ConstraintLayout.
                    params.bottomMargin =
                        DimensUtil.dpToPixels(holder.itemView, "itemView.context", 20f).toInt()
                    llDesItem.layoutParams = params
                }
            }
        } else {
            if (item.contentData != null) {
                val content = item.contentData ?: return
                // Types 3 and 4 show the episodes button, and all other types hide it. Both
                // outcomes are set explicitly because a recycled row may still hold the other
                // state.
                if (content.type == 3 || content.type == 4) {
                    holder.itemView.findViewById<ShortButton?>(R.id.shortButtonEpisodes)?.show()
                } else {
                    holder.itemView.findViewById<ShortButton?>(R.id.shortButtonEpisodes)?.hide()
                }
                // For type 4 the item's own title goes in the episode line and defaultTitle goes
                // in the name line. Every other type clears the episode line.
                if (content.type == 4) {
                    holder.itemView.findViewById<AppCompatTextView?>(R.id.tvEpisodePos)?.text = content.title
                    holder.itemView.findViewById<AppCompatTextView?>(R.id.tvContentName)?.text = defaultTitle
                } else {
                    holder.itemView.findViewById<AppCompatTextView?>(R.id.tvEpisodePos)?.text = ""
                    holder.itemView.findViewById<AppCompatTextView?>(R.id.tvContentName)?.text = content.title
                }
                holder.bindDescription(content.shortDescription ?: "")
                holder.itemView.findViewById<AppCompatTextView?>(R.id.tvContentName)?.show()
                holder.itemView.findViewById<AppCompatTextView?>(R.id.tvContentTags)?.show()
                holder.itemView.findViewById<AppCompatTextView?>(R.id.tvContentTags)?.text = PopupFormatter.buildMetaLine(content)
            } else {
                // An item with neither details nor content data must carry episode data; if that
                // is also null, the bind stops here and no click handlers are attached.
                val episodeItem = item.episodeData ?: return
                holder.itemView.findViewById<ShortButton?>(R.id.shortButtonEpisodes)?.show()
                holder.itemView.findViewById<AppCompatTextView?>(R.id.tvEpisodePos)?.text = episodeItem.title
                holder.itemView.findViewById<AppCompatTextView?>(R.id.tvContentName)?.text =
                    episodeItem.movie?.title ?: defaultTitle
                holder.bindDescription(episodeDescription)
                // Shared episodeTags are shown only on the selected row and only once loading has
                // finished. Otherwise the views are made invisible rather than hidden, so they
                // keep their layout space.
                if (episodeTags.isNotEmpty() && !isLoading && position == selectedPosition) {
                    holder.itemView.findViewById<AppCompatTextView?>(R.id.tvContentTags)?.text =
                        episodeTags
                    holder.itemView.findViewById<AppCompatTextView?>(R.id.tvContentTags)?.show()
                    holder.itemView.findViewById<AppCompatTextView?>(R.id.tvContentName)?.show()
                    holder.itemView.findViewById<ShowMoreTextView?>(R.id.tvContentDescription)?.show()
                } else {
                    holder.itemView.findViewById<AppCompatTextView?>(R.id.tvContentTags)
                        ?.makeInvisible()
                    holder.itemView.findViewById<AppCompatTextView?>(R.id.tvContentName)
                        ?.makeInvisible()
                    holder.itemView.findViewById<ShowMoreTextView?>(R.id.tvContentDescription)
                        ?.makeInvisible()
                    holder.itemView.findViewById<LinearLayoutCompat?>(R.id.llContentDescription)
                        ?.makeInvisible()
                }
            }
            // This cast is not null-safe: a layout without the exo_progress view would crash here.
            val timeBar = holder.itemView.findViewById<View>(R.id.exo_progress) as TimeBar
            // The listener from the holder's previous bind is removed first. Without this, a
            // recycled row would gain one more scrub listener on every bind.
            holder.scrubListener?.let { timeBar.removeListener(it) }
            holder.scrubListener = ScrubPreviewListener(holder.itemView, holder, this@ShortVideoAdapter)
                .also { timeBar.addListener(it) }
        }
        // Click handlers are rebuilt on every bind because several of them capture the current
        // item. Leaving them in place would send actions for whatever item the recycled row showed
        // before.
        holder.itemView.setOnClickListener(ActionClickListener(holder.itemView))
        holder.itemView.findViewById<AppCompatImageButton?>(R.id.ibBack)
            ?.setOnClickListener(ActionClickListener(this@ShortVideoAdapter))
        holder.itemView.findViewById<ShortButton?>(R.id.shortButtonFavorite)
            ?.setOnClick(FavoritePressAction(this@ShortVideoAdapter, item, holder.itemView))
        holder.itemView.findViewById<ShortButton?>(R.id.shortButtonAddList)
            ?.setOnClick(AddListPressAction(this@ShortVideoAdapter, item, holder.itemView))
        holder.itemView.findViewById<ShortButton?>(R.id.shortButtonEpisodes)
            ?.setOnClick(EpisodesPressAction(this@ShortVideoAdapter))
        holder.itemView.findViewById<ShortButton?>(R.id.shortButtonCustom)
            ?.setOnClick(CustomPressAction(this@ShortVideoAdapter))
        holder.itemView.findViewById<ShortButton?>(R.id.shortButtonMore)
            ?.setOnClick(MorePressAction(this@ShortVideoAdapter, item))
        holder.itemView.findViewById<ShortButton?>(R.id.shortButtonTrailerFavorite)
            ?.setOnClick(TrailerFavoritePressAction(this@ShortVideoAdapter, item, holder.itemView))
        holder.itemView.findViewById<ShortButton?>(R.id.shortButtonTrailerAddList)
            ?.setOnClick(TrailerAddListPressAction(this@ShortVideoAdapter, item, holder.itemView))
        holder.itemView.findViewById<ShortButton?>(R.id.shortButtonTrailerComment)
            ?.setOnClick(CommentPressAction(this@ShortVideoAdapter, item, holder.itemView))
        holder.itemView.findViewById<ShortButton?>(R.id.shortButtonCustomTrailer)
            ?.setOnClick(SharePressAction(this@ShortVideoAdapter, item, holder.itemView))
        // The outside listener gets the bound view last, after all views and handlers above are
        // set, so it can adjust the final state.
        itemActionListener?.onItemBound(holder.itemView, item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The player layout is used only on OS versions above N and only when the brand check
        // below fails. Every other case inflates the fallback layout.
        val view: View = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            // Xiaomi and Redmi devices get the fallback layout
            if (Build.BRAND.lowercase(Locale.getDefault()) == "xiaomi" ||
                Build.BRAND.lowercase(Locale.getDefault()) == "redmi"
            ) {
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_short_video_android_n_or_below, parent, false)
            } else {
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_short_video_player, parent, false)
            }
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_short_video_android_n_or_below, parent, false)
        }
        return ShortVideoViewHolder(view)
    }

    /**
     * This listener receives row bind events and keyed actions; the item and the related view are
     * optional in onItemAction.
     */
    var itemActionListener: ItemActionListener? = null

    /**
     * Episode rows keep their tags hidden while this is true.
     */
    var isLoading = false
    var hasDetails = false
    @JvmField
    var defaultTitle = ""
    @JvmField
    var episodeTags = ""
    @JvmField
    var episodeDescription = ""

    interface ItemActionListener {
        fun onItemBound(view: View, item: ShortVideoItem, position: Int)
        fun onItemAction(key: String, item: ShortVideoItem? = null, relatedView: View? = null)
    }

    /**
     * An inner class, so its methods can read the adapter's hasDetails flag.
     */
    inner class ShortVideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Holds the scrub listener attached in onBindViewHolder so the next bind can detach it.
         */
        var scrubListener: TimeBar.OnScrubListener? = null
        fun bindDescription(des: String) {
            val vMaskDescription = itemView.findViewById<View?>(R.id.vMaskDescription)
            // Tapping the mask over the description goes to a shared click handler that is given
            // this holder.
            vMaskDescription?.setOnClickListener(ActionClickListener(this))
            val contentDescription = itemView.findViewById<ShowMoreTextView?>(R.id.tvContentDescription)
            contentDescription?.let { item ->
                item.text = des
                // An empty description removes the view from layout entirely.
                item.visibility = if (des.isNotEmpty()) View.VISIBLE else View.GONE
                item.setShowingLine(1)
                // Runs once after the next layout pass, when the text has been measured. It then
                // collapses the description and restores the controller's 3000 ms auto-hide.
                item.viewTreeObserver.addOnGlobalLayoutListener(OnLayoutOnceListener({
                    item.Collapse()
                    itemView.findViewById<CustomExoPlayerView?>(R.id.shortVideoPlayerView)
                        ?.controllerShowTimeoutMs = 3000
                }, item))
                // Collapsing hands control back to toggleDescription, which matches the
                // description to the controller's visibility.
                item.onCollapseCallBack = { toggleDescription() }
                // Expanding shows the mask, hides the indicators and sets the controller timeout
                // to 0, which keeps the controller on screen while the full text is open.
                item.onExpandCallBack = {
                    itemView.findViewById<View?>(R.id.vMaskDescription)?.show()
                    updatePlaybackIcons()
                    itemView.findViewById<View?>(R.id.shortPlayerIndicator)?.makeInvisible()
                    itemView.findViewById<View?>(R.id.menuPageShortPlayerIndicator)?.makeInvisible()
                    itemView.findViewById<CustomExoPlayerView?>(R.id.shortVideoPlayerView)
                        ?.controllerShowTimeoutMs = 0
                }
            }
        }

        /**
         * Hides icons according to player state. With no view or no player, both play icons are
         * hidden. While playing, the pause icon is hidden. When paused, the play icon is hidden.
         */
        fun updatePlaybackIcons() {
            val videoPlayerView = itemView.findViewById<CustomExoPlayerView?>(R.id.shortVideoPlayerView)
            if (videoPlayerView == null || videoPlayerView.player == null) {
                itemView.findViewById<AppCompatImageButton?>(R.id.playIcon)?.makeInvisible()
                itemView.findViewById<AppCompatImageButton?>(R.id.exo_play)?.makeInvisible()
            }
            if (videoPlayerView?.player?.isPlaying == true) {
                itemView.findViewById<AppCompatImageButton?>(R.id.exo_pause)?.makeInvisible()
            } else if (videoPlayerView != null && videoPlayerView.player != null && videoPlayerView.player?.isPlaying == false) {
                itemView.findViewById<AppCompatImageButton?>(R.id.exo_play)?.makeInvisible()
            }
        }

        /**
         * Undoes the expanded state: it hides the mask, restores the 3000 ms controller timeout
         * and collapses the text.
         */
        fun collapseDescription() {
            itemView.findViewById<View?>(R.id.vMaskDescription)?.hide()
            itemView.findViewById<CustomExoPlayerView?>(R.id.shortVideoPlayerView)?.controllerShowTimeoutMs = 3000
            itemView.findViewById<ShowMoreTextView?>(R.id.tvContentDescription)?.applyCollapse()
        }

        fun toggleDescription() {
            // A missing player view counts as not visible, because null does not equal true.
            val isVisible = itemView.findViewById<CustomExoPlayerView?>(R.id.shortVideoPlayerView)?.isControllerVisible == true
            if (isVisible) {
                // Details rows also show or hide the description together with their own
                // indicator. Other rows only toggle shortPlayerIndicator.
                if (hasDetails) {
                    itemView.findViewById<ShowMoreTextView?>(R.id.tvContentDescription)?.visibility =
                        View.VISIBLE
                    itemView.findViewById<View?>(R.id.menuPageShortPlayerIndicator)?.visibility =
                        View.VISIBLE
                } else {
                    itemView.findViewById<View?>(R.id.shortPlayerIndicator)?.visibility = View.VISIBLE
                }
            } else {
                if (hasDetails) {
                    itemView.findViewById<View?>(R.id.menuPageShortPlayerIndicator)?.visibility =
                        View.INVISIBLE
                    itemView.findViewById<ShowMoreTextView?>(R.id.tvContentDescription)?.hide()
                    // After hiding, this also collapses the text and restores the controller
                    // timeout, so reopening starts from one line.
                    collapseDescription()
                } else {
                    itemView.findViewById<View?>(R.id.shortPlayerIndicator)?.visibility =
                        View.INVISIBLE
                }
            }
        }

        /**
         * Mirrors updatePlaybackIcons, showing the same icons in each player state that
         * updatePlaybackIcons hides.
         */
        fun resetPlaybackIcons() {
            val videoPlayerView = itemView.findViewById<CustomExoPlayerView?>(R.id.shortVideoPlayerView)
            if (videoPlayerView == null || videoPlayerView.player == null) {
                itemView.findViewById<AppCompatImageButton?>(R.id.exo_play)?.show()
                itemView.findViewById<AppCompatImageButton?>(R.id.playIcon)?.show()
            }
            if (videoPlayerView?.player?.isPlaying == true) {
                itemView.findViewById<AppCompatImageButton?>(R.id.exo_pause)?.show()
            } else if (videoPlayerView != null && videoPlayerView.player != null && videoPlayerView.player?.isPlaying == false) {
                itemView.findViewById<AppCompatImageButton?>(R.id.exo_play)?.show()
            }
        }
    }
}
