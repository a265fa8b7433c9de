/*
 * Cast dialog listener whose show and dismiss callbacks do nothing.
 */
package app.details.actions

import app.cast.CastRouteProvider

/** 空实现的回调 */
class NoOpPlayerListener : CastRouteProvider.CastDialogListener {
    override fun onShow() {}

    override fun onDismiss() {}
}
