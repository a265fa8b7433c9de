/*
 * Description, title and URL record, like SeoXX and SeoXXX but implementing java.io.Serializable.
 */
package dorvivio.phim.tv.shared.models.detailvod

import java.io.Serializable

data class SeoX(
    val description: String,
    val title: String,
    val url: String
) : Serializable
