package app.player.vod;

import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;

/**
 * The fragment component's injector for the VOD player: HiltPlayerFragment casts its component to
 * it and has the fragment's @Inject fields filled.
 */
public interface ItemViewBinder {
    void injectVodFragment(VideoPlayerVodFragment fragment);
}
