/*
 * Observes emissions for the forgot-password OTP request screen, and the constructor's int picks
 * which stream an instance serves. Kind 0 takes a RegisterResponse, clears the stored session id
 * and navigates to the OTP screen. The bundle carries the typed phone, the register session id, a
 * fixed FORGET_PASS destination and the TVOD-flow flag copied from the fragment's own arguments.
 * Any other kind takes EventProperties. It shows a toast for ui/show_toast and builds a modal
 * register prompt for ui/show_dialog.
 */
package account.helpers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;

import app.bytes.NavigationUtils;
import app.common2.BaseFragment;
import app.dispatch6.SwitchClickListener;
import kotlin.Pair;
import app.prefs.AppPreferences;
import submenu.DialogDismissClickListener;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.register.RegisterResponse;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.ui.user.ForgotRequestOTPFragment;
import androidx.core.os.BundleKt;

public final class ForgotRequestOtpObserver implements Observer {
    public final int kind;
    public final ForgotRequestOTPFragment fragment;

    public ForgotRequestOtpObserver(ForgotRequestOTPFragment forgotRequestOTPFragment, int i) {
        this.kind = i;
        this.fragment = forgotRequestOTPFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.kind;
        ForgotRequestOTPFragment forgotRequestOTPFragment = this.fragment;
        boolean z = false;
        switch (i) {
            case 0: {
                RegisterResponse registerResponse = (RegisterResponse) obj;
                int i2 = ForgotRequestOTPFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(forgotRequestOTPFragment, "this$0");
                AppPreferences appPreferences = forgotRequestOTPFragment.preferenceStorage;
                // preferenceStorage must be initialised before this emission arrives. Otherwise
                // the Kotlin helper throws UninitializedPropertyAccessException, and the throw
                // null line is never reached.
                if (appPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("preferenceStorage");
                    throw null;
                }
                String str3 = "";
                // The stored session id is wiped before moving on. The new id travels in the
                // navigation bundle instead.
                appPreferences.setSessionId("");
                String register_session_id = registerResponse.getRegister_session_id();
                // A null register_session_id becomes an empty SESSION_ID, not a null entry.
                if (register_session_id != null) {
                    str3 = register_session_id;
                }
                Pair[] pair2Arr = new Pair[4];
                CustomInput customInput = (CustomInput) forgotRequestOTPFragment.findCachedViewById(R.id.inputName);
                String phone;
                AppCompatEditText inputTextView;
                Editable text;
                // Unlike the click path, a missing input here puts a null PHONE_NUMBER in the
                // bundle, not an empty string.
                if (customInput != null && (inputTextView = customInput.getInputTextView()) != null
                        && (text = inputTextView.getText()) != null) {
                    phone = text.toString();
                } else {
                    phone = null;
                }
                pair2Arr[0] = new Pair("PHONE_NUMBER", phone);
                pair2Arr[1] = new Pair("SESSION_ID", str3);
                pair2Arr[2] = new Pair("DESTINATION", "FORGET_PASS");
                Bundle arguments = forgotRequestOTPFragment.getArguments();
                // The flag defaults to false when the fragment has no arguments or no IsInTvodFlow
                // key.
                if (arguments != null) {
                    z = arguments.getBoolean("IsInTvodFlow", false);
                }
                pair2Arr[3] = new Pair("IsInTvodFlow", Boolean.valueOf(z));
                // Example bundle: PHONE_NUMBER = typed text, SESSION_ID = the response id or "",
                // DESTINATION = FORGET_PASS, IsInTvodFlow = false.
                Bundle bundle = BundleKt.bundleOf(pair2Arr);
                NavigationUtils.navigate(NavHostFragment.findNavController(forgotRequestOTPFragment), R.id.action_to_otpFragment, bundle, null);
                return;
            }
            default: {
                EventProperties eventProperties = (EventProperties) obj;
                int i3 = ForgotRequestOTPFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(forgotRequestOTPFragment, "this$0");
                // A null event is ignored, and so is any event name other than the two checked
                // below.
                if (eventProperties != null) {
                    String str4 = eventProperties.eventName;
                    if (Intrinsics.areEqual(str4, "ui/show_toast")) {
                        Object obj2 = eventProperties.params.get("message");
                        // An Integer message is used as a string resource id. A String is shown
                        // only if it has a non-whitespace character, so blank text produces no
                        // toast.
                        if (obj2 instanceof Integer) {
                            forgotRequestOTPFragment.showToast(forgotRequestOTPFragment.getString(((Number) obj2).intValue()));
                        } else if ((obj2 instanceof String) && !StringsKt.isBlank((CharSequence) obj2)) {
                            forgotRequestOTPFragment.showToast((String) obj2);
                        }
                    } else if (Intrinsics.areEqual(str4, "ui/show_dialog")) {
                        // The dialog text is always the required_register string, whatever the
                        // event's params hold.
                        String string = forgotRequestOTPFragment.getResources().getString(R.string.required_register);
                        Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.string.required_register)");
                        Context context = forgotRequestOTPFragment.getContext();
                        // With no attached context, no dialog is shown.
                        if (context != null) {
                            Dialog dialog = new Dialog(context);
                            // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before
                            // setContentView.
                            dialog.requestWindowFeature(1);
                            Window window = dialog.getWindow();
                            if (window != null) {
                                // Dims the screen behind the dialog by 0.75.
                                window.setDimAmount(0.75f);
                            }
                            dialog.setContentView(R.layout.dialog_permission_notification);
                            // Neither a back press nor an outside tap closes the dialog, so the
                            // user has to choose one of its two buttons.
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            Window window2 = dialog.getWindow();
                            if (window2 != null) {
                                // A transparent window background lets the layout's own shape show
                                // in place of the default dialog frame.
                                window2.setBackgroundDrawable(new ColorDrawable(0));
                            }
                            TextView textView = (TextView) dialog.findViewById(R.id.tvMessage);
                            if (textView != null) {
                                textView.setText(string);
                            }
                            // btnSkip is relabelled with action_cancel and btnOk with register.
                            // Each lookup is null-checked, so a layout missing either button still
                            // shows.
                            Button button = (Button) dialog.findViewById(R.id.btnSkip);
                            if (button != null) {
                                button.setText(forgotRequestOTPFragment.getResources().getText(R.string.action_cancel));
                            }
                            Button button2 = (Button) dialog.findViewById(R.id.btnOk);
                            if (button2 != null) {
                                button2.setText(forgotRequestOTPFragment.getResources().getText(R.string.register));
                            }
                            Button button3 = (Button) dialog.findViewById(R.id.btnSkip);
                            if (button3 != null) {
                                // Skip only dismisses the dialog. OK is handed to
                                // SwitchClickListener along with the fragment and the dialog.
                                button3.setOnClickListener(new DialogDismissClickListener(dialog, 1));
                            }
                            Button button4 = (Button) dialog.findViewById(R.id.btnOk);
                            if (button4 != null) {
                                button4.setOnClickListener(new SwitchClickListener(forgotRequestOTPFragment, dialog));
                            }
                            Window window3 = dialog.getWindow();
                            if (window3 != null) {
                                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the
                                // dialog spans the screen width.
                                window3.setLayout(-1, -2);
                            }
                            dialog.show();
                        }
                    }
                }
                return;
            }
        }
    }
}
