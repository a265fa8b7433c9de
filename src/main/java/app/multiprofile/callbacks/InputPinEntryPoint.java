/*
 * Injection hook the generated Hilt component implements for InputPinFragment.
 */
package app.multiprofile.callbacks;

import dorvivio.phim.tv.ui.user.multi_profile.InputPinFragment;

public interface InputPinEntryPoint {
    void injectInputPinFragment(InputPinFragment inputPinFragment);
}
