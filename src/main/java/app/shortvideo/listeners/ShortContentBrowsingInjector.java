/*
 * Component contract Hilt uses to inject a ShortContentBrowsingFragment's members.
 */
package app.shortvideo.listeners;

import dorvivio.phim.tv.ui.short_video.menu.ShortContentBrowsingFragment;

public interface ShortContentBrowsingInjector {
    void inject(ShortContentBrowsingFragment fragment);
}
