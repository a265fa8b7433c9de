/*
 * Declares read-only offer details that implementers supply, with duration in milliseconds and
 * price as text.
 */
package dorvivio.phim.tv.shared.models.billing

interface TvodBusinessModel {
    val title: String
    val durationMillis: Long
    val price: String
    val quality: Int
    val currency: String
    val description: String
}
