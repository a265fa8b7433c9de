package dorvivio.phim.tv.features.zaltevan_reward

import android.content.Context

import androidx.annotation.Keep

import app.ui.dialog.PopupDialogConfig

import dorvivio.phim.tv.R

/**
 * Keep stops code shrinking from removing or renaming this class. Only the message and button
 * texts come from resources.
 */
@Keep
class PopupCameraRequestPermission(private val context: Context) : PopupDialogConfig(context) {

    override fun getTitle(): String {
        return ""
    }

    override fun getMessage(): String {
        return context.resources.getString(R.string.request_camera_permission_msg)
    }

    override fun getPositiveBtnText(): String {
        return context.resources.getString(R.string.action_accept)
    }

    override fun getNegaiveBtnText(): String {
        return context.resources.getString(R.string.action_cancel)
    }
}
