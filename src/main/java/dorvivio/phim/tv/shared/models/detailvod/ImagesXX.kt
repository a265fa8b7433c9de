/*
 * Holds a single avatar string and implements Serializable for Java serialization.
 */
package dorvivio.phim.tv.shared.models.detailvod

import java.io.Serializable

data class ImagesXX(
    val avatar: String
) : Serializable
