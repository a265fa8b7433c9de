package app.text

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * HTML text from the server or resources as styled text. flags are Html.FROM_HTML_* flags
 * (63 = FROM_HTML_MODE_COMPACT).
 */
object HtmlText {
    @JvmStatic
    fun fromHtml(source: String?, flags: Int): Spanned = HtmlCompat.fromHtml(source.orEmpty(), flags)

    @JvmStatic
    fun format(source: String?, flags: Int): Spanned = fromHtml(source, flags)

    @JvmStatic
    fun parse(source: String?, flags: Int): Spanned = fromHtml(source, flags)

    @JvmStatic
    fun styled(source: String?, flags: Int): Spanned = fromHtml(source, flags)

    @JvmStatic
    fun toSpanned(source: String?, flags: Int): Spanned = fromHtml(source, flags)
}
