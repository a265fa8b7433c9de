package watchlater.nav;

import dorvivio.phim.tv.ui.watchlater.WatchLaterFragment;

/**
 * WatchLaterBaseFragment.inject casts its generated component to this type.
 */
public interface WatchLaterInjector {
    void injectWatchLaterFragment(WatchLaterFragment watchLaterFragment);
}
