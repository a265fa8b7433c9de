/*
 * Date and time helpers that parse server date strings, format epoch timestamps, and build
 * Vietnamese display text such as relative times, remaining time and playback durations. Most
 * timestamp helpers take epoch seconds and multiply by 1000, while formatTimeAgo and
 * formatTimeRemaining accept either seconds or milliseconds. Parsing helpers swallow failures and
 * return null or an empty string instead of throwing. The MILLIS_PER_* constants drive the
 * relative-time thresholds.
 */
package app.timeunit

import android.text.format.DateFormat
import java.lang.reflect.InvocationTargetException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateTimeUtils {

    /**
     * Each constant builds on the previous one: 60,000 ms per minute, 3,600,000 per hour,
     * 86,400,000 per day and 604,800,000 per week, all within Int range.
     */
    val MILLIS_PER_MINUTE = 1_000 * 60
    val MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE
    val MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR
    val MILLIS_PER_WEEK = 7 * MILLIS_PER_DAY

    /**
     * The parse pattern depends on the input: a space means a time part is present, and a slash
     * means day-first order. So text with both parses as dd/MM/yyyy HH:mm:ss, and text with
     * neither parses as yyyy-MM-dd. Parsing and output both use UTC so the day does not shift, and
     * unparseable input gives an empty string.
     */
    fun reformatDate(before: String?, after: String?, locale: Locale = Locale.getDefault()): String{
        val regex = "dd/MM/yyyy"
        if (before == null) return ""
        val isTimeIncluded = before != null && before.trim().split(" ".toRegex()).toTypedArray().size > 1
        val serverDateFormat = if (isTimeIncluded){
            if (before!!.contains("/")) "${regex} HH:mm:ss" else "yyyy-MM-dd HH:mm:ss"
        } else{
            if (before!!.contains("/")) regex else "yyyy-MM-dd"
        }
        val formatter = SimpleDateFormat(serverDateFormat, Locale.getDefault())
        formatter.timeZone = TimeZone.getTimeZone("UTC")

        val date: Date? = try {
            formatter.parse(before!!.trim())
        } catch (e: ParseException) {
            null
        }
        val iso8601Format = SimpleDateFormat(after, locale)
        iso8601Format.timeZone = TimeZone.getTimeZone("UTC")
        return if (date == null) "" else iso8601Format.format(date)
    }

    fun now(): Date {
        return Calendar.getInstance().time
    }

    /**
     * Returns null instead of throwing when the format call raises one of the caught exceptions.
     */
    fun formatDate(date: Date?, formatter: SimpleDateFormat): String? {
        var stringDate: String? = null
        try {
            stringDate = formatter.format(date)
        } catch (e: NullPointerException) {
        } catch (e: ParseException) {
        } catch (e: InvocationTargetException) {
        }

        return stringDate
    }

    /**
     * Null input or a parse failure gives null.
     */
    fun parseDate(string: String?, formatter: SimpleDateFormat): Date? {
        if (string == null) {
            return null
        }

        var date: Date? = null
        try {
            date = formatter.parse(string)
        } catch (e: ParseException) {
        } catch (e: InvocationTargetException) {
        }

        return date
    }

    /**
     * Only SECONDS is scaled by 1000; any other unit is taken as milliseconds.
     */
    fun toDate(timestamp: Long, units: DurationUnit): Date{
        return if (units == DurationUnit.SECONDS) Date(timestamp * 1000) else Date(timestamp)
    }

    /**
     * Takes epoch seconds and formats in the device's default zone and locale.
     */
    fun formatTimestamp(timestamp: Long, pattern: String?): String{
        val c = Calendar.getInstance()
        c.time = Date(timestamp*1000)
        val simpleDate = SimpleDateFormat(pattern, Locale.getDefault())
        return simpleDate.format(c.time)
    }

    /**
     * Uses a fixed GMT+7 zone and the Vietnamese locale whatever the device settings are; the
     * timestamp is in seconds.
     */
    fun formatInVietnam(timestamp: Long, pattern: String?): String{
        val simpleDate = Calendar.getInstance()
        simpleDate.timeZone = TimeZone.getTimeZone("GMT+7")
        simpleDate.time = Date(timestamp*1000)
        val localeID = "vi"
        val format = SimpleDateFormat(pattern, Locale(localeID))
        return format.format(simpleDate.time)
    }

    /**
     * The pattern "kk" gives a 1–24 hour clock, and the quoted word is literal text before day and
     * month.
     */
    fun formatTimeWithDate(timestamp: Long):String{
        val cal = Calendar.getInstance(TimeZone.getDefault())
        cal.timeZone = cal.timeZone
        cal.time = Date(timestamp*1000)
        return DateFormat.format("kk:mm \'ngày\' dd/MM",cal).toString()
    }

    fun formatWithPattern(timestamp: Long,formatTime:String ):String{
        val cal = Calendar.getInstance(TimeZone.getDefault())
        cal.time = Date(timestamp*1000)
        return DateFormat.format(formatTime,cal).toString()
    }

    /**
     * Any exception, including one from null or malformed input, leaves the result as an empty
     * string.
     */
    fun formatWatchUntilDate(date: String?): String{
        var watchUntil = ""
        try {
            val sourceFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val targetFormat = SimpleDateFormat("'Ngày cuối để xem trên StreamHub:' dd/MM", Locale.getDefault())

            val formatDate = sourceFormat.parse(date)
            watchUntil = targetFormat.format(formatDate ?: "")
        }catch (e: Exception){}
        return watchUntil
    }

    fun formatElapsedTime(formatBuilder: StringBuilder?, formatter: Formatter?, timeMs: Long): String {
        var timeMs = timeMs
        // Long.MIN_VALUE + 1 marks an unset time and counts as zero
        if (timeMs == Long.MIN_VALUE + 1) {
            timeMs = 0
        }
        // Adding 500 rounds to the nearest second. For example, 3,725,000 ms is 3725 s, which
        // gives 01:02:05, while 125,000 ms gives 02:05 with no hour part.
        val totalSeconds = (timeMs + 500) / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        formatBuilder?.setLength(0)
        return if (hours > 0) formatter?.format("%02d:%02d:%02d", hours, minutes, seconds).toString() else formatter?.format(
            "%02d:%02d",
            minutes,
            seconds
        ).toString()
    }

    fun formatTimeAgo(timestamp: Long): String{
        // Values below 10^12 are treated as seconds and scaled to milliseconds; larger values are
        // already milliseconds.
        val timestampFix = if (timestamp < 1000000000000L) timestamp * 1000 else timestamp
        val nowTimestamp = now().time
        // Future or non-positive timestamps fall back to the lower-case "few seconds" phrase.
        if (timestampFix > nowTimestamp || timestampFix <= 0) return "vài giây trước"
        val diff = nowTimestamp - timestampFix
        // Each branch is reached only when the earlier thresholds failed. For example, a diff of
        // 2,700,000 ms lands in the minutes branch as 45.
        return when {
            diff < MILLIS_PER_MINUTE -> "Vài giây trước"
            diff < 2 * MILLIS_PER_MINUTE -> "1 phút trước"
            diff < 60 * MILLIS_PER_MINUTE -> (diff / MILLIS_PER_MINUTE).toString()+" phút trước"
            diff < 2 * MILLIS_PER_HOUR -> "1 giờ trước"
            diff < 24 * MILLIS_PER_HOUR -> (diff / MILLIS_PER_HOUR).toString()+" giờ trước"
            // A gap of 24 up to 48 hours reads as yesterday.
            diff < 48 * MILLIS_PER_HOUR -> "Hôm qua"
            diff < 7 * MILLIS_PER_DAY -> (diff / MILLIS_PER_DAY).toString()+" ngày trước"
            diff < 2 * MILLIS_PER_WEEK -> "1 tuần trước"
            else -> (diff / MILLIS_PER_WEEK).toString()+" tuần trước"
        }
    }

    fun formatTimeRemaining(timestamp:Long):String{

        val timestampFix = if (timestamp < 1000000000000L) timestamp * 1000 else timestamp
        val nowTimeStamp = now().time
        // A timestamp already in the past gives a negative diff, which falls into the first
        // branch.
        val diff = timestampFix - nowTimeStamp

        var difference = ""
        when{
            diff < 2 * MILLIS_PER_MINUTE -> difference = "còn khoảng 1 phút"
            diff < 60 * MILLIS_PER_MINUTE -> {
                difference = "còn khoảng ${diff / MILLIS_PER_MINUTE} phút"
            }
            diff < 2 * MILLIS_PER_HOUR -> difference = "còn khoảng 1 giờ"
            diff < 24 * MILLIS_PER_HOUR -> {
                run {
                    val hoursLeft = (diff / MILLIS_PER_HOUR).toString()
                    // The remainder after whole hours is converted to minutes for display. For
                    // example, 9,000,000 ms gives hour "2" and a remainder of 1,800,000 ms, which
                    // is 30 minutes.
                    val minuteLeft = diff - hoursLeft.toLong() * MILLIS_PER_HOUR
                    difference = if (minuteLeft > 0) {
                        "còn khoảng $hoursLeft giờ ${minuteLeft / MILLIS_PER_MINUTE} phút"
                    } else {
                        "còn khoảng $hoursLeft giờ "
                    }
                }
            }
            else -> {
                // Gaps of 24 hours or more show the GMT+7 day and month, converting back to
                // seconds first.
                difference = "ngày ${formatInVietnam(timestampFix / 1000,"dd/MM")}"
            }
        }
        return difference
    }

    /**
     * Hours are left out when zero, while minutes and seconds always have two digits: 3,725,000 ms
     * gives "01:02:05" and 65,000 ms gives "01:05".
     */
    fun formatDuration(milliseconds: Long): String{
        val second = TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
        val minute = TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds))
        val hour = TimeUnit.MILLISECONDS.toHours(milliseconds)

        return StringBuilder().append(if (hour==0L) "" else if(hour < 10)"0$hour:" else "$hour:" ).append(if(minute == 0L) "00" else if (minute < 10) "0$minute" else "$minute").append(":").append(if (second == 0L) "00" else if (second < 10) "0$second" else "$second").toString()
    }

    /**
     * Null or empty text gives null, and any exception, including one from a bad pattern, also
     * gives null.
     */
    fun parseDateWithPattern(dateFormat: String?, date: String?): Date?
    {
        return if (date == null || date.isEmpty())
        {
            null
        }
        else try {
            SimpleDateFormat(dateFormat, Locale.getDefault()).parse(date)
        } catch (e: Exception) {
            null
        }

    }
}
