/*
 * Implemented by the component that injects dependencies into ChangePasswordFragment.
 */
package updatepassword;

import dorvivio.phim.tv.ui.user.updatepassword.ChangePasswordFragment;

public interface ChangePasswordFragmentInjector {
    void inject(ChangePasswordFragment fragment);
}
