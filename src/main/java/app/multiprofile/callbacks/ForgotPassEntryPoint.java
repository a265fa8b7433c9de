/*
 * Injection hook the generated Hilt component implements for ForgotPassFragment.
 */
package app.multiprofile.callbacks;

import dorvivio.phim.tv.ui.user.multi_profile.ForgotPassFragment;

public interface ForgotPassEntryPoint {
    void injectForgotPassFragment(ForgotPassFragment forgotPassFragment);
}
