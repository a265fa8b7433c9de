package avatar

import android.view.View
import dorvivio.phim.tv.ui.user.chooseavatar.ChooseAvatarFragment

/**
 * Clicks of the choose-avatar screen; kind 0 is the toolbar's back, kind 1 the retry button, which
 * loads the avatars again.
 */
class ChooseAvatarClickListener(private val fragment: ChooseAvatarFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) {
            fragment.navigateBack()
        } else {
            fragment.viewModel.loadAvatars()
        }
    }
}
