/*
 * Holds one cast member's id, name and optional images and SEO data; Serializable so it can sit
 * inside People.
 */
package dorvivio.phim.tv.shared.models.episode

import java.io.Serializable
import dorvivio.phim.tv.shared.models.detailvod.ImagesXX
import dorvivio.phim.tv.shared.models.detailvod.SeoX

data class Cast(
    var id:String,
    var images: ImagesXX?,
    var name: String,
    var seo: SeoX?,
) : Serializable
