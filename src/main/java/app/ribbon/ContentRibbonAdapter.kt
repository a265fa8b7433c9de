/*
 * Backs a RecyclerView of poster cards built from DetailsItem rows, with at most one extra
 * registration row. setItems replaces the whole list. For the tagged recommendation ribbon, when
 * the provider's preference storage reports a user who is neither logged in nor VIP, it also
 * inserts an empty DetailsItem and records that row's index in registrationSlot. appendItems only
 * adds rows at the end. getItemViewType reports type 8 at the recorded index, and
 * onCreateViewHolder turns that type into a ConversionViewHolder. onBindViewHolder fills poster
 * cards with tags, a click handler and a Glide image, or fills the conversion card from its
 * trigger data.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.ads.OutStreamAdsProvider
import app.dispatch2.UiUtils
import app.billing.DisplayUtils
import app.billing3.PopupFormatter
import app.prefs.AppPreferences as UserSession
import app.sport.ImageLoader
import app.ui.hide
import app.ui.setOnDebouncedClickListener as setOnSafeClickListener
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class ContentRibbonAdapter(
    private val itemInteraction: DetailsListener,
    private val usePlaceholder: Boolean = true,
    private val dependencyEntryPoint: OutStreamAdsProvider,
    private var userSession: UserSession? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for the adapter; every position RecyclerView reports is an index into it,
     * including the inserted empty item.
     */
    private val _items: MutableList<DetailsItem> = mutableListOf()
    /**
     * Null until setItems first runs; after that it is true only when the tag passed in matched
     * the recommendation tag string.
     */
    private var recommendForYou : Boolean? = null
    /**
     * Index of the inserted empty item in _items, or -1 when there is none; getItemViewType
     * compares each position against it.
     */
    private var registrationSlot: Int = -1
    fun appendItems(items: List<DetailsItem>?) {
        if (items != null) {

            // beforeSize is read before addAll so the insert notice starts at the first new index;
            // for example, 10 existing rows plus 5 new ones give an insert of 5 rows at index 10.
            // A null list changes nothing and sends no notice.
            val beforeSize = _items.size
            _items.addAll(items)

            notifyItemRangeInserted(beforeSize, items.size)
        }
    }

    fun setItems(items: List<DetailsItem>?, tag: String? = null) {
        // This runs before the null check, so a null list still updates the flag while leaving the
        // rows untouched.
        recommendForYou = tag == "data-recommendforyou-DTT"
        if (items != null) {
            _items.clear()
            // The slot is reset together with the clear, so a slot from an earlier list never
            // survives a replacement.
            registrationSlot = -1
            // Set data
            _items.addAll(items)
            // Set dummy data
            if(recommendForYou == true && !dependencyEntryPoint.getPreferenceStorage().isLoggedIn() && !dependencyEntryPoint.getPreferenceStorage().isVipUser()) {
                // A short non-empty list gets the slot appended after its last real item, so 5
                // items put it at index 5; an empty list gets no slot at all.
                if(items.size < 8 && items.isNotEmpty()) {
                    registrationSlot = _items.size
                    _items.add(DetailsItem())
                }else if (items.size >= 8) {
                    // A longer list gets the slot inserted at index 8, which pushes the ninth and
                    // later real items down one place; with exactly 8 items, the slot lands at the
                    // end.
                    registrationSlot = 8
                    _items.add(8,DetailsItem())
                }
            }
            // The whole list is refreshed because rows were cleared and may also have been shifted
            // by the slot.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return _items.size
    }

    override fun getItemId(position: Int): Long {
        // The id comes from the item's id hash, so two items with equal ids yield the same value.
        return _items[position].id.hashCode().toLong()
    }

    /**
     * This returns type 8 only at the index where setItems put the empty item, which appended rows
     * do not move: index 8 when setItems got 8 or more items, otherwise the last row it built.
     * For example, 8 items plus the slot give position 8; 4 items plus the slot give position 4.
     * All other rows use the default type from super.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == registrationSlot) {
            return 8
        }
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Poster rows and the conversion row are told apart by holder class, which
        // onCreateViewHolder picked from the view type.
        if (holder is PosterViewHolder) {
            val data = _items[position]
            // Stays null when no session was passed; the nullable result is handed to
            // TagViews.bindTvodInfo as it is.
            val isTvod = userSession?.isVipUser()
            data?.let { item ->
                with(holder.itemView) {
                    // The card's view tag is overwritten with the current item on every bind, so a
                    // reused view does not keep the previous row's item.
                    findViewById<ConstraintLayout>(R.id.episode_main_card).tag = item

                    TagViews.bindTags(this, item.tagsDisplay, item.hasObjectDetection)
                    TagViews.bindTvodInfo(this, item, isTvod)
                    // Only a type-0 item flagged as coming soon gets a formatted start time; any
                    // other item gets an empty string, which the when below treats as having no
                    // time tag.
                    val textTime = if (item.type == 0 && item.isComingSoon == 1) {
                        // Hiển thị thời gian bắt đầu của event sắp diễn ra
                        PopupFormatter.formatTimestamp(item.startTime)
                    } else {
                        ""
                    }
                    // The order of precedence is premiere, then live, then start time, then the
                    // ranking and new labels. The branches hide the other tags because holders are
                    // reused between rows.
                    if (item.isPremiere == 1) {
                        // Luôn hiện tag PREMIERE khi isPremiere == 1 (bỏ qua logic new/up_coming)
                        findViewById<AppCompatImageView?>(R.id.tag_premiere)?.show()
                        findViewById<AppCompatTextView?>(R.id.tag_live)?.hide()
                        findViewById<AppCompatTextView?>(R.id.tag_time)?.hide()
                        findViewById<AppCompatTextView?>(R.id.tag_new)?.hide()
                        findViewById<FrameLayout?>(R.id.layout_top_ten)?.hide()
                    } else {
                        when {
                            item.isLive == 1 -> {
                                findViewById<AppCompatTextView?>(R.id.tag_live)?.show()
                                findViewById<AppCompatTextView?>(R.id.tag_time)?.hide()
                                findViewById<AppCompatImageView?>(R.id.tag_premiere)?.hide()
                                findViewById<AppCompatTextView?>(R.id.tag_new)?.hide()
                                findViewById<FrameLayout?>(R.id.layout_top_ten)?.hide()
                            }

                            textTime.isNotEmpty() -> {
                                findViewById<AppCompatTextView?>(R.id.tag_live)?.hide()
                                findViewById<AppCompatTextView?>(R.id.tag_time)?.show()
                                findViewById<AppCompatTextView?>(R.id.tag_time)?.text =
                                    textTime
                                findViewById<AppCompatImageView?>(R.id.tag_premiere)?.hide()
                                findViewById<AppCompatTextView?>(R.id.tag_new)?.hide()
                            }

                            else -> {
                                // Reset tất cả các tag
                                findViewById<AppCompatTextView?>(R.id.tag_live)?.hide()
                                findViewById<AppCompatTextView?>(R.id.tag_time)?.hide()
                                findViewById<AppCompatImageView?>(R.id.tag_premiere)?.hide()
                                // bindRibbonLabel tự xử lý việc show/hide cho new và layout_top_ten
                                TagViews.toggleTagByRange(
                                    item.ranking,
                                    findViewById(R.id.layout_top_ten),
                                    findViewById(R.id.tag_new),
                                    item.isNew
                                )
                            }
                        }
                    }

                    val itemCard =
                        findViewById<ConstraintLayout?>(R.id.episode_main_card)
                    // The position is read when the click happens, not at bind time, so it
                    // reflects any moves since the row was bound.
                    itemCard?.setOnSafeClickListener {
                        holder.interaction.onItemClicked(item, holder.absoluteAdapterPosition)
                    }

                    // Large screens use the tablet poster when it is present; otherwise the
                    // regular poster is used, or an empty string if there is none. Both branches
                    // set the same description on iv_des before Glide starts loading.
                    val glideImage =
                        if (DisplayUtils.isLargeScreen(this.context) && item.images.poster_v4_tablet
                                .isNotEmpty()
                        ) {
                            UiUtils.replaceJpgWithWebp(item.images.poster_v4_tablet)
                                .also {
                                    findViewById<AppCompatImageView?>(R.id.iv_des)?.let { view ->
                                        ImageLoader.setDescription(view, item)
                                    }
                                }
                        } else {
                            if (item.images.poster_v4.isNotEmpty()) {
                                UiUtils.replaceJpgWithWebp(item.images.poster_v4)
                            } else {
                                ""
                            }.also {
                                findViewById<AppCompatImageView?>(R.id.iv_des)?.let { view ->
                                    ImageLoader.setDescription(view, item)
                                }
                            }
                        }

                    // -1 is passed in place of a drawable when placeholders are turned off for
                    // this adapter.
                    val emptyPoster =
                        if (this@ContentRibbonAdapter.usePlaceholder) R.drawable.ic_empty_v else -1

                    // An empty URL still goes through the same request, together with the
                    // placeholder choice made above.
                    GlideKt.glideRequest(this, glideImage ?: "", emptyPoster)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(findViewById<AppCompatImageView>(R.id.iv_des))
                }
            }
        } else if(holder is ConversionViewHolder) {
                // The image loads only when a URL is present. The title is parsed as compact HTML,
                // and becomes empty text when missing. The button text is assigned even when the
                // value is null.
                val url = holder.conversionTrigger?.registTriggerInRibbonRecommend?.img
                if (url != null) {
                    val imgRight = holder.itemView.findViewById<ImageView?>(R.id.imgRight)
                    ImageLoader.loadThumbnailSimple(imgRight, url)
                }
                holder.itemView.findViewById<TextView?>(R.id.tvTitle)?.text =
                    HtmlCompat.fromHtml(
                        holder.conversionTrigger?.registTriggerInRibbonRecommend?.title.orEmpty(),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
            holder.itemView.findViewById<Button?>(R.id.btnRegister)?.text =
                holder.conversionTrigger?.registTriggerInRibbonRecommend?.secondButton
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.main_item_v, parent, false
        )
        // Type 8 matches the value getItemViewType returns for the registration slot; any other
        // type gets a poster card.
        return if(viewType == 8) {
            ConversionViewHolder(
                itemInteraction, LayoutInflater.from(parent.context).inflate(
                    R.layout.item_registration_coversion_trigger, parent, false
                )
            )
        } else {
            PosterViewHolder(
                itemInteraction, usePlaceholder, view
            )
        }
    }
}
