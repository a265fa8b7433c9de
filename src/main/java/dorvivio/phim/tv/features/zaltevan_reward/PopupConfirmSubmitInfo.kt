/*
 * Supplies PopupDialogConfig with the confirmation shown before the claim info is sent, with no
 * title text. The message and the confirm and recheck labels are read from string resources on
 * each access. The class also supplies its own layout and logo drawable in place of the base
 * class's.
 */
package dorvivio.phim.tv.features.zaltevan_reward

import android.content.Context

import androidx.annotation.Keep

import app.ui.dialog.PopupDialogConfig

import dorvivio.phim.tv.R

@Keep
class PopupConfirmSubmitInfo(private val context: Context): PopupDialogConfig(context) {

    override val title: String get() {
        return ""
    }

    override val message: String get() {
        return context.resources.getString(R.string.confirm_submit_info_msg)
    }

    override val positiveBtnText: String get() {
        return context.resources.getString(R.string.action_confirm)
    }

    override val negaiveBtnText: String get() {
        return context.resources.getString(R.string.action_recheck)
    }

    override fun layoutResId(): Int {
        return R.layout.popup_confirm_submit_info
    }

    override fun logoResId(): Int {
        return R.drawable.ic_checkinfo
    }

}
