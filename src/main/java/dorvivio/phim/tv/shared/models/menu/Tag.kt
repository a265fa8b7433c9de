/*
 * All fields are private, so only the generated equals, hashCode and toString use them.
 */
package dorvivio.phim.tv.shared.models.menu

import dorvivio.phim.tv.shared.models.Seo

data class Tag(
    private val id: String,
    private val name: String,
    private val seo: Seo,
    private val slug: String,
    private val type: String
)
