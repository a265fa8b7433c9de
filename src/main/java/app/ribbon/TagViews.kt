/*
 * Sizes ribbon item views and fills their genre tags, VIP badge and TVOD price or expiry views.
 * The three sizing helpers share one formula: full screen width minus a reserved margin, divided
 * by a column count, with height as that width times an aspect ratio. bindTvodInfo either hides
 * the TVOD views and hands off to bindVipTag, or shows an expiry label or a price; bindTags
 * separately chooses the short or long genre layout. The binders only change visibility, text and
 * backgrounds of views looked up by id, and skip any id the item view does not contain.
 */
package app.ribbon

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.billing.ScreenUtils
import app.billing3.PopupFormatter
import app.bytes.NavigationUtils
import app.ui.hide
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import dorvivio.phim.tv.R
import dorvivio.phim.tv.R.id as ViewIds
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

object TagViews {
/**
 * The view must already have layout params, since they are read and changed in place before being
 * set back. For example, a screen width of 1080, a dpToPx result of 96 and a divisor of 3 give a
 * width of 328; an aspect ratio of 1.5 then gives a height of 492. Both values are truncated to
 * Int.
 */
fun applyScaledLayout(context: Context, reservedDp: Float, divisor: Int, aspectRatio: Float, view: View) {
        val screenWidth = ScreenUtils.percentOfWidth(context, 100.0)
        val newWidth = (screenWidth - NavigationUtils.dpToPx(reservedDp, context)) / divisor
        val params = view.layoutParams
        params.width = newWidth.toInt()
        params.height = (aspectRatio * newWidth).toInt()
        view.layoutParams = params
    }

/**
 * Uses the same formula as applyScaledLayout but returns the height without truncating it, so it
 * can exceed the applied Int height by a fraction of a pixel.
 */
fun computeScaledHeight(context: Context, reservedDp: Float, divisor: Int, aspectRatio: Float): Double {
        val screenWidth = ScreenUtils.percentOfWidth(context, 100.0)
        return (((screenWidth - NavigationUtils.dpToPx(reservedDp, context)) / divisor) * aspectRatio).toDouble()
    }

/**
 * Returns the untruncated per-column width from the formula that applyScaledLayout applies.
 */
fun computeItemWidth(context: Context, reservedDp: Float, divisor: Int): Double {
        val screenWidth = ScreenUtils.percentOfWidth(context, 100.0)
        return ((screenWidth - NavigationUtils.dpToPx(reservedDp, context)) / divisor).toDouble()
    }

/**
 * Only a flag of exactly 1 shows the view; 0, 2 or any other value sets it to GONE.
 */
fun setVisibilityByFlag(view: View, flag: Int) {
        when (flag) {
            1 -> view.visibility = View.VISIBLE
            else -> view.visibility = View.GONE
        }
    }

/**
 * A count of 1 to 10 shows target1 and leaves target2 as it was. A count of 0, a negative count or
 * a count above 10 hides target1 and passes target2 to setVisibilityByFlag, so only category 1
 * shows it.
 */
fun toggleTagByRange(itemGenresSize: Int, target1: View, target2: View, category: Int) {
        when (itemGenresSize) {
            in 1..10 -> target1.visibility = View.VISIBLE
            else -> {
                target1.visibility = View.GONE
                setVisibilityByFlag(target2, category)
            }
        }
    }

/**
 * The branches are checked in order: two or more genres, exactly one genre, then the object
 * detection flag, then hiding both layouts. A null list and an empty list take the same path.
 */
fun bindTags(itemView: View, itemGenres: ArrayList<String>?, objectDetection: Boolean?) {
        if (itemGenres != null && itemGenres.size > 1) {
            // The length sums only the two shown genres, so "Action" (6) + "Drama" (5) = 11 picks
            // the short layout, and adding "Comedy" as a third genre does not change it.
            var totalLength = 0
            itemGenres.take(2).forEach { totalLength += it.length }
            // Two tags that fit together use the short layout, otherwise the long one
            if (totalLength <= 15) {
                itemView.findViewById<LinearLayout>(ViewIds.layout_short_tag)?.visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(ViewIds.layout_long_tag)?.hide()
                itemView.findViewById<TextView>(ViewIds.tv_short_tag_1)?.text = itemGenres.firstOrNull()?.uppercase()
                itemView.findViewById<TextView>(ViewIds.tv_short_tag_2)?.text = itemGenres.getOrNull(1)?.uppercase()
                itemView.findViewById<TextView>(ViewIds.tv_short_tag_1)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.tv_short_tag_2)?.visibility = View.VISIBLE
            } else {
                itemView.findViewById<LinearLayout>(ViewIds.layout_short_tag)?.hide()
                itemView.findViewById<LinearLayout>(ViewIds.layout_long_tag)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.tv_tag_long_1)?.text = itemGenres.firstOrNull()?.uppercase()
                itemView.findViewById<TextView>(ViewIds.tv_tag_long_2)?.text = itemGenres.getOrNull(1)?.uppercase()
                itemView.findViewById<TextView>(ViewIds.tv_tag_long_1)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.tv_tag_long_2)?.visibility = View.VISIBLE
            }
        } else if (itemGenres != null && itemGenres.size > 0) {
            // With one genre, only the first short text is filled and the second short text is
            // hidden so no other text shows beside it.
            itemView.findViewById<LinearLayout>(ViewIds.layout_long_tag)?.hide()
            itemView.findViewById<TextView>(ViewIds.tv_short_tag_2)?.hide()
            itemView.findViewById<LinearLayout>(ViewIds.layout_short_tag)?.visibility = View.VISIBLE
            itemView.findViewById<TextView>(ViewIds.tv_short_tag_1)?.text = itemGenres.firstOrNull()?.uppercase()
        } else if (objectDetection == true) {
            itemView.findViewById<LinearLayout>(ViewIds.layout_long_tag)?.visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(ViewIds.layout_short_tag)?.hide()
            itemView.findViewById<TextView>(ViewIds.tv_tag_long_1)?.let {
                it.text = it.context.getString(R.string.tag_object_detection_1).uppercase()
            }
            itemView.findViewById<TextView>(ViewIds.tv_tag_long_2)?.let {
                it.text = it.context.getString(R.string.tag_object_detection_2).uppercase()
            }
        } else {
            itemView.findViewById<LinearLayout>(ViewIds.layout_long_tag)?.hide()
            itemView.findViewById<LinearLayout>(ViewIds.layout_short_tag)?.hide()
        }
    }

/**
 * A null view or a true object detection flag returns without touching the view, so its earlier
 * visibility and background stay. Only vipType 1 shows the badge. Both sides of each label
 * comparison are lowercased, so "vip hbo" matches "VIP HBO". An unknown label falls back to
 * ic_tag_vip, the same drawable used for a null label.
 */
fun bindVipTag(itemView: View?, vipType: Int, isPremiumDisplay: String?, objectDetection: Boolean?) {
        itemView ?: return
        if (objectDetection == true) return
        itemView.visibility = if (vipType == 1) View.VISIBLE else View.GONE
        if (vipType == 1)
            if (isPremiumDisplay == null) {
                itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.ic_tag_vip)
            } else {
                itemView.setBackgroundResource(when (isPremiumDisplay.lowercase()) {
                    "VIP Content".lowercase() -> R.drawable.ic_tag_vip
                    "VIP HBO".lowercase() -> R.drawable.ic_tag_hbo
                    "VIP K+".lowercase() -> R.drawable.ic_type_k_plus
                    "VIP SPORT".lowercase() -> R.drawable.ic_tag_sport
                    "VIP FAMILY".lowercase() -> R.drawable.ic_tag_family
                    else -> R.drawable.ic_tag_vip
                })
            }
    }

/**
 * The TVOD path runs when isTvodItem is true, or when category is 4 and benefit_type is non-null.
 * Every other item hides both TVOD views and binds the VIP badge instead; the TVOD path never
 * touches the badge. If tvod is null on the TVOD path, no view is changed.
 */
fun bindTvodInfo(itemView: View, item: DetailsItem, objectDetection: Boolean?) {
        if (!PopupFormatter.isTvodItem(item) && (item.category != 4 || item.tvod?.benefit_type == null)) {
            itemView.findViewById<TextView>(ViewIds.tv_tvod_expiry_time)?.hide()
            itemView.findViewById<LinearLayout>(ViewIds.layout_tvod_price)?.hide()
            bindVipTag(itemView.findViewById<ImageView>(ViewIds.tag_vip), item.isPremium, item.isPremiumDisplay, objectDetection)
            return
        }
        item.tvod?.let { tvodDetail ->
            if (tvodDetail.benefit_type != 0) {
                // The expiry label needs an end time that is neither null nor -1 and a
                // tvod_benefit_type of 1, 5, 6 or 7. The label map passed to formatRemaining holds
                // only a day label. Its result is inserted into the out_of_date_after_uppercase
                // format string, and the price layout is hidden.
                if (tvodDetail.benefit_ended_at != null && tvodDetail.benefit_ended_at != -1L && (tvodDetail.tvod_benefit_type == 1 || tvodDetail.tvod_benefit_type == 5 || tvodDetail.tvod_benefit_type == 6 || tvodDetail.tvod_benefit_type == 7)) {
                    val timeUnitNames = HashMap<TimeUnit, String>()
                    timeUnitNames[TimeUnit.DAYS] = itemView.context.getString(R.string.day)
                    val mappingTimeString = PopupFormatter.formatRemaining(tvodDetail.benefit_ended_at!!, timeUnitNames)
                    val formatDate = itemView.context.getString(R.string.out_of_date_after_uppercase)
                    itemView.findViewById<TextView>(ViewIds.tv_tvod_expiry_time)?.text = formatDate.format(mappingTimeString)
                    itemView.findViewById<TextView>(ViewIds.tv_tvod_expiry_time)?.visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(ViewIds.layout_tvod_price)?.hide()
                } else {
                    itemView.findViewById<TextView>(ViewIds.tv_tvod_expiry_time)?.hide()
                    itemView.findViewById<LinearLayout>(ViewIds.layout_tvod_price)?.hide()
                }
            } else {
                // Current time is in seconds, so the pre-order start and end are compared as
                // seconds. The window is strict: start < now < end. A missing start counts as 0
                // and so as already started. A missing end also counts as 0, so the pre-order
                // price is never shown. Category 4 never shows a price here.
                val currentTimeStamp = System.currentTimeMillis() / 1000
                // The pre-order price is shown only while the pre-order period is running
                if (tvodDetail.pre_order?.pre_order_price != null && (tvodDetail.pre_order?.pre_order_ended_at ?: 0L) > currentTimeStamp && (tvodDetail.pre_order?.pre_order_started_at ?: 0L) < currentTimeStamp && item.category != 4) {
                    itemView.findViewById<TextView>(ViewIds.tv_tvod_price)?.text = tvodDetail.pre_order?.pre_order_price?.let { price ->
                        val otherSymbols = DecimalFormatSymbols(Locale.US)
                        otherSymbols.decimalSeparator = ','
                        otherSymbols.groupingSeparator = '.'
                        DecimalFormat("#,###.##", otherSymbols).format(price)
                    }
                    itemView.findViewById<LinearLayout>(ViewIds.layout_tvod_price)?.visibility = View.VISIBLE
                } else if (tvodDetail.price != null && item.category != 4) {
                    itemView.findViewById<TextView>(ViewIds.tv_tvod_price)?.text = tvodDetail.price?.let { amount ->
                        val otherSymbols = DecimalFormatSymbols(Locale.US)
                        otherSymbols.decimalSeparator = ','
                        otherSymbols.groupingSeparator = '.'
                        DecimalFormat("#,###.##", otherSymbols).format(amount)
                    }
                    itemView.findViewById<LinearLayout>(ViewIds.layout_tvod_price)?.visibility = View.VISIBLE
                } else {
                    itemView.findViewById<LinearLayout>(ViewIds.layout_tvod_price)?.hide()
                }
                // Whatever the price outcome, the expiry label is hidden when benefit_type is 0.
                itemView.findViewById<TextView>(ViewIds.tv_tvod_expiry_time)?.hide()
            }
        }
    }
}
