/*
 * Adapter for a horizontal ranking of DetailsItem posters. Each holder sizes its poster, margin
 * and badge views from the screen width once, when it is created. Binding reads mRibbonResponse by
 * position. It sets a rank badge for the first ten entries, rebinds the tag views and loads a
 * poster with Glide. It also stores the item in the poster view's tag. The poster's click listener
 * is set once per holder and reads that tag at click time, so clicks always report the item bound
 * last.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.billing.DisplayUtils
import app.billing.ScreenUtils
import app.prefs.AppPreferences
import app.sport.ImageLoader
import app.ui.setOnDebouncedClickListener as setDebouncedClickListener
import app.dispatch2.UiUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import com.bumptech.glide.load.engine.DiskCacheStrategy

class RankingAdapter(
    private var onItemSelected: (DetailsItem) -> Unit,
    private var sharedPreferences: AppPreferences
) :
    RecyclerView.Adapter<RankingAdapter.RankingViewHolder>() {


    /**
     * Backs the count, ids and binding. Nothing in this class calls a notify method, so callers
     * must notify after replacing or changing it.
     */
    var mRibbonResponse: ArrayList<DetailsItem> = arrayListOf()

    override fun getItemCount(): Int {
        return mRibbonResponse.size
    }

    override fun getItemId(position: Int): Long {
        // Ids come from the id's hash, so two distinct ids with the same hash share an item id.
        // RecyclerView uses these only when stable ids are enabled.
        return mRibbonResponse[position].id.hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RankingViewHolder, position: Int) {
        val model = mRibbonResponse[position]

        // Only indexes 0 to 9 set a badge; later items clear the badge view. indexOf returns the
        // first equal item, so a repeated equal item gets the earlier rank.
        when (mRibbonResponse.indexOf(model)) {
            0 -> holder.itemView.findViewById<AppCompatImageView>(R.id.label_ranking)
                ?.setImageResource(R.drawable.label_number_one)

            1 -> holder.itemView.findViewById<AppCompatImageView>(R.id.label_ranking)
                ?.setImageResource(R.drawable.label_number_two)

            2 -> holder.itemView.findViewById<AppCompatImageView>(R.id.label_ranking)
                ?.setImageResource(R.drawable.label_number_three)

            3 -> holder.itemView.findViewById<AppCompatImageView>(R.id.label_ranking)
                ?.setImageResource(R.drawable.label_number_four)

            4 -> holder.itemView.findViewById<AppCompatImageView>(R.id.label_ranking)
                ?.setImageResource(R.drawable.label_number_five)

            5 -> holder.itemView.findViewById<AppCompatImageView>(R.id.label_ranking)
                ?.setImageResource(R.drawable.label_number_six)

            6 -> holder.itemView.findViewById<AppCompatImageView>(R.id.label_ranking)
                ?.setImageResource(R.drawable.label_number_seven)

            7 -> holder.itemView.findViewById<AppCompatImageView>(R.id.label_ranking)
                ?.setImageResource(R.drawable.label_number_eight)

            8 -> holder.itemView.findViewById<AppCompatImageView>(R.id.label_ranking)
                ?.setImageResource(R.drawable.label_number_nine)

            9 -> holder.itemView.findViewById<AppCompatImageView>(R.id.label_ranking)
                ?.setImageResource(R.drawable.label_number_ten)

            else -> holder.itemView.findViewById<AppCompatImageView>(R.id.label_ranking)
                ?.setImageDrawable(null)

        }

        // Stored in the tag so the single listener from init finds the current item after the
        // holder is recycled.
        holder.itemView.findViewById<ImageView>(R.id.iv_des)?.tag = model

        TagViews.bindVipTag(
            holder.itemView.findViewById(R.id.tag_vip),
            model.isPremium,
            model.isPremiumDisplay,
            model.hasObjectDetection
        )

        TagViews.setVisibilityByFlag(
            holder.itemView.findViewById(R.id.tag_new),
            model.isNew
        )

        TagViews.bindTags(
            holder.itemView,
            model.tagsDisplay,
            model.hasObjectDetection
        )

        // Stays empty when neither poster field is set and is passed to the request as is.
        var poster = ""

        // Tablets prefer the tablet poster and fall back to the regular one
        if (DisplayUtils.isLargeScreen(holder.itemView.context) && model.images.poster_v4_tablet.isNotEmpty())
            poster = UiUtils.replaceJpgWithWebp(model.images.poster_v4_tablet)
        else if (model.images.poster_v4.isNotEmpty())
            poster = UiUtils.replaceJpgWithWebp(model.images.poster_v4)

        // ALL keeps both the source image and the center-cropped result in Glide's disk cache.
        GlideKt.glideRequest(
            holder.itemView, poster, R.drawable.ic_empty_v
        )
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_des)
            )


        // The description is applied only when the item has a non-empty title.
        if (model.title.isNotEmpty()) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_des)
                ?.let { ImageLoader.setDescription(it, model) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankingViewHolder {
        return RankingViewHolder(
            onItemSelected,
            LayoutInflater.from(parent.context).inflate(R.layout.ranking_item, parent, false)
        )
    }

    /**
     * Inner so it can be created only through an adapter instance. It receives the selection
     * callback as a constructor argument.
     */
    inner class RankingViewHolder(
        val onItemSelected: (DetailsItem) -> Unit,
        itemView: View
    ) :
        RecyclerView.ViewHolder(itemView) {
        init {
            // One poster is the full width divided by 3.5. For example, if percentOfWidth returns
            // 1080, unitWidth is about 308.57 and unitHeight about 441.62, which gives 308 by 441
            // after toInt.
            val unitWidth = ScreenUtils.percentOfWidth(
                itemView.context, 100.0
            ) / 3.5

            // Poster height to width ratio
            val unitHeight = unitWidth * 1.4311926f

            // Every view lookup is null-safe, so a layout without one of these ids skips that
            // resize.
            var layoutParams = itemView.findViewById<ImageView>(R.id.iv_des)?.layoutParams
            layoutParams?.width = unitWidth.toInt()
            layoutParams?.height = unitHeight.toInt()

            itemView.findViewById<ImageView>(R.id.iv_des)?.layoutParams = layoutParams

            layoutParams = itemView.findViewById<View>(R.id.layout_margin_ranking)?.layoutParams
            // The margin is 39/109 of the poster width, so 308.57 becomes about 110.4 and then
            // 110.
            layoutParams?.width = ((unitWidth * 39) / 109).toInt()

            itemView.findViewById<View>(R.id.layout_margin_ranking)?.layoutParams = layoutParams

            // Only large screens resize the badge; other screens keep its layout size.
            if (DisplayUtils.isLargeScreen(itemView.context)) {
                layoutParams = itemView.findViewById<ImageView>(R.id.label_ranking)?.layoutParams

                // Integer division runs first here: 441 / 2 gives 220 for the height, and 441 /
                // 2.5 gives 176.4, truncated to 176 for the width.
                layoutParams?.height = unitHeight.toInt() / 2
                layoutParams?.width = (unitHeight.toInt() / 2.5).toInt()

                itemView.findViewById<ImageView>(R.id.label_ranking)?.layoutParams = layoutParams
            }
            itemView.findViewById<AppCompatImageView>(R.id.iv_des)?.setDebouncedClickListener {
                itemView.findViewById<AppCompatImageView>(R.id.iv_des).tag.let {
                    // The type check ignores clicks that land before the first bind has set the
                    // tag.
                    if (it is DetailsItem) {
                        onItemSelected(it)
                    }
                }
            }
        }

    }
}
