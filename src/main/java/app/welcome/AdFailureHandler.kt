package app.welcome

import android.util.Log
import android.view.View
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.welcome.WelcomeScreenFragment

/**
 * A welcome ad that failed to load (from either network) leaves the ad slot empty and hidden.
 */
class AdFailureHandler(private val fragment: WelcomeScreenFragment) : (String?) -> Unit {
    override fun invoke(error: String?) {
        Log.d("WelcomeScreen", "welcome ad failed: $error")
        fragment.findCachedViewById(R.id.fl_welcome_ads)?.visibility = View.GONE
    }
}
