/*
 * One click listener class serves ten screens. Each constructor stores its fragment as target
 * together with a fixed mode from 0 to 9, and onClick switches on that mode, casts target back to
 * the matching fragment type and runs that screen's leave action. Most branches leave through the
 * navigation controller, either by popping the back stack or, for the welcome screen, by opening
 * the home destination. Two branches first write the fragment's login QR code into the previous
 * back-stack entry's saved state. Two others may open a confirmation dialog instead of leaving,
 * and one records a guest event in CacheHolder when nobody is logged in.
 */
package app.multiprofile.callbacks;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.internal.Intrinsics;

import app.prefs.AppPreferences;
import app.remoteconfig.CacheHolder;
import app.ui.AndroidUtils;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.ui.user.multi_profile.ForgotPassFragment;
import dorvivio.phim.tv.ui.user.multi_profile.InputPinFragment;
import dorvivio.phim.tv.ui.user.multi_profile.info.AddUserProfileFragment;
import dorvivio.phim.tv.ui.user.multi_profile.info.EditUserProfileFragment;
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment;
import dorvivio.phim.tv.ui.user.share_code.InputReferralCodeFragment;
import dorvivio.phim.tv.ui.user.updatepassword.ChangePasswordFragment;
import dorvivio.phim.tv.ui.user.updatephonenumber.UpdatePhoneNumberFragment;
import dorvivio.phim.tv.ui.watchlater.WatchLaterFragment;
import dorvivio.phim.tv.ui.welcome.WelcomeScreenFragment;

public final class FragmentClickListener implements View.OnClickListener {
    /**
     * Selects the onClick branch; it is fixed by the constructor used, so it always matches the
     * runtime type of target.
     */
    public final int mode;
    /**
     * The fragment the click acts on, kept as Object and cast back in onClick according to mode.
     */
    public final Object target;

    public FragmentClickListener(ForgotPassFragment forgotPassFragment) {
        this.mode = 0;
        this.target = forgotPassFragment;
    }

    public FragmentClickListener(InputPinFragment inputPinFragment) {
        this.mode = 1;
        this.target = inputPinFragment;
    }

    public FragmentClickListener(AddUserProfileFragment addUserProfileFragment) {
        this.mode = 2;
        this.target = addUserProfileFragment;
    }

    public FragmentClickListener(EditUserProfileFragment editUserProfileFragment) {
        this.mode = 3;
        this.target = editUserProfileFragment;
    }

    public FragmentClickListener(CreatePasswordFragment createPasswordFragment) {
        this.mode = 4;
        this.target = createPasswordFragment;
    }

    public FragmentClickListener(InputReferralCodeFragment inputReferralCodeFragment) {
        this.mode = 5;
        this.target = inputReferralCodeFragment;
    }

    public FragmentClickListener(ChangePasswordFragment changePasswordFragment) {
        this.mode = 6;
        this.target = changePasswordFragment;
    }

    public FragmentClickListener(UpdatePhoneNumberFragment updatePhoneNumberFragment) {
        this.mode = 7;
        this.target = updatePhoneNumberFragment;
    }

    public FragmentClickListener(WatchLaterFragment watchLaterFragment) {
        this.mode = 8;
        this.target = watchLaterFragment;
    }

    public FragmentClickListener(WelcomeScreenFragment welcomeScreenFragment) {
        this.mode = 9;
        this.target = welcomeScreenFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                {
                    ForgotPassFragment fragment = (ForgotPassFragment) target;
                    int defaultFlag = ForgotPassFragment.DEFAULT_FLAG;
                    // Hands the QR login result back to the previous screen
                    NavBackStackEntry entry = NavHostFragment.findNavController(fragment).getPreviousBackStackEntry();
                    // getPreviousBackStackEntry is null when this screen is first on the stack;
                    // the QR code is then not handed back, but the pop below still happens.
                    if (entry != null) {
                        SavedStateHandle handle = entry.getSavedStateHandle();
                        if (handle != null) {
                            handle.set("login_qr_code", fragment.loginQrCode);
                        }
                    }
                    NavHostFragment.findNavController(fragment).popBackStack();
                    return;
                }
            case 1:
                {
                    InputPinFragment fragment = (InputPinFragment) target;
                    // Same hand-back as mode 0, reading the QR code from the PIN screen instead.
                    NavBackStackEntry entry = NavHostFragment.findNavController(fragment).getPreviousBackStackEntry();
                    if (entry != null) {
                        SavedStateHandle handle = entry.getSavedStateHandle();
                        if (handle != null) {
                            handle.set("login_qr_code", fragment.loginQrCode);
                        }
                    }
                    NavHostFragment.findNavController(fragment).popBackStack();
                    return;
                }
            case 2:
                {
                    AddUserProfileFragment fragment = (AddUserProfileFragment) target;
                    // In the kid flow the click only opens the exit dialog and this branch does
                    // not navigate; otherwise the close event is tracked with no properties and
                    // the screen goes back at once.
                    if (fragment.isKidFlow()) {
                        fragment.showExitDialog();
                    } else {
                        fragment.trackEvent("multi_profile_add_profile_close", new java.util.HashMap<>());
                        fragment.navigateBack();
                    }
                    return;
                }
            case 3:
                {
                    EditUserProfileFragment fragment = (EditUserProfileFragment) target;
                    // The enabled state of btnConfirm picks the branch: enabled opens the exit
                    // confirmation dialog, while a disabled button, a missing view or a missing
                    // button tracks the close event and navigates back.
                    Button button = fragment.getView() == null ? null : (AppCompatButton) fragment.getView().findViewById(R.id.btnConfirm);
                    if (button != null && button.isEnabled()) {
                        fragment.showExitConfirmDialog();
                    } else {
                        fragment.trackProfileEvent("multi_profile_config_close", new java.util.HashMap<>());
                        fragment.navigateBack();
                    }
                    return;
                }
            case 4:
                {
                    CreatePasswordFragment fragment = (CreatePasswordFragment) target;
                    // All back handling for the create-password screen is delegated to the
                    // fragment's handleBack.
                    fragment.handleBack();
                    return;
                }
            case 5:
                {
                    InputReferralCodeFragment fragment = (InputReferralCodeFragment) target;
                    int initialValue = InputReferralCodeFragment.INITIAL_VALUE;
                    AppPreferences preferenceStorage = fragment.preferenceStorage;
                    // preferenceStorage is a late-initialised property; reading it unset makes the
                    // Intrinsics call throw UninitializedPropertyAccessException, so the following
                    // throw null is never reached.
                    if (preferenceStorage == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("preferenceStorage");
                        throw null;
                    }
                    // A guest leaving this screen stores a guest_flow_init event in CacheHolder
                    // before the pop; a logged-in user just pops.
                    if (!preferenceStorage.isLoggedIn()) {
                        CacheHolder instance = CacheHolder.INSTANCE;
                        EventProperties properties = new EventProperties();
                        properties.eventName = "global_event/guest_flow_init";
                        CacheHolder.INSTANCE.store(properties);
                    }
                    NavHostFragment.findNavController(fragment).popBackStack();
                    return;
                }
            case 6:
                {
                    ChangePasswordFragment fragment = (ChangePasswordFragment) target;
                    int defaultFlag = ChangePasswordFragment.DEFAULT_FLAG;
                    NavHostFragment.findNavController(fragment).popBackStack();
                    return;
                }
            case 7:
                {
                    UpdatePhoneNumberFragment fragment = (UpdatePhoneNumberFragment) target;
                    int defaultCode = UpdatePhoneNumberFragment.DEFAULT_CODE;
                    // The soft keyboard is hidden first and back handling is then delegated to the
                    // fragment's onBackPressed; requireActivity throws if the fragment is not
                    // attached.
                    AndroidUtils.hideKeyboard(fragment.requireActivity());
                    fragment.onBackPressed();
                    return;
                }
            case 8:
                {
                    WatchLaterFragment fragment = (WatchLaterFragment) target;
                    NavHostFragment.findNavController(fragment).popBackStack();
                    return;
                }
            default:
                {
                    // Reached only by mode 9, the one value no earlier case takes, so the cast
                    // holds; the home destination opens with no arguments and no navigation
                    // options.
                    WelcomeScreenFragment fragment = (WelcomeScreenFragment) target;
                    NavHostFragment.findNavController(fragment).navigate(R.id.homeFragment, null, null);
                    return;
                }
        }
    }
}
