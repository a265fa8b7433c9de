/*
 * Binds DetailsItem entries into portrait poster cards inflated from main_item_v, three across the
 * screen. As in the thumbnail adapter, the constructor's callback reaches each MainItemHolder, and
 * a tap invokes it with the model and its current absoluteAdapterPosition. Tags, the top-ten or
 * new badge and TVOD info are delegated to TagViews before the card is sized. The poster is then
 * loaded with Glide, preferring the tablet poster on large screens.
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
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class MainItemAdapter(var  onItemClick: Function2<DetailsItem, Int, Unit>,var host: UserSession? ): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: ArrayList<DetailsItem> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Same scheme as the other adapters: equal id hashes give equal item ids.
     */
    override fun getItemId(position: Int): Long {
        return items[position].id.hashCode().toLong()
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as MainItemHolder
        val model = items[position]
        // This lookup is not null-safe, so main_item_v must contain an episode_main_card
        // ConstraintLayout. The tag lets code holding the card view find its model.
        holder.itemView.findViewById<ConstraintLayout>(R.id.episode_main_card).tag = model
        TagViews.bindTags(holder.itemView,model.tagsDisplay,model.hasObjectDetection)
        val ranking = model.ranking
        val layoutTopTen = holder.itemView.findViewById<FrameLayout>(R.id.layout_top_ten)
        val tagNew = holder.itemView.findViewById<AppCompatTextView>(R.id.tag_new)
        TagViews.toggleTagByRange(ranking, layoutTopTen, tagNew, model.isNew)
        // The item's object-detection flag decides whether the VIP tag is bound.
        TagViews.bindTvodInfo(holder.itemView,model,model.hasObjectDetection)
        // Example: with 1080px from percentOfWidth and 80dp as 220px, availableWidth is 860.
        // itemWidth is 286.67, giving 286 after truncation, and itemHeight is 286.67 × 1.4311926 ≈
        // 410.27, giving 410. The Double width times the Float factor yields a Double.
        var availableWidth = ScreenUtils.percentOfWidth(holder.itemView.context, 100.0).toDouble() - 80f.dpToPixels(holder.itemView.context)
        val itemWidth:Double = (availableWidth ) / 3
        val itemHeight =itemWidth* 1.4311926f
        val itemWidthInt = itemWidth.toInt()
        val itemHeightInt = itemHeight.toInt()
        // Everything here is null-safe, so a layout without iv_des simply keeps its own size.
        var layoutParams: ViewGroup.LayoutParams? = holder.itemView.findViewById<AppCompatImageView>(R.id.iv_des)?.layoutParams
        layoutParams?.width = itemWidthInt
        layoutParams?.height = itemHeightInt
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_des)?.layoutParams = layoutParams
        // The tap reads absoluteAdapterPosition at click time, so the index reflects any list
        // changes made since binding.
        holder.itemView.findViewById<ConstraintLayout>(R.id.episode_main_card)?.run {
            animateAndRun {
                holder.onItemSelected.invoke (model, holder.absoluteAdapterPosition)

            }
        }
        // The tablet poster is used on large screens only when it is non-empty. Otherwise
        // poster_v4 is used, else an empty URL.
        val url = when {
            DisplayUtils.isLargeScreen(holder.itemView.context) && model.images.poster_v4_tablet.isNotEmpty()  -> UiUtils.replaceJpgWithWebp(model.images.poster_v4_tablet)
            model.images.poster_v4.isNotEmpty() -> UiUtils.replaceJpgWithWebp(model.images.poster_v4)
            else -> ""
        }


        // The vertical placeholder shows until the poster arrives. Both source and transformed
        // images go to Glide's disk cache.
        Glide.with(holder.itemView.context).load(url).placeholder(R.drawable.ic_empty_v).
        centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .diskCacheStrategy(
                DiskCacheStrategy.ALL
            )
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_des))


        // Only the image's content description follows the title; this adapter binds no title text
        // view.
        if (model.title.length > 0){
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_des)?.let { ImageLoader.setDescription(it,model) }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.main_item_v, parent, false)
        return MainItemHolder(onItemClick,view)
    }

    inner class MainItemHolder(var onItemSelected: (DetailsItem, Int) -> Unit, itemView: View): RecyclerView.ViewHolder(itemView) {

    }


}
