/*
 * A no-argument callback that sends the activity back to its home screen.
 */
package app.activity

import dorvivio.phim.tv.v2.DorviVioActivity

class ActivityRefreshHandler(
    private val activity: DorviVioActivity
) : Function0<Unit> {

    override fun invoke() {
        activity.navigateToHome()
    }
}
