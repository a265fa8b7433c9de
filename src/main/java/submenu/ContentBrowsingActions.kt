package submenu

interface ContentBrowsingActions {
    /**
     * forceUpdate defaults to false, so callers may pass only the position.
     */
    fun selectSubMenu(position: Int, forceUpdate: Boolean = false)
}
