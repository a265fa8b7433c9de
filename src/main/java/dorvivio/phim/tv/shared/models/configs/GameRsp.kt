/*
 * Pairs an event name with a payload, both nullable and defaulting to empty.
 */
package dorvivio.phim.tv.shared.models.configs

data class GameRsp(
    val event: String? = "",
    val payload: Payload? = Payload()
)
