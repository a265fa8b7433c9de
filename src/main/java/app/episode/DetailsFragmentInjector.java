/*
 * Single-method contract through which a component receives an EpisodeListFragment for injection.
 */
package app.episode;

public interface DetailsFragmentInjector {
    void inject(EpisodeListFragment episodeCollectionFragment2);
}
