/*
 * Wraps a list of message items together with their Metadata.
 */
package dorvivio.phim.tv.shared.models.messag

data class MessageRp(
    val items: List<Item>,
    val metadata: Metadata
)
