/*
 * Holds a single success flag that can be changed after construction.
 */
package dorvivio.phim.tv.shared.models

data class SendResponse(var success: Boolean)
