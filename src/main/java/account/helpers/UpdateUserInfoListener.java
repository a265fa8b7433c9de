/*
 * Declares one callback that is handed an UpdateUserInfoFragment.
 */
package account.helpers;

import dorvivio.phim.tv.ui.user.UpdateUserInfoFragment;

public interface UpdateUserInfoListener {
    void onUpdateUserInfoReady(UpdateUserInfoFragment updateUserInfoFragment);
}
