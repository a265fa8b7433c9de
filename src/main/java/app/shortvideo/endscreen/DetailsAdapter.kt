/*
 * This renders DetailsItem entries as end-screen suggestion rows. On each bind a row gets a
 * debounced click that hands its item to onItemClick through DetailsItemClickAction, and Glide
 * loads the poster and title card. A single metadata line is built from year, age range, country,
 * season count or runtime, subtitle/audio label and resolution, joined by " | ". That line is
 * capped at five segments before an optional object-detection tag is added, and premium items get
 * a VIP icon drawn in front of it.
 */
package app.shortvideo.endscreen

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.setOnDebouncedClickListener
import com.bumptech.glide.Glide
import java.util.ArrayList
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import androidx.core.content.res.ResourcesCompat

class DetailsAdapter(val onItemClick: (DetailsItem) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is a plain property with no setter logic, so assigning a new list triggers no notify
     * call here.
     */
    var items: List<DetailsItem> = emptyList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row uses the same layout, and viewType is ignored.
        return DetailsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_endscreen_suggestion_short_content, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DetailsViewHolder).run {
            val item = items[position]
            itemView.run {
                setOnDebouncedClickListener(action = DetailsItemClickAction(this@DetailsAdapter, item))
                // The poster shows ic_empty_v while loading, whereas the title card below has no
                // placeholder.
                Glide.with(context).load(item.images.poster_v4)
                    .placeholder(R.drawable.ic_empty_v)
                    .into(findViewById<AppCompatImageView>(R.id.poster))
                Glide.with(context).load(item.images.title_card_light)
                    .into(findViewById<AppCompatImageView>(R.id.ivNameFilm))

                val strMetadata = StringBuilder()

                //- NĂM/TUỔI PHIM
                if (!item.releaseYear?.toString().equals("0")) {
                    // A null year passes the outer check, but orEmpty turns it into an empty
                    // string, so only a non-null, non-zero year such as 2021 is appended.
                    val strYear = item.releaseYear?.toString().orEmpty()
                    if (strYear.isNotEmpty()) strMetadata.append(item.releaseYear)
                }
                if (item.ageRange.isNotEmpty()) {
                    // Each segment adds " | " only when something is already written, so the line
                    // never starts with a separator.
                    if (strMetadata.isNotEmpty()) strMetadata.append(" | ")
                    strMetadata.append(item.ageRange)
                }

                //- QUỐC GIA
                val tags = item.tags?.let { itemTags -> ArrayList(itemTags.filter { tag -> tag.type == "country" }) }
                // Only the first tag of type country is shown. For example, tags [genre, country
                // A, country B] give "A".
                if (!tags.isNullOrEmpty()) {
                    if (strMetadata.isNotEmpty()) strMetadata.append(" | ")
                    strMetadata.append(tags.first().name)
                }

                //- SỐ PHẦN/THỜI LƯỢNG
                if (!item.relatedSeason.isNullOrEmpty()) {
                    // Category 2 labels the count with R.string.section and other categories use
                    // R.string.part. The number is the size of the relatedSeason list, so three
                    // seasons give "3" followed by the unit.
                    val unit = if (2 == item.category) resources.getString(R.string.section) else resources.getString(R.string.part)
                    if (strMetadata.isNotEmpty()) strMetadata.append(" | ")
                    strMetadata.append(String.format("%s %s", item.relatedSeason?.size, unit))
                } else if (item.type != 3 && item.type != 4) {
                    // This branch is reached only when there are no related seasons and type is
                    // neither 3 nor 4. Runtime is in minutes: 135 gives 8100 seconds, which is 2
                    // hours and 15 minutes, printed as 2 plus suffix_g, then 15 plus suffix_ph. A
                    // runtime of 0 adds nothing.
                    val totalSeconds = (item.runtime.toLong() * 60).toInt()
                    val hours = totalSeconds / 3600
                    val minutes = (totalSeconds - hours * 3600) / 60
                    // The separator is added only when some hours or minutes will actually be
                    // printed.
                    if (strMetadata.isNotEmpty() && (minutes > 0 || hours > 0)) strMetadata.append(" | ")
                    if (minutes > 0 && hours > 0) {
                        strMetadata.append("$hours${resources.getString(R.string.suffix_g)} $minutes${resources.getString(R.string.suffix_ph)}")
                    } else if (minutes > 0) {
                        strMetadata.append("$minutes${resources.getString(R.string.suffix_ph)}")
                    } else if (hours > 0) {
                        strMetadata.append("$hours${resources.getString(R.string.suffix_g)}")
                    }
                }

                //- NGÔN NGỮ
                val labelSubtitleAudio = item.labelSubtitleAudio
                if (labelSubtitleAudio.isNotEmpty()) {
                    if (strMetadata.isNotEmpty()) strMetadata.append(" | ")
                    strMetadata.append(labelSubtitleAudio)
                }

                //- ĐỘ PHÂN GIẢI
                if (strMetadata.isNotEmpty() && item.resolution != 0) strMetadata.append(" | ")
                // Values 1 to 4 map to SD, HD, Full HD and 4K, and a resolution of 0 adds neither
                // a separator nor a label.
                when (item.resolution) {
                    1 -> strMetadata.append("SD")
                    2 -> strMetadata.append("HD")
                    3 -> strMetadata.append("Full HD")
                    4 -> strMetadata.append("4K")
                    else -> Unit
                }

                //- GIỚI HẠN TỐI ĐA 5 MỤC
                val subtitleLanguages = strMetadata.split(" | ")
                // Splitting on the separator counts the segments. With six segments, for example
                // year, age, country, runtime, language and HD, only the first five are rebuilt,
                // so HD is dropped.
                if (subtitleLanguages.size > 5) {
                    strMetadata.clear()
                    subtitleLanguages.subList(fromIndex = 0, toIndex = 5).forEach {
                        if (strMetadata.isNotEmpty()) strMetadata.append(" | ")
                        strMetadata.append(it)
                    }
                }

                // The object-detection tag is appended after the cap, so a line can end up with
                // six segments.
                if (item.hasObjectDetection == true) {
                    if (strMetadata.isNotEmpty()) strMetadata.append(" | ")
                    strMetadata.append(itemView.resources.getString(R.string.tag_object_detection))
                }

                //- HIỂN THỊ
                val tvMetadata = strMetadata.toString()
                // The VIP icon shows for any premium item except isPremium 5 (TVOD) in category 4.
                if (item.isPremium != 0 && (item.category != 4 || item.isPremium != 5)) {
                    // The "%icon%" placeholder is six characters long, matching the span range 0
                    // to 6 that the image replaces. The two spaces keep the icon apart from the
                    // text.
                    val spannable = SpannableString("%icon%  $tvMetadata")
                    val d = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_tag_vip, null)
                    // ImageSpan draws within the drawable's bounds, which start empty, so they are
                    // set to the intrinsic size here.
                    d?.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
                    spannable.setSpan(d?.let { ImageSpan(it, 2) }, 0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    findViewById<AppCompatTextView>(R.id.tvMetadata)?.text = spannable
                } else {
                    findViewById<AppCompatTextView>(R.id.tvMetadata)?.text = tvMetadata
                }
            }
        }
    }

    /**
     * This is a bare holder, so every bind looks up its child views again with findViewById.
     */
    inner class DetailsViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
