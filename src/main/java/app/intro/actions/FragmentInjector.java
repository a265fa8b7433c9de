package app.intro.actions;

/**
 * Implemented by the object G0 returns; injectOnce casts to it to inject EndScreenFragment.
 */
public interface FragmentInjector {
    void inject(EndScreenFragment endScreenFragment);
}
