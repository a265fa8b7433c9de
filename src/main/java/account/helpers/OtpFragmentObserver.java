/*
 * Serves the OTP entry screen both as a LiveData observer and as an activity-result callback. The
 * constructor's int chooses only the observer branch. Kind 1 turns toast events into messages. Any
 * other kind treats the value as an OTP login success and leaves the screen. onActivityResult
 * ignores the kind. It pulls a four-digit code from the SMS text returned in the result and writes
 * it into the OTP field.
 */
package account.helpers;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common2.BaseFragment;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.editext.CustomEditText;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.user.LoginOTPSuccess;
import dorvivio.phim.tv.ui.user.OtpFragment;
import dorvivio.phim.tv.ui.user.updatephonenumber.UpdatePhoneNumberFragment;

public final class OtpFragmentObserver implements ActivityResultCallback, Observer {
    public final int kind;
    public final OtpFragment fragment;

    public OtpFragmentObserver(OtpFragment otpFragment, int i) {
        this.kind = i;
        this.fragment = otpFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Only 1 is special. Every other kind, 0 included, takes the success branch.
        switch (this.kind) {
            case 1: {
                OtpFragment otpFragment = this.fragment;
                EventProperties eventProperties = (EventProperties) obj;
                int i3 = OtpFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(otpFragment, "this$0");
                // Events other than ui/show_toast are ignored, and a blank or non-String,
                // non-Integer message shows nothing.
                if (eventProperties != null && Intrinsics.areEqual(eventProperties.eventName, "ui/show_toast")) {
                    Object obj2 = eventProperties.params.get("message");
                    if (obj2 instanceof Integer) {
                        otpFragment.showToast(otpFragment.getString(((Number) obj2).intValue()));
                    } else if ((obj2 instanceof String) && !StringsKt.isBlank((CharSequence) obj2)) {
                        otpFragment.showToast((String) obj2);
                    }
                }
                return;
            }
            default: {
                Fragment otpFragment = this.fragment;
                LoginOTPSuccess loginOTPSuccess = (LoginOTPSuccess) obj;
                int i2 = OtpFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(otpFragment, "this$0");
                Bundle arguments = otpFragment.getArguments();
                // If the screen was opened with FROM set to UpdatePhoneNumberFragment's class
                // name, success goes on to updatePasswordFragment. In every other case, including
                // missing arguments, it returns to the previous screen.
                if (Intrinsics.areEqual(arguments == null ? null : arguments.getSerializable("FROM"),
                        UpdatePhoneNumberFragment.class.getName())) {
                    NavHostFragment.findNavController(otpFragment).navigate(R.id.updatePasswordFragment, null, null);
                } else {
                    NavHostFragment.findNavController(otpFragment).popBackStack();
                }
                return;
            }
        }
    }

    @Override
    public final void onActivityResult(Object obj) {
        OtpFragment otpFragment = this.fragment;
        ActivityResult result = (ActivityResult) obj;
        int i = OtpFragment.REQUEST_CODE;
        Intrinsics.checkNotNullParameter(otpFragment, "this$0");
        Intrinsics.checkNotNullParameter(result, "result");
        // -1 is Activity.RESULT_OK. Cancelled or failed results leave the field untouched.
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            if (data != null) {
                String str = null;
                String smsContent = data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                // Null or empty SMS text skips parsing.
                if (!(smsContent == null || smsContent.length() == 0)) {
                    // The pattern finds the first run of four digits. For example, "Your OTP is
                    // 4821." gives "4821" and "Code 123456" gives "1234". Text with no four digits
                    // in a row leaves str null, and nothing is filled.
                    Matcher matcher = Pattern.compile("(|^)\\d{4}").matcher(smsContent);
                    Intrinsics.checkNotNullExpressionValue(matcher, "p.matcher(smsContent)");
                    if (matcher.find()) {
                        str = matcher.group();
                    }
                    // The looked-up etShield view is used without a null check, so it must exist
                    // in the current layout.
                    if (str != null) {
                        ((CustomEditText) otpFragment.findCachedViewById(R.id.etShield)).setText(str);
                    }
                }
            }
        }
    }
}
