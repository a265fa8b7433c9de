package app.action

import app.common.RibbonActionListener
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

/**
 * Hands each action of a list (a ribbon item click, a banner tap) to the screen's listener.
 */
class ActionDispatcher(private val listener: RibbonActionListener) {
    fun dispatch(action: ActionWrapper) = listener.onAction(action)
}
