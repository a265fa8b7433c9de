package kid.report;

import dorvivio.phim.tv.ui.user.kid.KidActivityHistoryFragment;

/**
 * Hilt supplies this. BaseWatchFragment.inject calls it once per fragment.
 */
public interface KidActivityHistoryEntryPoint {
    void injectKidActivityHistoryFragment(KidActivityHistoryFragment fragment);
}
