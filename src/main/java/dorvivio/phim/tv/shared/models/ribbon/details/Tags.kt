/*
 * Describes one tag with its SEO data; being Serializable, it also needs Seo serializable.
 */
package dorvivio.phim.tv.shared.models.ribbon.details

import dorvivio.phim.tv.shared.models.Seo
import java.io.Serializable

data class Tags(
    var id: String,
    var name: String,
    var type: String,
    var slug: String,
    var seo: Seo
) : Serializable
