/*
 * Single-method callback that hands a CreatePasswordFragment to its implementer.
 */
package telledex;

import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment;

public interface CreatePasswordCallback {
    void onCreatePasswordFragmentReady(CreatePasswordFragment createPasswordFragment);
}
