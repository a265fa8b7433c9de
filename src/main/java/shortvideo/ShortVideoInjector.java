/*
 * Injection entry point; shortvideo.HiltFragment casts its component to this type to inject
 * ShortVideoPlayerFragment.
 */
package shortvideo;

import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment;

public interface ShortVideoInjector {
    void inject(ShortVideoPlayerFragment shortVideoPlayerFragment);
}
