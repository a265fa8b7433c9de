/*
 * Holds two integer counts for messages: mark and unmark.
 */
package dorvivio.phim.tv.shared.models.messag

data class MessageCount(
    val mark: Int,
    val unmark: Int
)
