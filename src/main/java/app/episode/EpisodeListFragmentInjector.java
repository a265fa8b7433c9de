/*
 * Single-method contract that HiltBaseFragment casts its generated component to in order to inject
 * an EpisodeCollectionFragment.
 */
package app.episode;

public interface EpisodeListFragmentInjector {
    void inject(EpisodeCollectionFragment episodeCollectionFragment);
}
