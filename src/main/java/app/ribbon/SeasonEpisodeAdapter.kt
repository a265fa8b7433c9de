/*
 * Lists a season's episodes as rows inflated from episode_show_item, each bound by
 * EpisodeViewHolder, which sizes the thumbnail from the screen width, styles the selected row and
 * fills in guests, description, progress, duration, the VIP tag and the image. Selection lives in
 * selectedId: the updateSelection overloads and updateAutoPlayItemId change it and notify the
 * affected rows, and bind compares each item's id with it. Binding does nothing until listener is
 * set, so callers set it before rows bind. Variant "B" with isLocked false changes the row
 * styling, and compact is read when a holder is created and again on every bind.
 */
package app.ribbon

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.billing.DisplayUtils
import app.billing.ScreenUtils
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.dispatch2.UiUtils
import app.prefs.AppPreferences
import app.sport.ImageLoader
import app.timeunit.DateTimeUtils
import app.ui.setOnDebouncedClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.episode.Item
import app.ui.hide

class SeasonEpisodeAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: ArrayList<Item> = arrayListOf();
    var listener: ItemListener? = null;
    /**
     * Nullable; null matches neither check in bind, so it gets the three-per-row sizing but does
     * not re-show bg_trans on unselected rows.
     */
    var compact: Boolean? = false;
    var selectedId: String? = null;
    /**
     * Only the value 2 turns on the guest list in bind.
     */
    var displayType: Int? = 0;
    /**
     * Together with variant, decides isZone2 and isFreeZone in bind.
     */
    var isLocked: Boolean = false;
    var profile: AppPreferences? = null
    var variant: String = "A"

    /**
     * Exact, case-sensitive match; "b" counts as variant A.
     */
    fun isVariantB() = variant == "B"
    override fun getItemCount(): Int {
        return items.size
    }
    fun updateSelection(itemId: String?) {
        // The old index is looked up before selectedId is overwritten. For example, with "e3"
        // selected at index 2, a call with "e5" at index 4 notifies rows 4 and 2.
        val oldIndex = items.indexOfFirst { it.id == selectedId }
        // selectedId changes even when itemId is not in the list, in which case no row is
        // notified.
        selectedId = itemId
        val newIndex = items.indexOfFirst { it.id == itemId }
        // The previous item is only refreshed when the new one is in the list
        if (newIndex >= 0 && newIndex < itemCount) {
            notifyItemChanged(newIndex)
            if (oldIndex >= 0 && oldIndex < itemCount) notifyItemChanged(oldIndex)
        }
    }

    /** Selects the item at [position]; [refreshAll] redraws every row instead of the two changed. */
    fun updateSelection(position: Int, refreshAll: Boolean) {
        // An out-of-range position or an item with a null id returns without touching the
        // selection.
        val itemId = items.getOrNull(position)?.id ?: return
        if (refreshAll) {
            selectedId = itemId
            // Every row rebinds, so all rows pick up the new selectedId at once.
            notifyDataSetChanged()
        } else {
            updateSelection(itemId)
        }
    }

    /** The episode that autoplay moved to becomes the selected one. */
    fun updateAutoPlayItemId(itemId: String?) = updateSelection(itemId)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // The cast holds because onCreateViewHolder only ever creates EpisodeViewHolder.
        val vh = holder as BaseEpisodeHolder
        // With no listener the holder is not bound, and the row keeps whatever its views showed
        // before.
        if(
            listener==null
        ){
            return;
        }
        vh.bind(
            items[position],
            position
        )
    }

    /**
     * There is a single view type, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return EpisodeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.episode_show_item, parent, false)
        )
    }

    interface ItemListener {
        fun onItemClick(item: Item, position: Int)
        fun onHeaderClick()
    }

    abstract inner class BaseEpisodeHolder(view: View) : RecyclerView.ViewHolder(view) {
        open fun bind(item: Item, position: Int) {
            // The item and position are captured at bind time, so a click reports the row as it
            // was when it was last bound.
            itemView.setOnDebouncedClickListener {
                listener?.onItemClick(
                    item, position
                )
            }
        }
    }

    inner class EpisodeViewHolder(
        view: View
    ) : BaseEpisodeHolder(view) {


        init {

            // compact is read once, when the holder is created; changing it later does not re-run
            // this step.
            if (compact == true){
                view.findViewById<ImageView>(R.id.bg_trans)?.let { it.hide() }
            }
        }

        override fun bind(item: Item, position: Int) {
            super.bind(item, position)

            val cl = itemView.findViewById<RelativeLayout>(R.id.episode_main_card);
            if (cl != null) {
                // The card gets the same click handler as the whole row, so taps on either report
                // the item.
                cl.setOnDebouncedClickListener {
                    listener?.onItemClick(
                        item, position
                    )
                }
            }
            // isZone2 means variant B and unlocked. isFreeZone also needs a premium item that is
            // not marked valid for playing. Example: variant B, unlocked, is_premium 1,
            // _isValidPlaying false gives isFreeZone true, so even the selected row takes the
            // unselected styling below.
            val isZone2 = isVariantB() && !isLocked
            val isFreeZone = isVariantB() && !isLocked && item.is_premium != 0 && !item._isValidPlaying
            if (item.id == selectedId && !isFreeZone) {
                itemView.findViewById<TextView>(R.id.tv_duration)
                    ?.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                itemView.findViewById<TextView>(R.id.tv_des)
                    ?.setTextColor(ContextCompat.getColor(itemView.context, R.color.main_color))
                itemView.findViewById<TextView>(R.id.tv_des_1)
                    ?.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                itemView.findViewById<TextView>(R.id.tv_guest)
                    ?.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                itemView.findViewById<ImageView>(R.id.iv_play)
                    ?.let { it.hide() }
                if (isZone2) itemView.findViewById<ImageView>(R.id.bg_trans).alpha = 0.4f
                // For the selected row, the overlay and the playing animation show only in zone 2.
                itemView.findViewById<ImageView>(R.id.bg_trans)?.visibility =
                    if (isZone2) View.VISIBLE else View.GONE
                itemView.findViewById<LottieAnimationView>(R.id.lvPlaying)?.visibility =
                    if (isZone2) View.VISIBLE else View.GONE
            } else {
                // Binding an unselected row clears the item's _isValidPlaying flag on the model
                // itself, so the next bind of that item can count as free zone.
                item._isValidPlaying = false;

                itemView.findViewById<ImageView>(R.id.iv_play)?.visibility =
                    View.VISIBLE
                itemView.findViewById<LottieAnimationView>(R.id.lvPlaying)
                    ?.let { it.hide() }
                itemView.findViewById<TextView>(R.id.tv_duration)
                    ?.setTextColor(
                        ContextCompat.getColor(
                            itemView.context, R.color.white_70
                        )
                    )
                itemView.findViewById<TextView>(R.id.tv_des_1)
                    ?.setTextColor(
                        ContextCompat.getColor(
                            itemView.context, R.color.white_70
                        )
                    )
                itemView.findViewById<TextView>(R.id.tv_guest)
                    ?.setTextColor(
                        ContextCompat.getColor(
                            itemView.context, R.color.white_70
                        )
                    )
                // tv_des becomes white in zone 2 or when compact is false. With compact true or
                // null, its colour is left as it was.
                if (isZone2) {
                    itemView.findViewById<TextView>(R.id.tv_des)
                        ?.setTextColor(
                            ContextCompat.getColor(
                                itemView.context, R.color.white
                            )
                        )
                } else if (compact == false) {
                    itemView.findViewById<ImageView>(R.id.bg_trans)?.visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_des)
                        ?.setTextColor(
                            ContextCompat.getColor(
                                itemView.context, R.color.white
                            )
                        )
                }
            }


            // Guest list is only shown for display type 2
            if (displayType == 2 && item.people?.cast?.isNotEmpty() == true) {
                // Joins the cast names with ", ", e.g. A, B, C gives "A, B, C", which is then
                // formatted into R.string.guest.
                var s: String = "";
                item.people?.cast?.forEachIndexed { index, cast ->
                    if (index == 0) s += cast.name; else s += ", " + cast.name
                }
                itemView.findViewById<TextView>(R.id.tv_guest)?.setText(
                    itemView.context.getResources().getString(
                        R.string.guest, s
                    )
                );
                itemView.findViewById<TextView>(R.id.tv_guest)?.setVisibility(View.VISIBLE);

            } else {
                itemView.findViewById<TextView>(R.id.tv_guest)?.let { it.hide() }

            }


            // An empty or null short description hides tv_des_1.
            if (!item.shortDescription.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_des_1)
                    ?.setText(item.shortDescription);
                itemView.findViewById<TextView>(R.id.tv_des_1)
                    ?.setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById<TextView>(R.id.tv_des_1)?.let { it.hide() }

            }


            val width: Float;
            val width_parent: Float;
            val width_parent_percent: Double;

            // Compact rows fit two per width after 40 units are taken off; other rows fit three
            // after 164. If percentOfWidth returned 1920, compact gives (1920 - 40) / 2 = 940, and
            // non-compact gives (1920 - 164) / 3 ≈ 585.3.
            if (compact == true){
                // Both branches use 100 percent.
                width_parent_percent = if (compact == true) 100.toDouble() else 100.toDouble()
                width_parent = ScreenUtils.percentOfWidth(
                    itemView.context, width_parent_percent
                ).toFloat()
                width = (width_parent - 40) / 2;

            }else{
                width_parent_percent = if (compact == true) 100.toDouble() else 100.toDouble()
                width_parent = ScreenUtils.percentOfWidth(
                    itemView.context, width_parent_percent
                ).toFloat()
                width = (width_parent - 164) / 3;
            }


            // 16:9 height; e.g. width 585.3 gives 329.25, so after toInt the image is 585 by 329.
            val height: Float = width * (9f / 16f)



            var layoutParams = itemView.findViewById<ImageView>(R.id.iv_des)
                ?.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width.toInt()
            };
            if (layoutParams != null) {
                layoutParams.height = height.toInt()
            };
            // The same params object is given to both the image and the overlay, so the two keep
            // the same size.
            itemView.findViewById<ImageView>(R.id.iv_des)?.setLayoutParams(layoutParams);
            itemView.findViewById<ImageView>(R.id.bg_trans)?.setLayoutParams(layoutParams);




            // The bar's max is runtime in minutes times 60, and progress is read on that scale.
            // E.g. runtime 45 gives max 2700, and progress 1350.7 shows as 1350, half full. A
            // progress of 0 or less hides the bar.
            if (item.progress > 0) {
                layoutParams = itemView.findViewById<ProgressBar>(R.id.progress)
                    ?.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = width.toInt()
                };
                // The bar width matches the thumbnail width.
                itemView.findViewById<ProgressBar>(R.id.progress)?.setLayoutParams(layoutParams);
                itemView.findViewById<ProgressBar>(R.id.progress)?.setVisibility(View.VISIBLE);
                itemView.findViewById<ProgressBar>(R.id.progress)?.setMax(item.runtime * 60);
                itemView.findViewById<ProgressBar>(R.id.progress)
                    ?.setProgress(item.progress.toInt());
            } else {
                itemView.findViewById<ProgressBar>(R.id.progress)?.let { it.hide() }
            }


            // The bottom text block is sized to the thumbnail width so the texts line up under it.
            layoutParams = itemView.findViewById<LinearLayout>(R.id.ll_bottom)?.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width.toInt()
            };
            itemView.findViewById<LinearLayout>(R.id.ll_bottom)?.setLayoutParams(layoutParams);



            itemView.findViewById<TextView>(R.id.tv_des)?.setText(item.title);


            // runtime is in minutes; formatDuration takes milliseconds.
            itemView.findViewById<TextView>(R.id.tv_duration)?.setText(
                DateTimeUtils.formatDuration(
                    item.runtime.toLong() * 60 * 1000
                )
            );

            // The general tag rule runs first, and the block below may then override visibility
            // and background for logged-in non-VIP users.
            TagViews.bindVipTag(
                itemView.findViewById<ImageView>(R.id.tag_vip),
                item.is_premium,
                item.is_premium_display,
                profile?.isLoggedIn()
            )

            // Logged-in users without a subscription see the tag on non-VIP items only
            profile?.let { prof ->
                if (prof.isLoggedIn() && !prof.isVipUser()) {
                    val tag = itemView.findViewById<ImageView>(R.id.tag_vip)
                    val isPremium = item.is_premium
                    val display = item.is_premium_display
                    if (tag != null) {
                        // Only is_premium 1 hides the tag. Any other value shows it, and a display
                        // text equal to "free" in any case switches it to the free tag background.
                        val isVip = isPremium == 1
                        tag.visibility = if (isVip) View.GONE else View.VISIBLE
                        if (!isVip && display.lowercase() == "FREE".lowercase()) {
                            tag.setBackgroundResource(R.drawable.ic_tag_free)
                        }
                    }
                }
            }


            var url: String = "";
            // The tablet thumbnail is used only on large screens and when it is non-empty.
            // Otherwise the v4 thumbnail is used if non-empty, or url stays empty. Both paths swap
            // the extension through replaceJpgWithWebp.
            if (DisplayUtils.isLargeScreen(itemView.context) && item.images.thumbnail_v4_tablet.length > 0) url =
                UiUtils.replaceJpgWithWebp(item.images.thumbnail_v4_tablet); else if (item.images.thumbnail_v4.length > 0) url =
                UiUtils.replaceJpgWithWebp(item.images.thumbnail_v4)

            // R.drawable.ic_empty_h is passed along with the url, and the result is center-cropped
            // with Glide's automatic disk cache.
            GlideKt.glideRequest(itemView, url, R.drawable.ic_empty_h).centerCrop().diskCacheStrategy(
                DiskCacheStrategy.AUTOMATIC
            ).into(itemView.findViewById<ImageView>(R.id.iv_des))
            // Sets the episode title as the thumbnail's description.
            itemView.findViewById<ImageView>(R.id.iv_des)
                ?.let { ImageLoader.setDescription(it, item.title) }
        }
    }


}
