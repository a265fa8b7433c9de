/*
 * Single-method callback that hands a LoginFragment to its implementer.
 */
package telledex;

import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment;

public interface LoginFragmentCallback {
    void onLoginFragmentReady(LoginFragment loginFragment);
}
