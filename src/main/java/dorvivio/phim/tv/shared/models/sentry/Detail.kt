/*
 * Pairs a video codec with a streaming protocol, both as non-null strings.
 */
package dorvivio.phim.tv.shared.models.sentry

data class Detail(
    val videoCodec: String,
    val streamingProtocol: String
)
