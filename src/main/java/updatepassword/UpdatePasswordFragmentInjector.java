/*
 * Implemented by the component that injects dependencies into UpdatePasswordFragment.
 */
package updatepassword;

import dorvivio.phim.tv.ui.user.updatepassword.UpdatePasswordFragment;

public interface UpdatePasswordFragmentInjector {
    void inject(UpdatePasswordFragment fragment);
}
