package dorvivio.phim.tv.shared.models.year_wrapped

import bd.b_2

import java.io.Serializable

/**
 * Must stay Serializable because UserStatic, itself Serializable, holds Content values.
 */
data class Content(
    @b_2("poster") val poster: String? = null
) : Serializable
