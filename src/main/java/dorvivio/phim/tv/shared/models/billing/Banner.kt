package dorvivio.phim.tv.shared.models.billing

import bd.b_2
import java.io.Serializable

/**
 * Serializable, so any new field must also be serializable. All four are strings now.
 */
data class Banner (
    @b_2("message") var message: String,
    @b_2("image_url") var imageUrl: String,
    @b_2("action") var action: String,
    @b_2("dismiss") var dismiss: String
) : Serializable
