/*
 * Connection endpoint data with host, port and tcp_port, all kept as strings rather than numbers.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class SocketInfo(
    val host: String,
    val port: String,
    val tcp_port: String
)
