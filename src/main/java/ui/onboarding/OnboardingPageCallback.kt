/*
 * On each page selection, rebinds the fragment's intro content for the new position, calls
 * startAutoScroll, and sets the fragment's mAutoScrollIntroDelegates flag.
 */
package ui.onboarding

import androidx.viewpager2.widget.ViewPager2
import dorvivio.phim.tv.ui.onboarding.OnboardingFragment

class OnboardingPageCallback(private val fragment: OnboardingFragment) :
    ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        with(fragment) {
            bindIntroItem(onBoardingConfig, position)
            startAutoScroll()
            mAutoScrollIntroDelegates = true
        }
    }
}
