package kid.report;

import dorvivio.phim.tv.ui.user.kid.KidManagementFragment;

/**
 * Hilt supplies this. BaseKidFragment.inject calls it once per fragment.
 */
public interface KidManagementEntryPoint {
    void injectKidManagementFragment(KidManagementFragment fragment);
}
