package ui.activity

import android.animation.Animator
import android.content.Intent
import dorvivio.phim.tv.ui.splash.SplashScreenActivity
import dorvivio.phim.tv.v2.DorviVioActivity

/**
 * Hands over from the splash to the main activity once the logo animation ends, passing on the
 * launch intent's link and extras (deep links, notification payloads).
 */
class SplashAnimationListener(private val activity: SplashScreenActivity) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        if (activity.isFinishing) return
        val launchIntent = activity.intent
        val intent = Intent(activity, DorviVioActivity::class.java)
        intent.data = launchIntent?.data
        launchIntent?.extras?.let { intent.putExtras(it) }
        activity.startActivity(intent)
        activity.finish()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
