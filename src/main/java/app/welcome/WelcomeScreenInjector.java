/*
 * Implemented by the fragment component so the base class can inject a WelcomeScreenFragment.
 */
package app.welcome;

import dorvivio.phim.tv.ui.welcome.WelcomeScreenFragment;

public interface WelcomeScreenInjector {
    void injectWelcomeScreenFragment(WelcomeScreenFragment welcomeScreenFragment);
}
