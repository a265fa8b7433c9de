/*
 * HiltUserInfoFragmentBase casts its generated component to this and passes itself in for
 * injection.
 */
package account.helpers;

import dorvivio.phim.tv.ui.user.UserInfoFragment;

public interface UserInfoInjector {
    void inject(UserInfoFragment fragment);
}
