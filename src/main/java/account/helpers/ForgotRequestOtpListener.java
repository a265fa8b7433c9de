/*
 * Declares one callback that is handed a ForgotRequestOTPFragment.
 */
package account.helpers;

import dorvivio.phim.tv.ui.user.ForgotRequestOTPFragment;

public interface ForgotRequestOtpListener {
    void onForgotRequestOtpReady(ForgotRequestOTPFragment forgotRequestOTPFragment);
}
