/*
 * Entry point that Hilt's generated component implements to inject EndlessIntroFragment.
 */
package app.tornetro.ui;

public interface FragmentInjector {
    void inject(EndlessIntroFragment endlessIntroFragment);
}
