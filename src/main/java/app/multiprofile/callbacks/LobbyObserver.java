/*
 * One Observer class serves six lobby-screen updates. The action given at construction picks the
 * branch, the changed value is cast to the type that branch expects, and the branch applies it to
 * the LobbyFragment. The branches handle a pending-update flag, the login QR code, edit mode, the
 * profile list, an age-confirmation result and a final boolean flag. Edit mode and the final
 * branch share the lobby status in preference storage: leaving edit mode writes status 1, and the
 * final branch shows its argument message only while the status is 1.
 */
package app.multiprofile.callbacks;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import app.common2.BaseFragment;
import app.ui.AndroidUtils;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment;
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile;
import dorvivio.phim.tv.v2.ActivityViewModel;

public final class LobbyObserver implements Observer<Object> {
    /**
     * Picks the onChanged branch; values 0 to 4 have their own cases and every other value falls
     * to the last branch.
     */
    public final int action;
    public final LobbyFragment fragment;

    public LobbyObserver(LobbyFragment lobbyFragment, int action) {
        this.action = action;
        this.fragment = lobbyFragment;
    }

    @Override
    public final void onChanged(Object o) {
        int action = this.action;
        switch (action) {
            case 0:
                {
                    LobbyFragment fragment = this.fragment;
                    Boolean value = (Boolean) o;
                    int defaultFlag = LobbyFragment.DEFAULT_FLAGS;
                    fragment.setHasPendingUpdate(value);
                    return;
                }
            case 1:
                {
                    LobbyFragment fragment = this.fragment;
                    String text = (String) o;
                    int defaultFlag = LobbyFragment.DEFAULT_FLAGS;
                    fragment.setLoginQrCode(text);
                    // The QR code is always stored, but shown right away only when the fragment is
                    // resumed and has no pending update; otherwise it is just kept.
                    if (fragment.isResumed() && !fragment.getHasPendingUpdate()) {
                        fragment.showLoginQr();
                    }
                    return;
                }
            case 2:
                {
                    LobbyFragment fragment = this.fragment;
                    Boolean editing = (Boolean) o;
                    int defaultFlag = LobbyFragment.DEFAULT_FLAGS;
                    fragment.setEditMode(editing);
                    // Leaving edit mode records lobby status 1, which the last branch checks
                    // before showing its message.
                    if (!fragment.getEditMode()) {
                        fragment.getPreferenceStorage().setLobbyStatus(1);
                    }
                    ProfileAdapter adapter = fragment.getProfileAdapter();
                    if (adapter != null) {
                        adapter.setSelectionEnabled(fragment.getEditMode());
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // The label reads multi_profile_edit outside edit mode and action_finish
                    // inside it.
                    TextView view = (AppCompatTextView) fragment.findCachedViewById(R.id.tvEditProfile);
                    if (view != null) {
                        view.setText(fragment.getString(!editing.booleanValue() ? R.string.multi_profile_edit
                                : R.string.action_finish));
                    }
                    return;
                }
            case 3:
                {
                    LobbyFragment fragment = this.fragment;
                    ArrayList list = (ArrayList) o;
                    int defaultFlag = LobbyFragment.DEFAULT_FLAGS;
                    // A null list changes nothing. For 7 profiles the activity view model gets all
                    // 7 while the adapter is refilled with the first 5; for 3 profiles both get
                    // all 3.
                    if (list != null) {
                        ActivityViewModel model = fragment.getActivityViewModel();
                        model.setProfiles(list);
                        // At most five profiles are shown in the lobby
                        ArrayList shown = new ArrayList<>();
                        if (list.size() > 5) {
                            shown.addAll(CollectionsKt.take(list, 5));
                        } else {
                            shown.addAll(list);
                        }
                        ProfileAdapter adapter = fragment.getProfileAdapter();
                        if (adapter != null) {
                            // The adapter's own list is cleared and refilled in place rather than
                            // replaced.
                            adapter.getProfiles().clear();
                            adapter.getProfiles().addAll(shown);
                            adapter.notifyDataSetChanged();
                        }
                        RecyclerView.Adapter<?> recyclerAdapter = fragment.getProfileAdapter();
                        if (recyclerAdapter != null) {
                            recyclerAdapter.notifyDataSetChanged();
                        }
                        // Every non-null list refreshes the current profile and its PIN state held
                        // by the activity.
                        model.loadCurrentProfileId();
                        model.loadProfilePin();
                    }
                    return;
                }
            case 4:
                {
                    LobbyFragment fragment = this.fragment;
                    Boolean confirmed = (Boolean) o;
                    int defaultFlag = LobbyFragment.DEFAULT_FLAGS;
                    // null is ignored and true does nothing; only false opens the
                    // MULTI_PROFILE_CONFIRM_AGE popup and tracks the load event.
                    if (confirmed != null) {
                        confirmed.booleanValue();
                        if (!confirmed) {
                            fragment.showPopup("MULTI_PROFILE_CONFIRM_AGE", null);
                            fragment.trackConfirmEvent("multi_profile_confirm_load");
                        }
                    }
                    return;
                }
            default:
                {
                    LobbyFragment fragment = this.fragment;
                    Boolean selected = (Boolean) o;
                    int defaultFlag = LobbyFragment.DEFAULT_FLAGS;
                    // true verifies the selected profile with an empty second argument, and is
                    // skipped when no profile is selected.
                    if (selected) {
                        UserProfile profile = fragment.getSelectedProfile();
                        if (profile != null) {
                            fragment.verifyProfile(profile, "");
                        }
                    } else if (fragment.getPreferenceStorage().getLobbyStatus() == 1) {
                        Bundle arguments = fragment.getArguments();
                        String message = "";
                        if (arguments != null) {
                            String string = arguments.getString("MP_TOAST_MESSAGE", "");
                            if (string != null) {
                                message = string;
                            }
                        }
                        Bundle arguments1 = fragment.getArguments();
                        boolean biometricEnabled = arguments1 == null ? false : arguments1.getBoolean("IS_ENABLE_BIO_METRIC", false);
                        // An empty message shows nothing; otherwise IS_ENABLE_BIO_METRIC picks
                        // showMessage with a BiometricEnabledToast callback built from the
                        // fragment, or a plain toast.
                        if (message.length() > 0) {
                            if (biometricEnabled) {
                                fragment.showMessage(message, 0, new BiometricEnabledToast(fragment));
                            } else {
                                fragment.showToast(message);
                            }
                        }
                    }
                    return;
                }
        }
    }
}
