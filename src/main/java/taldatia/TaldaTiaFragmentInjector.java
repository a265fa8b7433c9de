package taldatia;

import dorvivio.phim.tv.ui.ribbonlist.taldatia.TaldaTiaFragment;

/**
 * Cast target of generatedComponent() in TaldaTiaFragmentBase.inject(); the component must
 * implement it.
 */
public interface TaldaTiaFragmentInjector {
    void inject(TaldaTiaFragment fragment);
}
