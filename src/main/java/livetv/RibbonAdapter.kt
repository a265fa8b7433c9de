/*
 * Binds DetailsItem entries into cards for a RecyclerView. The caller fills items, sets playingId
 * to mark the live item that shows the playing animation, and sets orientation to choose whether
 * two or three cards fit across. Each bind stores the item in the card's tag; the holder's click
 * listener reads it back from there and passes it to onItemClick. Binding sets the live and time
 * indicators, the channel logo, the VIP tag, the title, the card size and the Glide thumbnail, in
 * that order.
 */
package livetv

import app.ui.setOnDebouncedClickListener
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.billing.DisplayUtils
import app.billing.ScreenUtils
import app.prefs.AppPreferences
import app.ribbon.TagViews
import app.ribbon.availableWidth
import app.ribbon.GlideKt
import app.ribbon.InflaterKt
import app.ribbon.LocalizedNameKt
import app.ribbon.LocalizedSubtitleKt
import app.ribbon.PrimaryLengthKt
import app.ribbon.SecondaryLengthKt
import app.sport.ImageLoader
import app.timeunit.DateTimeUtils
import app.ui.hide
import app.ui.show
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.Axis
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class RibbonAdapter(
  var onItemClick: (DetailsItem) -> Unit,
  val config: AppPreferences
) : RecyclerView.Adapter<RibbonAdapter.ItemViewHolder>() {
  /**
   * getItemCount and onBindViewHolder read this list directly; nothing here notifies the adapter,
   * so a caller that replaces or changes it must do so.
   */
  var items: ArrayList<DetailsItem> = ArrayList<DetailsItem>()
  /**
   * This is compared with item.id only for live items; null means no card shows the playing
   * animation. A change shows only after the affected cards are bound again.
   */
  var playingId: String? = null
  /**
   * VERTICAL sizes cards so that two fit across; any other value sizes them for three.
   */
  var orientation: Axis = Axis.VERTICAL

  inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    init {
      // The item is read from the tag at click time instead of being captured here, so a recycled
      // holder reports whatever was bound last. A missing tag, or one that is not a DetailsItem,
      // makes the click do nothing.
      itemView.setOnDebouncedClickListener {
        val itemModel = itemView.findViewById<RelativeLayout>(R.id.episode_main_card).tag
        if (itemModel is DetailsItem) {
          onItemClick(itemModel)
        }
      }
    }
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): ItemViewHolder {
    val v = InflaterKt.inflate(parent, R.layout.home_thumnail_small_item, parent, false, "inflate(...)")
    return ItemViewHolder(v)
  }

  @SuppressLint("SetTextI18n")
  override fun onBindViewHolder(
    holder: ItemViewHolder,
    position: Int
  ) {
    val item = items[position]
    // This tag is the value the click listener in ItemViewHolder reads back.
    holder.itemView.findViewById<RelativeLayout>(R.id.episode_main_card)?.tag = item
    // Each branch below sets the visibility of tag_live, tag_time and anim_playing, so a recycled
    // holder never keeps indicators from its previous item.
    if (item.isLive == 1) {
      // Hiện tag live
      // tag_live -> show
      // tag_time -> hide
      // anim_playing -> show nếu playingId == item.id
      val tagLive = holder.itemView.findViewById<AppCompatTextView>(R.id.tag_live)
      tagLive?.show()

      val tvTime = holder.itemView.findViewById<AppCompatTextView>(R.id.tag_time)
      tvTime?.hide()

      if (playingId != null && playingId == item.id) {
        val animPlaying = holder.itemView.findViewById<LottieAnimationView>(R.id.anim_playing)
        animPlaying?.show()
      } else {
        val animPlaying = holder.itemView.findViewById<LottieAnimationView>(R.id.anim_playing)
        animPlaying?.hide()
      }
    } else {
      val epg = item.getLiveTvChannel().programme
      if (epg != null) {
        val timeStart = epg.timeStart
        // A programme whose timeStart is zero or below is handled like a missing programme: all
        // three indicators are hidden.
        if (timeStart > 0) {
          val animPlaying = holder.itemView.findViewById<LottieAnimationView>(R.id.anim_playing)
          animPlaying?.hide()

          val tagLive = holder.itemView.findViewById<AppCompatTextView>(R.id.tag_live)
          tagLive?.hide()

          val timeRemaining = item.getLiveTvChannel().programme?.timeStart ?: 0L
          val tvTime = holder.itemView.findViewById<AppCompatTextView>(R.id.tag_time)
          // The text joins the start time, formatted as HH:mm, with the formatTimeRemaining
          // result, separated by a comma.
          tvTime?.text =
            "${DateTimeUtils.formatInVietnam(timeStart, "HH:mm")}, ${DateTimeUtils.formatTimeRemaining(timeRemaining)}"

          holder.itemView
            .findViewById<AppCompatTextView>(R.id.tag_time)
            ?.show()
        } else {
          val animPlaying = holder.itemView.findViewById<LottieAnimationView>(R.id.anim_playing)
          animPlaying?.hide()

          val tagLive = holder.itemView.findViewById<AppCompatTextView>(R.id.tag_live)
          tagLive?.hide()

          val tvTime = holder.itemView.findViewById<AppCompatTextView>(R.id.tag_time)
          tvTime?.hide()
        }
      } else {
        holder.itemView.findViewById<LottieAnimationView>(R.id.anim_playing)?.hide()
        holder.itemView.findViewById<AppCompatTextView>(R.id.tag_live)?.hide()
        holder.itemView.findViewById<AppCompatTextView>(R.id.tag_time)?.hide()
      }
    }

    // The dark logo takes precedence over the light one. With neither, the logo view is hidden so
    // that a recycled card does not show an old logo.
    if (item.images.livetv_logo_dark.isNotEmpty()) {
      holder.itemView.findViewById<ImageView>(R.id.img_logo_channel)?.show()

      ImageLoader.loadThumbnailSimple(holder.itemView
        .findViewById<ImageView>(R.id.img_logo_channel), item.images.livetv_logo_dark)
    } else if (item.images.livetv_logo_light.isNotEmpty()) {
      holder.itemView.findViewById<ImageView>(R.id.img_logo_channel)?.show()

      ImageLoader.loadThumbnailSimple(holder.itemView
        .findViewById<ImageView>(R.id.img_logo_channel), item.images.livetv_logo_light)
    } else {
      holder.itemView.findViewById<ImageView>(R.id.img_logo_channel)?.hide()
    }

    // The VIP tag depends on the item's premium fields and on whether config reports a VIP user,
    // so a change in that status shows only after a rebind.
    TagViews.bindVipTag(
      itemView = holder.itemView.findViewById<ImageView>(R.id.tag_vip),
      vipType = item.isPremium,
      isPremiumDisplay = item.isPremiumDisplay,
      objectDetection = config.isVipUser()
    )

    holder.itemView.findViewById<AppCompatTextView?>(R.id.tv_title)?.setText(item.title)
    holder.itemView.findViewById<AppCompatTextView?>(R.id.tv_title)?.show()

    if (orientation == Axis.VERTICAL) {
      // Fit containerView so that 2 items show
      val spacing10Percent = ScreenUtils.percentOfWidth(holder.itemView.context, 100.0).toFloat()
      // For example, if availableWidth returns 600, cardSize is 300 and the image height is 0.5625
      // × 300 = 168.75, which is truncated to 168. The title takes the same width as the image.
      val cardSize = (holder.itemView.availableWidth(40f, spacing10Percent) / 2)
      val cardRatioHeight = 0.5625f * cardSize

      val layoutParam = holder.itemView.findViewById<ImageView?>(R.id.iv_des)?.layoutParams
      layoutParam?.width = cardSize.toInt()
      layoutParam?.height = cardRatioHeight.toInt()
      holder.itemView.findViewById<ImageView>(R.id.iv_des)?.layoutParams = layoutParam

      val titleParam = holder.itemView.findViewById<AppCompatTextView?>(R.id.tv_title)?.layoutParams
      titleParam?.width = cardSize.toInt()
      holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.layoutParams = titleParam
    } else {
      // Fit containerView so that 3 items show
      val spacing10Percent = ScreenUtils.percentOfWidth(holder.itemView.context, 100.0).toFloat()
      // This branch passes 208 instead of 40 to availableWidth and divides by three: a result of
      // 900 gives 300 by 168 after truncation.
      val cardSize = (holder.itemView.availableWidth(208f, spacing10Percent) / 3)
      val cardRatioHeight = 0.5625f * cardSize

      val layoutParam = holder.itemView.findViewById<ImageView?>(R.id.iv_des)?.layoutParams
      layoutParam?.width = cardSize.toInt()
      layoutParam?.height = cardRatioHeight.toInt()
      holder.itemView.findViewById<ImageView>(R.id.iv_des)?.layoutParams = layoutParam

      val titleParam = holder.itemView.findViewById<AppCompatTextView?>(R.id.tv_title)?.layoutParams
      titleParam?.width = cardSize.toInt()
      holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.layoutParams = titleParam
    }

    // Video thumbnail
    GlideKt
      .glideRequest(
        holder.itemView,
        if (DisplayUtils.isLargeScreen(holder.itemView.context) && SecondaryLengthKt.secondaryLength(item) > 0) {
          // On a large screen with a positive secondaryLength the localized subtitle is passed to
          // glideRequest. Otherwise the localized name is passed if primaryLength is positive, and
          // an empty string if not, always together with ic_empty_h.
          LocalizedSubtitleKt.localizedSubtitle(item, "localizedSubtitle(...)")
        } else if (PrimaryLengthKt.primaryLength(item) > 0) {
          LocalizedNameKt.localizedName(item, "localizedName(...)")
        } else {
          ""
        },
        R.drawable.ic_empty_h
      )
      .centerCrop()
      .diskCacheStrategy(DiskCacheStrategy.ALL)
      .into(holder.itemView.findViewById<ImageView?>(R.id.iv_des)!!)
    // iv_des must exist in the inflated layout, because the Glide call above dereferences it with
    // !!, while setDescription receives it as nullable.
    ImageLoader.setDescription(holder.itemView.findViewById<ImageView?>(R.id.iv_des), item)
  }

  override fun getItemCount(): Int = items.size
}
