package dorvivio.phim.tv.v2

import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.size
import app.bytes.NavigationUtils
import app.popup.PopupDialog
import dorvivio.phim.tv.R
import app.ui.hide

/**
 *  Default [PopupDialog.PopupListener]
 */
class DeviceKickOutListener(
    private val kickOutValue: String,
    private val activity: DorviVioActivity
) : PopupDialog.PopupListener {
    /**
     * KICK_OUT_DEVICE logs out and returns home; any other value continues the session.
     */
    override fun onCancel(data: Any) {

        if (kickOutValue == "KICK_OUT_DEVICE") {
            activity.logout()
            activity.navigateToHome()
            //hide owner ui element
            activity.findViewById<AppCompatImageButton>(R.id.viewOwnerBg)?.let {
                it.hide()
            }
        } else {
            // An empty menu means none has been loaded for this session, so it is loaded instead
            // of navigating.
            if (activity.navView.menu.size < 1) {
                //load menu for user session
                activity.viewModel.loadMenu()
            } else {
                NavigationUtils.navigate(activity.navController, R.id.action_to_lobbyFragment)
            }
        }
    }

    /**
     * The overload without data does nothing; only the data version reacts.
     */
    override fun onCancel() {
        //empty
    }

    override fun onLogin(data: Any) {

    }

    override fun onConfirm(data: Any) {
    }
}
