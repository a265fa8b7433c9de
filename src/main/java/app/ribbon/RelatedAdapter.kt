/*
 * Shows related items as thumbnail cards inflated from related_item and marks the one whose id
 * equals selectedId. setItems replaces the list and calls onDataChange, and binding calls
 * onDataChange again each time the selected row is bound. How the selection looks depends on
 * userGroup: group "B" toggles an overlay, a playing animation and a play icon, while any other
 * group toggles a border. Each ViewHolder sizes its thumbnail once when it is created and reports
 * clicks through onItemSelection with the item and its index in items.
 */
package app.ribbon

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.billing.DisplayUtils
import app.billing.ScreenUtils
import app.dispatch2.UiUtils
import app.transport.dpToPixels
import app.ui.setOnDebouncedClickListener as setDebounceTouch
import app.sport.ImageLoader
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import dorvivio.phim.tv.R
import dorvivio.phim.tv.R.id as ViewIds
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class RelatedAdapter (
  val userGroup: String,
  private val onItemSelection: (DetailsItem, Int) -> Unit,
  private val onDataChange: () -> Unit
) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Changing this does not rebind any rows, so the caller must notify the adapter afterwards for
   * the highlight to move.
   */
  var selectedId: String? = null

  val items: ArrayList<DetailsItem> = ArrayList()

  fun submitItems(item: List<DetailsItem?>?) = setItems(item)

  fun setItems(item: List<DetailsItem?>?) {
    // Null or empty input is ignored, so the previous items stay on screen and onDataChange is not
    // called.
    if (item != null && item.isNotEmpty()) {
      items.clear()
      items.addAll(item as Collection<DetailsItem>)
      notifyDataSetChanged()
      onDataChange.invoke()
    }
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    holder as ViewHolder
    val model = items[position]
    val selected = model.id == selectedId
    if (selected) {
      // Because this runs on every bind, onDataChange can fire many times for one selection as the
      // selected row scrolls back into view.
      onDataChange.invoke()
    }

    val isControl = userGroup == "B"

    if (isControl) {
      holder.itemView.findViewById<AppCompatImageView>(ViewIds.bgTrans)?.apply {
        visibility = if (selected) View.VISIBLE else View.GONE
      }
      holder.itemView.findViewById<LottieAnimationView>(ViewIds.lvPlaying)?.apply {
        visibility = if (selected) View.VISIBLE else View.GONE
      }
      holder.itemView.findViewById<AppCompatImageView>(ViewIds.iv_play)?.apply {
        visibility = if (selected) View.GONE else View.VISIBLE
      }
    } else {
      if (selected) {
        holder.itemView
          .findViewById<View>(ViewIds.border_1)
          ?.setBackgroundResource(R.drawable.border_main_no_bg)
      } else {
        // A recycled row may still carry the border from an earlier bind, so unselected rows are
        // reset to a transparent colour.
        holder.itemView
          .findViewById<View>(ViewIds.border_1)
          ?.setBackgroundColor((Color.parseColor("#00000000")))
      }
    }
    var colorText = ResourcesCompat.getColor(holder.itemView.resources, R.color.main_color, null)

    val colorTextDF =
      ResourcesCompat.getColor(holder.itemView.resources, R.color.white, null)

    // Selected text uses main_color; every other row uses white.
    if (!selected) colorText = colorTextDF

    holder.itemView.findViewById<AppCompatTextView>(ViewIds.tv_des)?.setTextColor(colorText)


    holder.itemView.findViewById<ConstraintLayout>(ViewIds.episode_main_card)?.apply {
      // The click listener set in ViewHolder reads the item from this tag, so it sees the item
      // last bound to the row, not the one bound when the holder was made.
      tag = model
    }

    holder.itemView.findViewById<AppCompatTextView>(ViewIds.tv_des)?.apply {
      text =  model.title
    }

    holder.itemView.findViewById<AppCompatTextView>(ViewIds.tv_des_1).apply {
      text = ""
    }

    // Large screens use the tablet thumbnail when it is non-empty; otherwise the phone thumbnail
    // is used, or an empty URL when that is empty too.
    var iconUrl: String = if (DisplayUtils.isLargeScreen(holder.itemView.context) && model.images.thumbnail_v4_tablet.length > 0){
      UiUtils.replaceJpgWithWebp(model.images.thumbnail_v4_tablet)
    } else {
      if (model.images.thumbnail_v4.length > 0) UiUtils.replaceJpgWithWebp(model.images.thumbnail_v4) else ""
    }

    GlideKt.glideRequest(
      holder.itemView,
      iconUrl,
      R.drawable.ic_empty_v
    ).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
      .into(
        holder.itemView.findViewById<AppCompatImageView>(ViewIds.iv_des)
      )
    holder.itemView.findViewById<AppCompatImageView>(ViewIds.iv_des)?.apply {
      ImageLoader.setDescription(this,model)
    }
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    return ViewHolder(
      onItemSelection,
      LayoutInflater.from(parent.context).inflate(R.layout.related_item, parent, false)
    )
  }

  inner class ViewHolder(
    private val onItemSelection: (DetailsItem, Int) -> Unit,
    itemView: View
  ) : RecyclerView.ViewHolder(itemView) {
    init {
      itemView.findViewById<ConstraintLayout>(ViewIds.episode_main_card)
        .setDebounceTouch {
          val item = itemView.findViewById<ConstraintLayout>(ViewIds.episode_main_card)?.tag as? DetailsItem
          item?.apply {
            // indexOf compares by equality and returns -1 when the tagged item is no longer in
            // items, and that -1 is passed on to onItemSelection.
            val position = items.indexOf(this)
            onItemSelection.invoke(this, position)
          }
        }

      val sizeUserImg = 100.0
      // Both dimensions take 100 percent of the screen, and a failure reading the display metrics
      // leaves screenHeight at 0.
      val screenWidth = ScreenUtils.percentOfWidth(itemView.context, sizeUserImg)
      val context: Context? = itemView.context
      var screenHeight = 0
      if (context != null) {
        try {
          screenHeight = (context.resources.displayMetrics.heightPixels * sizeUserImg / 100).toInt()
        } catch (ignore: Exception) {
        }
      }
      // Using the smaller side keeps the card size the same in portrait and landscape.
      val minValue = Math.min(screenWidth, screenHeight)

      // two thumbnails per row, each 16:9
      val rowNumber = 2

      // For example, with a smaller side of 1080 px and dpToPixels(40f) giving 120, size is (1080
      // - 120) / 2 = 480 and the height below is 9 * 480 / 16 = 270.
      val size = ((minValue - itemView.context.dpToPixels(40f)) / rowNumber)

      val width = size
      val height = ((9 * width) / 16).toFloat()

      // the border takes the same layout params as the thumbnail
      val params = itemView.findViewById<AppCompatImageView>(ViewIds.iv_des)?.layoutParams
      params?.width = width.toInt()
      params?.height = height.toInt()
      itemView.findViewById<AppCompatImageView>(ViewIds.iv_des)?.layoutParams = params
      itemView.findViewById<View>(ViewIds.border_1)?.layoutParams = params
    }
  }
}
