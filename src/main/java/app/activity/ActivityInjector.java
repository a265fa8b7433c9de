package app.activity;

import dorvivio.phim.tv.v2.DorviVioActivity;

/**
 * The activity casts its generatedComponent() result to this interface to inject itself.
 */
public interface ActivityInjector {
    void inject(DorviVioActivity activity);
}
