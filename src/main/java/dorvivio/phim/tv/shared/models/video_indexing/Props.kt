/*
 * Serializable holder of brand details, a price with currency, and a mutable consultation-success
 * flag.
 */
package dorvivio.phim.tv.shared.models.video_indexing

import java.io.Serializable

data class Props(
    val brand: BrandProps? = null,
    val currency: String? = "",
    val price: Long? = 0,
    var consultationSuccess: Boolean = false
) : Serializable
