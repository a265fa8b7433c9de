/*
 * Single entry point through which a component injects an ArtistFragment.
 */
package app.artist.ui;

import dorvivio.phim.tv.ui.artist.ArtistFragment;

public interface ArtistFragmentInjector {
    void inject(ArtistFragment artistFragment);
}
