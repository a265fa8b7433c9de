package app.episode;

public interface DetailsFragmentInjector {
    void inject(EpisodeCollectionFragment2 episodeCollectionFragment2);
}
