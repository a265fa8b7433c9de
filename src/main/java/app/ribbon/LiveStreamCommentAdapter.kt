/*
 * Binds a list of live-stream comments to rows inflated from comment_item, setting the author
 * name, comment text, a time label and a circle-cropped avatar on each row. The empty ViewHolder
 * caches nothing, so onBindViewHolder looks every view up by id on each bind. The time label is
 * the clock time for comments made today and a relative age for older ones.
 */
package app.ribbon

import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.timeunit.DateTimeUtils
import app.timeunit.DurationUnit
import com.bumptech.glide.Glide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.R.id as ViewIds
import dorvivio.phim.tv.shared.models.comment.Data
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class LiveStreamCommentAdapter :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * The adapter never notifies itself, so a caller that replaces or changes this list must call a
   * notify method for the rows to refresh.
   */
  var comments: ArrayList<Data> = ArrayList()

  override fun getItemCount(): Int {
    return comments.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The cast holds because onCreateViewHolder only returns this class's ViewHolder.
    holder as ViewHolder
    val model = comments[position]
    holder.itemView.findViewById<TextView>(ViewIds.tvname)?.apply {
      text = model?.name
    }
    if (model != null) {
      val createdAt: Date = DateTimeUtils.toDate(model.createdAt, DurationUnit.SECONDS)

      val formattedTime = when  {
        // Comments from the current day show hour and minute, with the Calendar time taken from
        // createdAt times 1000, so createdAt is read as seconds here.
        DateUtils.isToday(createdAt.time) -> {

          DateFormat.format("kk:mm", Calendar.getInstance(TimeZone.getDefault()).apply {
            timeZone = timeZone
            time = Date(model.createdAt * 1000)
          }).toString()

        }
        else -> {
          var timestamp = createdAt.time

          if(timestamp < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            timestamp *= 1000
          }

          val now = DateTimeUtils.now().time
          // A time in the future, or one not above zero, gets the seconds-ago label instead of a
          // negative or meaningless age.
          if (timestamp > now || timestamp <= 0) {
            "vài giây trước"
          } else {

            val diff = now - timestamp
            // Bands are checked in rising order and the first match wins: a diff of 180,000 ms
            // passes the two-minute band and shows 3 in the minutes label, and any age from one to
            // two days shows the single-day label.
            when {
              diff < DateTimeUtils.MILLIS_PER_MINUTE -> "Vài giây trước"
              diff < 2 * DateTimeUtils.MILLIS_PER_MINUTE -> "1 phút trước"
              diff < 60 * DateTimeUtils.MILLIS_PER_MINUTE -> "${diff / DateTimeUtils.MILLIS_PER_MINUTE} phút trước"
              diff < 2 * DateTimeUtils.MILLIS_PER_HOUR -> "1 giờ trước"
              diff < 24 * DateTimeUtils.MILLIS_PER_HOUR -> "${diff / DateTimeUtils.MILLIS_PER_HOUR} giờ trước"
              diff < 2*24 * DateTimeUtils.MILLIS_PER_HOUR -> "1 ngày trước"
              diff < 7 * DateTimeUtils.MILLIS_PER_DAY -> "${diff / DateTimeUtils.MILLIS_PER_DAY} ngày trước"
              diff < 2 * DateTimeUtils.MILLIS_PER_WEEK -> "1 tuần trước"
              else -> "${diff / DateTimeUtils.MILLIS_PER_WEEK} tuần trước"

            }

          }
        }
      }
      holder.itemView.findViewById<TextView>(ViewIds.tvdate)?.apply {
        text = formattedTime
      }
    }

    holder.itemView.findViewById<TextView>(ViewIds.tvdes)?.apply {
      text = model?.comment
    }
    // Compound drawables are cleared on every bind, so a recycled row shows none.
    holder.itemView.findViewById<TextView>(ViewIds.tvdate)
      ?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

    holder.itemView.setBackgroundResource(R.color.trans)

    // The default comment avatar shows while the image loads and when the load fails.
    Glide.with(holder.itemView).load(model?.avatar)
      .placeholder(R.drawable.ic_avatar_default_comment).circleCrop()
      .error(R.drawable.ic_avatar_default_comment).into(
        holder.itemView.findViewById<ImageView>(ViewIds.ivavata)
      )
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    return ViewHolder(
      LayoutInflater.from(parent.context).inflate(R.layout.comment_item, parent, false)
    )
  }

  inner class ViewHolder(
    itemView: View
  ) : RecyclerView.ViewHolder(itemView) {
  }

}
