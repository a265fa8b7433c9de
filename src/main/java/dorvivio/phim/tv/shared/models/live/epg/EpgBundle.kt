package dorvivio.phim.tv.shared.models.live.epg

import dorvivio.phim.tv.shared.const_.EpgStatus

/**
 * Groups an id, a slug, a catch-up flag and an EpgStatus into one immutable value.
 */
data class EpgBundle(
    val id: String,
    val slug: String,
    val catchUp: Boolean,
    val status: EpgStatus
)
