/*
 * Immutable sync outcome holding a numeric code, a message, and a retry flag.
 */
package sync

internal class SyncResult(
    val code: Int,
    val message: String,
    val isRetryable: Boolean
)
