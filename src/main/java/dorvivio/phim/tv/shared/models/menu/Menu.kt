/*
 * Base for menu entries: slug is writable, while id and name are read-only.
 */
package dorvivio.phim.tv.shared.models.menu

abstract class Menu {
    var slug: String = ""
    val id: String = ""
    val name: String = ""
}
