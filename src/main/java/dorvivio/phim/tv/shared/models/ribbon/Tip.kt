package dorvivio.phim.tv.shared.models.ribbon

import java.io.Serializable

/**
 * Serializable works here because every field is a String, Boolean or Int; any new field must also
 * be serializable.
 */
data class Tip(
    var id: String,
    var text: String,
    var is_watchlater: Boolean,
    var is_subscribe: Boolean,
    var progress: Int
) : Serializable
