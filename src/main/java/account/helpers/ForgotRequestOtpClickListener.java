/*
 * Handles clicks on the forgot-password OTP request screen, and the int given at construction
 * picks the action. Kind 1 reads the phone input and starts a password-reset request on the
 * fragment's otpViewModel, replacing any request still running. Every other kind, 0 included, pops
 * the fragment off the navigation back stack.
 */
package account.helpers;

import android.text.Editable;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.navigation.fragment.NavHostFragment;

import app.ui.AndroidUtils;
import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.ui.user.ForgotRequestOTPFragment;

public final class ForgotRequestOtpClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 1 submits, and any other value goes back.
     */
    public final int kind;
    public final ForgotRequestOTPFragment fragment;

    public ForgotRequestOtpClickListener(ForgotRequestOTPFragment forgotRequestOTPFragment, int i) {
        this.kind = i;
        this.fragment = forgotRequestOTPFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        ForgotRequestOTPFragment forgotRequestOTPFragment = this.fragment;
        switch (i) {
            case 0:
                int i2 = ForgotRequestOTPFragment.REQUEST_CODE;
                // Throws if the fragment reference is null. Every kind performs this check before
                // touching the fragment.
                Intrinsics.checkNotNullParameter(forgotRequestOTPFragment, "this$0");
                NavHostFragment.findNavController(forgotRequestOTPFragment).popBackStack();
                return;
            case 1:
                int i3 = ForgotRequestOTPFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(forgotRequestOTPFragment, "this$0");
                ProfileCallback profileCallback = forgotRequestOTPFragment.otpViewModel;
                // With no view model, a submit click does nothing at all.
                if (profileCallback != null) {
                    CustomInput customInput = (CustomInput) forgotRequestOTPFragment.findCachedViewById(R.id.inputName);
                    String str;
                    AppCompatEditText inputTextView;
                    Editable editable;
                    // If the view, the edit text or its text is missing, the value becomes an
                    // empty string, so a request is still sent with "".
                    if (customInput == null || (inputTextView = customInput.getInputTextView()) == null
                            || (editable = inputTextView.getText()) == null || (str = editable.toString()) == null) {
                        str = "";
                    }
                    // The view model records the number that was actually submitted before the
                    // request starts.
                    profileCallback.phone = str;
                    io.reactivex.disposables.Disposable disposable = profileCallback.disposable;
                    // Cancelling the earlier subscription first means repeated taps drop the old
                    // request's result, so two responses are never handled.
                    if (disposable != null) {
                        profileCallback.cancel(disposable);
                    }
                    // The repository call goes through applyIoMainSchedulers, and its outcome goes
                    // to an ErrorHandlingLambda bound to this view model.
                    io.reactivex.disposables.Disposable subscribeWithResult = AndroidUtils.subscribeWithResult(AndroidUtils.applyIoMainSchedulers(profileCallback.repository.requestPasswordReset(str)), new ErrorHandlingLambda(profileCallback));
                    profileCallback.addDisposable(subscribeWithResult);
                    // The subscription is tracked in the view model's disposables and is also kept
                    // in disposable, so the next click can cancel just this one.
                    profileCallback.disposable = subscribeWithResult;
                }
                return;
            default:
                int i4 = ForgotRequestOTPFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(forgotRequestOTPFragment, "this$0");
                NavHostFragment.findNavController(forgotRequestOTPFragment).popBackStack();
                return;
        }
    }
}
