package app.ribbon

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import android.widget.FrameLayout
import app.billing.DisplayUtils
import app.dispatch2.UiUtils
import app.prefs.AppPreferences
import app.sport.ImageLoader
import app.ui.setOnDebouncedClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

/**
 * The suggested titles of a detail page as a grid of posters, three to a row (the sizes come from
 * IconSizeProvider and ImageSizeProvider). A tap hands the poster's item to onItemSelected.
 */
class SuggestedAdapter(
    var onItemSelected: (Any?) -> Unit,
    myWatchedRibbon: Boolean,
    val context: Context,
    var preferenceStorage: AppPreferences,
    displayType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items = arrayListOf<DetailsItem>()

    /** Computed on first holder creation from context and shared by all holders. */
    private val widthPx by lazy(IconSizeProvider(this))
    private val heightPx by lazy(ImageSizeProvider(this))

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].id.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        SuggestedViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.main_item_v, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<ConstraintLayout>(R.id.episode_main_card)?.tag = item
        TagViews.bindTags(holder.itemView, item.tagsDisplay, item.hasObjectDetection)
        TagViews.bindTvodInfo(holder.itemView, item, item.hasObjectDetection)
        TagViews.toggleTagByRange(
            item.ranking,
            holder.itemView.findViewById<FrameLayout>(R.id.layout_top_ten),
            holder.itemView.findViewById<AppCompatTextView>(R.id.tag_new),
            item.isNew
        )
        // The tablet poster is used on large screens when it is set, otherwise poster_v4.
        val url = if (DisplayUtils.isLargeScreen(context) && item.images.poster_v4_tablet.isNotEmpty()) {
            UiUtils.replaceJpgWithWebp(item.images.poster_v4_tablet)
        } else {
            UiUtils.replaceJpgWithWebp(item.images.poster_v4)
        }
        GlideKt.glideRequest(holder.itemView, url ?: "", R.drawable.ic_empty_v)
            .centerCrop()
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_des))
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_des)?.let { ImageLoader.setDescription(it, item) }
    }

    inner class SuggestedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.findViewById<AppCompatImageView>(R.id.iv_des)?.layoutParams?.let { params ->
                params.width = widthPx.toInt()
                params.height = (heightPx as Double).toInt()
                view.findViewById<AppCompatImageView>(R.id.iv_des)?.layoutParams = params
            }
            // The item is read from the card's tag at click time, so a recycled holder reports
            // the item it shows now.
            view.findViewById<ConstraintLayout>(R.id.episode_main_card)?.setOnDebouncedClickListener {
                onItemSelected(view.findViewById<ConstraintLayout>(R.id.episode_main_card)?.tag)
            }
        }
    }
}
