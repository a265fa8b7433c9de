/*
 * Single-method callback that hands a RegisterAccountOrLoginFragment to its implementer.
 */
package telledex;

import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment;

public interface RegisterAccountOrLoginCallback {
    void onRegisterFragmentReady(RegisterAccountOrLoginFragment fragment);
}
