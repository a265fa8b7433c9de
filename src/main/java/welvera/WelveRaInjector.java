/*
 * HiltWelveRaFragmentBase casts its generated component to this and passes itself in for
 * injection.
 */
package welvera;

import dorvivio.phim.tv.tvod.WelveRaFragment;

public interface WelveRaInjector {
    void inject(WelveRaFragment fragment);
}
