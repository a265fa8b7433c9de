/*
 * HiltForgotResultOtpFragmentBase casts its generated component to this and passes itself in for
 * injection.
 */
package account.helpers;

import dorvivio.phim.tv.ui.user.ForgotResultOTPFragment;

public interface ForgotResultOtpInjector {
    void inject(ForgotResultOTPFragment fragment);
}
