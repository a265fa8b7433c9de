/*
 * Drives the account info screen from two sources. As an RxJava Consumer, it receives a freshly
 * loaded Profile. As a LiveData observer, it handles streams chosen by the constructor's int.
 * accept stores the profile in preferences, rebuilds the settings list, and refreshes the adapter
 * and the account links. The observer kinds cover an option sheet whose checked item follows the
 * stored gender, update success, toast events, a notice dialog after an OTP login, and requesting
 * an OTP before a password change. Linking and unlinking an account are handled too, and several
 * of these paths reload the profile on success.
 */
package account.helpers;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.bytes.NavigationUtils;
import app.common2.BaseFragment;
import kotlin.Pair;
import io.reactivex.functions.Consumer;
import kotlin.text.StringsKt;
import app.ui.ViewAnimationUtils;
import app.util2.AppUtilsKt;
import util.AnyExtKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject;
import dorvivio.phim.tv.shared.models.user.BaseResp;
import dorvivio.phim.tv.shared.models.user.LoginOTPSuccess;
import dorvivio.phim.tv.shared.models.user.OtpResponse;
import dorvivio.phim.tv.shared.models.user.Profile;
import dorvivio.phim.tv.ui.user.UserInfoFragment;
import androidx.core.os.BundleKt;

public final class UserInfoObserver implements Consumer, Observer {
    public final int kind;
    public final UserInfoFragment fragment;

    public UserInfoObserver(UserInfoFragment userInfoFragment, int i) {
        this.kind = i;
        switch (i) {
            default:
                this.fragment = userInfoFragment;
                return;
        }
    }

    /**
     * Preferences are updated first: the whole profile, then its date of birth. After that, the
     * settings list is rebuilt, the adapter is told its whole data set changed if it exists, and
     * the account links are refreshed last.
     */
    @Override
    public final void accept(Object obj) {
        UserInfoFragment userInfoFragment = this.fragment;
        Profile profile = (Profile) obj;
        int i = UserInfoFragment.REQUEST_CODE;
        Intrinsics.checkNotNullParameter(userInfoFragment, "this$0");
        userInfoFragment.getPreferenceStorage().saveProfile(profile);
        userInfoFragment.getPreferenceStorage().setUserDOB(profile.getDob());
        userInfoFragment.buildSettingsList();
        RecyclerView.Adapter userInfoAdapter = userInfoFragment.userInfoAdapter;
        if (userInfoAdapter != null) {
            userInfoAdapter.notifyDataSetChanged();
        }
        userInfoFragment.initAccountLinks();
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.kind;
        UserInfoFragment userInfoFragment = this.fragment;
        int i2 = UserInfoFragment.REQUEST_CODE;
        switch (i) {
            case 1: {
                ArrayList arrayList = (ArrayList) obj;
                Intrinsics.checkNotNullParameter(userInfoFragment, "this$0");
                if (arrayList != null) {
                    // An option is checked only when its id parses as an integer equal to the
                    // stored gender. Non-numeric ids stay unchecked.
                    for (OptionalObject optionalObject : (ArrayList<OptionalObject>) arrayList) {
                        Integer asInteger = AnyExtKt.asInteger(optionalObject.getId());
                        int selectedProfileId = userInfoFragment.getPreferenceStorage().getUserGender();
                        optionalObject.setChecked(asInteger != null && asInteger.intValue() == selectedProfileId);
                    }
                    // The sheet is only stored on the fragment here, not shown. Each non-null list
                    // replaces the previous sheet, and a null list leaves the old sheet in place.
                    userInfoFragment.optionBottomSheet = new OptionBottomSheet(arrayList, new ProfileSelectListener(userInfoFragment));
                }
                return;
            }
            case 2: {
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(userInfoFragment, "this$0");
                // Any emission counts as success: a toast, then a fresh profile load.
                userInfoFragment.showToast(userInfoFragment.getResources().getString(R.string.update_success));
                userInfoFragment.loadProfile();
                return;
            }
            case 3: {
                EventProperties eventProperties = (EventProperties) obj;
                Intrinsics.checkNotNullParameter(userInfoFragment, "this$0");
                if (eventProperties != null && Intrinsics.areEqual(eventProperties.eventName, "ui/show_toast")) {
                    Object obj2 = eventProperties.params.get("message");
                    if (obj2 instanceof Integer) {
                        userInfoFragment.showToast(userInfoFragment.getString(((Number) obj2).intValue()));
                    } else if (!(obj2 instanceof String) || StringsKt.isBlank((CharSequence) obj2)) {
                        userInfoFragment.showToast(userInfoFragment.getString(R.string.multi_profile_error_msg));
                    } else {
                        userInfoFragment.showToast((String) obj2);
                    }
                }
                return;
            }
            case 4: {
                LoginOTPSuccess loginOTPSuccess = (LoginOTPSuccess) obj;
                Intrinsics.checkNotNullParameter(userInfoFragment, "this$0");
                Context context = userInfoFragment.getContext();
                if (context != null) {
                    // Holds the dialog so the close button's action can dismiss it once it is created
                    Ref.ObjectRef dialogRef = new Ref.ObjectRef();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View inflate = userInfoFragment.getLayoutInflater().inflate(R.layout.dialog_notice_update_phone, null);
                    Intrinsics.checkNotNullExpressionValue(inflate, "layoutInflater.inflate(R…otice_update_phone, null)");
                    builder.setView(inflate);
                    // Not cancellable, so only btnClose can close the notice.
                    builder.setCancelable(false);
                    Button button = (Button) inflate.findViewById(R.id.btnClose);
                    Intrinsics.checkNotNullExpressionValue(button, "customLayout.btnClose");
                    // DismissDialogAction receives the ref rather than the dialog, because the
                    // dialog does not exist yet at this point.
                    ViewAnimationUtils.setOnDebouncedClickListener(button, 600L, new DismissDialogAction(dialogRef));
                    Dialog dialog = builder.create();
                    // Assigned before show(), so a close click always finds the dialog in the ref.
                    dialogRef.element = dialog;
                    dialog.show();
                }
                return;
            }
            case 5: {
                BaseResp baseResp = (BaseResp) obj;
                Intrinsics.checkNotNullParameter(userInfoFragment, "this$0");
                // Code 0 is treated as a successful OTP request. Any other code shows the server's
                // error message instead.
                if (baseResp.getCode() == 0) {
                    Pair[] pair2Arr = new Pair[5];
                    // The phone number comes from stored preferences, not from any input on this
                    // screen.
                    String phoneNumber = userInfoFragment.getPreferenceStorage().getUserMobile();
                    pair2Arr[0] = new Pair("PHONE_NUMBER", phoneNumber);
                    OtpResponse otpResponse = (OtpResponse) baseResp.getResult();
                    // If the result is null, CONFIRMATION_NO, EXPIRES_IN and OTP_RETRY_AFTER_TIME
                    // are all passed as null.
                    String confirmationNo = otpResponse == null ? null : otpResponse.getConfirmationNo();
                    pair2Arr[1] = new Pair("CONFIRMATION_NO", confirmationNo);
                    OtpResponse otpResponse2 = (OtpResponse) baseResp.getResult();
                    Long expiresIn = otpResponse2 == null ? null : otpResponse2.getExpiresIn();
                    pair2Arr[2] = new Pair("EXPIRES_IN", expiresIn);
                    OtpResponse otpResponse3 = (OtpResponse) baseResp.getResult();
                    Integer retryAfterTime = otpResponse3 == null ? null : otpResponse3.getRetryAfterTime();
                    pair2Arr[3] = new Pair("OTP_RETRY_AFTER_TIME", retryAfterTime);
                    pair2Arr[4] = new Pair("DESTINATION", "FROM_UPDATE_PASSWORD");
                    Bundle bundleOf = BundleKt.bundleOf(pair2Arr);
                    NavigationUtils.navigate(NavHostFragment.findNavController(userInfoFragment), R.id.action_to_otpFragment, bundleOf, null);
                } else {
                    String errorMessage = baseResp.getErrorMessage();
                    // getErrorMessage must not return null here. An empty message is replaced with
                    // the generic error text.
                    if (errorMessage.length() == 0) {
                        errorMessage = userInfoFragment.getString(R.string.multi_profile_error_msg);
                        Intrinsics.checkNotNullExpressionValue(errorMessage, "getString(R.string.multi_profile_error_msg)");
                    }
                    userInfoFragment.showToast(errorMessage);
                }
                return;
            }
            case 6: {
                Integer num = (Integer) obj;
                Intrinsics.checkNotNullParameter(userInfoFragment, "this$0");
                // A null code is ignored. 0 reloads the profile and confirms the link. 400 opens
                // the already-linked dialog. Any other code shows the generic error.
                if (num != null) {
                    int intValue = num.intValue();
                    if (intValue != 0) {
                        if (intValue != 400) {
                            userInfoFragment.showToast(userInfoFragment.getString(R.string.multi_profile_error_msg));
                        } else {
                            userInfoFragment.showLinkDialog("ALREADY_LINKED_ANOTHER_ACCOUNT");
                        }
                    } else {
                        userInfoFragment.loadProfile();
                        userInfoFragment.showToast(userInfoFragment.getString(R.string.link_account_success));
                    }
                }
                return;
            }
            default: {
                // Reached by kind 0 and by any kind above 6.
                Boolean bool = (Boolean) obj;
                Intrinsics.checkNotNullParameter(userInfoFragment, "this$0");
                // true reloads the profile and confirms the unlink. false shows the generic error.
                // null does nothing.
                if (bool != null) {
                    boolean booleanValue = bool.booleanValue();
                    if (booleanValue) {
                        userInfoFragment.loadProfile();
                        userInfoFragment.showToast(userInfoFragment.getString(R.string.unlink_account_success));
                    } else {
                        userInfoFragment.showToast(userInfoFragment.getString(R.string.multi_profile_error_msg));
                    }
                }
                return;
            }
        }
    }
}
