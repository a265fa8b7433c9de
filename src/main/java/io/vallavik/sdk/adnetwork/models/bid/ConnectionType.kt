package io.vallavik.sdk.adnetwork.models.bid

/**
 * A device's network connection as a bid request reports it (OpenRTB connection types).
 */
enum class ConnectionType(val value: Int) {
    UNKNOWN(0),
    ETHERNET(1),
    WIFI(2),
    CELLULAR_NETWORK_UNKNOWN_GENERATION(3),
}
