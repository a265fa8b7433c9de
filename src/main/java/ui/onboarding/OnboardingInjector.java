package ui.onboarding;

import dorvivio.phim.tv.ui.onboarding.OnboardingFragment;

/**
 * OnboardingBaseFragment.inject casts its generated component to this type; the component sets
 * the fragment's preferenceStorage.
 */
public interface OnboardingInjector {
    void injectOnboardingFragment(OnboardingFragment onboardingFragment);
}
