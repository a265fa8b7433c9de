/*
 * Wraps an optional list of cast members, held by Item through its people field.
 */
package dorvivio.phim.tv.shared.models.episode

import java.io.Serializable

data class People(var cast: List<Cast>?
) : Serializable
