/*
 * Turns values from the dialog's observed streams into changes on a ContentRestrictionDialog:
 * warnings, edit mode, the profile list in its adapter, closing with a toast, or a flag on the
 * previous navigation entry. The dialog is fixed at construction, and every branch calls back into
 * it. The value is cast without a check to the type its kind expects, so pairing a kind with the
 * wrong stream throws ClassCastException.
 */
package app.restriction.ui;

import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;

import com.airbnb.lottie.LottieAnimationView;

import app.common2.AppActivity;
import app.common2.BaseListAdapter;
import app.util2.AppUtilsKt;
import app.ui.ViewAnimationUtils;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.multi_profile.RestrictedContentProfile;
import dorvivio.phim.tv.ui.restriction.ContentRestrictionDialog;

/**
 * Shared observer for the content restriction dialog; {@code kind} selects which
 * stream is handled: 0 = profile data, 1 = save result code, otherwise = "no profile" flag.
 */
public final class RestrictionDialogObserver implements Observer {
    /**
     * Fixed at construction; decides both the cast applied to each value and the branch taken in
     * onChanged.
     */
    public final int kind;
    public final ContentRestrictionDialog dialog;

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                ContentRestrictionDialog dialog = this.dialog;
                RestrictedContentProfile profile = (RestrictedContentProfile)obj;
                // A non-empty caption shows as a warning and turns edit mode on. For example,
                // caption "abc" leads to showWarning("abc"), setEditMode(true) and
                // refreshSaveButton; a null or empty caption only calls setEditMode(false).
                boolean hasCaption = false;
                String caption = profile.getCaption();
                if (caption != null && caption.length() > 0) {
                    String caption2 = profile.getCaption();
                    dialog.showWarning(caption2 == null ? "" : caption2);
                    hasCaption = true;
                }
                dialog.setEditMode(hasCaption);
                if (hasCaption) {
                    dialog.refreshSaveButton();
                }
                // Only a non-empty item list hides the loading animation and replaces the
                // adapter's items; an empty list leaves both as they were.
                if (!profile.getItems().isEmpty()) {
                    LottieAnimationView ivLoading = (LottieAnimationView)dialog.findViewById(R.id.loading);
                    if (ivLoading != null) {
                        ViewAnimationUtils.hide(ivLoading);
                    }
                    BaseListAdapter adapter = dialog.adapter;
                    if (adapter != null) {
                        adapter.setItems(profile.getItems());
                    }
                }
                return;
            }
            case 1: {
                ContentRestrictionDialog dialog = this.dialog;
                // A null code fails every comparison below and ends in the generic failure branch.
                Integer code = (Integer) obj;
                // The loading animation is hidden whatever the result code is.
                LottieAnimationView lottieAnimationView = (LottieAnimationView)dialog.findViewById(R.id.loading);
                if (lottieAnimationView != null) {
                    ViewAnimationUtils.hide(lottieAnimationView);
                }
                if (code != null && code.intValue() == 0) {
                    dialog.closeDialog();
                    AppActivity.showToast(dialog.getAppActivity(), dialog.getString(R.string.title_restriction_toast_message_success));
                } else if ((code != null && code.intValue() == 2200) || (code != null && code.intValue() == 2202)) {
                    String message = dialog.getTitleViewModel().getProfileId();
                    if (message.length() == 0) {
                        message = dialog.getString(R.string.content_restriction_list_profile_update);
                    }
                    dialog.showWarning(message);
                } else if (code != null && code.intValue() == 2201) {
                    dialog.closeDialog();
                    AppActivity appActivity = dialog.getAppActivity();
                    String message = dialog.getTitleViewModel().getProfileId();
                    if (message.length() == 0) {
                        message = dialog.getString(R.string.title_restriction_toast_message_failed);
                    }
                    AppActivity.showToast(appActivity, message);
                    NavController navControllerSafe = AppUtilsKt.findNavControllerSafe(dialog);
                    if (navControllerSafe != null) {
                        NavBackStackEntry navBackStackEntry = navControllerSafe.getPreviousBackStackEntry();
                        if (navBackStackEntry != null) {
                            SavedStateHandle savedStateHandle = navBackStackEntry.getSavedStateHandle();
                            if (savedStateHandle != null) {
                                savedStateHandle.set("HIDE_RESTRICTED_ICON", Boolean.TRUE);
                            }
                        }
                    }
                } else {
                    // Any other code, null included, closes the dialog with the failure toast.
                    dialog.closeDialog();
                    AppActivity.showToast(dialog.getAppActivity(), dialog.getString(R.string.title_restriction_toast_message_failed));
                }
                // Runs after every branch, so the selection is cleared and the save button
                // refreshed even when the dialog stays open for 2200 or 2202.
                dialog.getSelectedProfiles().clear();
                dialog.updateSaveButton();
                return;
            }
            default: {
                ContentRestrictionDialog dialog = this.dialog;
                Boolean isNoProfile = (Boolean)obj;
                // Only true closes the dialog with the cannot-load toast; false leaves it
                // untouched.
                if (isNoProfile.booleanValue()) {
                    dialog.closeDialog();
                    AppActivity.showToast(dialog.getAppActivity(), dialog.getString(R.string.dialog_content_restrict_cannot_load_profile));
                }
                return;
            }
        }
    }

    public RestrictionDialogObserver(ContentRestrictionDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }
}
