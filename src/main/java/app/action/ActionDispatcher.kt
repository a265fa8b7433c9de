package app.action

import app.common.RibbonActionListener
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

/**
 * Hands each action of a ribbon, banner or row (an [ActionWrapper]: the action's name and its
 * data) to the screen's [RibbonActionListener].
 */
class ActionDispatcher(private val listener: RibbonActionListener) {
    fun dispatch(action: ActionWrapper) = listener.onAction(action)
}
