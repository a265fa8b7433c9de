/*
 * Lets the generated component inject dependencies into an UpdatePhoneNumberFragment.
 */
package updatephone.callbacks;

import dorvivio.phim.tv.ui.user.updatephonenumber.UpdatePhoneNumberFragment;

public interface UpdatePhoneNumberComponent {
    void inject(UpdatePhoneNumberFragment updatePhoneNumberFragment);
}
