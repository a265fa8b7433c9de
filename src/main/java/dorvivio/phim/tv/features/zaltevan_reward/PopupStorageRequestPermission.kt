package dorvivio.phim.tv.features.zaltevan_reward

import android.content.Context

import androidx.annotation.Keep

import app.ui.dialog.PopupDialogConfig

import dorvivio.phim.tv.R

/**
 * Keep stops code shrinking from removing or renaming this class. The message and button texts
 * come from resources.
 */
@Keep
class PopupStorageRequestPermission(private val context: Context) : PopupDialogConfig(context) {

    override fun getTitle(): String {
        return ""
    }

    override fun getMessage(): String {
        return context.resources.getString(R.string.request_storage_permission_msg)
    }

    override fun getPositiveBtnText(): String {
        return context.resources.getString(R.string.action_accept)
    }

    override fun getNegaiveBtnText(): String {
        return context.resources.getString(R.string.action_cancel)
    }

}
