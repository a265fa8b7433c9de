/*
 * Injection method the splash activity's generated component exposes for SplashScreenActivity.
 */
package ui.activity;

import dorvivio.phim.tv.ui.splash.SplashScreenActivity;

public interface SplashInjector {
    void inject(SplashScreenActivity splashScreenActivity);
}
