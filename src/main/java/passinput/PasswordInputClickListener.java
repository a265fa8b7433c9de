/*
 * Click handler for the password input dialog, whose action is chosen by a type fixed at
 * construction. Types 0 and any value other than 1 publish a "PopupPasswordInput" fragment result
 * with action 66 or 65, then dismiss the dialog. Type 1 reads the typed password and builds a
 * login request from stored account and device details. It sends the request through the view
 * model's settings holder, and the view model's handlers receive the outcome.
 */
package passinput;

import android.os.Build;
import android.text.Editable;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.details.actions.ActionDispatcher;
import app.network.JsonObjectHolder;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import app.popup.ResultDispatcher;
import io.reactivex.Observable;
import kotlin.Pair;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.user.LoginRequest;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.ui.popup.pass_input.PopupPasswordInput;
import dorvivio.phim.tv.ui.popup.pass_input.PopupPasswordInputViewModel;
import androidx.core.os.BundleKt;

public final class PasswordInputClickListener implements View.OnClickListener
{
    public final int type;
    public final PopupPasswordInput fragment;
    
    public PasswordInputClickListener(final PopupPasswordInput fragment, final int type) {
        this.type = type;
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        final int type = this.type;
        switch (type) {
            // Any type other than 0 and 1 reports action 65.
            default: {
                final PopupPasswordInput fragment = this.fragment;
                fragment.getParentFragmentManager().setFragmentResult("PopupPasswordInput", BundleKt.bundleOf(new Pair[] { new Pair("action", 65) }));
                fragment.dismiss();
                break;
            }
            case 1: {
                final PopupPasswordInput fragment = this.fragment;
                final CustomInput customInput = (CustomInput)fragment.findCachedView(R.id.input_pass);
                String password = null;
                if (customInput != null) {
                    final AppCompatEditText inputTextView = customInput.getInputTextView();
                    if (inputTextView != null) {
                        final Editable text = inputTextView.getText();
                        if (text != null) {
                            password = text.toString();
                        }
                    }
                }
                // An empty or missing password silently does nothing.
                if (password == null || password.length() == 0) {
                    break;
                }
                final PopupPasswordInputViewModel viewModel = fragment.getViewModel();
                // Nothing is sent unless the stored preferences say a user is logged in and a
                // login type is stored.
                if (!viewModel.getPreferenceStorage().isLoggedIn()) {
                    break;
                }
                final String loginType = viewModel.getPreferenceStorage().getLoginType();
                if (loginType == null) {
                    break;
                }
                String username;
                String countryCode;
                // Phone, Google and Facebook logins all use the stored mobile number and the
                // biometric country code. Email logins use the stored email with an empty country
                // code. Any other login type stops without a request. Here return and break end
                // the click in the same way.
                switch (loginType) {
                    case "phone":
                    case "google":
                    case "facebook": {
                        final String phone = viewModel.getPreferenceStorage().getUserMobile();
                        if (phone == null || phone.length() == 0) {
                            return;
                        }
                        countryCode = viewModel.getPreferenceStorage().getCountryBiometric();
                        username = String.valueOf(viewModel.getPreferenceStorage().getUserMobile());
                        break;
                    }
                    case "email": {
                        final String email = viewModel.getPreferenceStorage().getUserEmail();
                        if (email == null || email.length() == 0) {
                            return;
                        }
                        username = String.valueOf(viewModel.getPreferenceStorage().getUserEmail());
                        countryCode = "";
                        break;
                    }
                    default: {
                        return;
                    }
                }
                final JsonObjectHolder settings = viewModel.getSettings();
                final String model = Build.MODEL;
                final String deviceId = viewModel.getPreferenceStorage().getDeviceId();
                final String deviceName = viewModel.getPreferenceStorage().getAppDeviceName();
                final String deviceType = viewModel.getPreferenceStorage().getAppDeviceType();
                // The request carries the platform "android", the device model from Build.MODEL,
                // and the stored device id, name and type.
                final Observable loginCall = settings.login(new LoginRequest(username, password, countryCode, "android", model, deviceId, deviceName, deviceType));
                // Success goes to the handler built from the typed password. Errors go to a
                // ResultDispatcher for the view model. Completion and subscription use empty
                // callbacks.
                final LambdaObserver observer = new LambdaObserver(viewModel.loginResultHandler(password), new ResultDispatcher(viewModel), Functions.EMPTY_ACTION, Functions.emptyConsumer());
                // The observer is registered with the view model's disposables before subscribing.
                viewModel.addDisposable(observer);
                loginCall.subscribe(observer);
                break;
            }
            // Reports action 66 to the parent, then closes the dialog.
            case 0: {
                final PopupPasswordInput fragment = this.fragment;
                fragment.getParentFragmentManager().setFragmentResult("PopupPasswordInput", BundleKt.bundleOf(new Pair[] { new Pair("action", 66) }));
                fragment.dismiss();
                break;
            }
        }
    }
}
