package app.action

import app.common.RibbonActionListener
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

/**
 * Hands the ribbon, banner and list actions of the adapters and view holders to the screen's
 * listener.
 */
class ActionDispatcher(private val listener: RibbonActionListener) {
    fun dispatch(action: ActionWrapper) {
        listener.onAction(action)
    }

    fun track(action: ActionWrapper) {
        dispatch(action)
    }
}
