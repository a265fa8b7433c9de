/*
 * Describes a tag by id, name, slug and type, with nested SeoXX data.
 */
package dorvivio.phim.tv.shared.models.ribbon

import java.io.Serializable

data class Tag(
    var id: String,
    var name: String,
    var seo: SeoXX,
    var slug: String,
    var type: String
) : Serializable
