package detail

import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import app.ui.hide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.VideoIntroFragment

/**
 * The title-restriction screen sets HIDE_RESTRICTED_ICON on the intro's back-stack entry once the
 * title is unlocked; the intro then hides its restriction label and clears the flag so it acts once.
 */
class HideRestrictedIconObserver(
    private val fragment: VideoIntroFragment,
    private val handle: SavedStateHandle,
) : Observer<Boolean?> {
    override fun onChanged(hide: Boolean?) {
        if (hide == true) {
            fragment.findCachedViewById(R.id.tvContentRestriction)?.hide()
            handle.remove<Boolean>("HIDE_RESTRICTED_ICON")
        }
    }
}
