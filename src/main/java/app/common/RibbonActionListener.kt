/*
 * Single-method callback that receives an ActionWrapper. Because it is a fun interface, it accepts
 * Kotlin lambdas.
 */
package app.common

import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

fun interface RibbonActionListener {
	fun onAction(actionWrapper: ActionWrapper)
}
