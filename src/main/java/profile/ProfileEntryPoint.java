package profile;

import dorvivio.phim.tv.ui.user.multi_profile.info.AddUserProfileFragment;
import dorvivio.phim.tv.ui.user.multi_profile.info.EditUserProfileFragment;

/**
 * Hilt supplies this. BaseProfileFragment.inject calls the method of its screen once per fragment.
 */
public interface ProfileEntryPoint {
    void injectAddUserProfileFragment(AddUserProfileFragment addUserProfileFragment);

    void injectEditUserProfileFragment(EditUserProfileFragment editUserProfileFragment);
}
