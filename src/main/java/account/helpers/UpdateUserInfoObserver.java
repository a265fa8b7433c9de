/*
 * Handles results for the update-user-info screen as a LiveData observer, and the constructor's
 * int picks the stream. Kind 0 shows toast events. Kinds 1 and 2 react to a finished update and
 * close the screen. Kind 3 moves to the OTP step, carrying the register response. Any other kind
 * treats an OTP success as done and pops back. Kind 2 also decides whether the entered email is
 * handed back to the previous screen or reported as a normal update.
 */
package account.helpers;

import android.os.Bundle;
import android.text.Editable;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.Observer;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.common2.BaseFragment;
import kotlin.Pair;
import kotlin.text.StringsKt;
import app.util2.AppUtilsKt;
import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.customview.editext.CustomEditText;
import dorvivio.phim.tv.shared.models.SettingVO;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.register.RegisterResponse;
import dorvivio.phim.tv.shared.models.user.LoginOTPSuccess;
import dorvivio.phim.tv.ui.user.UpdateUserInfoFragment;
import androidx.core.os.BundleKt;

public final class UpdateUserInfoObserver implements Observer {
    public final int kind;
    public final UpdateUserInfoFragment fragment;

    public UpdateUserInfoObserver(UpdateUserInfoFragment updateUserInfoFragment, int i) {
        this.kind = i;
        this.fragment = updateUserInfoFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.kind;
        String str = null;
        switch (i) {
            case 0: {
                UpdateUserInfoFragment updateUserInfoFragment = this.fragment;
                EventProperties eventProperties = (EventProperties) obj;
                int i7 = UpdateUserInfoFragment.ZERO;
                Intrinsics.checkNotNullParameter(updateUserInfoFragment, "this$0");
                // A blank, null or non-String, non-Integer message is dropped without a toast.
                if (eventProperties != null && Intrinsics.areEqual(eventProperties.eventName, "ui/show_toast")) {
                    Object obj2 = eventProperties.params.get("message");
                    if (obj2 instanceof Integer) {
                        updateUserInfoFragment.showToast(updateUserInfoFragment.getString(((Number) obj2).intValue()));
                    } else if ((obj2 instanceof String) && !StringsKt.isBlank((CharSequence) obj2)) {
                        updateUserInfoFragment.showToast((String) obj2);
                    }
                }
                return;
            }
            case 1: {
                UpdateUserInfoFragment updateUserInfoFragment = this.fragment;
                String str2 = (String) obj;
                int i3 = UpdateUserInfoFragment.ZERO;
                Intrinsics.checkNotNullParameter(updateUserInfoFragment, "this$0");
                // Any emission counts as success, whatever the string holds: a toast, then the
                // screen closes.
                updateUserInfoFragment.showToast(updateUserInfoFragment.getResources().getString(R.string.update_success));
                NavHostFragment.findNavController(updateUserInfoFragment).popBackStack();
                return;
            }
            case 2: {
                UpdateUserInfoFragment updateUserInfoFragment = this.fragment;
                String str3 = (String) obj;
                int i4 = UpdateUserInfoFragment.ZERO;
                Intrinsics.checkNotNullParameter(updateUserInfoFragment, "this$0");
                SettingVO settingVO = updateUserInfoFragment.getSetting();
                // When the setting's id is email_report_kid, the trimmed email is handed back to
                // the previous screen with no toast or analytics. With no setting, the comparison
                // is against null, so the else branch runs.
                if (Intrinsics.areEqual(settingVO != null ? settingVO.getId() : str, "email_report_kid")) {
                    // If no controller is found, the email is not passed back, but the
                    // popBackStack below still runs.
                    NavController findNavControllerSafe = AppUtilsKt.findNavControllerSafe(updateUserInfoFragment);
                    if (findNavControllerSafe != null) {
                        NavBackStackEntry entry = findNavControllerSafe.getPreviousBackStackEntry();
                        if (entry != null) {
                            // The email reaches the caller by being written into the previous
                            // entry's argument bundle. This happens before the pop, while that
                            // entry is still the previous one.
                            Bundle bundle = entry.getArguments();
                            if (bundle != null) {
                                AppCompatEditText customEditText = (CustomEditText) updateUserInfoFragment.findViewCached(R.id.etname);
                                String str4;
                                Editable text;
                                String content;
                                if (customEditText == null || (text = customEditText.getText()) == null
                                        || (content = text.toString()) == null
                                        || (str4 = StringsKt.trim(content).toString()) == null) {
                                    str4 = "";
                                }
                                bundle.putString("EMAIL_REPORT", str4);
                            }
                        }
                    }
                } else {
                    updateUserInfoFragment.showToast(updateUserInfoFragment.getResources().getString(R.string.update_success));
                    AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                    // An update_mail analytics event is sent only on the ordinary update path.
                    EventProperties eventProperties = new EventProperties();
                    eventProperties.eventName = "update_mail";
                    analyticsManager.trackEvent(eventProperties);
                }
                NavHostFragment.findNavController(updateUserInfoFragment).popBackStack();
                return;
            }
            case 3: {
                UpdateUserInfoFragment updateUserInfoFragment = this.fragment;
                RegisterResponse registerResponse = (RegisterResponse) obj;
                int i2 = UpdateUserInfoFragment.ZERO;
                Intrinsics.checkNotNullParameter(updateUserInfoFragment, "this$0");
                // The whole RegisterResponse goes under the exact key REGISTER_RESPONE, which the
                // receiving screen has to read with the same spelling.
                Bundle bundleOf = BundleKt.bundleOf(new Pair<>("REGISTER_RESPONE", registerResponse));
                NavHostFragment.findNavController(updateUserInfoFragment).navigate(R.id.action_to_updateOtpFragment, bundleOf, null);
                return;
            }
            default: {
                UpdateUserInfoFragment updateUserInfoFragment = this.fragment;
                LoginOTPSuccess loginOTPSuccess = (LoginOTPSuccess) obj;
                int i6 = UpdateUserInfoFragment.ZERO;
                Intrinsics.checkNotNullParameter(updateUserInfoFragment, "this$0");
                // The success payload is not inspected. Any emission simply returns to the
                // previous screen.
                NavHostFragment.findNavController(updateUserInfoFragment).popBackStack();
                return;
            }
        }
    }
}
