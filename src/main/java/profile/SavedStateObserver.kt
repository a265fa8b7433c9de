package profile

import android.widget.ToggleButton
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.info.AddUserProfileFragment

/**
 * Observer of what the PIN and avatar screens hand back through the back stack entry; kind 0 the
 * new PIN ("MP_NEW_PIN"), which the profile is created with and which turns the PIN toggle on,
 * kind 1 the avatar screen closing ("MP_AVATARS_ACTION_BACK"). Each key is removed once read.
 */
class SavedStateObserver(
    private val fragment: AddUserProfileFragment,
    private val handle: SavedStateHandle,
    private val kind: Int
) : Observer<String?> {
    override fun onChanged(value: String?) {
        if (kind == 0) {
            handle.remove<String>("MP_NEW_PIN")
            fragment.pendingAvatar = value.orEmpty()
            fragment.view?.findViewById<ToggleButton>(R.id.toggleSetPinCode)?.isChecked = !value.isNullOrEmpty()
        } else {
            handle.remove<String>("MP_AVATARS_ACTION_BACK")
        }
        fragment.updateConfirmButton()
    }
}
