/*
 * Wraps a single boolean accepted flag in its own object.
 */
package dorvivio.phim.tv.shared.models.multi_profile

data class Accepted(
    val accepted: Boolean
)
