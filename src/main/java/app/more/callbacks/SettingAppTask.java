/*
 * Runnable that SettingAppListener posts to the UI thread to finish settings work, with the kind
 * choosing the action. Kind 0 reloads the user profile from the API off the main thread and hands
 * it to a SettingAppListener of kind 7 on the main thread. Kind 1 and every other kind show the
 * delete_success message.
 */
package app.more.callbacks;

import android.content.Context;
import app.analytics4.MultiTypeCallback;
import android.os.Build;

import app.common2.BaseFragment;
import io.reactivex.internal.functions.Functions;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.api.API;
import dorvivio.phim.tv.ui.more.SettingAppFragment;

public final class SettingAppTask implements Runnable {
    // Selects which of the fragment's tasks this instance runs.
    public final int kind;

    public final SettingAppFragment fragment;

    public SettingAppTask(SettingAppFragment settingAppFragment, int kind) {
        this.kind = kind;
        this.fragment = settingAppFragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final SettingAppFragment settingAppFragment = this.fragment;
                int defaultType = SettingAppFragment.DEFAULT_TYPE;
                // A detached fragment has no context, so the fetch is skipped without error.
                Context context = settingAppFragment.getContext();
                if (context != null) {
                    API.Companion companion = API.Companion;
                    API api = companion.createApi(context);
                    String accessToken = settingAppFragment.getPreferenceStorage().getAccessToken();
                    String model = Build.MODEL;
                    // The request sends the stored access token, Build.MODEL and the stored device
                    // id. Errors go to MultiTypeCallback.variant27, and completion and
                    // subscription use empty handlers.
                    api.getProfile(accessToken, model, settingAppFragment.getPreferenceStorage().getDeviceId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SettingAppListener(settingAppFragment, 7), MultiTypeCallback.variant27, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                    return;
                }
                return;
            }
            // Kind 1 and the default branch show the same message; they differ only in which
            // listener case posted them.
            case 1: {
                SettingAppFragment settingAppFragment = this.fragment;
                settingAppFragment.showMessage(settingAppFragment.getResources().getString(R.string.delete_success), 0, null);
                return;
            }
            default: {
                SettingAppFragment settingAppFragment = this.fragment;
                settingAppFragment.showMessage(settingAppFragment.getResources().getString(R.string.delete_success), 0, null);
                return;
            }
        }
    }
}
