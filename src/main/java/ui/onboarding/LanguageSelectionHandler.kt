/*
 * Handles a chosen language by writing it to the fragment's preference storage and applying it to
 * the pager's context through the LangManager singleton.
 */
package ui.onboarding

import androidx.viewpager2.widget.ViewPager2
import app.locale.LangManager
import dorvivio.phim.tv.ui.onboarding.OnboardingFragment

class LanguageSelectionHandler(private val fragment: OnboardingFragment, private val pager: ViewPager2) :
    (String) -> Unit {
    override fun invoke(language: String) {
        fragment.preferenceStorage.language = language
        // Throws if LangManager.instance was not set beforehand.
        LangManager().changeLanguage(pager.context, language)
    }
}
