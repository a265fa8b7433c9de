/*
 * Shows a restriction notice whose icon and text depend on the restriction_type argument, with the
 * text taken from the app_popup_messages JSON in remote config. Its theme follows the current
 * orientation. In landscape, the window is shown unfocused first so that it can copy the
 * activity's system UI flags. The close button gets an ActionClickListener built on the dialog.
 */
package app.popup

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import app.common2.BaseDialog
import app.util2.fromJson
import kotlinx.android.synthetic.main.dialog_kplus_restriction.*
import app.remoteconfig.RemoteConfigHolder
import app.player.sheets.ActionClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.remoteconfig.AppPopupMessages

class RestrictionDialog : BaseDialog() {
    override fun getLayoutResId() = R.layout.dialog_kplus_restriction

    /**
     * Landscape uses the full-screen transparent theme, and any other orientation uses the plain
     * transparent one.
     */
    override fun getTheme(): Int =
        kotlin.run {
            when (resources.configuration.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> R.style.DialogThemeTransFullScreen
                else -> R.style.DialogThemeTrans
            }
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val restrictionType =
            arguments?.getString("restriction_type")
        // The close button is wired whatever the restriction type, including when the argument is
        // missing.
        btnClose?.setOnClickListener(
            ActionClickListener(this@RestrictionDialog)
        )
        // Without the argument, only the close button is wired and the icon and text keep the
        // layout's defaults.
        if (restrictionType != null) {
            val remoteConfig =
                RemoteConfigHolder.getInstance()
                    ?.config
            // When remote config is unavailable, the string, the parsed messages and so the
            // message are all null, and setting a null text leaves tvDes empty.
            val appPopupMessagesString = remoteConfig?.getString("app_popup_messages")

            val appPopupMessages =
                appPopupMessagesString?.let { fromJson(it, AppPopupMessages::class.java) }
            // Types other than "limit-stream" and "limit-epg" leave the icon and the text as laid
            // out.
            when (restrictionType) {
                "limit-stream" -> {
                    ivRestrict?.setImageResource(R.drawable.ic_limit_stream)
                    val message = appPopupMessages?.livetv_limit_device_msg
                    tvDes?.setText(message)
                }
                "limit-epg" -> {
                    ivRestrict?.setImageResource(R.drawable.ic_limit_epg)
                    val message = appPopupMessages?.livetv_limit_license_msg
                    tvDes?.setText(message)
                }
            }
        }

        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Shows the dialog without focus, copies the activity's system UI flags, then makes it focusable again
            dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            dialog?.show()
            activity?.window?.decorView?.let { decorView ->
                val systemUiVisibility = decorView.systemUiVisibility
                dialog?.window?.decorView?.systemUiVisibility = systemUiVisibility
                dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        }
    }

    companion object {
        const val defaultCode = 0
    }
}
