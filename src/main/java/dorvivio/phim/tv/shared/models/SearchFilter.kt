/*
 * Fields start as empty strings or null, and only name and id are readable from outside.
 */
package dorvivio.phim.tv.shared.models

class SearchFilter {
    val name: String = ""
    private val type: String = ""
    private val slug: String = ""
    private var seo: Seo? = null
    val id: String = ""
}
