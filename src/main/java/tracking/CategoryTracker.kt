package tracking

/**
 * Where the user is in the app: the screen (id and label of the navigation destination) and the
 * menu and sub-menu last selected, which analytics events carry.
 */
open class CategoryTracker {
    @JvmField
    var screenId: String = ""

    @JvmField
    var screenLabel: String = ""

    /** One menu level: its id, name and position in its list. */
    class Category(var id: String? = null, var name: String? = null, var order: Int? = null)

    /** The menu and sub-menu last selected. */
    class Context {
        val menu = Category()
        val subMenu = Category()
    }

    val currentContext = Context()

    /** A bottom-menu item was selected; its sub-menu is not known yet. */
    fun trackCategory(id: String?, name: String?, order: Int?) {
        currentContext.menu.apply { this.id = id; this.name = name; this.order = order }
        currentContext.subMenu.apply { this.id = null; this.name = null; this.order = null }
    }

    fun trackSubMenuSelected(id: String?, name: String?, order: Int?) {
        currentContext.subMenu.apply { this.id = id; this.name = name; this.order = order }
    }
}
