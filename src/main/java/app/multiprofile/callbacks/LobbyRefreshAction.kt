/*
 * Hides the add-profile container and makes the profiles list's adapter rebind every row, if the
 * fragment's view exists.
 */
package app.multiprofile.callbacks

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.hide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment

class LobbyRefreshAction(
    private val fragment: LobbyFragment
) : () -> Unit {
    override fun invoke() {
        fragment.view?.findViewById<FrameLayout>(R.id.addViewContainer)?.hide()
        fragment.view?.findViewById<RecyclerView>(R.id.rvProfiles)?.let {
            // A full rebind, so each visible row reflects whatever the adapter's list now holds.
            it.adapter?.notifyDataSetChanged()
        }
    }
}
