/*
 * Supplies PopupDialogConfig with the texts of a dialog asking for camera permission, with no
 * title text. The message and the accept and cancel labels come from string resources and are read
 * again through the context on each property access.
 */
package dorvivio.phim.tv.features.zaltevan_reward

import android.content.Context

import androidx.annotation.Keep

import app.ui.dialog.PopupDialogConfig

import dorvivio.phim.tv.R

@Keep
class PopupCameraRequestPermission(private val context: Context) : PopupDialogConfig(context) {

    override val title: String get() {
        return ""
    }

    override val message: String get() {
        return context.resources.getString(R.string.request_camera_permission_msg)
    }

    override val positiveBtnText: String get() {
        return context.resources.getString(R.string.action_accept)
    }

    override val negaiveBtnText: String get() {
        return context.resources.getString(R.string.action_cancel)
    }
}
