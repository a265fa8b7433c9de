/*
 * Runs the profile button's own click handling by simulating a click on it, and does nothing if
 * that view is not found.
 */
package app.activity

import androidx.appcompat.widget.AppCompatImageButton
import dorvivio.phim.tv.R
import dorvivio.phim.tv.v2.DorviVioActivity

class ProfileButtonClickHandler(
    private val activity: DorviVioActivity
) : Function0<Unit> {

    override fun invoke() {
        activity.findViewById<AppCompatImageButton>(R.id.btn_profile)?.performClick()
    }
}
