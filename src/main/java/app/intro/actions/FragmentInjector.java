package app.intro.actions;

/**
 * Implemented by the object generatedComponent() returns; injectOnce casts to it to inject EndScreenFragment.
 */
public interface FragmentInjector {
    void inject(EndScreenFragment endScreenFragment);
}
