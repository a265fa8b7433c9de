/*
 * Entry point that Hilt's generated component implements to inject EndscreenPlayerFragment.
 */
package app.tornetro.ui;

public interface PlayerInjector {
    void inject(EndscreenPlayerFragment endscreenPlayerFragment);
}
