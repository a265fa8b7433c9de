/*
 * Implements the common ribbon action listener by ignoring every action.
 */
package app.sport

import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

class RibbonActionListener : app.common.RibbonActionListener {
    override fun onAction(action: ActionWrapper) {
    }
}
