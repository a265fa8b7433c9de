/*
 * Fills one shared popup layout with the texts for a game prompt, chosen by a serialized PopupType
 * stored under the "POPUP_TYPE" argument. Each case sets the main and secondary text, relabels
 * both buttons and shows or hides the close icon. An optional "PRICE" string is formatted into
 * some messages. After the texts are set, the close icon and both buttons get click handlers built
 * from this fragment and a distinct number, the same for every popup type.
 */
package app.zaltevan.game

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.common2.BaseFragment
import app.ui.hide
import app.ui.show
import gamestate.PopupType
import dorvivio.phim.tv.R

class GameDialogFragment : BaseFragment() {

    /**
     * Both flags return false, reporting that the popup should not close on an outside touch or on
     * back press.
     */
    fun isDismissibleOnTouchOutside(): Boolean = false

    fun isDismissibleOnBackPress(): Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_game_dialog

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // With no arguments, or a value that no branch matches, none of the texts change and only
        // the click handlers below are attached.
        val type = arguments?.getSerializable("POPUP_TYPE")
        when (type) {
            PopupType.LOGIN -> {
                view.findViewById<TextView>(R.id.tv_main_content).text = getString(R.string.login_to_play)
                // The award line is set and shown only when PRICE is present. Otherwise the
                // secondary text keeps its layout default.
                arguments?.getString("PRICE")?.let {
                    view.findViewById<TextView>(R.id.tv_sub_content).text = getString(R.string.login_to_get_award, it)
                    view.findViewById<TextView>(R.id.tv_sub_content).show()
                }
                view.findViewById<Button>(R.id.btn_cancel).text = getString(R.string.ignore_game)
                view.findViewById<Button>(R.id.btn_login).text = getString(R.string.login_title)
                view.findViewById<AppCompatImageView>(R.id.ic_close).show()
            }
            PopupType.LOGIN_FOR_FUN -> {
                view.findViewById<TextView>(R.id.tv_main_content).text = getString(R.string.login_to_play)
                view.findViewById<TextView>(R.id.tv_sub_content).text = getString(R.string.take_knowlege)
                view.findViewById<TextView>(R.id.tv_sub_content).show()
                view.findViewById<Button>(R.id.btn_cancel).text = getString(R.string.ignore_game)
                view.findViewById<Button>(R.id.btn_login).text = getString(R.string.login_title)
                view.findViewById<AppCompatImageView>(R.id.ic_close).show()
            }
            PopupType.STOP_GAME -> {
                // Without PRICE the main text is never set here, so it keeps the layout default.
                arguments?.getString("PRICE")?.let {
                    view.findViewById<TextView>(R.id.tv_main_content).text = getString(R.string.stop_game_remind, it)
                }
                view.findViewById<TextView>(R.id.tv_sub_content).hide()
                view.findViewById<Button>(R.id.btn_cancel).text = getString(R.string.stop_game)
                view.findViewById<Button>(R.id.btn_login).text = getString(R.string.continue_play)
                view.findViewById<AppCompatImageView>(R.id.ic_close).hide()
            }
            // FULL_SCREEN and NOT_ATTEND_FULLSCREEN differ only in the btn_login label. Neither
            // calls show on the secondary text, so its visibility stays as the layout or the
            // view's prior state left it.
            PopupType.FULL_SCREEN -> {
                view.findViewById<TextView>(R.id.tv_main_content).text = getString(R.string.show_full_screen_mode_reminder)
                view.findViewById<TextView>(R.id.tv_sub_content).text = getString(R.string.full_screen_mode_remind_description)
                view.findViewById<Button>(R.id.btn_cancel).text = getString(R.string.show_full_screen_mode)
                view.findViewById<Button>(R.id.btn_login).text = getString(R.string.continue_play)
                view.findViewById<AppCompatImageView>(R.id.ic_close).hide()
            }
            PopupType.NOT_ATTEND_FULLSCREEN -> {
                view.findViewById<TextView>(R.id.tv_main_content).text = getString(R.string.show_full_screen_mode_reminder)
                view.findViewById<TextView>(R.id.tv_sub_content).text = getString(R.string.full_screen_mode_remind_description)
                view.findViewById<Button>(R.id.btn_cancel).text = getString(R.string.show_full_screen_mode)
                view.findViewById<Button>(R.id.btn_login).text = getString(R.string.consider_ignore_game)
                view.findViewById<AppCompatImageView>(R.id.ic_close).hide()
            }
        }
        // The ?. lookups skip a handler when a view is absent rather than throwing. The numbers 0,
        // 1 and 2 tell apart the close icon, btn_login and btn_cancel, whatever labels those
        // buttons carry for the current popup type.
        view.findViewById<ImageView>(R.id.ic_close)?.setOnClickListener(
            DialogButtonListener(
                this,
                0
            )
        )
        view.findViewById<Button>(R.id.btn_login)?.setOnClickListener(
            DialogButtonListener(
                this,
                1
            )
        )
        view.findViewById<Button>(R.id.btn_cancel)?.setOnClickListener(
            DialogButtonListener(
                this,
                2
            )
        )
    }
}
