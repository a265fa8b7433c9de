/*
 * Declares one callback that is handed an OtpFragment.
 */
package account.helpers;

import dorvivio.phim.tv.ui.user.OtpFragment;

public interface OtpFragmentListener {
    void onOtpFragmentReady(OtpFragment otpFragment);
}
