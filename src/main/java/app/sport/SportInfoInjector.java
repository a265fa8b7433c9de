/*
 * Component interface that HiltFragmentBase.inject casts its component to.
 */
package app.sport;

import dorvivio.phim.tv.feature.sport.SportInfoFullFragment;

public interface SportInfoInjector {
    void inject(SportInfoFullFragment fragment);
}
