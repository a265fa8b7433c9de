/*
 * Accepts every string and parses it into a Uri with toUri().
 */
package app.uri

import android.net.Uri

import androidx.core.net.toUri

class StringUriMapper : MatchingMapper<String, Uri> {
    override fun matches(value: String): Boolean = true
    override fun map(value: String): Uri = value.toUri()
}
