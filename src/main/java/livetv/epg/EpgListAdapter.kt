/*
 * Binds programme schedule rows into a RecyclerView and sorts each row, against the current clock,
 * into upcoming, live or ended. Upcoming rows are dimmed and get a reminder toggle. Live rows get
 * a badge. Ended catch-up rows get a catch-up icon, and the row matching currentChannelId is
 * highlighted while isPlaying is true. Callers fill epgList, set currentChannelId and isPlaying,
 * and then notify the adapter. Clicks are not handled here; they are wrapped as EpgActionWrapper
 * and passed to the listener, and the action names used must match those the listener switches on.
 */
package livetv.epg

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ads.OutStreamAdsProvider
import app.billing.DisplayUtils
import app.ribbon.EpgActionListener
import app.ribbon.GlideKt
import app.sport.ImageLoader
import app.timeunit.DateTimeUtils
import app.timeunit.DurationUnit
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import app.ui.show
import com.airbnb.lottie.LottieAnimationView
import dagger.hilt.android.EntryPointAccessors
import java.text.SimpleDateFormat
import java.util.Locale
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.epg.EpgActionWrapper
import dorvivio.phim.tv.shared.models.live.epg.EpgData
import com.bumptech.glide.load.engine.DiskCacheStrategy

class EpgListAdapter(context: Context, private val listener: EpgActionListener,
                     currentChannelId: String?) : RecyclerView.Adapter<EpgListAdapter.EpgViewHolder>() {

    /**
     * The preference storage comes from a Hilt entry point and is queried at click time, so the
     * login state is read fresh on each tap.
     */
    private val outStreamAdsProvider: OutStreamAdsProvider =
        EntryPointAccessors.fromApplication(context.applicationContext, OutStreamAdsProvider::class.java)

    /**
     * A mutable list owned by callers, who must notify the adapter after changing it.
     */
    val epgList = ArrayList<EpgData>()

    /**
     * Compared with EpgData.id to mark the playing row; it has an effect only while isPlaying is
     * true.
     */
    var currentChannelId: String? = null
    var isPlaying = false
    /**
     * The last bound position whose time window contains the current time. It stays -1 until such
     * a row is bound and is never reset by this class.
     */
    var liveIndex = -1

    /**
     * A linear search by id that returns -1 when currentChannelId is null or matches no item.
     */
    fun indexOfCurrentChannel(): Int {
        currentChannelId?.let { channelId ->
            val currentEpg = epgList.find {
                it.id == channelId
            }
            if (currentEpg != null) {
                return epgList.indexOf(currentEpg)
            }
        }
        return -1
    }

    override fun getItemCount(): Int {
        return epgList.size
    }

    inner class EpgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Positions at or beyond the list size are ignored. Otherwise the subscription flag is flipped
     * and only that row is rebound.
     */
    fun toggleReminder(position: Int) {
        if (epgList.size <= position) return
        epgList[position].isSubscribed = !epgList[position].isSubscribed
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: EpgViewHolder, position: Int) {
        val epgData = epgList[position]
        val currentChannelId = currentChannelId
        if (epgData != null) {
            // Both branches set the background because holders are recycled; the else branch
            // clears a highlight left from an earlier bind.
            if (epgData.id == currentChannelId && (isPlaying)) {
                holder.itemView.findViewById<LottieAnimationView>(R.id.ivPlaying)?.show()
                holder.itemView.findViewById<RelativeLayout>(R.id.layout_content)
                    .setBackgroundColor(ContextCompat.getColor(holder.itemView.context,
                        R.color.divider_color))
            } else {
                holder.itemView.findViewById<LottieAnimationView>(R.id.ivPlaying)?.hide()
                holder.itemView.findViewById<RelativeLayout>(R.id.layout_content)
                    ?.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
            }
            val epgTitle = holder.itemView.findViewById<AppCompatTextView>(R.id.tvEpgTitle)
            epgTitle?.text = epgData.title
            var time = ""
            // timeStart is in seconds and is shown as 24-hour HH:mm in a Vietnamese locale. On any
            // failure the time text is left empty.
            try {
                val date = DateTimeUtils.toDate(epgData.timeStart, DurationUnit.SECONDS)
                val format = SimpleDateFormat("HH:mm", Locale("vi"))
                time = format.format(date)
            } catch (ignore: Exception) {
            }
            val time2 = holder.itemView.findViewById<AppCompatTextView>(com.appsflyer.R.id.time)
            time2?.text = time

            val now = System.currentTimeMillis()
            // Times are in seconds and are multiplied by 1000 to compare with milliseconds. For
            // example, with start 1000, end 2000 and now 500000 ms, the end of 2000000 is after
            // now and the start plus one, 1000001, is also after now, so the row is upcoming.
            // Because of the +1, at now equal to exactly 1000000 the row still counts as upcoming,
            // while the live check further down already shows it as live.
            val isInComingSoon =
                epgData.timeEnd * 1000 > now && !(epgData.timeStart * 1000 + 1 <= now && now < epgData.timeEnd * 1000)
            if (isInComingSoon) {
                time2?.apply {
                    alpha = 0.5f
                }
                epgTitle?.apply {
                    alpha = 0.5f
                }
                // Upcoming rows never show the catch-up icon, whatever isCatchUp says.
                holder.itemView.findViewById<AppCompatImageView>(R.id.ivCatchUp)?.hide()
                if (epgData.isSubscribed) {
                    holder.itemView.findViewById<ImageView>(R.id.iv_reminder)
                        ?.setImageResource(R.drawable.ic_check)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.iv_reminder)
                        ?.setImageResource(R.drawable.ic_live_tv_reminder)
                }
                holder.itemView.findViewById<ImageView>(R.id.iv_reminder)?.show()
                // Logged-in users toggle the reminder with the row position attached; guests get a
                // login request instead.
                holder.itemView.findViewById<ImageView>(R.id.iv_reminder)
                    ?.setOnDebouncedClickListener {
                        if (epgData.isSubscribed) {
                            if (outStreamAdsProvider.getPreferenceStorage().isLoggedIn()) {
                                listener.onEpgAction(EpgActionWrapper("ui/epg/unsuncribe", epgData,
                                    position))
                            } else {
                                listener.onEpgAction(EpgActionWrapper("ui/epg/request_login"))
                            }
                        } else {
                            if (outStreamAdsProvider.getPreferenceStorage().isLoggedIn()) {
                                listener.onEpgAction(EpgActionWrapper("ui/epg/subcribe", epgData,
                                    position))
                            } else {
                                listener.onEpgAction(EpgActionWrapper("ui/epg/request_login"))
                            }
                        }
                    }
            } else {
                // Live and ended rows restore full opacity and drop the reminder icon, since both
                // views may carry state from an upcoming row.
                holder.itemView.findViewById<ImageView>(R.id.iv_reminder)?.hide()
                time2?.apply {
                    alpha = 1f
                }
                epgTitle?.apply {
                    alpha = 1f
                }
                if (epgData.id == currentChannelId && (isPlaying)) {
                    holder.itemView.findViewById<LottieAnimationView>(R.id.ivPlaying)?.show()
                    holder.itemView.findViewById<ImageView>(R.id.iv_reminder)?.hide()
                    holder.itemView.findViewById<AppCompatImageView>(R.id.ivCatchUp)?.hide()
                } else {
                    holder.itemView.findViewById<LottieAnimationView>(R.id.ivPlaying)?.hide()
                    // Only catch-up items outside their running window show the icon, which in
                    // this branch means ended programmes.
                    if (epgData.isCatchUp && !(epgData.timeStart * 1000 + 1 <= now && now < epgData.timeEnd * 1000)) {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.ivCatchUp)?.show()
                    } else {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.ivCatchUp)?.hide()
                    }
                }
            }
            // A tap on the whole row repeats the reminder logic for upcoming rows, checking login
            // first. Any other row sends item_click without a position.
            holder.itemView.setOnDebouncedClickListener {
                if (isInComingSoon) {
                    if (outStreamAdsProvider.getPreferenceStorage().isLoggedIn()) {
                        if (epgData.isSubscribed) {
                            listener.onEpgAction(EpgActionWrapper("ui/epg/unsuncribe", epgData,
                                position))
                        } else {
                            listener.onEpgAction(EpgActionWrapper("ui/epg/subcribe", epgData,
                                position))
                        }
                    } else {
                        listener.onEpgAction(EpgActionWrapper("ui/epg/request_login"))
                    }
                } else {
                    listener.onEpgAction(EpgActionWrapper("ui/epg/item_click", epgData))
                }
            }
            // The live badge uses the plain window start <= now < end. Because liveIndex is set
            // here, it reflects only rows that have actually been bound.
            if (epgData.timeStart * 1000 <= now && now < epgData.timeEnd * 1000) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.ivLive)?.show()
                liveIndex = position
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.ivLive)?.hide()
            }
            // Large screens use the tablet thumbnail variant, and a null images object is treated
            // as having no thumbnail.
            val thumbnail: String? = if (DisplayUtils.isLargeScreen(holder.itemView.context)) {
                epgData.images?.thumbnail_v4_tablet
            } else {
                epgData.images?.thumbnail_v4
            }
            if (!thumbnail.isNullOrEmpty()) {

                // Loaded with the ic_empty_h placeholder and full disk caching, and the title is
                // set as the image's description.
                GlideKt.glideRequest(holder.itemView, thumbnail, R.drawable.ic_empty_h)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.itemView.findViewById<ImageView>(R.id.im_epg_thumb))
                holder.itemView.findViewById<ImageView>(R.id.im_epg_thumb)?.run {
                    show()
                    ImageLoader.setDescription(this, epgData.title)
                }
            } else {
                holder.itemView.findViewById<ImageView>(R.id.im_epg_thumb)?.run {
                    hide()
                }
            }
        }
    }

    /**
     * Inflates item_epg without attaching it, as RecyclerView attaches holders itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgViewHolder {
        return EpgViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_epg, parent, false))
    }
}
