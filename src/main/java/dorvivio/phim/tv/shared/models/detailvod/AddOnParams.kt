/*
 * Immutable, Serializable pair of recommendation id and type strings.
 */
package dorvivio.phim.tv.shared.models.detailvod

import java.io.Serializable

data class AddOnParams(
    val recommendationId: String,
    val recommendationType: String,
) : Serializable
