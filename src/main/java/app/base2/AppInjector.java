/*
 * Contract through which the generated component injects the application object. BaseApplication
 * calls it from onCreate.
 */
package app.base2;

import dorvivio.phim.tv.DorviVioApplication;

public interface AppInjector {
    void inject(DorviVioApplication dorviVioApplication);
}
