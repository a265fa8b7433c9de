/*
 * Keyboard action listener shared by the live stream comment and detail screens and several
 * account screens: password reset, registration, login, password change and phone number update.
 * Each constructor stores its fragment together with a kind code, and onEditorAction casts the
 * stored fragment back by that kind, so the two must match. Only IME_ACTION_DONE triggers
 * anything. Most account screens first click their root layout and then submit only when the
 * screen's action button is enabled. Every branch returns false, so the action is never reported
 * as consumed.
 */
package app.details.actions;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.Intrinsics;

import app.ui.AndroidUtils;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment;
import dorvivio.phim.tv.ui.user.ForgotResultOTPFragment;
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment;
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment;
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment;
import dorvivio.phim.tv.ui.user.updatepassword.ChangePasswordFragment;
import dorvivio.phim.tv.ui.user.updatephonenumber.UpdatePhoneNumberFragment;

public final class FragmentEditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Selects the branch: 0 comment, 1 live stream detail, 2 OTP password reset, 3 create
     * password, 4 login, 5 register or login, 6 change password, and 7 phone number update, which
     * is handled by default.
     */
    public final int kind;

    /**
     * Typed as Object so one listener class serves all eight fragment types. Only the matching
     * constructor sets it, which keeps the cast in onEditorAction valid.
     */
    public final Object fragment;

    public FragmentEditorActionListener(LiveStreamCommentFragment liveStreamCommentFragment) {
        this.fragment = liveStreamCommentFragment;
        this.kind = 0;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Each kind handles the IME "done" action (6) for one fragment
        switch (this.kind) {
            case 0:
                LiveStreamCommentFragment liveStreamCommentFragment = (LiveStreamCommentFragment) this.fragment;
                final int i2 = LiveStreamCommentFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveStreamCommentFragment, "this$0");
                // Sends the comment, then in landscape orientation puts the activity back into
                // fullscreen.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    liveStreamCommentFragment.sendComment();
                    if (liveStreamCommentFragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        AndroidUtils.setFullscreen(liveStreamCommentFragment.requireActivity());
                    }
                }
                return false;
            case 1:
                LiveStreamDetailFragment liveStreamDetailFragment = (LiveStreamDetailFragment) this.fragment;
                final int i3 = LiveStreamDetailFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(liveStreamDetailFragment, "this$0");
                if (i == EditorInfo.IME_ACTION_DONE) {
                    liveStreamDetailFragment.sendComment();
                }
                return false;
            case 2:
                ForgotResultOTPFragment forgotResultOTPFragment = (ForgotResultOTPFragment) this.fragment;
                final int i4 = ForgotResultOTPFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(forgotResultOTPFragment, "this$0");
                if (i == EditorInfo.IME_ACTION_DONE) {
                    // The parent layout is clicked before the submit check, and submitNewPassword
                    // follows only when btnOk exists and is enabled.
                    LinearLayout linearLayout = (LinearLayout) forgotResultOTPFragment.findCachedView(R.id.layoutParent);
                    if (linearLayout != null) {
                        linearLayout.performClick();
                    }
                    Button button = (Button) forgotResultOTPFragment.findCachedView(R.id.btnOk);
                    if (button != null && button.isEnabled()) {
                        forgotResultOTPFragment.submitNewPassword();
                    }
                }
                return false;
            case 3:
                CreatePasswordFragment createPasswordFragment = (CreatePasswordFragment) this.fragment;
                final int i5 = CreatePasswordFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(createPasswordFragment, "this$0");
                if (i == EditorInfo.IME_ACTION_DONE) {
                    ConstraintLayout constraintLayout = (ConstraintLayout) createPasswordFragment.findCachedView(R.id.layoutParent);
                    if (constraintLayout != null) {
                        constraintLayout.performClick();
                    }
                    Button button2 = (AppCompatButton) createPasswordFragment.findCachedView(R.id.btnRegister);
                    // Registration is submitted only when btnRegister exists and is enabled and
                    // validateReEnteredPassword returns false.
                    if (button2 != null && button2.isEnabled() && !createPasswordFragment.validateReEnteredPassword()) {
                        createPasswordFragment.submitRegistration();
                    }
                }
                return false;
            case 4:
                LoginFragment loginFragment = (LoginFragment) this.fragment;
                final int i6 = LoginFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(loginFragment, "this$0");
                if (i == EditorInfo.IME_ACTION_DONE) {
                    // Login only clicks its parent layout; it submits nothing from the keyboard.
                    ConstraintLayout constraintLayout2 = (ConstraintLayout) loginFragment.findCachedView(R.id.parentLayout);
                    if (constraintLayout2 != null) {
                        constraintLayout2.performClick();
                    }
                }
                return false;
            case 5:
                RegisterAccountOrLoginFragment registerAccountOrLoginFragment = (RegisterAccountOrLoginFragment) this.fragment;
                final int i7 = RegisterAccountOrLoginFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(registerAccountOrLoginFragment, "this$0");
                if (i == EditorInfo.IME_ACTION_DONE) {
                    // Register-or-login also just clicks its parent layout.
                    ConstraintLayout constraintLayout3 = (ConstraintLayout) registerAccountOrLoginFragment.findCachedView(R.id.layoutParent);
                    if (constraintLayout3 != null) {
                        constraintLayout3.performClick();
                    }
                }
                return false;
            case 6:
                ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment) this.fragment;
                final int i8 = ChangePasswordFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(changePasswordFragment, "this$0");
                if (i == EditorInfo.IME_ACTION_DONE) {
                    // Change password clicks llChangePwd and does nothing else.
                    LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) changePasswordFragment.findCachedView(R.id.llChangePwd);
                    if (linearLayoutCompat != null) {
                        linearLayoutCompat.performClick();
                    }
                }
                return false;
            // Kind 7, set only by the phone number constructor, is reached through default.
            default:
                UpdatePhoneNumberFragment updatePhoneNumberFragment = (UpdatePhoneNumberFragment) this.fragment;
                final int i9 = UpdatePhoneNumberFragment.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(updatePhoneNumberFragment, "this$0");
                if (i == EditorInfo.IME_ACTION_DONE) {
                    ((ConstraintLayout) updatePhoneNumberFragment.findViewCached(R.id.layoutParent)).performClick();
                    // The layoutParent lookup above is cast and clicked with no null check, so
                    // that view must exist whenever this runs. submitPhoneNumber follows only when
                    // btnContinue is enabled.
                    Button button3 = (Button) updatePhoneNumberFragment.findViewCached(R.id.btnContinue);
                    if (button3 != null && button3.isEnabled()) {
                        updatePhoneNumberFragment.submitPhoneNumber();
                    }
                }
                return false;
        }
    }

    /**
     * Constructors are not in kind order; each one fixes the kind that its fragment's cast relies
     * on.
     */
    public FragmentEditorActionListener(CreatePasswordFragment createPasswordFragment) {
        this.fragment = createPasswordFragment;
        this.kind = 3;
    }

    public FragmentEditorActionListener(ForgotResultOTPFragment forgotResultOTPFragment) {
        this.fragment = forgotResultOTPFragment;
        this.kind = 2;
    }

    public FragmentEditorActionListener(LiveStreamDetailFragment liveStreamDetailFragment) {
        this.fragment = liveStreamDetailFragment;
        this.kind = 1;
    }

    public FragmentEditorActionListener(UpdatePhoneNumberFragment updatePhoneNumberFragment) {
        this.fragment = updatePhoneNumberFragment;
        this.kind = 7;
    }

    public FragmentEditorActionListener(RegisterAccountOrLoginFragment registerAccountOrLoginFragment) {
        this.fragment = registerAccountOrLoginFragment;
        this.kind = 5;
    }

    public FragmentEditorActionListener(ChangePasswordFragment changePasswordFragment) {
        this.fragment = changePasswordFragment;
        this.kind = 6;
    }

    public FragmentEditorActionListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
        this.kind = 4;
    }
}
