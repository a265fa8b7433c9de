/*
 * Handles LiveData values for a CreatePasswordFragment, and the kind fixed at construction picks
 * one of three handlers. Kind 0 takes a list of OptionalObject and preselects a matching option in
 * the etGender input. Kind 1 takes a BaseResp and either stores tokens and profile or shows the
 * error inline. Any other kind takes an EventProperties that shows or hides loading. All state
 * lives in the fragment, reached through findCachedView, its preferences and its view model.
 * onChanged casts obj without checking, so an instance must observe a stream whose element type
 * matches its kind, or a ClassCastException is thrown.
 */
package telledex;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Objects;

import android.app.Dialog;
import api.DorviVioApi;
import app.common2.BaseFragment;
import app.prefs.AppPreferences;
import app.ui.AndroidUtils;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject;
import dorvivio.phim.tv.shared.models.user.BaseResp;
import dorvivio.phim.tv.shared.models.user.LoginResponse;
import dorvivio.phim.tv.shared.models.user.Profile;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment;
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordViewModel;

/**
 * LiveData observer for {@link CreatePasswordFragment}; {@code kind} selects which stream it handles.
 */
public final class CreatePasswordObserver implements Observer<Object> {
    /**
     * Chooses the handler in onChanged: 0 is the option list, 1 is the password-creation response,
     * and any other value is loading events.
     */
    public final int kind;

    /**
     * Fragment whose cached views, preferences and view model every handler updates. It is
     * referenced for as long as the observer lives.
     */
    public final CreatePasswordFragment fragment;

    public CreatePasswordObserver(CreatePasswordFragment createPasswordFragment, int kind) {
        this.kind = kind;
        this.fragment = createPasswordFragment;
    }

    /**
     * A null value is ignored by every branch.
     */
    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                CreatePasswordFragment createPasswordFragment = this.fragment;
                // Every item is cast to OptionalObject, so the list must hold only that type.
                ArrayList list = (ArrayList) obj;
                if (list != null) {
                    for (Object item : list) {
                        OptionalObject optionalObject = (OptionalObject) item;
                        // Only items whose name equals this exact literal are marked checked and
                        // copied into the gender input. Other items are left as they were, not
                        // unchecked. If several items match, each is checked and the input ends up
                        // showing the last one.
                        if (Objects.equals(optionalObject.getName(), "Không tiết lộ")) {
                            optionalObject.setChecked(true);
                            // The etGender view is looked up again before each of the four
                            // updates. Any lookup may return null, and then only that step is
                            // skipped.
                            CustomInput inputGender = (CustomInput) createPasswordFragment.findCachedView(R.id.etGender);
                            if (inputGender != null) {
                                inputGender.setHintColor(R.color.martini);
                            }
                            CustomInput inputGender2 = (CustomInput) createPasswordFragment.findCachedView(R.id.etGender);
                            if (inputGender2 != null) {
                                inputGender2.setInputTextView(optionalObject.getName());
                            }
                            CustomInput inputGender3 = (CustomInput) createPasswordFragment.findCachedView(R.id.etGender);
                            // The name goes into the input's text mask as well, and the mask then
                            // gets the down-arrow drawable at its end.
                            TextView textViewMask = inputGender3 != null ? inputGender3.getTextViewMask() : null;
                            if (textViewMask != null) {
                                textViewMask.setText(optionalObject.getName());
                            }
                            CustomInput inputGender4 = (CustomInput) createPasswordFragment.findCachedView(R.id.etGender);
                            if (inputGender4 != null) {
                                inputGender4.setDrawEndTvMask(R.drawable.ic_arrow_down);
                            }
                        }
                    }
                    return;
                }
                return;
            }
            case 1: {
                CreatePasswordFragment createPasswordFragment = this.fragment;
                BaseResp baseResp = (BaseResp) obj;
                if (baseResp != null) {
                    if (baseResp.isSuccess()) {
                        // INVISIBLE rather than GONE keeps the error view's space in the layout.
                        AppCompatTextView errorView = (AppCompatTextView) createPasswordFragment.findCachedView(R.id.tvErrorMsg);
                        if (errorView != null) {
                            errorView.setVisibility(View.INVISIBLE);
                        }
                        // A response with no result takes this branch, where the profile comes
                        // from the response if present or is otherwise fetched from the server.
                        if (baseResp.getResult() == null) {
                            CreatePasswordViewModel viewModel = createPasswordFragment.getViewModel();
                            LoginResponse loginResponse = (LoginResponse) baseResp.getResult();
                            Profile profile = loginResponse != null ? loginResponse.getProfile() : null;
                            // Both handlers wrap the fragment. They are handed to
                            // CreatePasswordProfileResultHandler or, for a profile already in
                            // hand, onProfileLoaded runs directly.
                            CreatePasswordProfileHandler onProfileLoaded = new CreatePasswordProfileHandler(createPasswordFragment);
                            CreatePasswordErrorAction onError = new CreatePasswordErrorAction(createPasswordFragment);
                            Objects.requireNonNull(viewModel);
                            if (profile == null) {
                                // No profile in the response: fetch it from the server.
                                DorviVioApi userService = viewModel.getContentService();
                                // The profile request carries the stored device id, the device
                                // model from Build.MODEL and the stored language.
                                String deviceId = viewModel.getPreferenceStorage().getDeviceId();
                                String model = Build.MODEL;
                                AndroidUtils.subscribeWithResult(AndroidUtils.applyIoMainSchedulers(userService.getProfile(deviceId, model, viewModel.getPreferenceStorage().getLanguage())), new CreatePasswordProfileResultHandler(onError, viewModel, onProfileLoaded));
                            } else {
                                // The profile and its password-required flag are written before
                                // onProfileLoaded runs, so preferences are already updated when it
                                // is invoked.
                                viewModel.getPreferenceStorage().saveProfile(profile);
                                viewModel.getPreferenceStorage().setRequirePassword(profile.getPasswordRequired());
                                onProfileLoaded.invoke(profile);
                            }
                        } else {
                            LoginResponse loginResponse = (LoginResponse) baseResp.getResult();
                            // Both tokens default to empty. An empty token is not written, so a
                            // token stored earlier stays in place when the response lacks one.
                            String refreshToken = "";
                            String accessToken;
                            if (loginResponse == null || (accessToken = loginResponse.getAccessToken()) == null) {
                                accessToken = "";
                            }
                            LoginResponse loginResponse2 = (LoginResponse) baseResp.getResult();
                            if (loginResponse2 != null) {
                                String token = loginResponse2.getRefreshToken();
                                if (token != null) {
                                    refreshToken = token;
                                }
                            }
                            if (accessToken.length() > 0) {
                                createPasswordFragment.getPreferenceStorage().setAccessToken(accessToken);
                            }
                            if (refreshToken.length() > 0) {
                                createPasswordFragment.getPreferenceStorage().setRefreshToken(refreshToken);
                            }
                            AppPreferences preferences = createPasswordFragment.getPreferenceStorage();
                            LoginResponse loginResponse3 = (LoginResponse) baseResp.getResult();
                            // saveProfile can receive null here when the response or its profile
                            // is missing.
                            preferences.saveProfile(loginResponse3 == null ? null : loginResponse3.getProfile());
                            // As on the fetched-profile path (CreatePasswordProfileResultHandler): the guest
                            // flow counts as done unless the new profile asks to show it.
                            preferences.setConfigGuestFlowCompleted(loginResponse3 == null || loginResponse3.getProfile() == null || !loginResponse3.getProfile().getShowGuestidFlow());
                            LoginResponse loginResponse4 = (LoginResponse) baseResp.getResult();
                            // Tokens and profile are already stored by this point. The profile is
                            // tracked, the activity reloads the account, and then sign-up success
                            // is handled, in that order.
                            createPasswordFragment.trackUserProfile(loginResponse4 != null ? loginResponse4.getProfile() : null);
                            createPasswordFragment.getActivityViewModel().loadUserAccount();
                            createPasswordFragment.handleSignUpSuccess();
                        }
                    } else {
                        // An empty error message only adds a generic toast. The inline error below
                        // is still made visible, with empty text in that case.
                        if (baseResp.getErrorMessage().length() == 0) {
                            createPasswordFragment.showToast(createPasswordFragment.getString(R.string.multi_profile_error_msg));
                        }
                        String message = baseResp.getErrorMessage();
                        // The loading dialog is dismissed only if the fragment currently has one.
                        Dialog contentDialog = createPasswordFragment.getLoadingDialog();
                        if (contentDialog != null) {
                            contentDialog.dismiss();
                        }
                        AppCompatTextView appCompatTextView = (AppCompatTextView) createPasswordFragment.findCachedView(R.id.tvErrorMsg);
                        if (appCompatTextView != null) {
                            appCompatTextView.setText(message);
                        }
                        AppCompatTextView appCompatTextView2 = (AppCompatTextView) createPasswordFragment.findCachedView(R.id.tvErrorMsg);
                        if (appCompatTextView2 != null) {
                            appCompatTextView2.setVisibility(View.VISIBLE);
                        }
                    }
                }
                return;
            }
            default: {
                // Reached for every kind other than 0 and 1. Only the two loading event names act,
                // and any other name is ignored.
                BaseFragment baseFragment = this.fragment;
                EventProperties eventProperties = (EventProperties) obj;
                if (eventProperties != null) {
                    String eventName = eventProperties.eventName;
                    if (Objects.equals(eventName, "ui/show_loading")) {
                        baseFragment.showLoading();
                        return;
                    } else {
                        if (Objects.equals(eventName, "ui/hide_loading")) {
                            baseFragment.hideLoading();
                            return;
                        }
                        return;
                    }
                }
                return;
            }
        }
    }
}
