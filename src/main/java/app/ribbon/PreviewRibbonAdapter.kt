/*
 * Shows DetailsItem rows as poster cards in a RecyclerView that uses a single view type.
 * replaceItems swaps in the whole list. onBindViewHolder fills each card with tags, a click
 * callback, a Glide poster, the ranking or new label and the premiere tag. ItemViewHolder sizes
 * the poster once when it is created, so that three cards fit across the screen width minus 48dp.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.billing.DisplayUtils
import app.billing.ScreenUtils
import app.prefs.AppPreferences as UserSession
import app.sport.ImageLoader
import app.dispatch2.UiUtils
import app.transport.dpToPixels
import app.ui.setOnDebouncedClickListener as setOnSafeClickListener
import com.bumptech.glide.load.engine.DiskCacheStrategy
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class PreviewRibbonAdapter(
    private var onItemSelected: (item: DetailsItem, position: Int) -> Unit,
    private val userSession: UserSession?
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for the adapter; positions are indexes into it, and it changes only through
     * replaceItems.
     */
    private val items = arrayListOf<DetailsItem>()


    /**
     * Replaces all rows with itms and then redraws the whole list.
     */
    fun replaceItems(itms: ArrayList<DetailsItem>) {
        items.clear()
        items.addAll(itms)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long {
        // The id comes from the item's id hash, so two items with equal ids give the same value.
        return items[position].id.hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        holder as ItemViewHolder
        val item = items[position]
        holder.itemView.run {
            findViewById<ConstraintLayout>(R.id.episode_main_card)?.tag = item
            TagViews.bindTags(this, item.tagsDisplay, item.hasObjectDetection)
            TagViews.bindTvodInfo(this, item, userSession?.isVipUser())
            findViewById<ConstraintLayout?>(R.id.episode_main_card)?.setOnSafeClickListener {
                // Calls the holder's own callback, which is the adapter's onItemSelected handed
                // over at creation; the position is read when the click happens.
                holder.onItemSelected(item, holder.adapterPosition)
            }
        }

        // Large screens use the tablet poster when it is present; otherwise the regular poster is
        // used, or an empty string if there is none.
        val imageUrl = if (DisplayUtils.isLargeScreen(holder.itemView.context) && item.images.poster_v4_tablet.isNotEmpty()) {
                    UiUtils.replaceJpgWithWebp(item.images.poster_v4_tablet)
                } else {
                    if (item.images.poster_v4.isNotEmpty()) {
                        UiUtils.replaceJpgWithWebp(item.images.poster_v4)
                    } else {
                        ""
                    }
                }

        GlideKt.glideRequest(holder.itemView, imageUrl ?: "", R.drawable.ic_empty_v)
            .centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_des))

        // The description is applied only to items that have a non-empty title.
        if (item.title.isNotEmpty()) {
            holder.itemView.findViewById<AppCompatImageView?>(R.id.iv_des)?.let {
                ImageLoader.setDescription(it, item)
            }
        }

        val ranking = item.ranking
        TagViews.toggleTagByRange(
            ranking,
            holder.itemView.findViewById(R.id.layout_top_ten),
            holder.itemView.findViewById(R.id.tag_new),
            item.isNew
        )
        // Premiere here also requires type 0, unlike ContentRibbonAdapter. The tag is set in both
        // directions because views are reused between rows.
        val isPremiere = item.type == 0 && item.isPremiere == 1
        if (isPremiere) {
            holder.itemView.findViewById<ImageView>(R.id.tag_premiere)?.apply {
                visibility = View.VISIBLE
            }
        } else {
            holder.itemView.findViewById<ImageView>(R.id.tag_premiere)?.apply {
                visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.main_item_v, parent, false
        )
        return ItemViewHolder(onItemSelected = onItemSelected, view = view)
    }

    inner class ItemViewHolder(
        var onItemSelected: (item: DetailsItem, position: Int) -> Unit,
        view: View
    ) : RecyclerView.ViewHolder(view) {

        init {
            // Worked example: on a 1080px-wide screen at 3x density, if percentOfWidth returns the
            // full 1080px, the width is (1080 - 144) / 3 = 312px.
            val width = (ScreenUtils.percentOfWidth(view.context, 100.0) -
                    view.context.dpToPixels(48f))  / 3 // 3 columns after subtracting 48dp

            // Height is the width times a fixed factor, which gives about 446px for the 312px
            // example once truncated.
            val height = 1.4311926f * width
            // This runs once per holder rather than on every bind, so every card this adapter
            // makes keeps this size. The params are assigned back so the view picks up the new
            // size.
            view.findViewById<AppCompatImageView?>(R.id.iv_des)?.layoutParams?.also {
                it.width = width.toInt()
                it.height = height.toInt()
            }?.let {
                view.findViewById<AppCompatImageView?>(R.id.iv_des)?.layoutParams = it
            }
        }
    }
}
