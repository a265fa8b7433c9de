/*
 * Runs checkTvodAccess on the fragment when the intro countdown animation ends, unless the
 * fragment has already set animationCancelled.
 */
package app.tornetro.ui

import android.view.animation.Animation

class IntroAnimationListener(val fragment: EndlessIntroFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        if (!fragment.animationCancelled)
            EndlessIntroFragment.checkTvodAccess(fragment)
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
