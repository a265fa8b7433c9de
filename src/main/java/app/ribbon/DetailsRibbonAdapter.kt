/*
 * Binds a list of DetailsItem records into poster cards sized three across the screen width, with
 * an optional season line, a progress bar and tag views. onCreateViewHolder inflates cn_item and
 * hands the three callbacks to a new holder. onBindViewHolder stores the bound item as the tag of
 * iv_des. The holder's debounced click listeners read that tag at click time, so a recycled card
 * always acts on the item bound to it at that moment.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.hide
import app.ui.setOnDebouncedClickListener as setDebouncedClick
import app.ui.show
import app.sport.ImageLoader
import app.prefs.AppPreferences
import app.billing.DisplayUtils
import app.billing.ScreenUtils
import app.transport.dpToPixels
import app.dispatch2.UiUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import com.bumptech.glide.load.engine.DiskCacheStrategy

class DetailsRibbonAdapter(
    var onWatchNowAction: (DetailsItem) -> Unit,
    var onItemMoreInfo: (DetailsItem) -> Unit,
    var onItemMoreAction: (DetailsItem) -> Unit,
    val userGroup: String,
    val preferenceStorage: AppPreferences
) : RecyclerView.Adapter<DetailsRibbonAdapter.DetailsViewHolder>() {

    /**
     * The adapter never notifies RecyclerView of changes itself, so any code that replaces or
     * edits this list must do so.
     */
    var items: ArrayList<DetailsItem> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Ids come from the hash of the item's id, which lets RecyclerView match rows across updates
     * when stable ids are enabled.
     */
    override fun getItemId(position: Int): Long {
        return items[position].id.hashCode().toLong()
    }

    override fun onBindViewHolder(holder: DetailsViewHolder, position: Int) {
        val model = items[position]
        // This tag is the only link from a card's click handlers back to its data, so it must be
        // set before the card can be clicked.
        holder.itemView.findViewById<ImageView>(R.id.iv_des)?.tag = model
        val isSeries =
            model.type == 3 || model.type == 4

        // The season line appears for any nonzero episode, or for category 4 items of type 3 or 4;
        // for example episode 0, category 4, type 3 still shows it.
        if (model.episode != 0 ||
            (model.category == 4 && isSeries)
        ) {
            // Without a season name only the title is shown; otherwise the text reads "season
            // name: title".
            if (model.seasonName.isNullOrEmpty()) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_season)?.text = model.title
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_season)?.text =
                    "${model.seasonName}: ${model.title}"
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_season)?.visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_season)?.visibility = View.GONE
        }

        // Category 4 always hides more-info; for other categories only user group "A" sees it.
        if (model.category == 4
        ) {
            holder.itemView.findViewById<ImageView>(R.id.im_more_info)?.hide()
        } else {
            if (userGroup == "A") {
                holder.itemView.findViewById<ImageView>(R.id.im_more_info)?.show()
            } else {
                holder.itemView.findViewById<ImageView>(R.id.im_more_info)?.hide()
            }
        }
        // The poster width is the full screen width minus 48dp, split three ways: on a 1080px
        // screen where 48dp is 144px, (1080 - 144) / 3 = 312px.
        val widthOfItem =
            (ScreenUtils.percentOfWidth(holder.itemView.context, 100.0).toDouble() - 48f.dpToPixels(holder.itemView.context)) / 3
        // The height keeps a fixed aspect ratio: 312 × 1.4311926 ≈ 446.5, which truncates to
        // 446px.
        val heightOfItem = 1.4311926f * widthOfItem

        val containerParams = holder.itemView.findViewById<ImageView>(R.id.iv_des)?.layoutParams
        containerParams?.width = widthOfItem.toInt()
        containerParams?.height = heightOfItem.toInt()
        // Assigning the params back, rather than only mutating them, makes the view request a new
        // layout.
        holder.itemView.findViewById<ImageView>(R.id.iv_des)?.layoutParams = containerParams

        // The season text, the bottom bar and the progress bar are each matched to the poster
        // width.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_season)?.layoutParams?.width =
            widthOfItem.toInt()
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_season)?.layoutParams =
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_season)?.layoutParams

        holder.itemView.findViewById<RelativeLayout>(R.id.ll_bottom)?.layoutParams?.width =
            widthOfItem.toInt()
        holder.itemView.findViewById<RelativeLayout>(R.id.ll_bottom)?.layoutParams =
            holder.itemView.findViewById<RelativeLayout>(R.id.ll_bottom)?.layoutParams


        holder.itemView.findViewById<ProgressBar>(R.id.progress)?.layoutParams?.width =
            widthOfItem.toInt()
        holder.itemView.findViewById<ProgressBar>(R.id.progress)?.layoutParams =
            holder.itemView.findViewById<ProgressBar>(R.id.progress)?.layoutParams

        // The maximum is runtime × 60, so a runtime of 90 gives a max of 5400 against which
        // progress is drawn.
        holder.itemView.findViewById<ProgressBar>(R.id.progress)?.max = model.runtime * 60
        holder.itemView.findViewById<ProgressBar>(R.id.progress)?.progress = model.progress
        // Large screens prefer the tablet poster when one is present, then poster_v4, and
        // otherwise the URL is left empty.
        val imageUrl = if (DisplayUtils.isLargeScreen(holder.itemView.context) && model.images.poster_v4_tablet.isNotEmpty()) {
            UiUtils.replaceJpgWithWebp(model.images.poster_v4_tablet)
        } else if (model.images.poster_v4.isNotEmpty()) {
            UiUtils.replaceJpgWithWebp(model.images.poster_v4)
        } else {
            ""
        }

        // DiskCacheStrategy.ALL makes Glide cache both the fetched data and the center-cropped
        // result.
        GlideKt.glideRequest(holder.itemView, imageUrl, R.drawable.ic_empty_v)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.itemView.findViewById<ImageView>(R.id.iv_des))
        if (model.title.isNotEmpty()) {
            holder.itemView.findViewById<ImageView>(R.id.iv_des)
                ?.let { ImageLoader.setDescription(it, model) }
        }
        val newFlag = holder.itemView.findViewById<AppCompatTextView>(R.id.tag_new)
        TagViews.setVisibilityByFlag(newFlag, model.isNew)
        TagViews.bindTags(holder.itemView, model.tagsDisplay, model.hasObjectDetection)
        TagViews.bindTvodInfo(holder.itemView, model, model.hasObjectDetection)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailsViewHolder {
        // attachToRoot is false because RecyclerView attaches item views itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cn_item, parent, false)
        return DetailsViewHolder(onWatchNowAction, onItemMoreInfo, onItemMoreAction, view)
    }

    /**
     * The holder keeps its own copies of the callbacks taken at creation, so reassigning the
     * adapter's callback fields later does not reach existing holders.
     */
    inner class DetailsViewHolder(
        var onWatchNowAction: (DetailsItem) -> Unit,
        var onItemMoreInfo: (DetailsItem) -> Unit,
        var onItemMoreAction: (DetailsItem) -> Unit,
        view: View
    ) :
        RecyclerView.ViewHolder(view) {
        /**
         * Listeners are attached once per holder and look up the item only when clicked.
         */
        init {
            view.findViewById<ImageView>(R.id.iv_des)?.setDebouncedClick {
                val item = view.findViewById<ImageView>(R.id.iv_des)?.tag
                if (item is DetailsItem) {
                    onWatchNowAction.invoke(item)
                }
            }

            view.findViewById<ImageView>(R.id.im_more_info)?.setDebouncedClick {
                val item = view.findViewById<ImageView>(R.id.iv_des)?.tag
                if (item is DetailsItem) {
                    onItemMoreInfo.invoke(item)
                }
            }
            view.findViewById<ImageView>(R.id.im_more_action)?.setDebouncedClick {
                val item = view.findViewById<ImageView>(R.id.iv_des).tag
                if (item is DetailsItem) {
                    onItemMoreAction.invoke(item)
                }
            }
        }
    }
}
