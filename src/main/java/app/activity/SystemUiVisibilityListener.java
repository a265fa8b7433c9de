/*
 * Responds to system UI visibility changes in DorviVioActivity, and does nothing when the top
 * fragment is a ShortVideoPlayerFragment. Otherwise it either reapplies fullscreen or resets the
 * system UI to match the incoming flags. It then copies the app_popup_config and
 * app_popup_config_global remote config strings into preference storage.
 */
package app.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.remoteconfig.RemoteConfigHolder;
import app.ui.AndroidUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final DorviVioActivity activity;

    public SystemUiVisibilityListener(DorviVioActivity dorviVioActivity) {
        this.activity = dorviVioActivity;
    }

    @Override
    public final void onSystemUiVisibilityChange(int i) {
        String str;
        DorviVioActivity dorviVioActivity = this.activity;
        DorviVioActivity.Companion companion = DorviVioActivity.Companion;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dorviVioActivity, "this$0");
        Fragment topFragment = AndroidUtils.getTopFragment(dorviVioActivity);
        // A null top fragment counts as not being the short video player, so the handling below
        // still runs.
        if (topFragment == null || !(topFragment instanceof ShortVideoPlayerFragment)) {
            // 4 is the fullscreen system UI flag
            if ((i & 4) == 0) {
                // With the flag cleared, as with visibility 0, the UI is reset; with it set, as
                // with 4 or 6 (6 & 4 = 4), fullscreen is applied again.
                AndroidUtils.resetSystemUi(dorviVioActivity);
            } else {
                AndroidUtils.setFullscreen(dorviVioActivity);
            }
            // Both popup config strings are copied into preferences on every visibility change;
            // when remote config is unavailable, "" is stored.
            RemoteConfigHolder instance = RemoteConfigHolder.Companion.getInstance();
            String str2 = null;
            // Both the holder and its config are checked, since either can be null.
            if (!(instance == null || instance.getConfig() == null)) {
                str = instance.getConfig().getString("app_popup_config");
            } else {
                str = null;
            }
            dorviVioActivity.getPreferenceStorage().setJsonPopupConfig(str == null ? "" : str);
            RemoteConfigHolder instance2 = RemoteConfigHolder.Companion.getInstance();
            if (instance2 != null) {
                FirebaseRemoteConfig featureConfig = instance2.getConfig();
                if (featureConfig != null) {
                    str2 = featureConfig.getString("app_popup_config_global");
                }
            }
            dorviVioActivity.getPreferenceStorage().setJsonPopupConfigGlobal(str2 == null ? "" : str2);
        }
    }
}
