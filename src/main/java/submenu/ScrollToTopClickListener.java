/*
 * Click listener with two shared instances. SUB_MENU stores an EventProperties named
 * "ui/sub_menu/scroll_to_top" in CacheHolder on each click, and SHORT_CONTENT does nothing. The
 * clicked view is ignored in both modes.
 */
package submenu;

import android.view.View;

import app.remoteconfig.CacheHolder;

import dorvivio.phim.tv.shared.models.event.EventProperties;

public final class ScrollToTopClickListener implements View.OnClickListener {
    public static final ScrollToTopClickListener SUB_MENU = new ScrollToTopClickListener(0);
    public static final ScrollToTopClickListener SHORT_CONTENT = new ScrollToTopClickListener(1);

    /**
     * 0 records the event and every other value is a no-op.
     */
    public final int mode;


    public ScrollToTopClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch(mode) {
            case 0: {
                // A new EventProperties is built for each click, and only its event name is set
                // before it is stored.
                EventProperties properties = new EventProperties();
                properties.eventName = "ui/sub_menu/scroll_to_top";
                CacheHolder.INSTANCE.store(properties);
                return;
            }
            default: {
                // Short-content browsing has nothing to do here.
                return;
            }
        }
    }
}
