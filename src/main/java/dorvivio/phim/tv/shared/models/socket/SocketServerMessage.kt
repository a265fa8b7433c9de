/*
 * Wraps a server socket reply; data is untyped and may be null.
 */
package dorvivio.phim.tv.shared.models.socket

data class SocketServerMessage(
    var data: Any? = null,
    private var message: String,
    private var status: Int = 0
)
