/*
 * Socket message payload; only display_time is optional, defaulting to null when omitted in
 * Kotlin.
 */
package dorvivio.phim.tv.shared.models.socket

data class FingerPrintData(
    private var action: String,
    var font_size: String,
    private var id: String,
    var position: String,
    var display_time: Int? = null
)
