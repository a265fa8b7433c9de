/*
 * Routes the results of a SettingAppFragment's asynchronous work back into that fragment, through
 * one class that serves as an Rx consumer, a LiveData observer and an activity-result callback.
 * The kind passed at construction picks the branch only in accept; onActivityResult and onChanged
 * ignore it. Success branches either write biometric or profile data to the fragment's preference
 * storage, or post a SettingAppTask to the UI thread. Error branches show a message. onChanged
 * turns a BaseResp into navigation to the delete-account description destination, a dialog, or an
 * error message.
 */
package app.more.callbacks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;

import app.common2.BaseFragment;
import io.reactivex.functions.Consumer;
import app.crypto.Authenticator;
import app.common.ErrorResponseParser;
import app.bytes.NavigationUtils;
import app.popup.PopupDialogFragment;
import app.prefs.AppPreferences;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.user.BaseResp;
import dorvivio.phim.tv.shared.models.user.Profile;
import dorvivio.phim.tv.ui.more.SettingAppFragment;

public final class SettingAppListener implements ActivityResultCallback<ActivityResult>, Observer, Consumer {
    // Selects which of the fragment's callbacks this instance performs.
    public final int kind;

    public final SettingAppFragment fragment;

    public SettingAppListener(SettingAppFragment settingAppFragment, int kind) {
        this.kind = kind;
        this.fragment = settingAppFragment;
    }

    /**
     * The runtime type of obj depends on kind: a String for 2, 3, 5, 8 and 9, a Profile for 7, and
     * a Throwable for 4, 6 and every other kind. A value of the wrong type fails the cast with
     * ClassCastException.
     */
    @Override
    public void accept(Object obj) {
        String account = "";
        switch (this.kind) {
            // The String result is not read; success only schedules SettingAppTask kind 0, which
            // reloads the profile. requireActivity throws IllegalStateException if the fragment is
            // no longer attached when this arrives.
            case 2: {
                SettingAppFragment settingAppFragment = this.fragment;
                String result = (String) obj;
                int defaultType = SettingAppFragment.DEFAULT_TYPE;
                settingAppFragment.requireActivity().runOnUiThread(new SettingAppTask(settingAppFragment, 0));
                return;
            }
            // Both biometric entries are overwritten with empty strings before the toggle refresh
            // and the tracking call.
            case 3: {
                SettingAppFragment settingAppFragment = this.fragment;
                String result = (String) obj;
                int defaultType = SettingAppFragment.DEFAULT_TYPE;
                settingAppFragment.getPreferenceStorage().setBiometricEncryptedCredential("");
                settingAppFragment.getPreferenceStorage().setBiometricData("");
                settingAppFragment.updateBiometricToggle();
                settingAppFragment.trackBiometricToggle();
                return;
            }
            // The error text is shown when there is one, and the password popup is then opened
            // with argument 33 either way.
            case 4: {
                SettingAppFragment settingAppFragment = this.fragment;
                Throwable error = (Throwable) obj;
                int defaultType = SettingAppFragment.DEFAULT_TYPE;
                String message = error.getMessage();
                if (message != null) {
                    settingAppFragment.showMessage(message, 0, null);
                }
                settingAppFragment.openPasswordPopup(33);
                return;
            }
            // The credential is saved first, then the account it belongs to. With login method
            // phone that is the phone number; with email it is the email address. A null value for
            // either is stored as the empty string account starts with.
            case 5: {
                SettingAppFragment settingAppFragment = this.fragment;
                String credential = (String) obj;
                int defaultType = SettingAppFragment.DEFAULT_TYPE;
                AppPreferences preferenceStorage = settingAppFragment.getPreferenceStorage();
                preferenceStorage.setBiometricEncryptedCredential(credential);
                String loginMethod = settingAppFragment.getPreferenceStorage().getLoginMethod();
                if ("phone".equals(loginMethod)) {
                    AppPreferences accountStorage = settingAppFragment.getPreferenceStorage();
                    String phoneNumber = settingAppFragment.getPreferenceStorage().getPhoneNumber();
                    if (phoneNumber != null) {
                        account = phoneNumber;
                    }
                    accountStorage.setBiometricData(account);
                } else if (!"email".equals(loginMethod)) {
                    return;
                } else {
                    AppPreferences accountStorage = settingAppFragment.getPreferenceStorage();
                    String email = settingAppFragment.getPreferenceStorage().getEmail();
                    if (email != null) {
                        account = email;
                    }
                    accountStorage.setBiometricData(account);
                }
                settingAppFragment.updateBiometricToggle();
                settingAppFragment.trackBiometricToggle();
                return;
            }
            // Unlike case 4, this only shows the message, and a null message shows nothing.
            case 6: {
                SettingAppFragment settingAppFragment = this.fragment;
                Throwable error = (Throwable) obj;
                int defaultType = SettingAppFragment.DEFAULT_TYPE;
                String message = error.getMessage();
                if (message != null) {
                    settingAppFragment.showMessage(message, 0, null);
                    return;
                }
                return;
            }
            // Receives the profile fetched by SettingAppTask kind 0, which is persisted before it
            // is handed to the fragment.
            case 7: {
                SettingAppFragment settingAppFragment = this.fragment;
                Profile profile = (Profile) obj;
                int defaultType = SettingAppFragment.DEFAULT_TYPE;
                settingAppFragment.getPreferenceStorage().saveProfile(profile);
                settingAppFragment.setUser(profile);
                return;
            }
            // Cases 8 and 9 post SettingAppTask kinds 1 and 2, which both show the delete_success
            // string.
            case 8: {
                SettingAppFragment settingAppFragment = this.fragment;
                String result = (String) obj;
                settingAppFragment.requireActivity().runOnUiThread(new SettingAppTask(settingAppFragment, 1));
                return;
            }
            case 9: {
                SettingAppFragment settingAppFragment = this.fragment;
                String result = (String) obj;
                settingAppFragment.requireActivity().runOnUiThread(new SettingAppTask(settingAppFragment, 2));
                return;
            }
            // Covers kinds 0, 1 and any kind above 9. The Throwable is converted to an error
            // response and its message is shown. Any Exception from parsing or showing is
            // swallowed, so nothing appears.
            default: {
                SettingAppFragment settingAppFragment = this.fragment;
                Throwable error = (Throwable) obj;
                try {
                    settingAppFragment.showMessage(new ErrorResponseParser().toErrorResponse(error).getMessage(), 0, null);
                    return;
                } catch (Exception unused) {
                    return;
                }
            }
        }
    }

    /**
     * Only the authenticator state is checked after the launched activity returns. A present
     * authenticator that is not authenticated opens the password popup with argument 32; a null
     * authenticator does nothing.
     */
    @Override
    public void onActivityResult(ActivityResult obj) {
        SettingAppFragment settingAppFragment = this.fragment;
        int defaultType = SettingAppFragment.DEFAULT_TYPE;
        Authenticator authenticator = settingAppFragment.getBiometricAuth();
        if (authenticator != null && !authenticator.isAuthenticated()) {
            settingAppFragment.openPasswordPopup(32);
        }
    }

    /**
     * A null response does nothing. Example: code 0 navigates on; code 4011 shows the dialog
     * below; code 500 with an empty error message shows multi_profile_error_msg instead.
     */
    @Override
    public void onChanged(Object obj) {
        SettingAppFragment settingAppFragment = this.fragment;
        BaseResp baseResp = (BaseResp) obj;
        int defaultType = SettingAppFragment.DEFAULT_TYPE;
        if (baseResp != null) {
            int code = baseResp.getCode();
            if (code != 0) {
                if (code == 4011) {
                    // The dialog is typed NON_DELETE_ACCOUNT and gets a
                    // DisableDeletionDialogCallback for this fragment. The load event is tracked
                    // before the dialog is shown under the tag dialog.
                    PopupDialogFragment popupDialogFragment = new PopupDialogFragment(null);
                    popupDialogFragment.popupType = "NON_DELETE_ACCOUNT";
                    popupDialogFragment.listener = new DisableDeletionDialogCallback(settingAppFragment);
                    EventProperties properties = new EventProperties();
                    properties.eventName = "disable_deletion_dialog_loaded";
                    AnalyticsManager.INSTANCE.trackEvent(properties);
                    popupDialogFragment.show(settingAppFragment.getChildFragmentManager(), "dialog");
                    return;
                }
                String errorMessage = baseResp.getErrorMessage();
                // getErrorMessage is used without a null check, so it must return non-null for
                // non-zero codes.
                if (errorMessage.length() == 0) {
                    errorMessage = settingAppFragment.getString(R.string.multi_profile_error_msg);
                }
                settingAppFragment.showMessage(errorMessage, 0, null);
                return;
            }
            NavigationUtils.navigate(NavHostFragment.findNavController(settingAppFragment), R.id.action_to_descriptionDeleteAccountFragment, null, null);
        }
    }
}
