/*
 * Declares selecting sub-menus and genres and checking that either exists.
 */
package submenu

interface ContentBrowsingActions {
    fun selectSubMenu(position: Int, forceUpdate: Boolean = false)

    fun hasSubMenus(): Boolean

    fun hasGenres(): Boolean

    fun selectGenre(index: Int)
}
