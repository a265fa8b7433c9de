/*
 * Routes clicks on the register-or-login screen to the fragment, using a kind code fixed at
 * construction. Kind 0 continues with the entered value. Every other kind clears the phone field's
 * focus and starts social login with "facebook".
 */
package telledex;

import android.view.View;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.GlobalInputPhone;
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment;

public final class LoginFragmentClickListener implements View.OnClickListener {
    public final RegisterAccountOrLoginFragment fragment;
    /**
     * Only 0 has its own branch, so any other number acts as the social login button.
     */
    public final int kind;

    public LoginFragmentClickListener(RegisterAccountOrLoginFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                this.fragment.onContinueClick();
                return;
            }
            default: {
                // Facebook login button: drop the phone field focus before starting the social flow
                GlobalInputPhone phone = (GlobalInputPhone) this.fragment.findCachedViewById(R.id.etInputPhone);
                if (phone != null) {
                    phone.clearInputFocus();
                }
                this.fragment.loginWithSocial("facebook");
                return;
            }
        }
    }
}
