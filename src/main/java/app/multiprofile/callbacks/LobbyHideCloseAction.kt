/*
 * Hides the lobby fragment's close button and add-profile container when invoked.
 */
package app.multiprofile.callbacks

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import app.ui.hide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment

class LobbyHideCloseAction(
    private val fragment: LobbyFragment
) : () -> Unit {
    override fun invoke() {
        // Null checks make each hide do nothing once the fragment has no view.
        fragment.view?.findViewById<AppCompatImageButton>(R.id.ibClose)?.hide()
        fragment.view?.findViewById<FrameLayout>(R.id.addViewContainer)?.hide()
    }
}
