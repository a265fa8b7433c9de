package menu

import android.view.MenuItem
import app.bottomsheet.OnMenuItemClickListener

/**
 * A bottom-sheet menu's listener: told the picked item and when the sheet is to close.
 */
interface MenuActionListener : OnMenuItemClickListener {
    fun onMenuItemSelected(menuItem: MenuItem?)

    fun onDismiss()

    override fun onItemSelected(item: MenuItem) = onMenuItemSelected(item)

    override fun collapse() = onDismiss()
}
